/*
 * Gantt component of type GNT whose getters map each chart role (start and end dates, title, start
 * and end hours, event key, group, dependencies and progress) to the resolved value of a setup
 * attribute. Only the date and title attributes have presence checks, which require the attribute
 * to exist and be non-empty.
 */
package it.zenviro.comp.gantt;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;

public class Gantt extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;

	public Gantt() {
		super();
	}

	public Gantt(String id) {
		super(id);
	}
	
	@Override
	public ComponentType getComponentType() {
		return ComponentType.GNT;
	}
	
	public String getDateColumn() {
		return getResolvedAttrValue(SetupFieldType.GNT_DAT_COL);
	}
	
	public String getDescriptionColumn() {
		return getResolvedAttrValue(SetupFieldType.GNT_TIT_COL);
	}

	public String getEndDateColumn() {
		return getResolvedAttrValue(SetupFieldType.GNT_DAT_END);
	}
	
	public String getEndHour() {
		return getResolvedAttrValue(SetupFieldType.GNT_HOUR_END);
	}
	
	public String getEventDependencies() {
		return getResolvedAttrValue(SetupFieldType.GNT_EVT_DPD);
	}
	
	public String getEventKeyColumn() {
		return getResolvedAttrValue(SetupFieldType.GNT_EVT_KEY);
	}
	
	public String getGroupColumn() {
		return getResolvedAttrValue(SetupFieldType.GNT_EVT_GRP);
	}
	
	public String getProgressColumn() {
		return getResolvedAttrValue(SetupFieldType.GNT_PROGRESS_COL);
	}
	
	public String getStartHour() {
		return getResolvedAttrValue(SetupFieldType.GNT_HOUR_INI);
	}


	public boolean hasDateColumn() {
		return existsAndNotEmptyAttr(SetupFieldType.GNT_DAT_COL);
	}

	public boolean hasDescriptionColumn() {
		return existsAndNotEmptyAttr(SetupFieldType.GNT_TIT_COL);
	}
	

	/**
	 * Any dynamism at all makes the chart selectable; an empty dynamism list returns false.
	 */
	public boolean isSelectable() {
		return !getDynamisms().isEmpty();
	}

}
