/*
 * Feeds hand-written answer XML through EchoFunService, which returns the INPUT of the FUN as its
 * answer, and checks how the reader splits it into table, setup, variables and messages. A
 * well-formed answer is read into a TelbetixTable. A broken one fails at the XML stream level. An
 * ERROR message with no data is raised as an exception instead of being returned as a table.
 */
package com.telbetix.internalservices.echofun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.loocup.connector.TelbeTixMessageException;
import it.zenviro.loocup.connector.reader.AnswerSections;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.table.TelbetixTable;

import javax.xml.stream.XMLStreamException;

import org.junit.jupiter.api.Test;

/** The echo service answers a FUN with the XML of its INPUT; the answer's common sections are read back. */
class EchoAnswerTest {

	/**
	 * One answer holding every common section: a one-column grid with one row, a setup with two
	 * MAT entries (one of them named) and an EXU entry with a field, one SetVar with a Sch and a
	 * Com expression, and a WARNING message with both a short text and a body.
	 */
	private static final String ANSWER = "<UiTelbetix Testo=\"T\">"
			+ "<Service Titolo1=\"Customers\" Titolo2=\"\" TSep=\".\" DSep=\",\"/>"
			+ "<Griglia><Colonna Cod=\"CODICE\" Txt=\"Code\" Ogg=\"CNCLI\" Lun=\"10\" IO=\"O\"/></Griglia>"
			+ "<Righe><Riga Fld=\"000123\"/></Righe>"
			+ "<Setup Title=\"Setup title\"><Setup _Type=\"MAT\" Name=\"Compact\" DftGroup=\"B\"/>"
			+ "<Setup _Type=\"MAT\" DftGroup=\"A\"/><Setup _Type=\"EXU\"><Fld Nam=\"X\"/></Setup></Setup>"
			+ "<Variables><SetVar Sch.Var=\"V1(x)\" Com.Var=\"V2(y)\"/></Variables>"
			+ "<Messages><Message Gravity=\"WARNING\" Livello=\"66\" Mode=\"PM\" Message=\"Careful\">All the details</Message></Messages>"
			+ "</UiTelbetix>";

	@Test
	void echoedEnvelopeIsReadBack() {
		// The answer goes inside INPUT(...) of the FUN, so the parser must keep the XML quotes and
		// angle brackets as they are.
		TelbetixTable table = new EchoFunService().getTelbetixTable(new FUNParser().parse("F(EXB;JB_00_05;X) INPUT(" + ANSWER + ")"));

		assertEquals(1, table.getRowCount());
		Setup setup = table.getSetup();
		assertEquals("Setup title", setup.getTitle());
		// MAT is the tag of the EXB key; the unnamed entry is the one in use, the named one is kept
		assertEquals("A", setup.getAttributes(SetupKey.EXB).get("DftGroup"));
		assertEquals(2, setup.getAllSetupEntries(SetupKey.EXB).size());
		// getFirstNotDefault, applied to the two EXB entries, picks the named one, whose DftGroup
		// is B.
		assertEquals("B", Setup.getFirstNotDefault(setup.getAllSetupEntries(SetupKey.EXB)).getAttributes().get("DftGroup"));
		assertTrue(setup.getSetupAsXML(SetupKey.EXU).contains("<Fld Nam=\"X\""));
		assertEquals("V1(x)", table.getVariables().getSchExpressions().get(0));
		assertEquals("V2(y)", table.getVariables().getComExpressions().get(0));
		TelbeTixMessage m = table.getMessages().get(0);
		assertEquals(TelbeTixMessage.Gravity.WARNING, m.getGravity());
		// The level attribute comes back as a number.
		assertEquals(66, m.getLivello());
		assertEquals("Careful", m.getMessage());
		// The short text comes from the Message attribute; the element's body becomes the full
		// message.
		assertEquals("All the details", m.getFullMessage());
	}

	@Test
	void answerNotWellFormedFailsReading() throws Exception {
		// FakeConnection is an inner class, so it needs an EchoFunService instance. It lets the
		// raw answer be read with AnswerSections without building a table.
		EchoFunService.FakeConnection connection = new EchoFunService().new FakeConnection();
		// The Message element is never closed, so the XML reader meets a mismatched end tag.
		String fun = "F(EXB;JB_00_05;X) INPUT(<UiTelbetix><Messages><Message Gravity=\"ERROR\"></UiTelbetix>)";

		assertThrows(XMLStreamException.class, () -> AnswerSections.readAll(connection.prepareStatement(fun).executeQuery()));
	}

	@Test
	void errorMessageWithoutDataIsRefusal() {
		// The answer has no grid and no rows, only an ERROR message.
		String fun = "F(EXB;JB_00_05;X) INPUT(<UiTelbetix><Messages><Message Gravity=\"ERROR\" Message=\"Not allowed\"/></Messages></UiTelbetix>)";

		TelbeTixMessageException e = assertThrows(TelbeTixMessageException.class,
				() -> new EchoFunService().getTelbetixTable(new FUNParser().parse(fun)));
		// The exception carries the message read from the answer.
		assertEquals("Not allowed", e.getTelbetixMessage().getMessage());
	}
}
