package it.zenviro.setup;

import com.sicosoftware.util.collections.Transformer;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Trasforma un reader di XML in un oggetto di 
 * tipo Setup. 
 * 
 */
public class XMLToSetup implements Transformer<XMLEventReader, Setup> {

	private static final String SET_VAR_TAG_NAME = "SetVar";
	private static final String SSC_ATTR_NAME = "Ssc.Var";
	private static final String SCH_ATTR_NAME = "Sch.Var";
	private static final String SEC_ATTR_NAME = "Sec.Var";
	private static final String VARIABLES_TAG_NAME = "Variables";

	public XMLToSetup() {
		super();
	}

	/**
     * Trasforma l'XMLEventReader in un oggetto {@link Setup}.
     * 
     */
	@Override
	public Setup transform(XMLEventReader reader) {

		// Each SetVar element can add one expression to each of the three lists. Lists keep
		// document order.
		Setup setup = new Setup();

		// Reading stops at the end of the Variables element or at the end of the stream, leaving
		// the reader positioned just after it.
		while (reader.hasNext()) {
			XMLEvent event = nextEvent(reader);

			if (event.isStartElement()) {

				StartElement element = event.asStartElement();
				// Only the local name is compared, so a namespace prefix on SetVar does not
				// prevent a match.
				if (SET_VAR_TAG_NAME.equals(element.getName().getLocalPart())) {
					addExpression(setup, element, SSC_ATTR_NAME);
					addExpression(setup, element, SEC_ATTR_NAME);
					addExpression(setup, element, SCH_ATTR_NAME);
				}
			} else if (event.isEndElement()) {
				String tag = event.asEndElement().getName().getLocalPart();
				if (VARIABLES_TAG_NAME.equals(tag)) {
					break;
				}
			}
		}

		return setup;
	}

	/**
	 * attributeName must be one of the three attribute constants. Any other name matches no case
	 * and adds nothing.
	 */
	private static void addExpression(Setup setup, StartElement element,
			String attributeName) {
	
		// Cerco l'attributo della variabile passata (es. variabili Ssc).
		Attribute attribute = element.getAttributeByName(new QName(attributeName));
		// A missing attribute is skipped, so a SetVar may define only some of the variable types.
		if (null != attribute) {
			
			// Attributo trovato: tengo l'espressione
			String expr = attribute.getValue();
			if (null != expr) {
				
				// Per la tipologia di variabile identificata dall'attributo
				// aggiungo l'espressione alla lista corrispondente in {@link Setup}.
				switch(attributeName) {
					case SSC_ATTR_NAME:
						setup.getSscExpressions().add(expr);
						break;
						
					case SCH_ATTR_NAME:
						setup.getSchExpressions().add(expr);
						break;

					case SEC_ATTR_NAME:
						setup.getSecExpressions().add(expr);
						break;
				
					default:
						break;
				}
			}
		}
	}

	/**
	 * A stream error is rethrown as an unchecked exception carrying the original cause.
	 */
	private static XMLEvent nextEvent(XMLEventReader reader) {
	
		XMLEvent xmlEvent = null;
		try {
			xmlEvent = reader.nextEvent();
		} catch (XMLStreamException e) {
			throw new IllegalStateException("Malformed or truncated XML while reading Variables", e);
		}
		return xmlEvent;
	}
}
