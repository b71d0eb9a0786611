package com.telbetix.telbetix.connector;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * A statement bound to the FUN it was prepared with.
 */
public interface PreparedStatement extends Statement {

	/**
	 * Like Statement.executeQuery, with the FUN given when the statement was prepared.
	 */
	XMLEventReader executeQuery() throws XMLStreamException;

	/** Sends the FUN and returns the answer as it came. */
	String executeToXMLString();

	/** Sends the FUN for its effect only; the answer is not read. */
	void executeUpdate();
}
