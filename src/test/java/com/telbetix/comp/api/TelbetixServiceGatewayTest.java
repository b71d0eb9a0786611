/*
 * Checks how TelbetixServiceGateway routes a FUN: with EchoFunService and RecordingBackEnd as the
 * only other beans, a FUN that names the echo service is answered in the program, and any other
 * FUN is sent through the connection factory. RecordingBackEnd notes each FUN it is given and
 * answers every statement with the same one-row table built from TABLE. The tests read the row's
 * CODICE code to tell which side answered, and they read the recorded list to count the trips to
 * the back end.
 */
package com.telbetix.comp.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.internalservices.echofun.EchoFunService;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.Statement;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.transformer.RawData;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

import org.jboss.weld.junit5.WeldInitiator;
import org.jboss.weld.junit5.WeldJunit5Extension;
import org.jboss.weld.junit5.WeldSetup;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** FUNs of in-program services are answered by their @Function; the others go to the back end. */
@ExtendWith(WeldJunit5Extension.class)
class TelbetixServiceGatewayTest {

	/**
	 * Template of a one-column table with a single row; %s fills that row's Fld, so
	 * String.format(TABLE, "ECHOED") gives a row whose CODICE code the tests read back as
	 * "ECHOED".
	 */
	static final String TABLE = "<UiTelbetix><Griglia><Colonna Cod=\"CODICE\" Txt=\"Code\" Ogg=\"CNCLI\"/></Griglia>"
			+ "<Righe><Riga Fld=\"%s\"/></Righe></UiTelbetix>";

	/** Stand-in back end: records the FUNs it is sent and answers a one-row table. */
	@ApplicationScoped
	static class RecordingBackEnd implements TelbeTixConnectionFactory {
		/**
		 * Every FUN passed to getConnection(String), in call order; an empty list means no
		 * connection was asked for.
		 */
		private final List<String> funs = new ArrayList<>();

		List<String> funs() {
			return funs;
		}

		@Override
		public Connection getConnection() {
			// The no-argument form records null, so it counts as a trip to the back end just as a
			// named FUN does.
			return getConnection(null);
		}

		@Override
		public Connection getConnection(final String fun) {
			// Recorded before the connection is built, so the FUN is counted even if nothing is
			// then executed on it.
			funs.add(fun);
			return new Connection() {
				@Override
				public PreparedStatement prepareStatement(final String f) {
					return new PreparedStatement() {
						@Override
						public XMLEventReader executeQuery() throws XMLStreamException {
							// Both query forms ignore the FUN text and parse the same canned
							// answer.
							return executeQuery(f);
						}

						@Override
						public XMLEventReader executeQuery(final String x) throws XMLStreamException {
							// The reader is built over the XML string, so a query and
							// executeToXMLString give the same table.
							return new TelbetixEventReader(new StringReader(executeToXMLString()));
						}

						@Override
						public String executeToXMLString() {
							return String.format(TABLE, "FROM-BACK-END");
						}

						@Override
						public void executeUpdate() {
						}

						@Override
						public String getDebugInfo() {
							return executeToXMLString();
						}
					};
				}

				@Override
				public Statement createStatement() {
					// A plain statement is a prepared one with an empty FUN, so it answers the
					// same table.
					return prepareStatement("");
				}

				@Override
				public String getMetaData() {
					return "<Meta/>";
				}

				@Override
				public String getUsername() {
					return "test";
				}

				@Override
				public boolean isClosed() {
					return false;
				}

				@Override
				public void close() {
				}
			};
		}
	}

	@WeldSetup
	WeldInitiator weld = WeldInitiator.from(TelbetixServiceGateway.class, EchoFunService.class, RecordingBackEnd.class).build();

	@Inject
	TelbetixServiceGateway gateway;

	@Inject
	RecordingBackEnd backEnd;

	@Test
	void funOfAnInProgramServiceIsAnsweredByIt() {
		TelbetixTable t = gateway.get(TelbetixTable.class, "F(EXB;JB_00_05;X) INPUT(" + String.format(TABLE, "ECHOED") + ")");

		assertEquals("ECHOED", t.getRows().get(0).get("CODICE").getTelbetixObject().getCodice());
		// The echoed row and an empty list together show that the answer came from the service and
		// not from the back end.
		assertTrue(backEnd.funs().isEmpty());
	}

	@Test
	void funOfAnUnknownServiceGoesToTheBackEnd() {
		String fun = "F(EXB;ZZ_NOT_INTERNAL;LIST) 1(CN;CLI;)";
		TelbetixTable t = gateway.get(TelbetixTable.class, fun);

		assertEquals("FROM-BACK-END", t.getRows().get(0).get("CODICE").getTelbetixObject().getCodice());
		// Exactly one trip, and the recorded FUN keeps the service name the gateway was given.
		assertEquals(1, backEnd.funs().size());
		assertTrue(backEnd.funs().get(0).contains("ZZ_NOT_INTERNAL"));
	}

	@Test
	void rawAnswerOfTheBackEnd() {
		RawData r = gateway.get(RawData.class, "F(EXB;ZZ_NOT_INTERNAL;RAW)");

		// RawData holds the back end's XML unchanged, so it equals the formatted template
		// character for character.
		assertEquals(String.format(TABLE, "FROM-BACK-END"), r.getData());
	}

	@Test
	void serviceWithoutAFunctionForTheTypeIsAnError() {
		// the echo service has no function giving an Integer
		assertThrows(TelbeTixException.class, () -> gateway.get(Integer.class, "F(EXB;JB_00_05;X) INPUT(<a/>)"));
	}
}
