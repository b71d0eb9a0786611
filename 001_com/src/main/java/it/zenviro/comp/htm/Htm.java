/*
 * An HTM component whose data and link/document flags are set from outside and whose display
 * options come from resolved setup attributes. setData stores the data and keeps the first
 * non-null value as oldData, which is what isModified tests. The button description and icon apply
 * only when the only-button attribute is "Yes"; otherwise fixed fallbacks are returned.
 */
package it.zenviro.comp.htm;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;

import java.util.List;

/**
 * Componente HTM.
 * 
 */
public class Htm extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private boolean link;
	
	private boolean htmlDocument;

	private String data;
	
	private String oldData = null;


	public Htm() {
	}

	public Htm(String id) {
		super(id);// id costruttore
	}

	public String getButtonDescr() {
		// Returns an empty string when the component is not button-only or the description
		// attribute is missing or empty.
		if(hasButtonDescr()) {
			return getResolvedAttrValue(SetupFieldType.HTM_BUTTON_DESCR);
		} else {
			return "";
		}
	}

	public String getButtonIcon() {
		if(hasButtonIcon()) {
			return getResolvedAttrValue(SetupFieldType.HTM_BUTTON_ICON);
		} else {
			return "VO;COD_VER;000119";
		}
	}

	public boolean isShowLink() {
		// A missing or empty attribute shows links; a present value shows them only when it is
		// "Yes", ignoring case.
		if(existsAndNotEmptyAttr(SetupFieldType.HTM_SHOWLINK)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.HTM_SHOWLINK));
		} else {
			return true;
		}
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.HTM;
	}

	public String getData() {
		// Trims the stored value on every read; null stays null.
		return null == data ? null : data.trim();
	}

	public String getHeight() {

		if (existsAndNotEmptyAttr(SetupFieldType.HTM_FORCE_HEIGHT)) {

			String forceHeight = getResolvedAttrValue(SetupFieldType.HTM_FORCE_HEIGHT);

			// A bare number gets "px" appended, so "400" gives "400px" and "50%" stays "50%"; with
			// no attribute the height is "600px".
			return  forceHeight +(forceHeight.endsWith("%") ? "" : "px");

		} else {
			return "600px";
		}
	}
	
	public String getOldData() {
		return oldData;
	}

	public boolean hasButtonDescr() {
		return isOnlyButton() && existsAndNotEmptyAttr(SetupFieldType.HTM_BUTTON_DESCR);
	}

	public boolean hasButtonIcon() {
		return isOnlyButton() && existsAndNotEmptyAttr(SetupFieldType.HTM_BUTTON_ICON);
	}

	public boolean hasDocument() {
		return htmlDocument;
	}

	public boolean hasLink() {
		return link;
	}
	
	public boolean isModified() {
		// True once setData has received any non-null value.
		return oldData != null;
	}

	public boolean isOnlyButton() {
		return existsAndNotEmptyAttr(SetupFieldType.HTM_ONLY_BUTTON) &&  
				"Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.HTM_ONLY_BUTTON));
	}
	
	/**
	 * Metodo da utilizzare per impostare i dati della gestione documentale
	 */
	public void setData(String data) {
		this.data = data;
		
		// Only the first non-null value is kept: setData(null) then setData("x") then setData("y")
		// leaves oldData "x" and data "y".
		if (this.oldData == null) {
			this.oldData = data;
		}
	}

	public void setHasDocument(boolean document) {
		this.htmlDocument = document;
	}

	public void setHasLink(boolean link) {
		this.link = link;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_HTM;
	}
}
