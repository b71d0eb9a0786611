/*
 * Exposes two callable functions that drive a remote session through RdsWSConnector and wrap each
 * reply in a TelbetixRds. launchPgm first runs the first-access call when the caller flags it, and
 * that call supplies the currentId used by later calls. sendKey reuses a currentId the caller
 * already holds. Both copy the reply's xmlMap into the result's data.
 */
package com.telbetix.internalservices.rds.v5i;

import com.telbetix.internalservices.rds.ws.RdsWSConnector;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.rds.TelbetixRds;
import it.zenviro.transformer.rds.TelbetixRdsImpl;

import java.io.Serializable;
import java.util.Map;

import javax.inject.Inject;

@ServiceDescription("RDS v5i interface")
@Service("RD_00_02")
public class RDSv5iService implements Serializable {
    private static final long serialVersionUID = 1L;

    @Inject
    private javax.enterprise.event.Event<RdsCall>               rdsCallEventEmitter;

    @Inject
    private RdsWSConnector wsConnector;

    @FunctionDescription("Launch SD")
    @Function("launchPgm")
    public TelbetixRds launchPgm(FUN fun) throws Exception {
        // Parameters arrive as one string in the FUN and are turned into a name/value map;
        // checkFirstAccessDone may add currentId to this same map, so the read below sees that
        // value.
        Map<String, String> params = AssigmentExecutor.compileAsNameValueMap(fun.getParametro());
        checkFirstAccessDone(fun, params);

        String currentId = params.get("currentId");
        TelbetixRds rds = new TelbetixRdsImpl();
        rds.setCurrentId(currentId);
        String sd = params.get("sd");
        // A missing or blank sd skips the remote call, so the result carries only the currentId
        // and no data; for " P1 " the trimmed value P1 is both stored and sent.
        if (sd != null && !sd.trim().equals("")) {
            sd = sd.trim();
            rds.setSd(sd);
            V5iInfoResponse r= getWsConnector().launchPgm(currentId, sd);
            rds.setData(r.getXmlMap());
            return rds;
        }

        return rds;
    }

    private void checkFirstAccessDone(FUN fun, Map<String, String> params)
            throws Exception {
        // The code of the second object decides whether this is a first access; only the exact
        // value N triggers the remote call, and the returned currentId replaces any value the
        // caller passed.
        if (fun.getTelbetixObjs(1).getCodice().equals("N")) {
            // First access
            V5iInfoResponse info = executeFirstAccess(params);
            params.put("currentId", info.getCurrentId());
        }
    }

    private V5iInfoResponse executeFirstAccess(Map<String, String> params)
            throws Exception {
        return getWsConnector().executeFirstAccess();
    }

    @FunctionDescription("Send KF")
    @Function("sendKey")
    public TelbetixRds sendKey(FUN fun) throws Exception {
        Map<String, String> params = AssigmentExecutor.compileAsNameValueMap(fun.getParametro());

        String currentId = params.get("currentId");
        String key = params.get("key");
        TelbetixRds rds = new TelbetixRdsImpl();
        rds.setCurrentId(currentId);

        // The whole parameter map is forwarded; the connector renames the key entry to reqType
        // when it builds the POST body.
        V5iInfoResponse r= getWsConnector().sendKey(currentId, params);
        rds.setData(r.getXmlMap());
        return rds;
    }

    public RdsWSConnector getWsConnector() {
        return wsConnector;
    }

    /**
     * Reply body of the v5i web services, filled by the connector from JSON; fields start as 0 or
     * empty strings, so a reply that omits one yields an empty value rather than null.
     */
    public static class V5iInfoResponse {
        // Error codes and response
        private int status = 0;
        private String statusText = "";
        private String additionalText = "";
        private String xmlMap = "";

        private String currentId = "";

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public String getCurrentId() {
            return currentId;
        }

        public void setCurrentId(String currentId) {
            this.currentId = currentId;
        }

        public String getXmlMap() {
            return xmlMap;
        }

        public void setXmlMap(String xmlMap) {
            this.xmlMap = xmlMap;
        }

        public String getAdditionalText() {
            return additionalText;
        }

        public void setAdditionalText(String additionalText) {
            this.additionalText = additionalText;
        }
    }

    public javax.enterprise.event.Event<RdsCall> getRdsCallEventEmitter() {
        return rdsCallEventEmitter;
    }

    public void setRdsCallEventEmitter(
            javax.enterprise.event.Event<RdsCall> rdsCallEventEmitter) {
        this.rdsCallEventEmitter = rdsCallEventEmitter;
    }
}
