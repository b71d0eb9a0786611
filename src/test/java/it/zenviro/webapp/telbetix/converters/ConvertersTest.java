/*
 * Runs each input-field converter both ways, text to TelbetixObject and back, without a faces
 * context; a field with a declared class gets it as the declaredTelbetixClass attribute of an
 * HtmlInputText.
 */
package it.zenviro.webapp.telbetix.converters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlInputText;
import javax.faces.convert.ConverterException;

import org.junit.jupiter.api.Test;

/** The JSF converters of the input fields, on a plain text input carrying the field's class. */
class ConvertersTest {

	/**
	 * Builds the component a typed field's converter is given, e.g. declared("NR") for a number
	 * field.
	 */
	private static UIComponent declared(final String tipo) {
		UIComponent c = new HtmlInputText();
		c.getAttributes().put("declaredTelbetixClass", tipo);
		return c;
	}

	@Test
	void stringToNumberMakesTheCodeOfAnObject() {
		TelbetixObject o = (TelbetixObject) new StringToNumberConverter().getAsObject(null, new HtmlInputText(), "12");
		assertEquals("12", o.getCodice());
		// With no type or parameter, the string has both leading parts empty: ";;12".
		assertEquals(";;12", new StringToNumberConverter().getAsString(null, null, o));
	}

	@Test
	void telbetixObjectIsItsCanonicalForm() {
		TelbetixObject o = (TelbetixObject) new TelbetixObjectConverter().getAsObject(null, null, "CN;CLI;01");
		assertEquals("CLI", o.getParametro());
		assertEquals("CN;CLI;01", new TelbetixObjectConverter().getAsString(null, null, o));
	}

	@Test
	void codeAndTextOfATypedField() {
		// The declared CN supplies the type, and "01 - Rossi" gives code 01 with an empty
		// parameter, hence the canonical form "CN;;01".
		TelbetixObject o = (TelbetixObject) new TelbetixObjectToCodeAndTextConverter().getAsObject(null, declared("CN"), "01 - Rossi");
		assertEquals("CN;;01", o.getCanonicalForm());
		assertEquals("01 - Rossi", new TelbetixObjectToCodeAndTextConverter().getAsString(null, null, o));
	}

	@Test
	void aNumberFieldRefusesText() {
		// "abc" in an NR field fails as a ConverterException, while "12" passes as the code.
		assertThrows(ConverterException.class, () -> new TelbetixObjectToStringConverter().getAsObject(null, declared("NR"), "abc"));
		assertEquals("12", ((TelbetixObject) new TelbetixObjectToStringConverter().getAsObject(null, declared("NR"), "12")).getCodice());
	}
}
