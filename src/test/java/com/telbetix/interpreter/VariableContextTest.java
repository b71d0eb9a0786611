/*
 * Builds a three-level chain of variable contexts and a formula cell bound to the lowest level,
 * then reads the cell's resolved code.
 */
package com.telbetix.interpreter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.zenviro.comp.UITelbetixObject;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.unknown.UnknownComponent;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class VariableContextTest {

	/** A row formula sees the row, then its component, then the Webup; unknown names stay as written. */
	@Test
	void referenceResolvedThroughParentContexts() {
		Webup webup = new Webup();
		webup.getVariables().put("USR", "w");
		// QTY is also set on the Webup, so the test shows that the row's value wins over an outer
		// one.
		webup.getVariables().put("QTY", "hidden");
		UnknownComponent comp = new UnknownComponent();
		comp.setWebup(webup);
		comp.getVariables().put("CMP", "c");
		RowVariableContext row = new RowVariableContext();
		row.setParentVariableContext(comp);
		row.putAll(Collections.singletonMap("QTY", "5"));

		UITelbetixObject cell = new UITelbetixObject();
		cell.setFormula("[QTY]/[CMP]/[USR]/[NONE]");
		cell.setVariableContext(row);

		// Each name is replaced by the value from the nearest context that has it: QTY from the
		// row (5, not hidden), CMP from the component and USR from the Webup. NONE is found
		// nowhere, so it keeps its brackets.
		assertEquals("5/c/w/[NONE]", cell.getCodice());
	}
}
