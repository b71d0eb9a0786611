package it.zenviro.transformer.tree;

import it.zenviro.transformer.smeupobj.XMLToTelbetixObject;
import it.zenviro.transformer.util.NestedTagTransformer;
import it.zenviro.transformer.util.XMLToTelbetixNestedNode;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;

/**
 * Reads {@code <Oggetto>} elements into tree nodes; nested Oggetto elements are the children.
 */
public final class XMLToTelbetixTreeNode {

	public static final String OGGETTO_TAG_NAME = XMLToTelbetixObject.OGGETTO_TAG_NAME;

	/** Makes the node of one Oggetto and adds it as the last child of parent. */
	public static final NestedTagTransformer<TelbetixTreeNode> TELBETIX_TREE_NODE_TRANSFORMER = (element, parent) -> {
		// Each node takes its object from the Oggetto element. The object's Leaf and Exec then
		// decide whether the node is dynamic.
		TelbetixTreeNode node = new TelbetixTreeNode(new XMLToTelbetixObject().transform(element));
		// Children are added in document order.
		parent.add(node);
		return node;
	};

	private XMLToTelbetixTreeNode() {
	}

	/**
	 * Adds the node of start (an Oggetto just read) to parent, with its nested Oggetto elements
	 * below it; the reader is left after the end tag of start.
	 */
	public static void complete(TelbetixTreeNode parent, StartElement start, XMLEventReader reader) throws XMLStreamException {
		// start is given, so reading stops right after its end tag and the caller's loop continues
		// with the next sibling.
		new XMLToTelbetixNestedNode().complete(reader, start, TELBETIX_TREE_NODE_TRANSFORMER, parent, OGGETTO_TAG_NAME);
	}
}
