/*
 * Checks FUNParser and the FUN it builds. Texts must render back unchanged. The parts of a FUN can
 * be read, edited and rendered again. An A head is replaced by an F head. V texts are read as
 * virtual FUNs. Malformed or empty input is handled. Most tests parse, change something, call
 * toString, and parse the result again to show that the rendered text is itself readable.
 */
package com.telbetix.telbetix.connector.fun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.zenviro.sico.conn.CommunicationException;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class FUNParserTest {

	private static FUN parse(String s) {
		return new FUNParser().parse(s);
	}

	/** FUN texts written in the code come back unchanged, including parts the parser does not know. */
	@ParameterizedTest
	@ValueSource(strings = { "F(BOX;JB_RECORD;DETAIL) G(DLG)", "F(RDS;RD_00_02;sendKey) P(key(KF00))",
			"F(EXB;LOA32_SE;INP.GES) 1(J5;;) P(T1(J5) P1(EDT_SCH/G.SET.MAT))",
			"F(EXB;X;Y) 1(J5) SG(SlowF(Yes) Msg(a (b) c)) SS(ID({1}) CGr(G)) NOTIFY(x\\*SUB) CRO(1) XYZ(k(v)) INPUT(<a b=\"x\"/>)" })
	void roundTrip(String text) {
		FUN f = parse(text);
		assertEquals(text, f.toString());
		// Parsing the rendered text once more must give the same text, so rendering is stable.
		assertEquals(text, parse(f.toString()).toString());
	}

	@Test
	void partsOfCodeFuns() {
		FUN box = parse("F(BOX;JB_RECORD;DETAIL) G(DLG)");
		assertEquals("FUN", box.getMessaggio());
		assertEquals("BOX", box.getProgramma());
		assertEquals("JB_RECORD", box.getService());
		assertEquals("DETAIL", box.getMetodo());
		assertEquals("DLG", box.getGraphicMode());
		// With no P part, the parameter is empty rather than null.
		assertEquals("", box.getParametro());
		FUN inp = parse("F(EXB;LOA32_SE;INP.GES) 1(J5;;) P(T1(J5) P1(EDT_SCH/G.SET.MAT))");
		assertEquals("J5", inp.getTelbetixObjs(0).getTipo());
		assertEquals("T1(J5) P1(EDT_SCH/G.SET.MAT)", inp.getParametro());
		// The object array has six slots even though only object 1 is given.
		assertEquals(6, inp.getTelbetixObjs().length);
		// a text of objects only (a filter field) is no executable FUN
		FUN objOnly = parse("1(CN;CLI;000123)");
		// With no F head, the message and program stay null, while the object is still read.
		assertNull(objOnly.getMessaggio());
		assertNull(objOnly.getProgramma());
		assertEquals("CN;CLI;000123", objOnly.getTelbetixObjs()[0].getCanonicalForm());
	}

	/** RdsDAOTelbetix: object 2 set and parameters appended, then rendered and read again. */
	@Test
	void editThenToString() {
		FUN f = parse("F(RDS;RD_00_02;sendKey) P(key(KF00))");
		// Object 2 (index 1) is set. Rendering writes 2(;;N) after the head and before P.
		f.setTelbetixObjs(1, new TelbetixObject("", "", "N"));
		f.setParametro(f.getParametro().trim() + " currentId(S1)");
		f.setNotify("*SUB");
		String s = f.toString();
		assertEquals("F(RDS;RD_00_02;sendKey) 2(;;N) P(key(KF00) currentId(S1)) NOTIFY(*SUB)", s);
		FUN g = parse(s);
		assertEquals("N", g.getTelbetixObjs(1).getCodice());
		assertEquals("key(KF00) currentId(S1)", g.getParametro());
		// A null notify drops the NOTIFY part from the text.
		g.setNotify(null);
		assertEquals("F(RDS;RD_00_02;sendKey) 2(;;N) P(key(KF00) currentId(S1))", g.toString());
	}

	/** SuggestionsService/Diesis edit the live object and then render the FUN. */
	@Test
	void liveObjectEditsAreRendered() {
		FUN f = parse("F(EXB;S;HISTORY)");
		// The object is changed in place through the FUN's getter, and toString shows the change,
		// so the FUN renders from its live objects.
		f.getTelbetixObjs(0).getTelbetixClass().setTipo("MB");
		f.getTelbetixObjs(0).getTelbetixClass().setParametro("SRC");
		f.getTelbetixObjs(0).setCodice("MBR");
		assertEquals("F(EXB;S;HISTORY) 1(MB;SRC;MBR)", f.toString());
		FUN g = parse("F(EXB;S;M) 1(;;) 2(A;B;C)");
		g.getTelbetixObjs(0).setCodice("cfg/tag");
		// Object 2 keeps its place after the edited object 1.
		assertEquals("F(EXB;S;M) 1(;;cfg/tag) 2(A;B;C)", g.toString());
	}

	/** TransformAtoF: the F form replaces the A head and the parts it has; the others stay. */
	@Test
	void updateFunReplacesHeadAndParts() {
		FUN a = parse("A(EXB;SVC;MET) G(DLG) P(x(1))");
		assertTrue(a.toString().startsWith("A"));
		// The F form brings object 1, INPUT and a new P. G comes only from the A form, so it
		// stays. In the result, the parts follow the order 1, G, P, INPUT.
		a.updateFun(parse("F(EXB;SVC;MET) 1(CN;CLI;7) INPUT() P(x(2))"));
		assertEquals("F(EXB;SVC;MET) 1(CN;CLI;7) G(DLG) P(x(2)) INPUT()", a.toString());
		assertEquals("FUN", a.getMessaggio());
	}

	@Test
	void virtualFun() {
		FUN r = parse("V(REFRESH;F(EXB;X;Y) 1(CN;CLI;[K1])) NOTIFY(*SUB)");
		assertTrue(r.isVirtual());
		assertEquals(FUN.VirtualFUN.REFRESH, r.getVirtualFUN());
		// The parameter of a virtual FUN is the nested F text, which parses as an ordinary FUN
		// with its own objects.
		assertFalse(parse(r.getVirtualFUNParam()).isVirtual());
		assertEquals("CN;CLI;[K1]", parse(r.getVirtualFUNParam()).getTelbetixObjs(0).getCanonicalForm());
		// The notify can be rewritten, and the new value is rendered.
		r.setNotify(r.getNotify().replace("*SUB", "*PFSUB(K)"));
		assertEquals("V(REFRESH;F(EXB;X;Y) 1(CN;CLI;[K1])) NOTIFY(*PFSUB(K))", r.toString());
		FUN c = parse("V(CLOSE)");
		assertEquals(FUN.VirtualFUN.CLOSE, c.getVirtualFUN());
		// V(CLOSE) has no parameter, so the parameter is null.
		assertNull(c.getVirtualFUNParam());
		// An unknown virtual name does not make the FUN virtual.
		assertFalse(parse("V(NOPE)").isVirtual());
		assertFalse(parse("F(EXB;X;Y)").isVirtual());
	}

	@ParameterizedTest
	@ValueSource(strings = { "F(EXB;X;Y", "F(EXB;X;Y) P(a))", "F(EXB;X;Y) junk", "(EXB;X;Y)" })
	void malformedTextIsRefused(String text) {
		assertThrows(CommunicationException.class, () -> parse(text));
	}

	@Test
	void emptyTextGivesEmptyFun() {
		// Null input gives an empty FUN rather than an exception, and blank input gives an empty
		// input.
		assertEquals("", parse(null).toString());
		assertEquals("", parse("  ").getInput());
	}
}
