/*
 * Mutable bean of tree display options that implements KetchupConfigDTO. Every flag is a boxed
 * Boolean, so each option has three states: true, false, or null when never set. The two maps,
 * per-column totals and per-key filters that reuse the matrix Filter type, are stored and returned
 * by reference, with no copying or validation.
 */
package com.telbetix.ketchup.dto.comp.tre;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupMatrixConfigDTO;

import java.util.Map;

public class KetchupTreeConfigDTO implements KetchupConfigDTO {
	/**
	 * Boxed, so an unset flag reads as null; unboxing a getter result in a condition throws
	 * NullPointerException until the flag is set.
	 */
	private Boolean globalFilter;
	private String globalFilterValue;
	/**
	 * Free text; the density value is not checked against any fixed set.
	 */
	private String density;
	/**
	 * Separate from the primitive expanded field on KetchupTreeDTO; setting one does not change
	 * the other.
	 */
	private Boolean expanded;
	private Boolean showColumns;
	private Boolean showHeader;
	private Boolean showIcons;
	private Boolean tooltipEnabled;
	private Boolean useDynamicExpansion;
	private String fixedClass;
	private String customStyle;
	private Boolean showFooter;
	private Boolean showFilters;
	/**
	 * Keys and values are plain strings; their format is not checked here.
	 */
	private Map<String, String> totals;
	/**
	 * Reuses the matrix component's Filter type, so tree and matrix share one filter shape.
	 */
	private Map<String, KetchupMatrixConfigDTO.Filter> filters;
	private Boolean asAccordion;
	private Boolean preventXScroll;
	private String className;

	public Boolean getGlobalFilter() {
		return globalFilter;
	}

	public void setGlobalFilter(Boolean globalFilter) {
		this.globalFilter = globalFilter;
	}

	public String getGlobalFilterValue() {
		return globalFilterValue;
	}

	public void setGlobalFilterValue(String globalFilterValue) {
		this.globalFilterValue = globalFilterValue;
	}

	public String getDensity() {
		return density;
	}

	public void setDensity(String density) {
		this.density = density;
	}

	public Boolean getExpanded() {
		return expanded;
	}

	public void setExpanded(Boolean expanded) {
		this.expanded = expanded;
	}

	public Boolean getShowColumns() {
		return showColumns;
	}

	public void setShowColumns(Boolean showColumns) {
		this.showColumns = showColumns;
	}

	public Boolean getShowHeader() {
		return showHeader;
	}

	public void setShowHeader(Boolean showHeader) {
		this.showHeader = showHeader;
	}

	public Boolean getShowIcons() {
		return showIcons;
	}

	public void setShowIcons(Boolean showIcons) {
		this.showIcons = showIcons;
	}

	public Boolean getUseDynamicExpansion() {
		return useDynamicExpansion;
	}

	public void setUseDynamicExpansion(Boolean useDynamicExpansion) {
		this.useDynamicExpansion = useDynamicExpansion;
	}

	public String getFixedClass() {
		return fixedClass;
	}

	public void setFixedClass(String fixedClass) {
		this.fixedClass = fixedClass;
	}

	public String getCustomStyle() {
		return customStyle;
	}

	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}

	public Boolean getTooltipEnabled() {
		return tooltipEnabled;
	}

	public void setTooltipEnabled(Boolean tooltipEnabled) {
		this.tooltipEnabled = tooltipEnabled;
	}

	public Boolean getShowFooter() {
		return showFooter;
	}

	public void setShowFooter(Boolean showFooter) {
		this.showFooter = showFooter;
	}

	public Map<String, String> getTotals() {
		return totals;
	}

	/**
	 * Keeps the caller's map itself, so later changes to that map show through getTotals.
	 */
	public void setTotals(Map<String, String> totals) {
		this.totals = totals;
	}

	public Boolean getShowFilters() {
		return showFilters;
	}

	public void setShowFilters(Boolean showFilters) {
		this.showFilters = showFilters;
	}

	public Map<String, KetchupMatrixConfigDTO.Filter> getFilters() {
		return filters;
	}

	/**
	 * Same reference handling as setTotals: the caller's map is stored, not copied.
	 */
	public void setFilters(Map<String, KetchupMatrixConfigDTO.Filter> filters) {
		this.filters = filters;
	}

	public Boolean getAsAccordion() {
		return asAccordion;
	}

	public void setAsAccordion(Boolean asAccordion) {
		this.asAccordion = asAccordion;
	}

	public Boolean getPreventXScroll() {
		return preventXScroll;
	}

	public void setPreventXScroll(Boolean preventXScroll) {
		this.preventXScroll = preventXScroll;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
