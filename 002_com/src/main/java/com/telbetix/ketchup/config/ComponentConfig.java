/*
 * Holds the settings for one component type: a label, the type, and separate desktop and mobile
 * view modes. All fields are set in the constructor and can be changed later through the setters.
 */
package com.telbetix.ketchup.config;

import it.zenviro.comp.ComponentType;

public class ComponentConfig {

  private String label;
  private ComponentType compType;
  private KetchupViewMode viewMode;
  private KetchupViewMode mobileViewMode;

  public ComponentConfig(String label, ComponentType compType, KetchupViewMode viewMode,
      KetchupViewMode mobileViewMode) {
    this.label = label;
    this.compType = compType;
    this.viewMode = viewMode;
    this.mobileViewMode = mobileViewMode;
  }

  /**
   * Checks only the desktop view mode and ignores mobileViewMode. A null view mode gives false,
   * because the equals call is made on the enum constant.
   */
  public boolean isKetchup() {
    return KetchupViewMode.KETCHUP.equals(getViewMode());
  }

  public ComponentType getCompType() {
    return compType;
  }

  public void setCompType(ComponentType compType) {
    this.compType = compType;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public KetchupViewMode getViewMode() {
    return viewMode;
  }

  public void setViewMode(KetchupViewMode viewMode) {
    this.viewMode = viewMode;
  }

  public KetchupViewMode getMobileViewMode() {
    return mobileViewMode;
  }

  public void setMobileViewMode(KetchupViewMode mobileViewMode) {
    this.mobileViewMode = mobileViewMode;
  }

}
