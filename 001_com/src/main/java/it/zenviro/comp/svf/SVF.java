/*
 * Reports its component type as SVF and keeps the value in a plain mutable field, which stays null
 * until setData is called; the no-argument constructor relies on the superclass default.
 */
package it.zenviro.comp.svf;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.svf.TelbetixSVF;

/**
 * Component whose content is a single TelbetixSVF value.
 */
public class SVF extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	private TelbetixSVF data;

	public SVF() {

	}

	public SVF(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SVF;
	}

	public TelbetixSVF getData() {
		return data;
	}

	public void setData(TelbetixSVF data) {
		this.data = data;
	}
}
