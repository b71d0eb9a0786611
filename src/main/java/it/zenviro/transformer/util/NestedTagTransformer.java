package it.zenviro.transformer.util;

import javax.xml.stream.events.StartElement;

/**
 * Makes the node of a nested element and attaches it to the node of the enclosing one.
 */
public interface NestedTagTransformer<T> {

	/** Creates the node of the element, attaches it to parent and returns it. */
	T transform(StartElement element, T parent);
}
