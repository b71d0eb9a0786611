/*
 * Checks how TelbetixObject parses its semicolon-separated form into type, parameter and code. It
 * also checks reading and writing numbers with the declared separators, and reading dates and
 * times chosen by type and parameter.
 */
package it.zenviro.transformer.smeupobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;

import org.junit.jupiter.api.Test;

class TelbetixObjectTest {

	@Test
	void canonicalFormKeepsSemicolonsOfTheCode() {
		// Only the first two semicolons split; the code keeps the rest, semicolons included, and
		// the canonical form rebuilds the input.
		TelbetixObject img = new TelbetixObject("J4;IMG;VO;COD_VER;000012");
		assertEquals("J4", img.getTipo());
		assertEquals("IMG", img.getParametro());
		assertEquals("VO;COD_VER;000012", img.getCodice());
		assertEquals("J4;IMG;VO;COD_VER;000012", img.getCanonicalForm());
		assertEquals(new TelbetixObject("NR", "", ""), new TelbetixObject("NR"));
		// A null form gives three empty parts, hence ";;".
		assertEquals(";;", new TelbetixObject(null).getCanonicalForm());
	}

	@Test
	void numbersFollowTheDeclaredSeparators() {
		// "1.250,50-" with ',' as decimal and '.' as grouping separator gives -1250.50; the
		// trailing '-' makes it negative.
		TelbetixObject n = new TelbetixObject("NR", "", "1.250,50-");
		n.setDecimalSeparator(',');
		n.setGroupingSeparator('.');
		assertEquals(new BigDecimal("-1250.50"), n.asNumber());
		// A minimum scale of 3 pads 7.5 to 7.500, written with ',' as decimal separator: "7,500".
		n.setMinimumScale(3);
		n.setCodiceFromNumber(new BigDecimal("7.5"));
		assertEquals("7,500", n.getCodice());
		// With no separators set, "12,5" is expected to read as 12.5.
		assertEquals(new BigDecimal("12.5"), new TelbetixObject("NR;;12,5").asNumber());
		// Text that is not a number gives null rather than an exception.
		assertNull(new TelbetixObject("NR;;abc").asNumber());
	}

	@Test
	void datesAndTimesAreReadByClass() {
		// 31012024 read as day, month, year gives 31 January 2024; 20240231 would be 31 February,
		// so null is expected.
		assertEquals(LocalDate.of(2024, 1, 31), new TelbetixObject("D8;*DMYY;31012024").asLocalDate());
		assertNull(new TelbetixObject("D8;*YYMD;20240231").asLocalDate());
		// Parameter 3 reads "905" as 09:05; parameter 2 reads "1530" as 00:15:30.
		assertEquals(LocalTime.of(9, 5), new TelbetixObject("I1;3;905").asLocalTime());
		assertEquals(LocalTime.of(0, 15, 30), new TelbetixObject("I1;2;1530").asLocalTime());
	}
}
