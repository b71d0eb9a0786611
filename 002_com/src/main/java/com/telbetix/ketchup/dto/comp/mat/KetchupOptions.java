package com.telbetix.ketchup.dto.comp.mat;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Mutable options holder passed around by reference; setters store the given objects without
 * copying, so later changes by a caller are seen through this instance.
 */
public class KetchupOptions {
	private Locale locale;
	private boolean rightClickEnabled;
	private String contextRoot;
	private String mainComponentId;
	private String webUPConfigObjectSearchFun;
	private boolean webUPConfigSwipeEnabled;
	private boolean sessionManagerIsMobile;
	private boolean addExtraColumnsEnabled;
	/**
	 * Null until setComboCache is called; callers must check before reading or adding entries.
	 */
	private Map<String, List<TelbetixObject>> comboCache;
	private VariableContext variableContext;
	private boolean loocupCompatibility;
	/**
	 * The only collection field initialised here, so getTranslations never returns null unless
	 * setTranslations is given null.
	 */
	private Map<String, String> translations = new HashMap<>();
	private boolean tooltipIsEnabled;
	private String geoMapsPath;
	/**
	 * Stored alongside mainComponentId; nothing here keeps the two consistent, so the caller must
	 * set both together.
	 */
	private TelbetixDataComponent mainComponent;
	/**
	 * Kept as a String rather than a char, so it may hold an empty or multi-character value;
	 * readers must not assume length one.
	 */
	private String webupDecimalSeparator;
	private String webupGroupingSeparator;
	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		return locale;
	}
	/**
	 * @param locale the locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	/**
	 * @return the rightClickEnabled
	 */
	public boolean isRightClickEnabled() {
		return rightClickEnabled;
	}
	/**
	 * @param rightClickEnabled the rightClickEnabled to set
	 */
	public void setRightClickEnabled(boolean rightClickEnabled) {
		this.rightClickEnabled = rightClickEnabled;
	}
	/**
	 * @return the contextRoot
	 */
	public String getContextRoot() {
		return contextRoot;
	}
	/**
	 * @param contextRoot the contextRoot to set
	 */
	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}
	/**
	 * @return the mainComponentId
	 */
	public String getMainComponentId() {
		return mainComponentId;
	}
	/**
	 * @param mainComponentId the mainComponentId to set
	 */
	public void setMainComponentId(String mainComponentId) {
		this.mainComponentId = mainComponentId;
	}
	/**
	 * @return the webUPConfigObjectSearchFun
	 */
	public String getWebUPConfigObjectSearchFun() {
		return webUPConfigObjectSearchFun;
	}
	/**
	 * @param webUPConfigObjectSearchFun the webUPConfigObjectSearchFun to set
	 */
	public void setWebUPConfigObjectSearchFun(String webUPConfigObjectSearchFun) {
		this.webUPConfigObjectSearchFun = webUPConfigObjectSearchFun;
	}
	/**
	 * @return the sessionManagerIsMobile
	 */
	public boolean isSessionManagerIsMobile() {
		return sessionManagerIsMobile;
	}
	/**
	 * @param sessionManagerIsMobile the sessionManagerIsMobile to set
	 */
	public void setSessionManagerIsMobile(boolean sessionManagerIsMobile) {
		this.sessionManagerIsMobile = sessionManagerIsMobile;
	}
	/**
	 * @return the comboCache
	 */
	public Map<String, List<TelbetixObject>> getComboCache() {
		return comboCache;
	}
	/**
	 * @param comboCache the comboCache to set
	 */
	public void setComboCache(Map<String, List<TelbetixObject>> comboCache) {
		this.comboCache = comboCache;
	}
	/**
	 * @return the variableContext
	 */
	public VariableContext getVariableContext() {
		return variableContext;
	}
	/**
	 * @param variableContext the variableContext to set
	 */
	public void setVariableContext(VariableContext variableContext) {
		this.variableContext = variableContext;
	}
	/**
	 * @return the loocupCompatibility
	 */
	public boolean isLoocupCompatibility() {
		return loocupCompatibility;
	}
	/**
	 * @param loocupCompatibility the loocupCompatibility to set
	 */
	public void setLoocupCompatibility(boolean loocupCompatibility) {
		this.loocupCompatibility = loocupCompatibility;
	}
	/**
	 * @return the addExtraColumnsEnabled
	 */
	public boolean isAddExtraColumnsEnabled() {
		return addExtraColumnsEnabled;
	}
	/**
	 * @param addExtraColumnsEnabled the addExtraColumnsEnabled to set
	 */
	public void setAddExtraColumnsEnabled(boolean addExtraColumnsEnabled) {
		this.addExtraColumnsEnabled = addExtraColumnsEnabled;
	}
	/**
	 * Returns the live map, so entries put by a caller change these options directly.
	 */
	public Map<String, String> getTranslations() {
		return translations;
	}
	/**
	 * Replaces the map wholesale; passing null makes later getTranslations calls return null.
	 */
	public void setTranslations(Map<String, String> translations) {
		this.translations = translations;
	}
	/**
	 * Indica se l'opzione swipe è abilitata.
	 * @return the webUPConfigSwipeEnabled
	 */
	public boolean isWebUPConfigSwipeEnabled() {
		return webUPConfigSwipeEnabled;
	}
	/**
	 * @param webUPConfigSwipeEnabled the webUPConfigSwipeEnabled to set
	 */
	public void setWebUPConfigSwipeEnabled(boolean webUPConfigSwipeEnabled) {
		this.webUPConfigSwipeEnabled = webUPConfigSwipeEnabled;
	}
	/**
	 * @return the tooltipIsEnabled
	 */
	public boolean isTooltipIsEnabled() {
		return tooltipIsEnabled;
	}
	/**
	 * @param tooltipIsEnabled the tooltipIsEnabled to set
	 */
	public void setTooltipIsEnabled(boolean tooltipIsEnabled) {
		this.tooltipIsEnabled = tooltipIsEnabled;
	}
	
	public TelbetixDataComponent getMainComponent() {
		return mainComponent;
	}
	
	public void setMainComponent(TelbetixDataComponent mainComponent) {
		this.mainComponent = mainComponent;
	}
	public String getGeoMapsPath() {
		return geoMapsPath;
	}
	public void setGeoMapsPath(String geoMapsPath) {
		this.geoMapsPath = geoMapsPath;
	}
	public String getWebupDecimalSeparator() {
		return webupDecimalSeparator;
	}
	public void setWebupDecimalSeparator(String webupDecimalSeparator) {
		this.webupDecimalSeparator = webupDecimalSeparator;
	}
	public String getWebupGroupingSeparator() {
		return webupGroupingSeparator;
	}
	public void setWebupGroupingSeparator(String webupGroupingSeparator) {
		this.webupGroupingSeparator = webupGroupingSeparator;
	}
	
	
}
