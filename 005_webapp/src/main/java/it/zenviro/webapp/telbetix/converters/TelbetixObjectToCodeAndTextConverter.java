package it.zenviro.webapp.telbetix.converters;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Arrays;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

/**
 * Converter utilizzato per interfacciare un {@link TelbetixObject} attraverso l'input di una stringa rappresentante il suo
 * codice e testo.
 * 
 */
@FacesConverter("telbetixObjectToCodeAndText")
public class TelbetixObjectToCodeAndTextConverter implements Converter {
	// Logger.
	private static final Logger LOGGER = Logger.getLogger(TelbetixObjectToCodeAndTextConverter.class
			.getCanonicalName());

	/**
	 * {@inheritDoc}
	 */
	public Object getAsObject(FacesContext context, UIComponent component, String value) {

		LOGGER.fine("Inizio metodo getAsObject for value:" + value);

		String code = null;
		String text = null;
		String[] strs;

		// Il valore è composto da codice e testo separati da "-".
		strs = value.trim().split("(?<!^)-", 2);

		// Il primo elemento dell'array è il codice.
		code = Arrays.asList(strs).get(0).trim();

		// Without a "-", or with nothing after it, the text stays null and the object carries only the code.
		if (strs.length > 1 && !strs[1].trim().isEmpty()) {
			// Il secondo elemento è il testo.
			text = Arrays.asList(strs).get(1).trim();
		}

		// Se specificata, ne recuperiamo la "classe" utilizzata.
		TelbetixClass telbetixClass = (TelbetixClass) component.getAttributes().get("telbetixClass");

		// Se la TelbetixClass non è stata indicata direttamente tramite attributo, verifichiamo la presenza di un
		// attributo stringa.
		if (null == telbetixClass) {
			String telbetixClassAsString = (String) component.getAttributes().get("declaredTelbetixClass");

			if (null != telbetixClassAsString && !telbetixClassAsString.trim().isEmpty()) {
				TelbetixClass declaredClass = new TelbetixClass();
				declaredClass.setTipo(telbetixClassAsString);
				telbetixClass = declaredClass;
			}
		}

		TelbetixObject telbetixObject = new TelbetixObject();
		// Without any class an empty type and parameter are set, so the later getTipo() call never
		// meets a null class.
		if (null == telbetixClass) {
			// Creo classe vuota, con tipo vuoto e parametro vuoto.
			TelbetixClass emptyClass = new TelbetixClass();
			emptyClass.setTipo("");
			emptyClass.setParametro("");
			telbetixObject.setTelbetixClass(emptyClass);
		}
		else {
			telbetixObject.setTelbetixClass(telbetixClass);
		}

		if (null != code) {
			telbetixObject.setCodice(code);

			// Caso fatale del tipo di classe NR, con valore non numerico: viene sollevata eccezione di conversione.
			if ("NR".equals(telbetixObject.getTelbetixClass().getTipo()) && null == telbetixObject.asNumber()
					&& !telbetixObject.getCodice().trim().isEmpty()) {
				throw new ConverterException();
			}

			if (null != text) {
				telbetixObject.setTesto(text);
			}
		}

		return telbetixObject;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String s = "";

		// A null or empty code renders as "", and text is appended with " - " only when present.
		if (null != value && null != ((TelbetixObject) value).getCodice() && !((TelbetixObject) value).getCodice().isEmpty()) {
			if (null != ((TelbetixObject) value).getTesto()) {
				// Riempe il textfield con il codice dell'oggetto e il suo testo.
				s = ((TelbetixObject) value).getCodice() + " - " + ((TelbetixObject) value).getTesto();
			}
			else {
				// Riempe il textfield con il codice dell'oggetto.
				s = ((TelbetixObject) value).getCodice();
			}
		}
		return s;
	}
}
