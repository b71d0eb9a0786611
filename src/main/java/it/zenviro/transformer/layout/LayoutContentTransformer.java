package it.zenviro.transformer.layout;

import java.util.List;

import javax.xml.stream.events.StartElement;

/**
 * Turns the field elements ("Fld") of one layout section into the content of its node.
 */
public interface LayoutContentTransformer<T> {

	/**
	 * @param section the "Sez" element the fields belong to
	 * @param fields its direct "Fld" children, in document order (never empty)
	 */
	T transform(StartElement section, List<StartElement> fields);
}
