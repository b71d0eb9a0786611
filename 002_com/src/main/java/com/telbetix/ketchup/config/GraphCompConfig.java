/*
 * Holds the settings for one graph component: a label, the GraphComp value, and separate desktop
 * and mobile view modes. Unlike ComponentConfig, it has no helper that reports whether the mode is
 * KETCHUP. Callers read getViewMode or getMobileViewMode and compare the value themselves.
 */
package com.telbetix.ketchup.config;

import it.zenviro.transformer.smeupobj.input.GraphComp;

public class GraphCompConfig {

  private String label;
  private GraphComp graphComp;
  private KetchupViewMode viewMode;
  private KetchupViewMode mobileViewMode;

  public GraphCompConfig(String label, GraphComp graphComp, KetchupViewMode viewMode,
      KetchupViewMode mobileViewMode) {
    this.label = label;
    this.graphComp = graphComp;
    this.viewMode = viewMode;
    this.mobileViewMode = mobileViewMode;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public GraphComp getGraphComp() {
    return graphComp;
  }

  public void setGraphComp(GraphComp graphComp) {
    this.graphComp = graphComp;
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
