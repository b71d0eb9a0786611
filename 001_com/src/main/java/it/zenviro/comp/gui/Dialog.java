/*
 * Holds the component shown in a dialog plus a stack of earlier components for back navigation. It
 * reads width, height, position and button visibility from the component's layout setup when that
 * component is an EXD Scheda, and falls back to fixed defaults otherwise. pushDialogHistory
 * records the current component; backDialogHistory pops the top and restores the one below. A
 * component must be set before getExdWidth, getExdHeight, getExdPosition, isShowButtons or getSize
 * is called, since each dereferences it.
 */
package it.zenviro.comp.gui;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.transformer.lay.ExdLay;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class Dialog implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Stack<TelbetixUIComponent> dialogHistory = new Stack<>();

	/**
	 * Tokens accepted by getExdPosition; a comma-separated value passes only when every token
	 * matches one of these exactly, case included.
	 */
	private static final String VALID_POSITIONS[] = { "center", "left", "top",
			"right", "bottom" };

	private static final Set<String> VALID_POSITIONS_SET = new HashSet<>(
			Arrays.asList(VALID_POSITIONS));

	private TelbetixUIComponent component;

	private final String width = "80%";
	private final String height = "80%";
	private final String position = "center";
	
	private String idBackTo="";

	/**
	 * Never empties the stack: with one entry nothing happens. With [A, B] it pops B and makes A
	 * current.
	 */
	public void backDialogHistory() {
		if (dialogHistory.size() > 1) {
			dialogHistory.pop();

			setComponent(dialogHistory.peek());
		}

	}
	
	public TelbetixUIComponent getComponent() {
		return component;
	}

	public Stack<TelbetixUIComponent> getDialogHistory() {
		return dialogHistory;
	}
	
	
	public String getExdHeight() {
		if (component.getComponentType().equals(ComponentType.EXD)) {
			Scheda sch = (Scheda) component;
			String height_attr = ExdLay.HEIGHT.getAttrName();
			if (null != sch.getLaySetup()
					&& null != sch.getLaySetup().get(height_attr)) {
				// An empty setup value falls back to the default "80%"; a missing setup or missing
				// key skips straight to the default below.
				return sch.getLaySetup().get(height_attr).equals("") ? height
						: sch.getLaySetup().get(height_attr);
			}
		}
		return height;
	}

	public String getExdWidth() {
		if (component.getComponentType().equals(ComponentType.EXD)) {
			Scheda sch = (Scheda) component;
			String width_attr = ExdLay.WIDTH.getAttrName();
			if (null != sch.getLaySetup()
					&& null != sch.getLaySetup().get(width_attr)) {
				return sch.getLaySetup().get(width_attr).equals("") ? width
						: sch.getLaySetup().get(width_attr);
			}
		}
		return width;
	}

	public String getExdPosition() {

		if (component.getComponentType().equals(ComponentType.EXD)) {
			Scheda sch = (Scheda) component;
			String position_attr = ExdLay.POSITION.getAttrName();

			if (null != sch.getLaySetup()
					&& null != sch.getLaySetup().get(position_attr)) {
				// Tokens are not trimmed after split, so "top,left" is returned but "top, left" or
				// "Top" falls back to "center".
				String pos = sch.getLaySetup().get(position_attr).trim();

				if (!pos.isEmpty()
						&& Arrays.stream(pos.split(",")).allMatch(
								s -> VALID_POSITIONS_SET.contains(s))) {
					return pos;
				}
			}
		}

		return position;
	}

	public String getIdBackTo() {
		return idBackTo;
	}
	
	/**
	 * True exactly when backDialogHistory would change the component, since both test size > 1.
	 */
	public boolean hasDialogHistory() {
		return dialogHistory.size() > 1;
	}

	public boolean isShowButtons() {
		if (component.getComponentType().equals(ComponentType.EXD)) {
			Scheda sch = (Scheda) component;

			if (null != sch.getLaySetup()) {
				// Only an explicit "No", in any case, hides the buttons; a missing key gives null,
				// which equalsIgnoreCase treats as no match, so buttons show.
				return !"No".equalsIgnoreCase(sch.getLaySetup().get(
						ExdLay.SHOW_BTNS.getAttrName()));
			}

		}

		return true;
	}

	/**
	 * A null component is not pushed, so the history holds only non-null entries.
	 */
	public void pushDialogHistory() {
		if (getComponent() != null) {
			dialogHistory.push(getComponent());
		}
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;

	}

	public void setIdBackTo(String idBackTo) {
		this.idBackTo = idBackTo;
	}
	/**
	 * With the defaults this gives "80%X80%".
	 */
	public String getSize(){
		return getExdWidth() + "X"+ getExdHeight();
	}

}
