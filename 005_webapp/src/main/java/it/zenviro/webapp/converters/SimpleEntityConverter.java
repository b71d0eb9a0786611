package it.zenviro.webapp.converters;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.webapp.model.SimpleEntity;
import it.zenviro.webapp.model.facade.GenericFacade;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;
import javax.inject.Inject;

/**
 * Converter per le entity identificate tramite il loro id.
 * 
 * @param <T> identificativo dell'entità da visualizzare
 * @param <K> identificativo della chiave primaria
 */
@FacesConverter("simpleEntity")
public class SimpleEntityConverter<T extends SimpleEntity<K>, K extends Comparable<K> & Serializable>
		implements Converter {

	// Logger.
	private static final Logger LOGGER = Logger.getLogger(SimpleEntityConverter.class.getName());

	@Inject
	private GenericFacade genericFacade;

	/**
	 * Converte la stringa rappresentante l'id dell'oggetto nell'oggetto corrispondente.
	 * 
	 * @param context contesto della richiesta
	 * @param component componente per il quale si sta facendo la conversione
	 * @param value valore da covertire
	 * @return oggetto corrispondente
	 */
	@SuppressWarnings("unchecked")
	public Object getAsObject(FacesContext context, UIComponent component, String value) {

		LOGGER.fine("Inizio metodo getAsObject for value:" + value);

		if (null != value && !value.trim().isEmpty()) {

			// Only a separator after the first character splits: "12 - Rossi" gives code "12",
			// while " - x" keeps the whole string as the code.
			int index = value.indexOf(" - ");
			String code = index > 0 ? value.substring(0, index) : value;

			if (code == null) {
				return null;
			}

			// The entity class is read from the type of the component's "value" expression, so the
			// target property must be declared as the concrete entity type.
			return getInstance((Class<T>) component.getValueExpression("value").getType(context.getELContext()), code);
		}

		return null;
	}

	/**
	 * Restituisce l'id dell'oggetto come stringa.
	 * 
	 * @param value oggetto
	 * @return id dell'oggetto, stringa vuota se l'oggetto è nullo
	 */
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String s = "";

		if (null != value) {
			// Only the id is written, so a "code - text" label never survives a round trip;
			// getAsObject accepts both forms.
			s = ((SimpleEntity<?>) value).getId().toString();
		}

		return s;
	}

	@SuppressWarnings("unchecked")
	private T getInstance(Class<T> clazz, String value) {
		T instance = null;

		try {
			// The static lookup is used, so the injected facade field plays no part in conversion;
			// a null result comes back as a null object.
			instance = (T) GenericFacade.findByIdAsString(clazz, value);
		} catch (Exception exception) {
			exception.printStackTrace();
			// Any lookup failure, including a missing facade bean, is reported to JSF as a
			// conversion error.
			throw new ConverterException(exception);
		}

		return instance;
	}

	public GenericFacade getGenericFacade() {
		LOGGER.warning("Checking CDI support");
		if (null == genericFacade) {
			LOGGER.warning("CDI not supported");
			// Fallback for when the field was not injected: the instance is looked up through the
			// CDI locator and stored for later calls.
			setGenericFacade(CDIServiceLocator.createInstance(GenericFacade.class, new Annotation[0]));
		}
		return genericFacade;
	}

	public void setGenericFacade(GenericFacade genericFacade) {
		this.genericFacade = genericFacade;
	}

}
