package it.zenviro.transformer;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.AnswerSections;

import java.io.StringReader;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Runs a FUN on the connection and reads its answer into a content: the envelope sections
 * (Service, Setup, Variables, UIPopup, Messages, Actions, EmulationRequest) are read by
 * {@link AnswerSections}, every other element below the root is handed to {@link #element}.
 */
public abstract class FUNToContent<T extends TelbetixContent> {

	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	protected Connection getConnection() {
		return connection;
	}

	public T transform(FUN fun) {
		// The connection must be set first, otherwise this throws a NullPointerException.
		return read(connection.prepareStatement(fun).executeToXMLString());
	}

	public T transform(String fun) {
		return read(connection.prepareStatement(fun).executeToXMLString());
	}

	/**
	 * Reads an answer text; throws ConversionException when it is not valid XML.
	 */
	public T read(String xml) {
		T content = newContent();
		// The raw answer is stored before parsing, so it is kept even when the answer is blank or
		// parsing throws.
		content.setDebugInfo(xml);
		// A null or blank answer gives a bare content: no sections are set and completed is not
		// called.
		if (xml == null || xml.trim().isEmpty()) {
			return content;
		}
		// Unlike TelbetixEventReader this factory is not coalescing, so one text may arrive as
		// several Characters events.
		XMLInputFactory f = XMLInputFactory.newInstance();
		f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		AnswerSections sections = new AnswerSections();
		try {
			XMLEventReader r = f.createXMLEventReader(new StringReader(xml));
			// The first start element is the root. Every later one is offered to the sections
			// first and reaches element only if the sections did not take it.
			boolean root = true;
			while (r.hasNext()) {
				XMLEvent e = r.nextEvent();
				if (!e.isStartElement()) {
					continue;
				}
				StartElement s = e.asStartElement();
				if (root) {
					root = false;
					rootElement(content, s);
				} else if (!sections.read(s, r)) {
					// Children that element leaves unread come back through this loop as start
					// elements of their own.
					element(content, s, r);
				}
			}
			r.close();
		} catch (XMLStreamException ex) {
			// Wrapped unchecked, and content already read is dropped.
			throw new ConversionException("Invalid answer: " + ex.getMessage(), ex);
		}
		// Sections are copied only after the whole answer is read, so completed sees them all.
		content.setSetup(sections.getSetup());
		content.setVariables(sections.getVariables());
		content.setMessages(sections.getMessages());
		content.setActions(sections.getActions());
		content.setUIPopup(sections.getUIPopup());
		content.setEmulationRequest(sections.getEmulationRequest());
		completed(content, sections.getService());
		return content;
	}

	protected abstract T newContent();

	/**
	 * The root element of the answer (usually UiTelbetix); nothing by default.
	 */
	protected void rootElement(T content, StartElement root) {
	}

	/**
	 * A data element of the answer; it may consume its content from the reader. Nothing by default.
	 */
	protected void element(T content, StartElement element, XMLEventReader reader) throws XMLStreamException {
	}

	/**
	 * Called once the answer is read, with the attributes of its Service header.
	 */
	protected void completed(T content, Map<String, String> service) {
	}
}
