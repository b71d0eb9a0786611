/*
 * Reads a UIPopup from a StAX event stream, consuming events until the closing UIPopup element or
 * the end of input. Each Oggetto start element fills the popup's tree node. Each Target start
 * element becomes a Dynamism bound to the given component. Other elements are skipped, and the
 * reader is left just after the popup's end tag.
 */
package it.zenviro.comp;

import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.transformer.dyn.XMLToDyn;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.transformer.tree.XMLToTelbetixTreeNode;

import java.io.Serializable;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Deserializes a {@link UIPopup} considering also dynamism linked.
 * 
 *
 */
public class XMLToUIPopopWithDynamism implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String OGGETTO_TAG_NAME = "Oggetto";
	public static final String UIPOPUP_TAG_NAME = "UIPopup";
	public static final String TARGET_TAG_NAME = "Target";

	public static UIPopup transform(final XMLEventReader reader, TelbetixUIComponent comp) throws XMLStreamException {

		UIPopup uip = new UIPopup();
		// The tree node is created up front so that Oggetto elements can populate it in place;
		// without any Oggetto element it stays empty.
		uip.setTelbetixTreeNode(new TelbetixTreeNode());

		while (reader.hasNext()) {
			final XMLEvent event = reader.nextEvent();
			if (event.isStartElement()) {

				final StartElement el = event.asStartElement();
				final String localPart = el.getName().getLocalPart();

				if (localPart.equals(OGGETTO_TAG_NAME)) {
					XMLToTelbetixTreeNode.TELBETIX_TREE_NODE_TRANSFORMER.transform(el, uip.getTelbetixTreeNode());
					continue;
				}

				if (localPart.equals(TARGET_TAG_NAME)) {
					Dynamism dyn = new Dynamism(XMLToDyn.transform(el));
					dyn.setComponent(comp);
					uip.addDynamism(dyn);
					continue;
				}

			} else if (event.isEndElement()) {
				
				final EndElement el = event.asEndElement();
				final String localPart = el.getName().getLocalPart();

				// Only the popup's own end tag stops reading, so end tags of nested elements are
				// passed over and any events after the popup stay with the caller.
				if (localPart.equals(UIPOPUP_TAG_NAME)) {
					break;
				}
			}
		}
		// If the stream runs out before a closing UIPopup, whatever was collected so far is
		// returned.
		return uip;
	}
}
