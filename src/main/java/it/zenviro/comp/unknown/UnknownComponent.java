package it.zenviro.comp.unknown;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * A component of no known type: it carries the attributes common to every component tag, and is
 * the placeholder a Dyn delegates to before its real component is loaded.
 */
public class UnknownComponent extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	public UnknownComponent() {
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.UNK;
	}
}
