/*
 * Wraps a StAX event reader that the constructor builds from a freshly configured XMLInputFactory.
 * Every XMLEventReader method just forwards to it, so the class adds nothing at read time beyond
 * the factory settings chosen at construction.
 */
package it.zenviro.loocup.connector.reader;

import java.io.Reader;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * A StAX reader over a back-end answer. External entities and DTDs are switched off, so an answer cannot
 * pull in outside resources.
 */
public class TelbetixEventReader implements XMLEventReader {

	private final XMLEventReader delegate;

	public TelbetixEventReader(Reader reader) throws XMLStreamException, FactoryConfigurationError {
		// Each instance gets its own factory. setProperty throws IllegalArgumentException when the
		// StAX implementation does not support a property.
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		// Coalescing makes adjacent character data, CDATA included, arrive as one Characters
		// event, so a text is never split over several events.
		factory.setProperty(XMLInputFactory.IS_COALESCING, true);
		delegate = factory.createXMLEventReader(reader);
	}

	@Override
	public Object next() {
		return delegate.next();
	}

	@Override
	public boolean hasNext() {
		return delegate.hasNext();
	}

	@Override
	public XMLEvent nextEvent() throws XMLStreamException {
		return delegate.nextEvent();
	}

	@Override
	public XMLEvent peek() throws XMLStreamException {
		return delegate.peek();
	}

	@Override
	public String getElementText() throws XMLStreamException {
		return delegate.getElementText();
	}

	@Override
	public XMLEvent nextTag() throws XMLStreamException {
		return delegate.nextTag();
	}

	@Override
	public Object getProperty(String name) {
		return delegate.getProperty(name);
	}

	@Override
	public void close() throws XMLStreamException {
		delegate.close();
	}

	@Override
	public void remove() {
		delegate.remove();
	}
}
