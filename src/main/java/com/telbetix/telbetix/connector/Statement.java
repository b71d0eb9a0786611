package com.telbetix.telbetix.connector;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Executes a FUN on the back end. Failures to reach the back end are unchecked
 * ({@link it.zenviro.loocup.connector.TelbeTixException}).
 */
public interface Statement {

	/** Sends the FUN and returns its XML answer as an event stream. */
	XMLEventReader executeQuery(String fun) throws XMLStreamException;

	/** The raw answer text of the last execution. */
	String getDebugInfo();
}
