/*
 * Builds an ActivityTimeline component from the table that a fun returns. loadAtm works out the
 * sort fields and turns each sorted row into an event with a 1-based id, formatted codes and an
 * optional exec value. It then splits the events into consecutive groups wherever the values of
 * the group fields change. Sort and group fields come from component attributes when these are
 * set, otherwise from the XXDATA and XXORA columns, otherwise from the first columns whose object
 * contains the D8*YYMD or I12 markers. Finally the table's data, variables, actions, debug info,
 * setup and messages are applied to the component.
 */
package com.telbetix.comp.atm.dao;

import com.telbetix.comp.api.TelbetixTableDAO;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.atm.ActivityTimeline;
import it.zenviro.comp.atm.Event;
import it.zenviro.comp.atm.EventGroup;
import it.zenviro.comp.gui.Webup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixUtils;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

public class ActivityTimelineDAOTelbetix extends TelbetixTableDAO<ActivityTimeline> implements ActivityTimelineDAO { 
	
	private static final long serialVersionUID = 1L;

	/**
	 * Formats each cell's object for the component's locale while the events are built.
	 */
	@Inject
	private TelbetixObjectFormatter formatter;
	
	@Override
	public ActivityTimeline buildComponent(String f) {
		ActivityTimeline c = new ActivityTimeline();
		c.setFun(f);
		return c;
	}

	@Override
	protected ActivityTimeline reload(ActivityTimeline comp, String fun, Webup webup) {
		// A null or empty fun leaves the component untouched.
		if( fun!=null && !fun.isEmpty()) {
			loadAtm(comp, fun);
		}
		return comp;
	}
	
	private void loadAtm(ActivityTimeline comp, String fun) {
		TelbetixTable telbetixTable = loadTelbetixTable(fun);
		
		Map<String, Boolean> dftSortFields= getDftSortFields(comp, telbetixTable);
		// Keys and values are read into two parallel arrays. The LinkedHashMap keeps both in the
		// same order, so index i of each array refers to the same field.
		String[] fieldsToOrderTo= dftSortFields.keySet().toArray( new String[dftSortFields.size()]);
		Boolean [] fieldsToOrderToDescend= dftSortFields.values().toArray( new Boolean[dftSortFields.size()]);
		
		// Events are built before grouping because the grouping reads the cell codes that
		// getEvents has already replaced with formatted text.
		List<Event> events= getEvents( telbetixTable, fieldsToOrderTo,  fieldsToOrderToDescend, comp);
		
		List<String> dftGroupFields= getDftGroupFields(comp, telbetixTable);
		List<EventGroup> eventsGroups= getEventsGroups( events,dftGroupFields, comp, telbetixTable);
		
		comp.setEventsGroups(eventsGroups);
		comp.setData(new UITelbetixTable(telbetixTable));
		
		executeAndLogAssignments(comp, comp, telbetixTable.getVariables());
		comp.setActions(telbetixTable.getActions());
		comp.setDebugInfo(telbetixTable.getDebugInfo());
		applySetup(comp, telbetixTable.getSetup());
		sendMessages(comp, telbetixTable.getMessages());
	}
	
	private List<Event> getEvents(TelbetixTable telbetixTable,  String[] orderFields, Boolean[] descentOrder, ActivityTimeline comp) {
		int rowId = 0;
		List<Event> events= new ArrayList<Event>();
		
		boolean[] primitiveDescentOrder= new boolean[descentOrder.length];
		// Unboxes the flags for getRowsOrderedBy; a null entry in descentOrder would throw here.
		IntStream.range(0, descentOrder.length).forEach( x-> primitiveDescentOrder[x]= descentOrder[x]);
		
		for(Row row : telbetixTable.getRowsOrderedBy( orderFields, primitiveDescentOrder)) {
			// Ids start at 1, following the sorted order.
			rowId++;
			Event event= new Event( new LinkedHashMap<>());
			row.forEach( (k,cell) -> {
				// Overwrites the code of the row's own cell object, not a copy, and then puts that
				// same cell into the event.
				cell.getTelbetixObject().setCodice( formatter.format(cell.getTelbetixObject(), comp.getWebup().getLocale()));
				event.put(k, cell);
			});
			event.setExec( getExec(comp, telbetixTable, orderFields, row));
			event.setRowId( String.valueOf(rowId));
			events.add(event);
		}
		
		return events;
	}
	
	private List<EventGroup> getEventsGroups(List<Event> events, List<String> dftGroupFields, ActivityTimeline comp, TelbetixTable telbetixTable) {
		List<EventGroup> eventsGroups= new ArrayList<>();
		EventGroup eventGroup= null;
		String previousBreakingKey= "";
		
		for (Event event : events) {
			// Holds one slot per group field, so more than ten group fields would overflow it.
			// Unset slots stay null, and StringUtils.join renders them as empty text.
			String currentBreakingKey []= new String[10];
			
			event.forEach( (name, cell)-> {
				String fieldName= name.toString();
				if (dftGroupFields.contains(fieldName)) {
					int idx= dftGroupFields.indexOf(fieldName);
					String s= cell.getTelbetixObject().getCodice();
					currentBreakingKey[idx]=s;
				}
			});
			
			// Example: group fields [A, B] with codes "x" and "y" give "x y" followed by eight
			// spaces for the unused slots, which trim removes before the comparison.
			String groupField= StringUtils.join(currentBreakingKey, " ");
			
			// A new group starts on the first event or when the breaking key changes
			if (eventGroup == null || !previousBreakingKey.trim().equals(groupField.trim())) {
				// The group takes its icon, title and colour from the event, which holds the cells of
				// the row it was built from.
				eventGroup= createEventGroup(comp, telbetixTable, currentBreakingKey, event);
				// Replaces the group field that createEventGroup set with this joined key.
				eventGroup.setGroupField(groupField);
				eventsGroups.add(eventGroup);
			}
			
			// An event whose key equals the previous event's key joins that group. Equal keys
			// separated by a different key form separate groups, so the earlier sort decides how
			// groups form.
			eventGroup.getEvents().add(event);
			previousBreakingKey= groupField.trim();
		}	
		return eventsGroups;
	}
	
	/**
	 * A fixed ATM_ROW_EXEC value such as "Fld:COD" is replaced by the row's code in column COD
	 * when that column exists; otherwise the text stays as written. A set ATM_ROW_EXEC_FLD that
	 * names an existing column then overrides either result. With neither attribute set, the
	 * result is null.
	 */
	private String getExec(ActivityTimeline comp, TelbetixTable telbetixTable, String[] orderFields, final Row row) {
		String exec= null;
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.ATM_ROW_EXEC)) {
			exec= comp.getResolvedAttrValue(SetupFieldType.ATM_ROW_EXEC);
			if (exec.contains("Fld:")) {
				String execField= exec.split("Fld:")[1];
		
				if (null!=telbetixTable.getColumnByName(execField)) {
					exec= row.get(execField).getTelbetixObject().getCodice();
				}
			}
		}
		
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.ATM_ROW_EXEC_FLD)) {
			String execField= comp.getResolvedAttrValue(SetupFieldType.ATM_ROW_EXEC_FLD);
		
			if (null!=telbetixTable.getColumnByName(execField)) {
				exec= row.get(execField).getTelbetixObject().getCodice();
			}
		}
		
		
		return exec;
	}
	
	/**
	 * Each setting uses the same precedence: a column-based attribute that names an existing
	 * column wins over the fixed attribute. Only the icon, when still empty, falls back to the
	 * component default joined as type;parameter;code.
	 */
	private EventGroup createEventGroup(ActivityTimeline comp, TelbetixTable telbetixTable, String[] orderFields, final Row row) {
		EventGroup eventGroup= new EventGroup();
		String icon="";
		String title="";
		String style="";

		if (comp.existsAndNotEmptyAttr(SetupFieldType.ATM_GRP_ICO)) {
			icon= comp.getResolvedAttrValue(SetupFieldType.ATM_GRP_ICO);
		}
		if (comp.existsAndNotEmptyAttr(SetupFieldType.ATM_GRP_ICO_FLD)) {
			String iconField= comp.getResolvedAttrValue(SetupFieldType.ATM_GRP_ICO_FLD);
		
			if (null!=telbetixTable.getColumnByName(iconField)) {
				icon= row.get(iconField).getTelbetixObject().getCodice();
			}
		}
		if ("".equals(icon)) {
			icon= comp.getDefaultGrpIco().getTipo()+";"+comp.getDefaultGrpIco().getParametro()+";"+comp.getDefaultGrpIco().getCodice();
		}
		if (comp.existsAndNotEmptyAttr(SetupFieldType.ATM_GRP_TIT)) {
			title= comp.getResolvedAttrValue(SetupFieldType.ATM_GRP_TIT);
		}
		if (comp.existsAndNotEmptyAttr(SetupFieldType.ATM_GRP_TIT_FLD)) {
			String titleField= comp.getResolvedAttrValue(SetupFieldType.ATM_GRP_TIT_FLD);
		
			if (null!=telbetixTable.getColumnByName(titleField)) {
				title= row.get(titleField).getTelbetixObject().getCodice();
			}
		}
		if (comp.existsAndNotEmptyAttr(SetupFieldType.ATM_GRP_COL)) {
			style= comp.getResolvedAttrValue(SetupFieldType.ATM_GRP_COL);
			style=  getColorForAttribute("background", TelbetixUtils.getRGB(style));
		}
		if (comp.existsAndNotEmptyAttr(SetupFieldType.ATM_GRP_COL_FLD)) {
			String styleField= comp.getResolvedAttrValue(SetupFieldType.ATM_GRP_COL_FLD);
		
			if (null!=telbetixTable.getColumnByName(styleField)) {
				style= row.get(styleField).getTelbetixObject().getCodice();
				style=  getColorForAttribute("background", TelbetixUtils.getRGB(style));
			}
		}
		
		eventGroup.setIcon(icon);
		eventGroup.setTitle(title);
		eventGroup.setStyle(style);
		eventGroup.setGroupField( Arrays.toString(orderFields));
		
		return eventGroup;
	}
	
	/**
	 * Group fields are the pipe-separated ATM_DFT_GROUP value, so "A|B" gives [A, B]. Without it
	 * they are XXDATA and XXORA when present. Otherwise they are the first column whose object
	 * contains D8*YYMD and the first whose object contains I12, in column order.
	 */
	private List<String> getDftGroupFields(ActivityTimeline comp, TelbetixTable telbetixTable) {
		List<String> dftGroupFields= new LinkedList<>();
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.ATM_DFT_GROUP)) {
			String sort= comp.getResolvedAttrValue(SetupFieldType.ATM_DFT_GROUP);
			
			String[] fields= sort.split("\\|");
			for (String field : fields) {
				dftGroupFields.add(field);
			}
			return dftGroupFields;
		}
		
		if (null !=telbetixTable.getColumnByName("XXDATA")) {
			dftGroupFields.add("XXDATA");
		}
		if (null !=telbetixTable.getColumnByName("XXORA")) {
			dftGroupFields.add("XXORA");
		}
		if (dftGroupFields.size()>0) {
			return dftGroupFields;
		}
		
		boolean dateFieldFound=false;
		boolean hourFieldFound=false;
		for (Column column : telbetixTable.getColumns()) {
		    // Each marker is matched at most once, so later columns with the same marker are
		    // ignored.
		    if( column.getOgg().contains("D8*YYMD") && !dateFieldFound) {
		    	dateFieldFound=true;
		    	dftGroupFields.add(column.getCode());
		    }
		    if( column.getOgg().contains("I12") && !hourFieldFound) {
		    	hourFieldFound=true;
		    	dftGroupFields.add(column.getCode());
		    }
		    
		}
		return dftGroupFields;
	}
	

	private Map<String,Boolean> getDftSortFields(ActivityTimeline comp, TelbetixTable telbetixTable) {
		// Insertion order gives the sort priority
		Map<String,Boolean> dftSortFields= new LinkedHashMap<>();
		
		if (comp.existsAndNotEmptyAttr(SetupFieldType.ATM_DFT_SORT)) {
			String sort= comp.getResolvedAttrValue(SetupFieldType.ATM_DFT_SORT);
			
			String[] fieldAndOrder= sort.split("\\|");
			for (String fao : fieldAndOrder) {
				// Example: "A,D|B" puts A descending and then B ascending. Only an entry
				// containing ",D" is marked descending; any other entry is used whole as an
				// ascending field name.
				if (fao.contains(",D")) {
					dftSortFields.put( fao.split(",")[0], true);
				} else {
					dftSortFields.put( fao, false);
				}
			}
			
			return dftSortFields;
		}
			
		if (null !=telbetixTable.getColumnByName("XXDATA")) {
			// The XXDATA and XXORA defaults, like the marker fallback below, are both sorted
			// descending.
			dftSortFields.put("XXDATA", true);
		}
		if (null !=telbetixTable.getColumnByName("XXORA")) {
			dftSortFields.put("XXORA", true);
		}
		if (dftSortFields.size()>0) {
			return dftSortFields;
		}
				
		boolean dateFieldFound=false;
		boolean hourFieldFound=false;
		for (Column column : telbetixTable.getColumns()) {
			if( column.getOgg().contains("D8*YYMD") && !dateFieldFound) {
				dateFieldFound=true;
				dftSortFields.put(column.getCode(), true);
			}
			if( column.getOgg().contains("I12") && !hourFieldFound) {
				hourFieldFound=true;
				dftSortFields.put(column.getCode(), true);
			}
		    
		}
		return dftSortFields;
	}
		
	/**
	 * For example, ("background", "red") gives "background: red;".
	 */
	private static String getColorForAttribute(String attribute, String value) {
		StringBuilder style= new StringBuilder();
		return style.append(attribute).append(": ").append(value).append(";").toString();
	}
	
}
