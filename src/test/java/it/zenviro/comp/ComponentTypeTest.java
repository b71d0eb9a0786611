/*
 * Checks the two lookups of ComponentType: by FUN component name, which returns an Optional, and
 * by XML tag, which falls back to UNK.
 */
package it.zenviro.comp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class ComponentTypeTest {

	@Test
	void lookupByFunName() {
		// " exb " gives MAT, so surrounding spaces and letter case are ignored and the FUN name
		// need not equal the constant's name.
		assertEquals(ComponentType.MAT, ComponentType.fromFunComponentName(" exb ").get());
		assertEquals(ComponentType.OGN, ComponentType.fromFunComponentName("OGN").get());
		// The constant's own name is not accepted as a FUN name.
		assertFalse(ComponentType.fromFunComponentName("MAT").isPresent());
	}

	@Test
	void lookupByTagFallsBackToUnknown() {
		assertEquals(ComponentType.EXD, ComponentType.fromXmlTagName("SCH"));
		assertEquals(ComponentType.PLN, ComponentType.fromXmlTagName("pln"));
		assertEquals(ComponentType.UNK, ComponentType.fromXmlTagName("XYZ"));
		// A null tag also gives UNK rather than an exception.
		assertEquals(ComponentType.UNK, ComponentType.fromXmlTagName(null));
	}
}
