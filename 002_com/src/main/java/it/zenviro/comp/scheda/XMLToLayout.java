/*
 * Builds a layout tree from an XML event stream. transform(XMLEventReader) creates an empty root
 * and hands the reader, the inner NodeLayoutTransformer and that root to
 * XMLToTelbetixNestedNode.complete with the tag name Sez. For each start element the inner
 * transformer receives, it creates a child under the given parent, attaches it and returns it. The
 * element's attributes set the child's size and id and the parent's orientation.
 */
package it.zenviro.comp.scheda;

import com.sicosoftware.util.collections.Transformer;

import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.util.NestedTagTransformer;
import it.zenviro.transformer.util.XMLToTelbetixNestedNode;

import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XMLToLayout implements Transformer<StartElement, NodeLayout> {

    private String baseId;
    private final NodeLayoutTransformer transformer;
    /**
     * Attribute names are compared as unqualified QNames, so a prefixed or namespaced Top, Left or
     * Name attribute is not recognised.
     */
    private final static String TOP_ATTR_NAME = "Top",
            BOTTOM_ATTR_NAME = "Bottom",
            LEFT_ATTR_NAME = "Left",
            RIGHT_ATTR_NAME = "Right",
            SEZ_TAG_NAME = "Sez",
            NAME_ATTR_NAME = "Name";

    final class NodeLayoutTransformer implements NestedTagTransformer<NodeLayout> {

        /**
         * Prefix for every child id, fixed when the outer transformer is built.
         */
        private final String nlNaseId;

        public NodeLayoutTransformer(String nlNaseId) {
            this.nlNaseId = nlNaseId;
        }

        private void addParameters(NodeLayout parent, NodeLayout node, XMLEvent event) {
            StartElement element = (StartElement) event;
            @SuppressWarnings("unchecked")
            final Iterator<? extends Attribute> iterator = element.getAttributes();
            while (iterator.hasNext()) {

                Attribute attr = iterator.next();
                QName nome = attr.getName();
                String value = attr.getValue();
                // Top or Bottom marks the parent not horizontal and Left or Right marks it
                // horizontal; in both cases the value becomes this child's dim, and if several
                // appear the last one read wins.
                if (nome.equals(new QName(TOP_ATTR_NAME)) || nome.equals(new QName(BOTTOM_ATTR_NAME))) {
                    parent.setHorizontal(false);
                    node.setDim(value);
                } else if (nome.equals(new QName(LEFT_ATTR_NAME)) || nome.equals(new QName(RIGHT_ATTR_NAME))) {
                    parent.setHorizontal(true);
                    node.setDim(value);
                } else if (nome.equals(new QName(NAME_ATTR_NAME))) {
                    // Example: base id S1 and Name A give the id S1_A; without a Name attribute
                    // the node keeps the id a new NodeLayout starts with.
                    node.setId(nlNaseId + "_" + value);
                }
            }
        }

        /**
         * Attributes are read before the node is attached, so the parent's orientation is already
         * updated when the child is appended at the end of its children.
         */
        private NodeLayout createLayoutNode(NodeLayout parent, StartElement startElement) {
            final NodeLayout node = new NodeLayout();
            addParameters(parent, node, startElement);
            parent.getChildren().add(node);
            node.setParent(parent);
            return node;
        }

        public NodeLayout transform(StartElement startElement, NodeLayout parent) {

            final NodeLayout nodeLayout = createLayoutNode(parent, startElement);
            return nodeLayout;
        }

    }

    public XMLToLayout(String baseId) {

        this.baseId = baseId;
        this.transformer = new NodeLayoutTransformer(this.baseId);

    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    @Override
    public NodeLayout transform(StartElement toBeTransfomed) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public NodeLayout transform(XMLEventReader reader) throws XMLStreamException {
        NodeLayout layout = new NodeLayout();
        new XMLToTelbetixNestedNode().complete(reader, null, this.transformer, layout, SEZ_TAG_NAME);
        return layout;
    }
}
