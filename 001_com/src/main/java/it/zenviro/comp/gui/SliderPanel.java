/*
 * Tracks which component a sliding panel shows, the side it is fixed to, and a stack of earlier
 * components for back navigation. The stack follows a push-then-back pattern: pushDialogHistory
 * records the current component and backDialogHistory restores the previous one. getDialogHistory
 * and getPanelHistory return the same stack.
 */
package it.zenviro.comp.gui;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Stack;

public class SliderPanel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Posizione del pannello
	 * 
	 */
	public enum PanelPosition {
		PNLT, PNLR, PNLB, PNLL;

		public static PanelPosition getPositionFromString(String pos) {

			// Matches ignoring case; an unknown or null string falls back to PNLB, so "pnlr" gives
			// PNLR and "side" gives PNLB.
			return Arrays.stream(PanelPosition.values())
					.filter(p -> p.toString().equalsIgnoreCase(pos))
					.findAny()
					.orElse(PNLB);
		}
	};

	final PanelPosition position;

	private TelbetixUIComponent component;

	private final Stack<TelbetixUIComponent> panelHistory = new Stack<>();

	public Stack<TelbetixUIComponent> getDialogHistory() {
		return panelHistory;
	}

	public SliderPanel(String pos) {
		this.position = PanelPosition.getPositionFromString(pos);
	}

	public void pushDialogHistory() {
		if (getComponent() != null) {
			panelHistory.push(getComponent());
		}
	}

	public boolean hasDialogHistory() {
		return panelHistory.size() > 1;
	}

	public void backDialogHistory() {
		// Keeps at least one entry: with [A, B] it pops B and shows A; with one entry nothing
		// changes.
		if (panelHistory.size() > 1) {
			panelHistory.pop();

			setComponent(panelHistory.peek());
		}

	}

	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
	}

	public PanelPosition getPosition() {
		return position;
	}

	public Stack<TelbetixUIComponent> getPanelHistory() {
		return panelHistory;
	}

}
