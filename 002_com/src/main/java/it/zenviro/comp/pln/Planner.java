/*
 * Configures a planner component shown as a table from setup attributes in three groups, tasks,
 * phases and details, and keeps the runtime data those groups use. String getters return an empty
 * string and list getters an empty list when their attribute is missing or empty. Phase matrices
 * are stored by row id in a lazily created map, next to a single detail matrix. clear drops the
 * detail and drops the phases unless keep-setup is on. A separate typed map holds volatile
 * attributes that do not come from the setup.
 */
package it.zenviro.comp.pln;

import com.telbetix.ketchup.dto.comp.pln.KetchupPlannerConfigDTO;
import com.telbetix.ketchup.utils.KetchupUtils;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.table.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public class Planner extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Attributes not coming from the setup, each with the type its value must have.
	 */
	public enum unsettupped_attribute {

		/**
		 * Each constant fixes the class a value must be assignable to before
		 * setUnsetuppedAttribute stores it under the constant's name.
		 */
		viewMode(KetchupPlannerConfigDTO.VIEW_MODE.class),
		detailFilter(String.class),
		taskFilter(String.class),
		detailInitialScrollX(Number.class),
		detailInitialScrollY(Number.class),
		taskInitialScrollX(Number.class),
		taskInitialScrollY(Number.class);

		/**
		 * Checked with isAssignableFrom, so subclasses pass: an Integer is accepted for the
		 * Number-typed scroll offsets.
		 */
		private final Class attributeType;

		unsettupped_attribute(Class attributeType) {
			this.attributeType = attributeType;
		}

		public Class getAttributeType() {
			return attributeType;
		}

	}

	/**
	 * Phase matrices keyed by row id. Created on first access through getPhases, so callers never
	 * see null.
	 */
	private Map<String, Matrix> phases;
	private Matrix detail;
    private HashMap<String, Object> unsetuppedAttributes;
	
	public Planner() {
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.PLN;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	// SETUP ATTRIBUTES

	public boolean isKeepSetup() {
	    if (existsAndNotEmptyAttr(SetupFieldType.PLN_KEEP_SETUP)) {
	        // Only a case-insensitive "Yes" turns this on, and a missing or empty attribute means
	        // false. The show-secondary-dates and read-only flags below follow the same rule.
	        return getResolvedAttrValue(SetupFieldType.PLN_KEEP_SETUP).equalsIgnoreCase("Yes");
	    }
	    return false;
	}
	

	public boolean isShowSecondaryDates() {
	    if (existsAndNotEmptyAttr(SetupFieldType.PLN_SHOW_SEC_DATES)) {
	        return getResolvedAttrValue(SetupFieldType.PLN_SHOW_SEC_DATES).equalsIgnoreCase("Yes");
	    }
	    return false;
	}

	

	public boolean isReadOnly() {
	    if (existsAndNotEmptyAttr(SetupFieldType.PLN_READ_ONLY)) {
	        return getResolvedAttrValue(SetupFieldType.PLN_READ_ONLY).equalsIgnoreCase("Yes");
	    }
	    return false;
	}


	public String getListCellWidth() {		
		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_LIST_CELL_WIDTH ) )
			return getResolvedAttrValue(SetupFieldType.PLN_LIST_CELL_WIDTH); 
		else
			return "";
	}


	public String getMaxWidth() {		
		 if ( existsAndNotEmptyAttr(SetupFieldType.PLN_MAX_WIDTH)) 
			return getResolvedAttrValue(SetupFieldType.PLN_MAX_WIDTH); 
		else
			return "";
	}
	
	public String getTitleMess() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_TITLE_MESS) ) 
			return getResolvedAttrValue(SetupFieldType.PLN_TITLE_MESS);    	
		else 
			return "";
	}
	
	public String getTaskIdCol() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_TASK_ID_COL)) 
			return getResolvedAttrValue(SetupFieldType.PLN_TASK_ID_COL); 			
		else
			return "";
	}


	public String getTaskNameCol() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_TASK_NAME_COL) ) 
			return getResolvedAttrValue(SetupFieldType.PLN_TASK_NAME_COL);
		else
			return "";
	}


	public String getTaskHeight() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_TASK_HEIGHT) ) 
			return getResolvedAttrValue(SetupFieldType.PLN_TASK_HEIGHT);
		else
			return "";
	}


	public List<String> getTaskDates() {
		return splitList(SetupFieldType.PLN_TASK_DATES);
	}


	public List<String> getTaskPrevDates() {
		return splitList(SetupFieldType.PLN_TASK_PREV_DATES);
	}

	public List<String> getTaskColumns() {
		return splitList(SetupFieldType.PLN_TASK_COLUMNS);
	}


	public String getTaskIconCol() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_TASK_ICON_COL) )
			return getResolvedAttrValue(SetupFieldType.PLN_TASK_ICON_COL);
		else
			return "";
					
	}


	public Boolean isPhaseEnabled() {
		// A blank phase function disables phases, and that includes one made only of whitespace.
		return StringUtils.isNotBlank(getPhaseFun());
	}
	
	public String getPhaseFun() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_FUN))
			return getAttrValue(SetupFieldType.PLN_PHASE_FUN);

		return "";			
	}
	
	public String getPhaseIdCol() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_ID_COL)) 
			return getResolvedAttrValue(SetupFieldType.PLN_PHASE_ID_COL);
		else
			return ""; 	
			
	}


	public String getPhaseNameCol() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_NAME_COL) ) 
			return getResolvedAttrValue(SetupFieldType.PLN_PHASE_NAME_COL);
		else 
			return "";			
	}


	public List<String> getPhaseDates() {
		return splitList(SetupFieldType.PLN_PHASE_DATES);
	}


	public List<String> getPhasePrevDates() {
		return splitList(SetupFieldType.PLN_PHASE_PREV_DATES);
	}

	public List<String> getPhaseColumns() {
		return splitList(SetupFieldType.PLN_PHASE_COLUMNS);
	}


	public String getPhaseColorCol() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_COLOR_COL) ) 
			return getResolvedAttrValue(SetupFieldType.PLN_PHASE_COLOR_COL);
		else 
			return "";
	}

	public String getPhaseColParDep() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_COL_PAR_DEP) ) 
			return getResolvedAttrValue(SetupFieldType.PLN_PHASE_COL_PAR_DEP);
		else 
			return "";
	}


	public String getPhaseIconCol() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_ICON_COL) )
			return getResolvedAttrValue(SetupFieldType.PLN_PHASE_ICON_COL);
		else
			return "";
					
	}

	public Boolean isDetailEnabled() {
		// Same rule as isPhaseEnabled, applied to the detail function.
		return StringUtils.isNotBlank(getDetailFun());
	}

	public String getDetailFun() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_FUN) )
			return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_FUN);
		else
			return "";
	}


	public String getDetailIdCol() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_ID_COL) )
			return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_ID_COL);
		else
			return "";
					
	}


	public String getDetailNameCol() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_NAME_COL) )
			return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_NAME_COL);			
		else
			return "";
					
	}


	public String getDetailHeight() {
		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_HEIGHT) )
			return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_HEIGHT);
		else
			return "";
	}


	public List<String> getDetailDates() {
		return splitList(SetupFieldType.PLN_DETAIL_DATES);
	}


	public List<String> getDetailPrevDates() {
		return splitList(SetupFieldType.PLN_DETAIL_PREV_DATES);
	}

	public List<String> getDetailColumns() {
		return splitList(SetupFieldType.PLN_DETAIL_COLUMNS);
	}


	public String getDetailColorCol() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_COLOR_COL) ) 
			return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_COLOR_COL);
		else 
			return "";
	}
	
	
	public String getDetailIconCol() {

		if ( existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_ICON_COL ) )
			return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_ICON_COL );
		else
			return "";
					
	}

	public boolean isShowTooltip() {
	    // Unlike the other flags, this one is on by default and only a case-insensitive "No" turns
	    // it off. Any other value, or a missing attribute, shows the tooltip.
	    return !existsAndNotEmptyAttr(SetupFieldType.PLN_SHOW_TOOLTIP) || !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.PLN_SHOW_TOOLTIP));
	}
	
	/**
	 * Splits a pipe-separated setup value into a list; empty when the attribute is missing.
	 */
	private List<String> splitList(SetupFieldType setupAttribute){

        if (existsAndNotEmptyAttr(setupAttribute)) {
            // The pipe is escaped because split takes a regex, so "start|end" gives [start, end].
            // A new list is built on each call.
            return Stream.of(getResolvedAttrValue(setupAttribute).split("\\|")).collect(Collectors.toList());
        } else {
            return new ArrayList<String>();
        }
    }
	
	// DATA MANAGEMENT

	public Map<String, Matrix> getPhases() {
		if ( phases == null )
			phases = new HashMap<String, Matrix>();
		return phases;
	}

	public Matrix getPhase(String rowId) {
		return getPhases().get(rowId);
	}

	public void putPhase(String rowId, Matrix phase) {
		getPhases().put(rowId, phase);		
	}
	
	public boolean removePhase(String rowId) {
		// Reports whether a matrix was actually stored under that row id.
		return getPhases().remove(rowId) != null;
	}

	public void clear(){
		// With keep-setup on, the phase matrices survive a clear, but the detail is always reset.
		if ( !isKeepSetup() ) { 
			getPhases().clear();
		}
		setDetail(null);
	}

	public Matrix getDetail() {
		return detail;
	}

	public void setDetail(Matrix detail) {
		this.detail = detail;
	}

	public String getTaskId(String taskRowId) {
        // Takes the first data row whose rebased ID cell equals the given id. Rows after that
        // match are not checked.
        Row row = getData().getRows().stream()
                .filter(r -> (KetchupUtils.rebaseCell(r.get("ID"), 1, 1).equals(taskRowId)))
                .findFirst().orElse(null);
		if ( row != null ) {
			// Returns the code of the object in the task-id column of that row. Returns null when
			// no row matches.
			return row.get(getTaskIdCol()).getTelbetixObject().getCodice();
		}
		return null;
	}

	// VOLATILE ATTRIBUTES

	public void clearUnsetuppedAttributes() {
        getUnsetuppedAttributes().clear();
    }

    public boolean existsUnsetuppedAttribute(unsettupped_attribute attr) {
        // Since the setter rejects mismatched types and cannot store null, a stored key always has
        // a non-null value, so this matches a key check.
        return getUnsetuppedAttribute(attr) != null;
    }

    public Object removeUnsetuppedAttribute(unsettupped_attribute attr) {
        return getUnsetuppedAttributes().remove(attr.name());
    }

    public Object getUnsetuppedAttribute(unsettupped_attribute attr) {
        return getUnsetuppedAttributes().get(attr.name());
    }

    public void setUnsetuppedAttribute(unsettupped_attribute attr, Object value) {
        // A null value throws NullPointerException on getClass before the type check. A mismatched
        // type, such as a String for detailInitialScrollX, throws RuntimeException, and nothing is
        // stored in either case.
        if (!attr.getAttributeType().isAssignableFrom(value.getClass())) {
            throw new RuntimeException("Type of unsetupped attribute " + attr.name() + "[" + value.getClass().getName()
                    + "] does not match the desired one [" + attr.getAttributeType().getName() + "]");
        }
        // Stored by the constant's name, so setting the same attribute again replaces the earlier
        // value.
        getUnsetuppedAttributes().put(attr.name(), value);
    }

    private HashMap<String, Object> getUnsetuppedAttributes() {
        if (this.unsetuppedAttributes == null) {
            unsetuppedAttributes = new HashMap<>();
        }
        return unsetuppedAttributes;
    }
}
