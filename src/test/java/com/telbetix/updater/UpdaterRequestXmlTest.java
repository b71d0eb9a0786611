/*
 * Checks how TelbetixUpdater turns a changed form into request XML. telbetixFormChanged compares
 * each field's old and new value and picks the operation from the form's mode. getRequest adds an
 * operation index. getXml or getXmlFromList writes one or more requests under a single UiTelbetix
 * root.
 */
package com.telbetix.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class UpdaterRequestXmlTest {

	/**
	 * Builds a placeholder field whose old and new values differ only when the test wants the
	 * field modified.
	 */
	private static InputField field(String name, String oldValue, String value) {
		InputField f = new InputFieldPlaceHolder();
		f.setName(name);
		f.setOldValue(oldValue);
		f.setValue(value);
		return f;
	}

	@Test
	void changedFormGivesRequestXmlWithEveryFieldBeforeAndTheModifiedOneAfter() {
		TelbetixForm form = new TelbetixForm();
		form.setMdvId("F1");
		// A changes from 1 to 2, while B keeps a value containing a less-than sign, to check
		// escaping.
		form.getInputFieldList().addAll(Arrays.asList(field("A", "1", "2"), field("B", "a<b", "a<b")));

		TelbetixFormChangedResponse res = TelbetixUpdater.telbetixFormChanged(form, null);

		// Before holds every field with its old value and After holds only A. The MDV id becomes
		// Ide, and the index 3 passed to getRequest is written as OpIndex.
		assertEquals("<UiTelbetix><Request Operation=\"V\" Ide=\"F1\" OpIndex=\"3\" RowIndex=\"-1\" Index=\"0\">"
				+ "<Before><Fld Nam=\"A\" Val=\"1\"/><Fld Nam=\"B\" Val=\"a&lt;b\"/></Before>"
				+ "<After><Fld Nam=\"A\" Val=\"2\"/></After></Request></UiTelbetix>",
				TelbetixUpdater.getXml(TelbetixUpdater.getRequest(res, 3)));
	}

	@Test
	void severalRequestsShareOneRootAndANullOpIndexIsLeftOut() {
		TelbetixForm form = new TelbetixForm();
		form.setInDeleteMode(true);
		form.getInputFieldList().add(field("A", "1", "1"));
		// Delete mode gives operation A. With a null index, no OpIndex attribute is written; with
		// no MDV id, no Ide is written either.
		String xml = TelbetixUpdater.getXmlFromList(Arrays.asList(TelbetixUpdater.getRequest(TelbetixUpdater.telbetixFormChanged(form, null), null),
				TelbetixUpdater.getRequest(TelbetixUpdater.telbetixFormChanged(form, null), null)));

		String one = "<Request Operation=\"A\" RowIndex=\"-1\" Index=\"0\"><Before><Fld Nam=\"A\" Val=\"1\"/></Before><After/></Request>";
		// The two equal requests appear side by side inside one root. The unchanged field A leaves
		// After empty.
		assertEquals("<UiTelbetix>" + one + one + "</UiTelbetix>", xml);
	}

	@Test
	void insertModeSendsIAndAModifiedOutputFieldIsLeftOutOfAfter() {
		TelbetixForm form = new TelbetixForm();
		form.setInInsertMode(true);
		InputField out = field("B", "", "x");
		out.setIO("O");
		form.getInputFieldList().addAll(Arrays.asList(field("A", "", "1"), out));

		// In insert mode, both fields are in Before, but only the input field A is in After,
		// although the output field B changed too.
		TelbetixFormChangedResponse res = TelbetixUpdater.telbetixFormChanged(form, null);

		assertEquals("I", res.getOperation());
		assertEquals(2, res.getBefore().size());
		assertEquals(1, res.getAfter().size());
		assertEquals("A", res.getAfter().get(0).getName());
	}
}
