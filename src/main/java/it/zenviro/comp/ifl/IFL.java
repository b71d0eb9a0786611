package it.zenviro.comp.ifl;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Non-visual component that launches FUNs: its FUN answers a list of nodes whose exec strings are
 * the FUNs to run, which the observers of the IFL event launch.
 */
public class IFL extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * The FUNs to launch, kept in the order given; empty until set.
	 */
	private List<String> funToLaunch = new ArrayList<>();

	public IFL() {
	}

	public IFL(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.IFL;
	}

	public List<String> getFunToLaunch() {
		return funToLaunch;
	}

	public void setFunToLaunch(List<String> funToLaunch) {
		// A null list becomes an empty one, so getFunToLaunch never returns null.
		this.funToLaunch = funToLaunch == null ? new ArrayList<>() : funToLaunch;
	}
}
