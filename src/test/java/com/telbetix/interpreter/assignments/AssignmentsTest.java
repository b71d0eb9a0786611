/*
 * Exercises the assignment interpreter in four ways: applying Com and Loo expressions to a
 * component and its Webup, reading one value out of a list of name(value) items, refusing an
 * unbalanced list, and replacing one item inside the SS part of a FUN.
 */
package com.telbetix.interpreter.assignments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telbetix.interpreter.SyntaxException;
import com.telbetix.util.BoxExbUtil;
import com.telbetix.webui.badge.BadgeHelper;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Badge;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.setup.TelbetixVariables;

import java.util.List;

import org.junit.jupiter.api.Test;

class AssignmentsTest {

	/** Com values (nested lists included) go to the component, evaluated there; Loo values go to the Webup. */
	@Test
	void nestedListAppliedToComponentVariables() {
		Webup webup = new Webup();
		webup.getVariables().put("COLOR", "red");
		UnknownComponent comp = new UnknownComponent();
		comp.setWebup(webup);
		TelbetixVariables vars = new TelbetixVariables();
		// One Com expression holds two items. The value of B has nested parentheses and a [COLOR]
		// reference, which the component resolves through its Webup.
		vars.getComExpressions().add("A08FIL(SCP_SCH), B(Col([COLOR]) Pos(TR) Txt(a (b)))");
		vars.getLooExpressions().add("LAST(SCP_SCH)");

		comp.executeAssignments(comp, vars);

		assertEquals("SCP_SCH", comp.getVariables().get("A08FIL"));
		assertEquals("Col(red) Pos(TR) Txt(a (b))", comp.getVariables().get("B"));
		assertEquals("SCP_SCH", webup.getVariables().get("LAST"));
		// Wrapping the stored B value back in B(...) shows that badge parsing still finds the Col
		// and the nested Txt.
		List<Badge> badges = BadgeHelper.extractBadges("B(" + comp.get("B") + ")");
		assertEquals("red", badges.get(0).getCol());
		assertEquals("a (b)", badges.get(0).getTxt());
	}

	@Test
	void unbalancedListIsASyntaxError() {
		assertEquals("F(EXB;X;Y) 1(CN;CLI;1)", BoxExbUtil.getVariableValue("I(ico),E(F(EXB;X;Y) 1(CN;CLI;1))", "E"));
		// When the closing parenthesis of E is missing, the value is empty rather than the rest of
		// the text.
		assertEquals("", BoxExbUtil.getVariableValue("I(ico) E(F(EXB;X;Y)", "E"));
		// B has no parenthesised value, so compiling fails.
		assertThrows(SyntaxException.class, () -> AssigmentExecutor.compile("A(1) B"));
	}

	@Test
	void addToSetupSetupReplacesTheItemOfTheSameName() {
		String fun = AssigmentExecutor.addToSetupSetup("F(EXU;X;Y) SS(ID({1}) CGr(G))", "ID", "{2}");
		// The ID item is removed and added again at the end with the new value, while CGr keeps
		// its place.
		assertEquals("F(EXU;X;Y) SS(CGr(G) ID({2}))", fun);
	}
}
