package it.zenviro.webapp.telbetix.converters;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.webapp.test.util.Test;

import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

/**
 * Converte una stringa in un {@link TelbetixObject}.
 * 
 */
@FacesConverter("stringToNumber")
public class StringToNumberConverter implements Converter {
	// Logger.
	private static final Logger LOGGER = Logger.getLogger(TelbetixObject.class.getCanonicalName());

	/**
	 * {@inheritDoc}
	 */
	public Object getAsObject(FacesContext context, UIComponent component, String value) {

		LOGGER.fine("Inizio metodo getAsObject for value:" + value);

		String v = value;
		TelbetixObject telbetixObject = null;

		// Ponendo prima del valore il codice separatore ";;" indico che il valore è il "codice" dell'oggetto telbetix.
		if (!Test.isNothing(v)) {
			// Plain input is prefixed with ";;" so it is treated as the code; a value with ";" is
			// taken as an already full form.
			if (!value.contains(";")) {
				v = ";;" + value;
			}
			// Despite the converter's name, the result is a TelbetixObject, not a Number, and blank
			// input gives null.
			telbetixObject = new TelbetixObject(v);
		}

		return telbetixObject;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		// Output uses toString(), which may not match the form getAsObject parses.
		return null != value ? value.toString() : "";
	}
}
