package it.zenviro.webapp.telbetix.converters;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

/**
 * Converter utilizzato per interfacciare la stringa rappresentante il "codice" in un {@link TelbetixObject}.
 * 
 */
@FacesConverter("telbetixObjectToString")
public class TelbetixObjectToStringConverter implements Converter {
	// Logger.
	private static final Logger LOGGER = Logger.getLogger(TelbetixObjectToStringConverter.class.getCanonicalName());

	/**
	 * {@inheritDoc}
	 */
	public Object getAsObject(FacesContext context, UIComponent component, String value) {

		LOGGER.fine("Inizio metodo getAsObject for value:" + value);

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

		// A null value still yields an object carrying the class but no code, never null.
		if (null != value) {
			telbetixObject.setCodice(value);

			// Caso fatale del tipo di classe NR, con valore non numerico: viene sollevata eccezione di conversione.
			if ("NR".equals(telbetixObject.getTelbetixClass().getTipo()) && null == telbetixObject.asNumber()
					&& !telbetixObject.getCodice().trim().isEmpty()) {
				throw new ConverterException();
			}
		}

		return telbetixObject;

	}

	/**
	 * {@inheritDoc}
	 */
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String s = "";

		if (null != value) {
			// Riempe il textfield con il codice dell'oggetto.
			s = ((TelbetixObject) value).getCodice();
		}

		return s;
	}
}
