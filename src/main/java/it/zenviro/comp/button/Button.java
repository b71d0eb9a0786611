package it.zenviro.comp.button;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One command of a button list: its object, the FUN it executes, text, icon and sub-buttons.
 */
public class Button extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private TelbetixObject telbetixObject;
	private String icon;
	private String name;
	private String desc;
	private String exec;
	private String styleClasses;
	private boolean renderLink;
	/**
	 * Never null: it starts empty here, and setChildren replaces null with an empty list.
	 */
	private List<Button> children = new ArrayList<>();

	public Button() {
	}

	public Button(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.BTN;
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	/**
	 * The explicit icon (an object in canonical form "tipo;parametro;codice"), or null.
	 */
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		// A null or blank icon is stored as null and any other is trimmed, so hasIcon only sees a
		// real icon.
		this.icon = icon == null || icon.trim().isEmpty() ? null : icon.trim();
	}

	/**
	 * True when the button has an icon: an explicit one or the image of its object.
	 */
	public boolean hasIcon() {
		// Falls back to the object's image, so this can be true while getIcon returns null.
		return icon != null || (telbetixObject != null && telbetixObject.hasI());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	public String getStyleClasses() {
		return styleClasses;
	}

	public void setStyleClasses(String styleClasses) {
		this.styleClasses = styleClasses;
	}

	/**
	 * True when the button is drawn as a link (flat) instead of a button.
	 */
	public boolean isRenderLink() {
		return renderLink;
	}

	public void setRenderLink(boolean renderLink) {
		this.renderLink = renderLink;
	}

	public List<Button> getChildren() {
		return children;
	}

	public void setChildren(List<Button> children) {
		// Null becomes an empty list, so callers can iterate getChildren without a null check.
		this.children = children == null ? new ArrayList<>() : children;
	}
}
