/*
 * Holds the per-instance lists of component and graph configurations. It also offers static sets
 * that name which component types and graph components can use the KETCHUP mode, and which of them
 * use it by default. compIsKetchup answers the question for a type by scanning the configured
 * components.
 */
package com.telbetix.ketchup.config;

import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.smeupobj.input.GraphComp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KetchupConfig {

  /**
   * Lists the component types for which the KETCHUP mode is available.
   */
  private static final Set<ComponentType> KETCHUPIZED_TYPES = new HashSet<>(Arrays.asList(
      ComponentType.BOX, ComponentType.BTN, ComponentType.CHA, ComponentType.FLD,
      ComponentType.MAT, ComponentType.TRE, ComponentType.IML, ComponentType.OGN,
      ComponentType.CAL, ComponentType.TED));

  /**
   * Every type in this set is also in KETCHUPIZED_TYPES. It names the subset that defaults to
   * KETCHUP.
   */
  private static final Set<ComponentType> KETCHUPIZED_TYPES_WITH_KETCHUP_AS_DEFAULT =
      new HashSet<>(Arrays.asList(ComponentType.BOX, ComponentType.BTN, ComponentType.MAT,
          ComponentType.TRE, ComponentType.OGN));

  private List<ComponentConfig> components = new ArrayList<>();

  public List<ComponentConfig> getComponents() {
    return components;
  }

  public void setComponents(List<ComponentConfig> components) {
    this.components = components;
  }

  /**
   * Returns false when the list is null and skips entries with a null type. Duplicate entries for
   * the same type are allowed: if one BOX entry is JSF and another is KETCHUP, compIsKetchup(BOX)
   * returns true, because one match is enough. Only the desktop view mode is checked.
   */
  public boolean compIsKetchup(ComponentType ct) {
    if (getComponents() != null) {
      return getComponents().stream().filter(cc -> cc.getCompType() != null)
          .anyMatch(cc -> cc.getCompType().equals(ct) && cc.isKetchup());
    } else {
      return false;
    }
  }

  public static Set<ComponentType> getKetchupizedTypes() {
    return KETCHUPIZED_TYPES;
  }

  public static Set<ComponentType> getKetchupizedTypesWithKetchupAsDefault() {
    return KETCHUPIZED_TYPES_WITH_KETCHUP_AS_DEFAULT;
  }

  /**
   * Both graph sets hold only INR. The second set concerns the mobile default.
   */
  private static final Set<GraphComp> KETCHUPIZED_GRAPH_COMPS =
      new HashSet<>(Arrays.asList(GraphComp.INR));

  private static final Set<GraphComp> KETCHUPIZED_GRAPH_COMPS_WITH_KETCHUP_AS_DEFAULT_MOBILE =
      new HashSet<>(Arrays.asList(GraphComp.INR));
  /**
   * Starts as an empty list, but the setter can replace it with null.
   */
  private List<GraphCompConfig> graphComps = new ArrayList<>();

  public List<GraphCompConfig> getGraphComps() {
    return graphComps;
  }

  public void setGraphComps(List<GraphCompConfig> graphComps) {
    this.graphComps = graphComps;
  }

  public static Set<GraphComp> getKetchupizedGraphComps() {
    return KETCHUPIZED_GRAPH_COMPS;
  }

  public static Set<GraphComp> getKetchupizedGraphCompsWithKetchupAsDefaultMobile() {
    return KETCHUPIZED_GRAPH_COMPS_WITH_KETCHUP_AS_DEFAULT_MOBILE;
  }

}
