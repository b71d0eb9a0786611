/*
 * Carries the content parts of a tooltip. KetchupTooltipCompleteDTO reads info1 and info2 in its
 * default layout, info1 and listMenu in layout 4, and asBoxContent, listMenu and asHtml in layout
 * 5. All fields start null, and a null part is skipped by those builders.
 */
package com.telbetix.ketchup.dto.tooltip;

import com.telbetix.ketchup.dto.comp.KetchupListDTO;
import com.telbetix.ketchup.dto.comp.box.KupBoxDTO;

public class KetchupTooltipContentDTO {

	/**
	 * info1 fills text slots 1 and 2 of the default layout. info2 fills slots 3 and 4.
	 */
	private KetchupTooltipInfoDTO info1;
	
	private KetchupTooltipInfoDTO info2;
	
	private KetchupListDTO listMenu;
	
	private KupBoxDTO asBoxContent;
	
	/**
	 * asHtml is only added in layout 5, after the box and the list menu.
	 */
	private String asHtml;

	public KetchupTooltipInfoDTO getInfo1() {
		return info1;
	}

	public void setInfo1(KetchupTooltipInfoDTO info1) {
		this.info1 = info1;
	}

	public KetchupTooltipInfoDTO getInfo2() {
		return info2;
	}

	public void setInfo2(KetchupTooltipInfoDTO info2) {
		this.info2 = info2;
	}

	public KetchupListDTO getListMenu() {
		return listMenu;
	}

	public void setListMenu(KetchupListDTO listMenu) {
		this.listMenu = listMenu;
	}

	public KupBoxDTO getAsBoxContent() {
		return asBoxContent;
	}

	public void setAsBoxContent(KupBoxDTO asBoxContent) {
		this.asBoxContent = asBoxContent;
	}

	public String getAsHtml() {
		return asHtml;
	}

	public void setAsHtml(String asHtml) {
		this.asHtml = asHtml;
	}
	
}
