package com.telbetix.ketchup.dto.comp.ogn;

import com.telbetix.ketchup.dto.KetchupCardDTO;
import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

/**
 * Family tree configuration; all boolean options start false, so an unset option means disabled.
 */
public class KupFamilyTreeConfigDTO implements KetchupConfigDTO{
	private boolean autofitOnLoad = false;
	private boolean autofitOnExpand = false;
	private boolean collapsible = false;
	private boolean stackedLeaves = false;
	/**
	 * Free-form style text, stored as given with no validation.
	 */
	private String customStyle;
	/**
	 * Null until set; consumers must treat a missing card as absent rather than empty.
	 */
	private KetchupCardDTO cardData;
	/**
	 * @return the collapsible
	 */
	public boolean isCollapsible() {
		return collapsible;
	}
	/**
	 * @param collapsible the collapsible to set
	 */
	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}
	/**
	 * @return the customStyle
	 */
	public String getCustomStyle() {
		return customStyle;
	}
	/**
	 * @param customStyle the customStyle to set
	 */
	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}
	/**
	 * @return the stackedLeaves
	 */
	public boolean isStackedLeaves() {
		return stackedLeaves;
	}
	/**
	 * @param stackedLeaves the stackedLeaves to set
	 */
	public void setStackedLeaves(boolean stackedLeaves) {
		this.stackedLeaves = stackedLeaves;
	}
	/**
	 * @return the autofitOnLoad
	 */
	public boolean isAutofitOnLoad() {
		return autofitOnLoad;
	}
	/**
	 * @param autofitOnLoad the autofitOnLoad to set
	 */
	public void setAutofitOnLoad(boolean autofitOnLoad) {
		this.autofitOnLoad = autofitOnLoad;
	}
	/**
	 * @return the autofitOnExpand
	 */
	public boolean isAutofitOnExpand() {
		return autofitOnExpand;
	}
	/**
	 * @param autofitOnExpand the autofitOnExpand to set
	 */
	public void setAutofitOnExpand(boolean autofitOnExpand) {
		this.autofitOnExpand = autofitOnExpand;
	}
	public KetchupCardDTO getCardData() {
		return cardData;
	}
	public void setCardData(KetchupCardDTO cardData) {
		this.cardData = cardData;
	}
	
}
