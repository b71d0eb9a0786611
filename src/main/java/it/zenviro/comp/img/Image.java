/*
 * Holds the one object whose image the component shows, reports IMG as its component type, and
 * passes any given id to the base component constructor.
 */
package it.zenviro.comp.img;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Image component: shows the image of one object.
 */
public class Image extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private TelbetixObject telbetixObject;

	public Image() {
	}

	public Image(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.IMG;
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	/**
	 * A null object is stored as given, so the getter then returns null.
	 */
	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}
}
