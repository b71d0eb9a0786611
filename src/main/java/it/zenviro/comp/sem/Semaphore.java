package it.zenviro.comp.sem;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Semaphore component (type SEM): a value shown as a traffic light; its attributes come from the
 * setup.
 */
public class Semaphore extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	public Semaphore() {
	}

	public Semaphore(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SEM;
	}
}
