#!/bin/sh
# Builds the war, starts the stand-in back end (stubs/) on loopback and runs the war in Payara
# Micro 5 on loopback, with the stand-in print service (stubs/PrintService.java) on PRINT_PORT (8091),
# report service H53_PORT (8092), remote display RDS_PORT (8093) and payment provider PAY_PORT (8094).
# Settings (environment): WEBUP_PORT (default 8080), BACKEND_PORT (8090),
# PAYARA_MICRO (the payara-micro jar; default: the one of the local Maven repository, fetched
# from Maven Central when missing), MVN_ARGS (extra arguments for the build, e.g. -o), JAVA_OPTS
# (options of the Payara JVM, e.g. -Dtelbetix.requestlog=true), KETCHUP_COMPONENTS (setting
# telbetix.ketchup.components; default: every type drawn by the plain JSF views, since the Ketchup
# web-component library is not here).
set -e
cd "$(dirname "$0")"
WEBUP_PORT=${WEBUP_PORT:-8080}
BACKEND_PORT=${BACKEND_PORT:-8090}
PRINT_PORT=${PRINT_PORT:-8091}
KETCHUP_COMPONENTS=${KETCHUP_COMPONENTS:-MAT:JSF,BOX:JSF,BTN:JSF,TRE:JSF,OGN:JSF}
PAYARA_VERSION=5.2022.5
PAYARA_MICRO=${PAYARA_MICRO:-$HOME/.m2/repository/fish/payara/extras/payara-micro/$PAYARA_VERSION/payara-micro-$PAYARA_VERSION.jar}
if [ ! -f "$PAYARA_MICRO" ]; then
	mvn -q $MVN_ARGS dependency:get -Dartifact=fish.payara.extras:payara-micro:$PAYARA_VERSION
fi
mvn -q $MVN_ARGS package -DskipTests

java stubs/Backend.java "$BACKEND_PORT" stubs/data &
BACKEND_PID=$!
java stubs/PrintService.java "$PRINT_PORT" "http://127.0.0.1:$BACKEND_PORT/" &
PRINT_PID=$!
# stand-ins of the document services: report (H53), remote display (RDS), payment provider (IPN check)
H53_PORT=${H53_PORT:-8092}; RDS_PORT=${RDS_PORT:-8093}; PAY_PORT=${PAY_PORT:-8094}
java stubs/ReportService.java "$H53_PORT" "http://127.0.0.1:$BACKEND_PORT/" & DOC_PIDS="$!"
java stubs/RemoteDisplay.java "$RDS_PORT" & DOC_PIDS="$DOC_PIDS $!"
java stubs/PaymentProvider.java "$PAY_PORT" & DOC_PIDS="$DOC_PIDS $!"
printf 'ipn_url=http://127.0.0.1:%s/ipn\nipn_fun=F(EXB;PAYMENTS;IPN) P({0})\n' "$PAY_PORT" > target/paypal.properties
trap 'kill $BACKEND_PID $PRINT_PID $DOC_PIDS 2>/dev/null' EXIT INT TERM

PREBOOT=target/payara-preboot.txt
echo "set configs.config.server-config.network-config.network-listeners.network-listener.http-listener.address=127.0.0.1" > $PREBOOT
export TELBETIX_IMAGE_ROOT="${TELBETIX_IMAGE_ROOT:-$PWD/stubs/data/images}"
echo "WebUp: http://127.0.0.1:$WEBUP_PORT/webup/ (stand-in user demo, password demo)"
java $JAVA_OPTS -Dtelbetix.provider.url=http://127.0.0.1:$BACKEND_PORT/ -Dtelbetix.rdsprinting.url=http://127.0.0.1:$PRINT_PORT/ \
	-Dtelbetix.h53.url=http://127.0.0.1:$H53_PORT/ -Dtelbetix.rds.url=http://127.0.0.1:$RDS_PORT \
	-Dtelbetix.resource.paypalConf=target/paypal.properties -Dtelbetix.files.path=stubs/data/files \
	-Dtelbetix.ketchup.components=$KETCHUP_COMPONENTS -jar "$PAYARA_MICRO" --nocluster \
	--prebootcommandfile $PREBOOT --port "$WEBUP_PORT" --contextroot webup --deploy target/webup-1.0-SNAPSHOT.war
