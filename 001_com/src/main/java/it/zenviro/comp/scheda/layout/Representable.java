/*
 * Contract for objects that carry a node layout of a serializable type and a loaded flag.
 */
package it.zenviro.comp.scheda.layout;

import it.zenviro.transformer.layout.NodeLayout;

import java.io.Serializable;

public interface Representable<T extends Serializable> {
	NodeLayout<T> getLayout();

	void setLayout(NodeLayout<T> layout);

	boolean isLoaded();

	void setLoaded(boolean loaded);
}
