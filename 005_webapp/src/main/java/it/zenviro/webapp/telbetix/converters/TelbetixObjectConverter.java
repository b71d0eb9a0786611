package it.zenviro.webapp.telbetix.converters;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.webapp.test.util.Test;

import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

/**
 * Converter utilizzato per interfacciare un {@link TelbetixObject} attraverso l'input di una stringa rappresentante la sua
 * forma canonica.
 * 
 */
@FacesConverter("telbetixObject")
public class TelbetixObjectConverter implements Converter {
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
			// Any ";" means the caller already gave a full canonical form, which is passed through
			// unchanged.
			if (!value.contains(";")) {
				v = ";;" + value;
			}

			// Blank input, as judged by Test.isNothing, leaves the result null instead of creating
			// an object.
			telbetixObject = new TelbetixObject(v);
		}

		return telbetixObject;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String s = null;

		if (null != value) {
			LOGGER.fine("getAsString for value:" + value);

			// Riempe il textfield con la forma canonica dell'oggetto.
			s = ((TelbetixObject) value).getCanonicalForm();
		}

		return s;
	}
}
