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
   * Attributes set at run time rather than from setup, each tied to the class its values must be
   * assignable to.
   */
  public enum unsettupped_attribute {
    viewMode(KetchupPlannerConfigDTO.VIEW_MODE.class), detailFilter(String.class), 
    taskFilter(String.class), 
    detailInitialScrollX(Number.class), detailInitialScrollY(Number.class), 
    taskInitialScrollX(Number.class), taskInitialScrollY(Number.class);

    private final Class attributeType;
    unsettupped_attribute(Class attributeType) {
      this.attributeType = attributeType;
    }
    
    public Class getAttributeType() {
      return attributeType;
    }
  }

  private Map<String, Matrix> phases;

  private Matrix detail;

  /**
   * Keys are the enum constant names; the map is created lazily through getUnsetuppedAttributes.
   */
  private HashMap<String, Object> unsetuppedAttributes;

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
    // An attribute that is missing or empty reads as false; any value but "Yes", in any case, is
    // false as well.
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_KEEP_SETUP)) {
      return getResolvedAttrValue(SetupFieldType.PLN_KEEP_SETUP).equalsIgnoreCase("Yes");
    } else {
      return false;
    }
  }

  public boolean isShowSecondaryDates() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_SHOW_SEC_DATES)) {
      return getResolvedAttrValue(SetupFieldType.PLN_SHOW_SEC_DATES).equalsIgnoreCase("Yes");
    } else {
      return false;
    }
  }

  public boolean isReadOnly() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_READ_ONLY)) {
      return getResolvedAttrValue(SetupFieldType.PLN_READ_ONLY).equalsIgnoreCase("Yes");
    } else {
      return false;
    }
  }

  public String getListCellWidth() {
    // Missing or empty setup gives "" rather than null, and the other string getters in this class
    // follow the same rule.
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_LIST_CELL_WIDTH)) {
      return getResolvedAttrValue(SetupFieldType.PLN_LIST_CELL_WIDTH);
    } else {
      return "";
    }
  }

  public String getMaxWidth() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_MAX_WIDTH)) {
      return getResolvedAttrValue(SetupFieldType.PLN_MAX_WIDTH);
    } else {
      return "";
    }
  }

  public String getTitleMess() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_TITLE_MESS)) {
      return getResolvedAttrValue(SetupFieldType.PLN_TITLE_MESS);
    } else {
      return "";
    }
  }

  public String getTaskIdCol() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_TASK_ID_COL)) {
      return getResolvedAttrValue(SetupFieldType.PLN_TASK_ID_COL);
    } else {
      return "";
    }
  }

  public String getTaskNameCol() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_TASK_NAME_COL)) {
      return getResolvedAttrValue(SetupFieldType.PLN_TASK_NAME_COL);
    } else {
      return "";
    }
  }

  public String getTaskHeight() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_TASK_HEIGHT)) {
      return getResolvedAttrValue(SetupFieldType.PLN_TASK_HEIGHT);
    } else {
      return "";
    }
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
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_TASK_ICON_COL)) {
      return getResolvedAttrValue(SetupFieldType.PLN_TASK_ICON_COL);
    } else {
      return "";
    }
  }

  public Boolean isPhaseEnabled() {
    // Phases count as enabled only when the phase function is not blank; whitespace alone leaves
    // them off.
    return StringUtils.isNotBlank(getPhaseFun());
  }
  
  public String getPhaseFun() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_FUN)) {
      // Unlike the other getters this returns the raw attribute value, not the resolved one, and
      // isPhaseEnabled tests that raw value.
      return getAttrValue(SetupFieldType.PLN_PHASE_FUN);
    } else {
      return "";
    }
  }

  public String getPhaseIdCol() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_ID_COL)) {
      return getResolvedAttrValue(SetupFieldType.PLN_PHASE_ID_COL);
    } else {
      return "";
    }
  }

  public String getPhaseNameCol() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_NAME_COL)) {
      return getResolvedAttrValue(SetupFieldType.PLN_PHASE_NAME_COL);
    } else {
      return "";
    }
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
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_COLOR_COL)) {
      return getResolvedAttrValue(SetupFieldType.PLN_PHASE_COLOR_COL);
    } else {
      return "";
    }
  }

  public String getPhaseColParDep() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_COL_PAR_DEP)) {
      return getResolvedAttrValue(SetupFieldType.PLN_PHASE_COL_PAR_DEP);
    } else {
      return "";
    }
  }

  public String getPhaseIconCol() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_PHASE_ICON_COL)) {
      return getResolvedAttrValue(SetupFieldType.PLN_PHASE_ICON_COL);
    } else {
      return "";
    }
  }

  public Boolean isDetailEnabled() {
    return StringUtils.isNotBlank(getDetailFun());
  }

  public String getDetailFun() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_FUN)) {
      return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_FUN);
    } else {
      return "";
    }
  }

  public String getDetailIdCol() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_ID_COL)) {
      return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_ID_COL);
    } else {
      return "";
    }
  }

  public String getDetailNameCol() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_NAME_COL)) {
      return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_NAME_COL);
    } else {
      return "";
    }
  }

  public String getDetailHeight() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_HEIGHT)) {
      return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_HEIGHT);
    } else {
      return "";
    }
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
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_COLOR_COL)) {
      return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_COLOR_COL);
    } else {
      return "";
    }
  }

  public String getDetailIconCol() {
    if (existsAndNotEmptyAttr(SetupFieldType.PLN_DETAIL_ICON_COL)) {
      return getResolvedAttrValue(SetupFieldType.PLN_DETAIL_ICON_COL);
    } else {
      return "";
    }
  }
  
  public boolean isShowTooltip() {
    // Tooltips default to on: only an explicit "No", in any case, turns them off; an absent or
    // empty attribute keeps them shown.
    return !existsAndNotEmptyAttr(SetupFieldType.PLN_SHOW_TOOLTIP)
        || !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.PLN_SHOW_TOOLTIP));
  }

  private List<String> splitList(SetupFieldType setupAttribute) {
    if (existsAndNotEmptyAttr(setupAttribute)) {
      // The split is on a literal pipe, since split takes a regex. Empty trailing items are
      // dropped, so "A|B|" yields [A, B] while "A||B" keeps an empty middle item.
      return Stream.of(getResolvedAttrValue(setupAttribute).split("\\|")).collect(Collectors.toList());
    } else {
      return new ArrayList<String>();
    }
  }
  
  // DATA MANAGEMENT

  public Map<String, Matrix> getPhases() {
    // Created lazily, so the phase map is never null for callers and holds at most one matrix per
    // task row id.
    if (phases == null) {
      phases = new HashMap<String, Matrix>();
    }
    return phases;
  }

  public Matrix getPhase(String taskRowId) {
    return getPhases().get(taskRowId);
  }

  public void putPhase(String taskRowId, Matrix phase) {
    getPhases().put(taskRowId, phase);
  }

  public boolean removePhase(String taskRowId) {
    // True only when a non-null matrix was mapped to the id.
    return getPhases().remove(taskRowId) != null;
  }
  
  public void clear() {
    // With keep setup on, phase matrices loaded earlier survive a clear; the detail matrix is
    // always dropped.
    if(!isKeepSetup()) {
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
    // Task rows are matched on the ID cell after rebaseCell, so taskRowId must use the same
    // rebased form; the first match wins when IDs repeat.
    Row row = getData().getRows().stream().filter(r -> KetchupUtils.rebaseCell(r.get("ID"), 1, 1).equals(taskRowId))
        .findFirst().orElse(null);
    if (row != null) {
      // Assumes the row holds the column named by getTaskIdCol; when that setup is empty the
      // lookup uses "" as the column name.
      return row.get(getTaskIdCol()).getTelbetixObject().getCodice();
    } else {
      return null;
    }
  }

  // VOLATILE ATTRIBUTES

  public void clearUnsetuppedAttributes() {
    getUnsetuppedAttributes().clear();
  }

  public boolean existsUnsetuppedAttribute(unsettupped_attribute attr) {
    // A key stored with a null value would count as absent, but setUnsetuppedAttribute cannot
    // store null.
    return getUnsetuppedAttribute(attr) != null;
  }

  public Object removeUnsetuppedAttribute(unsettupped_attribute attr) {
    return getUnsetuppedAttributes().remove(attr.name());
  }

  public Object getUnsetuppedAttribute(unsettupped_attribute attr) {
    return getUnsetuppedAttributes().get(attr.name());
  }

  public void setUnsetuppedAttribute(unsettupped_attribute attr, Object value) {
    // Fails fast when the value's class is not the declared type or a subtype, so Integer and
    // Double pass for Number; a null value throws NullPointerException here instead.
    if(!attr.getAttributeType().isAssignableFrom(value.getClass())) {
      throw new RuntimeException("Type of unsetupped attribute " + attr.name() 
      + "[" + value.getClass().getName()+ "] does not match the desired one [" 
      + attr.getAttributeType().getName() + "]");
    }
    getUnsetuppedAttributes().put(attr.name(), value);
  }

  private HashMap<String, Object> getUnsetuppedAttributes() {
    if (unsetuppedAttributes == null) {
      unsetuppedAttributes = new HashMap<String, Object>();
    }
    return unsetuppedAttributes;
  }

}
