/*
 * Models an activity timeline component as an ordered list of event groups, each holding Event
 * rows, and reads its behaviour from setup attributes through the inherited attribute lookups. The
 * selected-row attribute is a flat index counted across the events of all groups in list order.
 * getEventRowNumber and getEventGroupRowNumber walk the same nesting to turn that index into an
 * event position and into the index of the group that contains it.
 */
package it.zenviro.comp.atm;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;

import java.util.ArrayList;
import java.util.List;

public class ActivityTimeline extends TelbetixDataComponent {
	private static final long serialVersionUID = 1L;
	
	private List<EventGroup> eventsGroups = new ArrayList<EventGroup>();
	private TelbetixObject defaultGrpIco = new TelbetixObject("VO;COD_SOS;000013");

	public ActivityTimeline() {
	}
	
	public ActivityTimeline(String id) {
		super(id);
	}
	
	@Override
	public ComponentType getComponentType() {
		return ComponentType.ATM;
	}

	/**
	 * {@link ActivityTimeline}
	 * <br> Identifica che questa ATM possiede un gestione dinamica cambiamento
	 */
	public boolean hasChangeDyn() {
		return !this.getDynamisms("change").isEmpty();
	}
	
	/**
	 * {@link ActivityTimeline}
	 * <br> Indica che questo evento possiede una azione da eseguire
	 */
	public boolean hasExec(Event event) {
		// False when exec is null or empty, so an event counts as having an action only when exec
		// holds text.
		return null != event.getExec() && !event.getExec().isEmpty();
	}
	
	/**
	 * Indica che va evidenziata la prima riga del dataset 
	 */
	public boolean isSelFirst() {
		return "Yes".equalsIgnoreCase(
				this.getResolvedAttrValue(SetupFieldType.ATM_SEL_FIRST));
	}
	
	/**
	 * Counts events group by group until the count equals the requested row. With groups of 2 and
	 * 3 events, row 3 returns 3, while row 9 never matches and returns the total, 5. Without the
	 * attribute it returns 0, and a non-numeric value throws NumberFormatException.
	 */
	public int getEventRowNumber() {
		int eventRowNumber = 0;
		if (this.existsAndNotEmptyAttr(SetupFieldType.ATM_SELECT_ROW)) {
			int selectedRow 
				= Integer.parseInt(
						this.getResolvedAttrValue(SetupFieldType.ATM_SELECT_ROW));
			for (EventGroup eventGroup: this.getEventsGroups()) {
				for (Event event: eventGroup.getEvents()) {
					if (selectedRow == eventRowNumber) {
						return eventRowNumber;
					}
					eventRowNumber++;
				}
			}
		}
		return eventRowNumber;
	}
	
	/**
	 * Does the same walk but returns the group index. With groups of 2 and 3 events, row 3 falls
	 * in the second group and returns 1, while an unmatched row returns the group count, 2.
	 */
	public int getEventGroupRowNumber() {
		int eventGroupRowNumber = 0;
		int eventRowNumber = 0;
		if (this.existsAndNotEmptyAttr(SetupFieldType.ATM_SELECT_ROW)) {
			int selectedRow 
				= Integer.parseInt(
						this.getResolvedAttrValue(SetupFieldType.ATM_SELECT_ROW));
			for (EventGroup eventGroup: this.getEventsGroups()) {
				for (Event event: eventGroup.getEvents()) {
					if (selectedRow == eventRowNumber) {
						return eventGroupRowNumber;
					}
					eventRowNumber++;
				}
				eventGroupRowNumber++;
			}
		}
		return eventGroupRowNumber;
	}

	/**
	 * {@link ActivityTimeline}
	 * <br> Indica che è stata richiesta la selezione di una riga
	 */
	public boolean isSelectRow() {
		return this.existsAndNotEmptyAttr(SetupFieldType.ATM_SELECT_ROW);
	}
	
	// getters
	public List<EventGroup> getEventsGroups() {
		return eventsGroups;  
	}
	
	// setters
	public void setEventsGroups(List<EventGroup> eventsGroups) {
		this.eventsGroups = eventsGroups;
	}
	
	public List<Column> getVisibleFields() {
		return this.getData().getVisibleColumns();
	}

	public TelbetixObject getDefaultGrpIco() {
		return defaultGrpIco;
	}
}
