/*
 * Holds the component shown in a dialog, together with a stack of earlier components for back
 * navigation, and derives the dialog's size, position and button visibility. For EXD components
 * the values come from the Scheda's layout setup and fall back to the fixed defaults of 80% width,
 * 85% height and center. Every other component type gets those defaults. Components enter the
 * history through pushDialogHistory and come back through backDialogHistory.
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

public class Dialog implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * After setComponent followed by pushDialogHistory, the top of the stack is the shown
	 * component, so going back pops it and shows the one beneath.
	 */
	private final Stack<TelbetixUIComponent> dialogHistory = new Stack<>();
	private static final String[] VALID_POSITIONS = { "center", "left", "top", "right", "bottom" };
    private static final Set<String> VALID_POSITIONS_SET = new HashSet<>(Arrays.asList(VALID_POSITIONS));

	private TelbetixUIComponent component;

	private final String width = "80%";
	private final String height = "85%";
	private final String position = "center";
	private String idBackTo = "";

	public void backDialogHistory() {
		// The bottom entry is never popped: with [A, B] this pops B and shows A, and with [A] it
		// does nothing.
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

	/**
	 * component must be set before this is called. An empty height attribute falls back to 85%, as
	 * do a missing attribute and a missing layout setup.
	 */
	public String getExdHeight() {
		if (component.getComponentType().equals(ComponentType.EXD) ) {
			Scheda sch= (Scheda) component;
			String height_attr= ExdLay.HEIGHT.getAttrName();
			if(null!= sch.getLaySetup() && null!= sch.getLaySetup().get(height_attr)) {
				return sch.getLaySetup().get(height_attr).equals("") ? height: sch.getLaySetup().get(height_attr);
			}
		}
		return height;
	}

	public String getExdWidth() {
		if (component.getComponentType().equals(ComponentType.EXD) ) {
			Scheda sch= (Scheda) component;
			String width_attr= ExdLay.WIDTH.getAttrName();
			if(null!= sch.getLaySetup() && null!= sch.getLaySetup().get(width_attr)) {
				return sch.getLaySetup().get(width_attr).equals("") ? width: sch.getLaySetup().get(width_attr);
			}
		}
		return width;
	}

	public String getExdPosition() {
	    if (component.getComponentType().equals(ComponentType.EXD)) {
	        Scheda sch = (Scheda) component;
	        String position_attr = ExdLay.POSITION.getAttrName();
	        if (null != sch.getLaySetup() && null != sch.getLaySetup().get(position_attr)) {
	            String pos = sch.getLaySetup().get(position_attr).trim();
	            // The value may list several comma-separated positions, each matching
	            // VALID_POSITIONS exactly. Pieces are not trimmed, so "top,left" is kept while
	            // "top, left" or "middle" fall back to center.
	            if (!pos.isEmpty() && Arrays.stream(pos.split(",")).allMatch(s -> VALID_POSITIONS_SET.contains(s))) {
	                return pos;
	            }
	        }
	    }
	    return position;
	}

	public String getIdBackTo() {
		return idBackTo;
	}

	public boolean hasDialogHistory() {
		return dialogHistory.size() > 1;
	}

	public boolean isShowButtons() {
		if (component.getComponentType().equals(ComponentType.EXD) ) {
			Scheda sch= (Scheda) component;
			if(null!= sch.getLaySetup()) {
				// A missing SHOW_BTNS attribute still shows the buttons; only "No", in any letter
				// case, hides them.
				return !"No".equalsIgnoreCase(sch.getLaySetup().get(ExdLay.SHOW_BTNS.getAttrName()));
			}
		}
		return true;
	}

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
	 * With the defaults this gives "80%X85%".
	 */
	public String getSize() {
		return getExdWidth()+ "X" + getExdHeight();
	}

}
