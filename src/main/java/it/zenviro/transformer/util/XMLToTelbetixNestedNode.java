package it.zenviro.transformer.util;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Builds a tree of nodes from nested elements of one name, e.g. the Sez of a Layout or the Oggetto
 * of a tree answer. Other elements met on the way are skipped with their content.
 */
public class XMLToTelbetixNestedNode {

	/**
	 * Reads the nested elements named tagName and attaches their nodes below root.
	 * <ul>
	 * <li>start null: the reader is inside the enclosing element; reading stops before its end tag,
	 * which is left in the reader for the caller.</li>
	 * <li>start given: it is the element just read; its node is attached to root, the nested ones
	 * below it, and reading stops after its end tag.</li>
	 * </ul>
	 */
	public <T> void complete(XMLEventReader reader, StartElement start,
			NestedTagTransformer<T> transformer, T root, String tagName) throws XMLStreamException {
		// The stack holds the node of each open matched element. root sits at the bottom and is
		// never popped.
		Deque<T> stack = new ArrayDeque<>();
		stack.push(root);
		if (null != start) {
			stack.push(transformer.transform(start, root));
		}
		// Depth inside elements of other names. Matching elements inside a skipped element are
		// skipped as well.
		int skipped = 0;
		while (reader.hasNext()) {
			// The event is peeked first so that the enclosing end tag can stay in the reader.
			XMLEvent event = reader.peek();
			// Reached only when start is null: with start given, the stack holds at least two
			// nodes until start's end tag.
			if (event.isEndElement() && skipped == 0 && stack.size() == 1) {
				return; // end of the enclosing element: left to the caller
			}
			reader.nextEvent();
			if (event.isStartElement()) {
				if (skipped == 0 && tagName.equals(event.asStartElement().getName().getLocalPart())) {
					stack.push(transformer.transform(event.asStartElement(), stack.peek()));
				} else {
					skipped++;
				}
			} else if (event.isEndElement()) {
				if (skipped > 0) {
					skipped--;
				} else {
					stack.pop();
					if (null != start && stack.size() == 1) {
						return; // end of start
					}
				}
			}
		}
	}
}
