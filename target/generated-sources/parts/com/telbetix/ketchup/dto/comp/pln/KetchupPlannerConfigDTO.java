package com.telbetix.ketchup.dto.comp.pln;

import java.util.List;

/**
 * Planner configuration describing which table columns feed tasks, phases and details; column
 * fields hold column names, not values.
 */
public class KetchupPlannerConfigDTO {
	/**
	 * Gantt View Mode
	 *
	 */	
	public enum VIEW_MODE{
		day, week, month, year
	}
	
	private boolean showSecondaryDates;
	private String titleMess;
	private String listCellWidth;
	private String maxWidth;
	private boolean readOnly;
	private String taskIdCol;
	private String taskNameCol;
	private String taskHeight;
	/**
	 * Lists of column names for dates; order matters to whoever reads them, and they are null
	 * until set.
	 */
	private List<String> taskDates;
	private List<String> taskPrevDates;
	private List<String> taskColumns;
	private String taskIconCol;
	private boolean phaseEnabled;
	/**
	 * Set separately from phaseEnabled; nothing here requires one when the other is on.
	 */
	private String phaseFun;
	private boolean detailEnabled;
	private String detailFun;
	private String phaseIdCol;
	private String phaseNameCol;
	private List<String> phaseDates;
	private List<String> phasePrevDates;
	private List<String> phaseColumns;
	private String phaseColorCol;
	/**
	 * Kept as a plain column name alongside the other phase fields; nothing here checks it against
	 * them.
	 */
	private String phaseColParDep;
	private String phaseIconCol;
	private String detailIdCol;
	private String detailNameCol;
	private List<String> detailDates;
	private List<String> detailPrevDates;
	private List<String> detailColumns;
	private String detailColorCol;
	private String detailHeight;
	private String detailIconCol;
	
	/**
	 * Null until set, meaning no view mode was chosen.
	 */
	private VIEW_MODE viewMode;	
	private String detailFilter;
	private String taskFilter;
	/**
	 * Boxed Number so an unset scroll position stays null instead of zero; readers must check for
	 * null before unboxing.
	 */
	private Number detailInitialScrollX;
	private Number detailInitialScrollY;
	private Number taskInitialScrollX;
	private Number taskInitialScrollY;

	
	
	
	public String getTitleMess() {
		return titleMess;
	}

	public void setTitleMess(String titleMess) {
		this.titleMess = titleMess;
	}

	public String getTaskIdCol() { return taskIdCol;}
	
	public void setTaskIdCol(String taskIdCol) { this.taskIdCol = taskIdCol;}
	
	public String getTaskNameCol() {
		return taskNameCol;
	}
	

	public void setTaskNameCol(String taskNameCol) {
		this.taskNameCol = taskNameCol;
	}


	public List<String> getTaskDates() {
		return taskDates;
	}

	public void setTaskDates(List<String> taskDates) {
		this.taskDates = taskDates;
	}
	public List<String> getTaskPrevDates() {
		return taskPrevDates;
	}


	public void setTaskPrevDates(List<String> taskPrevDates) {
		this.taskPrevDates = taskPrevDates;
	}


	public List<String> getTaskColumns() {
		return taskColumns;
	}

	public void setTaskColumns(List<String> taskColumns) {
		this.taskColumns = taskColumns;
	}

	public String getPhaseIdCol() { return phaseIdCol;}
	
	public void setPhaseIdCol(String phaseIdCol) { this.phaseIdCol = phaseIdCol;}
	
	public String getPhaseNameCol() {
		return phaseNameCol;
	}
	
	public void setPhaseNameCol(String phaseNameCol) {
		this.phaseNameCol = phaseNameCol;
	}

	public List<String> getPhaseDates() {
		return phaseDates;
	}

	public void setPhaseDates(List<String> phaseDates) {
		this.phaseDates = phaseDates;
	}
	
	public List<String> getPhasePrevDates() {
		return phasePrevDates;
	}

	public void setPhasePrevDates(List<String> phasePrevDates) {
		this.phasePrevDates = phasePrevDates;
	}

	public String getPhaseColorCol() {
		return phaseColorCol;
	}
	
	public void setPhaseColorCol(String phaseColorCol) {
		this.phaseColorCol = phaseColorCol;
	}
	
	public boolean isPhaseEnabled() {
		return phaseEnabled;
	}

	public void setPhaseEnabled(boolean phaseEnabled) {
		this.phaseEnabled = phaseEnabled;
	}
	
	public List<String> getPhaseColumns() {
		return phaseColumns;
	}
	
	public void setPhaseColumns(List<String> phaseColumns) {
		this.phaseColumns = phaseColumns;
	}

	public String getDetailIdCol() { return detailIdCol;}
	
	public void setDetailIdCol(String detailIdCol) { this.detailIdCol = detailIdCol;}
	
	public String getDetailNameCol() {
		return detailNameCol;
	}
	
	public void setDetailNameCol(String detailNameCol) {
		this.detailNameCol = detailNameCol;
	}
	
	public List<String> getDetailDates() {
		return detailDates;
	}

	public void setDetailDates(List<String> detailDates) {
		this.detailDates = detailDates;
	}
	
	public List<String> getDetailPrevDates() {
		return detailPrevDates;
	}

	public void setDetailPrevDates(List<String> detailPrevDates) {
		this.detailPrevDates = detailPrevDates;
	}

	public List<String> getDetailColumns() {
		return detailColumns;
	}
	
	public void setDetailColumns(List<String> detailColumns) {
		this.detailColumns = detailColumns;
	}
	
	public String getDetailColorCol() {
		return detailColorCol;
	}
	
	public void setDetailColorCol(String detailColorCol) {
		this.detailColorCol = detailColorCol;
	}
	
	public boolean isDetailEnabled() {
		return detailEnabled;
	}
	
	public void setDetailEnabled(boolean detailEnabled) {
		this.detailEnabled = detailEnabled;
	}
	
	public String getDetailHeight() {
		return detailHeight;
	}

	public void setDetailHeight(String detailHeight) {
		this.detailHeight = detailHeight;
	}

	public String getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(String maxWidth) {
		this.maxWidth = maxWidth;
	}

	public String getTaskHeight() {
		return taskHeight;
	}

	public void setTaskHeight(String taskHeight) {
		this.taskHeight = taskHeight;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	public boolean isShowSecondaryDates() {
		return showSecondaryDates;
	}

	public void setShowSecondaryDates(boolean showSecondaryDates) {
		this.showSecondaryDates = showSecondaryDates;
	}

	public String getListCellWidth() {
		return listCellWidth;
	}

	public void setListCellWidth(String listCellWidth) {
		this.listCellWidth = listCellWidth;
	}

	public String getTaskIconCol() {
		return taskIconCol;
	}

	public void setTaskIconCol(String taskIconCol) {
		this.taskIconCol = taskIconCol;
	}

	public String getPhaseFun() {
		return phaseFun;
	}

	public void setPhaseFun(String phaseFun) {
		this.phaseFun = phaseFun;
	}

	public String getDetailFun() {
		return detailFun;
	}

	public void setDetailFun(String detailFun) {
		this.detailFun = detailFun;
	}

	public String getPhaseColParDep() {
		return phaseColParDep;
	}

	public void setPhaseColParDep(String phaseColParDep) {
		this.phaseColParDep = phaseColParDep;
	}

	public String getPhaseIconCol() {
		return phaseIconCol;
	}

	public void setPhaseIconCol(String phaseIconCol) {
		this.phaseIconCol = phaseIconCol;
	}

	public String getDetailIconCol() {
		return detailIconCol;
	}

	public void setDetailIconCol(String detailIconCol) {
		this.detailIconCol = detailIconCol;
	}

	public VIEW_MODE getViewMode() {
		return viewMode;
	}

	public void setViewMode(VIEW_MODE viewMode) {
		this.viewMode = viewMode;
	}

	public String getDetailFilter() {
		return detailFilter;
	}

	public void setDetailFilter(String detailFilter) {
		this.detailFilter = detailFilter;
	}

	public String getTaskFilter() {
		return taskFilter;
	}

	public void setTaskFilter(String taskFilter) {
		this.taskFilter = taskFilter;
	}

	public Number getDetailInitialScrollX() {
		return detailInitialScrollX;
	}

	public void setDetailInitialScrollX(Number detailInitialScrollX) {
		this.detailInitialScrollX = detailInitialScrollX;
	}

	public Number getDetailInitialScrollY() {
		return detailInitialScrollY;
	}

	public void setDetailInitialScrollY(Number detailInitialScrollY) {
		this.detailInitialScrollY = detailInitialScrollY;
	}
	
	public Number getTaskInitialScrollX() {
		return taskInitialScrollX;
	}

	public void setTaskInitialScrollX(Number taskInitialScrollX) {
		this.taskInitialScrollX = taskInitialScrollX;
	}

	public Number getTaskInitialScrollY() {
		return taskInitialScrollY;
	}

	public void setTaskInitialScrollY(Number taskInitialScrollY) {
		this.taskInitialScrollY = taskInitialScrollY;
	}
}
