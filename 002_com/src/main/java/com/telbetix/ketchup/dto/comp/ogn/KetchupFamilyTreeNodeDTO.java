package com.telbetix.ketchup.dto.comp.ogn;

import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;

/**
 * Tree node adding a staff flag and box layout to the base node.
 */
public class KetchupFamilyTreeNodeDTO extends KetchupTreeNodeDTO {
	private boolean isStaff;
	private KupBoxLayoutDTO layout;
	/**
	 * Declares its own field instead of using the parent's state, so the overridden accessors
	 * below read and write only this copy; code going through the base class's own field would not
	 * see it.
	 */
	private boolean isExpanded;
	/**
	 * @return the layout
	 */
	public KupBoxLayoutDTO getLayout() {
		return layout;
	}
	/**
	 * @param layout the layout to set
	 */
	public void setLayout(KupBoxLayoutDTO layout) {
		this.layout = layout;
	}
	/**
	 * @return the isStaff
	 */
	public boolean isIsStaff() {
		return isStaff;
	}
	/**
	 * @param isStaff the isStaff to set
	 */
	public void setIsStaff(boolean isStaff) {
		this.isStaff = isStaff;
	}
	/**
	 * @return the isExpanded
	 */
	@Override
	public boolean isIsExpanded() {
		return isExpanded;
	}
	/**
	 * @param isExpanded the isExpanded to set
	 */
	@Override
	public void setIsExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
}
