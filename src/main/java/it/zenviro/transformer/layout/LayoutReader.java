/*
 * Streams the XML as StAX events and keeps a stack of open nodes. A Layout start pushes a new
 * root, each Sez start creates a child of the top node and pushes it, and each Fld start is queued
 * on the top node. A node's content is built only when the node is popped, from all the fields it
 * collected. Malformed XML surfaces as ConversionException.
 */
package it.zenviro.transformer.layout;

import it.zenviro.transformer.ConversionException;

import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads layout XML: every "Layout" element becomes one tree, whose root children are its top-level
 * "Sez" elements. A child with Top/Bottom stacks its parent's children vertically, with Left/Right
 * side by side, and gives the child its size. The "Fld" elements of a section become its content
 * through the content transformer.
 */
final class LayoutReader {

	static final String LAYOUT = "Layout", SEZ = "Sez", FLD = "Fld";

	private LayoutReader() {
	}

	static <T> List<NodeLayout<T>> read(Reader xml, LayoutContentTransformer<T> contentTransformer) {
		XMLInputFactory f = XMLInputFactory.newInstance();
		// DTD processing and external entities are switched off, so a DOCTYPE in the layout text
		// is not acted on.
		f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try {
			XMLEventReader r = f.createXMLEventReader(xml);
			try {
				return read(r, contentTransformer);
			} finally {
				// Closing the event reader does not close the Reader it wraps; that stays with the
				// caller.
				r.close();
			}
		} catch (XMLStreamException e) {
			throw new ConversionException("Invalid layout XML: " + e.getMessage(), e);
		}
	}

	/**
	 * Pairs an open node with its start element and the Fld elements seen while it is on top of
	 * the stack. The start element is null for an implicit root.
	 */
	private static final class Open<T> {
		final NodeLayout<T> node;
		final StartElement start;
		final List<StartElement> fields = new LinkedList<>();

		Open(NodeLayout<T> node, StartElement start) {
			this.node = node;
			this.start = start;
		}
	}

	static <T> List<NodeLayout<T>> read(XMLEventReader r, LayoutContentTransformer<T> contentTransformer) throws XMLStreamException {
		List<NodeLayout<T>> layouts = new LinkedList<>();
		Deque<Open<T>> stack = new ArrayDeque<>();
		while (r.hasNext()) {
			XMLEvent e = r.nextEvent();
			if (e.isStartElement()) {
				StartElement s = e.asStartElement();
				String name = s.getName().getLocalPart();
				if (LAYOUT.equals(name)) {
					NodeLayout<T> root = new NodeLayout<>();
					copyAttributes(s, root);
					// A new Layout discards any nodes still open from an earlier unterminated one
					// without closing them, so their queued fields are never transformed.
					stack.clear();
					stack.push(new Open<>(root, s));
					layouts.add(root);
				} else if (SEZ.equals(name)) {
					if (stack.isEmpty()) {
						// sections without a Layout wrapper: an implicit root holds them
						NodeLayout<T> root = new NodeLayout<>();
						stack.push(new Open<>(root, null));
						layouts.add(root);
					}
					NodeLayout<T> parent = stack.peek().node;
					NodeLayout<T> node = createNode(parent, s);
					stack.push(new Open<>(node, s));
				} else if (FLD.equals(name) && !stack.isEmpty()) {
					// A Fld placed directly in a Layout queues on the root, so the transformer
					// then receives the Layout element as its section. A Fld outside any open node
					// is ignored.
					stack.peek().fields.add(s);
				}
			} else if (e.isEndElement()) {
				String name = e.asEndElement().getName().getLocalPart();
				if (SEZ.equals(name) && !stack.isEmpty()) {
					close(stack.pop(), contentTransformer);
				} else if (LAYOUT.equals(name)) {
					// Pops every node still open, nested sections first and the root last, so each
					// one's queued fields are transformed.
					while (stack.size() > 1) {
						close(stack.pop(), contentTransformer);
					}
					if (!stack.isEmpty()) {
						close(stack.pop(), contentTransformer);
					}
				}
			}
		}
		// Closes whatever is still open at end of input, which is typically an implicit root with
		// no closing tag.
		while (!stack.isEmpty()) {
			close(stack.pop(), contentTransformer);
		}
		return layouts;
	}

	private static <T> void close(Open<T> o, LayoutContentTransformer<T> ct) {
		// A node with no fields, or any node when no transformer is given, keeps a null content.
		if (!o.fields.isEmpty() && ct != null) {
			o.node.setContent(ct.transform(o.start, o.fields));
		}
	}

	private static void copyAttributes(StartElement s, NodeLayout<?> node) {
		@SuppressWarnings("unchecked")
		Iterator<Attribute> it = s.getAttributes();
		while (it.hasNext()) {
			Attribute a = it.next();
			node.getAttributes().put(a.getName().getLocalPart(), a.getValue());
		}
	}

	private static <T> NodeLayout<T> createNode(NodeLayout<T> parent, StartElement s) {
		NodeLayout<T> node = new NodeLayout<>();
		copyAttributes(s, node);
		java.util.Map<String, String> a = node.getAttributes();
		// containsKey makes an empty Nam win over Name.
		String id = a.containsKey("Nam") ? a.get("Nam") : a.get("Name");
		node.setId(id);
		String dim = a.get("Dim");
		// A blank or "Auto" Dim leaves the size unset. Top, Bottom, Left and Right below still
		// override Dim; for example, Dim="30%" Left="200" ends with dim "200".
		if (dim != null && !dim.trim().isEmpty() && !"Auto".equalsIgnoreCase(dim.trim())) {
			node.setDim(dim.trim());
		}
		// Top is preferred to Bottom and Left to Right, and a vertical attribute outranks a
		// horizontal one.
		String vertical = a.containsKey("Top") ? a.get("Top") : a.get("Bottom");
		String horizontal = a.containsKey("Left") ? a.get("Left") : a.get("Right");
		if (vertical != null) {
			// The child's placement attribute decides its parent's orientation. With assertions
			// enabled, siblings mixing Top/Bottom with Left/Right fail the assert in
			// setHorizontal.
			parent.setHorizontal(false);
			node.setDim(vertical);
		} else if (horizontal != null) {
			parent.setHorizontal(true);
			node.setDim(horizontal);
		}
		node.setParent(parent);
		parent.getChildren().add(node);
		return node;
	}
}
