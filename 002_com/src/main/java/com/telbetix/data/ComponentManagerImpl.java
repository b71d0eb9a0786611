/*
 * Finds and replaces UI components in the tree of the current Webup, which is resolved through the
 * injected Instance on every call. Id lookups start from the open dialog's component or the main
 * component, key lookups from the active component, and the two-argument form from the given
 * component's ancestors; each then searches descendants. Replacement walks the sections of an EXD
 * Scheda, swapping matching entries by list index and recursing into nested EXD components.
 */
package com.telbetix.data;

import com.telbetix.annotation.Current;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.data.IdentifiableComponent;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

public class ComponentManagerImpl implements ComponentManager {

  @Inject
  @Current
  private Instance<Webup> webupInstance;

  /**
   * Returns a descendant whose key equals key exactly; when several match, findAny does not say
   * which one.
   */
  private static TelbetixUIComponent extractIdentifiableComponentByKey(final IdentifiableComponent comp, final String key) {
    return comp.descendantsStream().filter(c -> c instanceof TelbetixUIComponent).map(c -> (TelbetixUIComponent) c)
        .filter(c -> key.equals(c.getKey())).findAny().orElse(null);
  }

  /**
   * Both oid and title go through evaluateExpression before being compared, and null is returned
   * when neither pass finds a match.
   */
  private static TelbetixUIComponent extractIdentifiableComponentById(final IdentifiableComponent comp, final String id) {

    // prima per id (l'ultimo trovato), poi per titolo tra quelli senza id
    TelbetixUIComponent retVal = comp.descendantsStream().filter(c -> c instanceof TelbetixUIComponent).map(c -> (TelbetixUIComponent) c)
        .filter(c -> id.equals(c.evaluateExpression(c.getOid()))).reduce((first, last) -> last).orElse(null);
    if (null == retVal)
      retVal = comp.descendantsStream().filter(c -> c instanceof TelbetixUIComponent).map(c -> (TelbetixUIComponent) c)
          .filter(c -> (StringUtils.isEmpty(c.getOid()) && (id.equals(c.evaluateExpression(c.getOTitle()))))).findAny()
          .orElse(null);
    return retVal;

  }

  /**
   * Returns null for a null id, and the Webup itself for "webup" in any letter case.
   */
  @Override
  public TelbetixUIComponent getIdentifiableComponentById(final String id) {
    if (id == null)
      return null;

    if ("webup".equalsIgnoreCase(id)) //$NON-NLS-1$
      return getWebup();

    // quindi siamo dentro al componente
    TelbetixUIComponent start = getWebup().isDialogEnabled() ? getWebup().getDialog().getComponent() : getWebup().getComponent();

    // The start component is compared on its raw oid and title, without evaluateExpression, before
    // its descendants are searched.
    if (id.equals(start.getOid()))
      return start;
    if (id.equals(start.getOTitle()))
      return start;

    return extractIdentifiableComponentById(start, id);
  }

  @Override
  public boolean replaceTelbetixUIComponentByKey(String key, TelbetixUIComponent start, TelbetixUIComponent newComponent) {
    // Only an EXD start is searched; any other type leaves the tree unchanged. Every entry whose
    // key matches ignoring case is replaced, and a replaced entry is not searched further. For
    // example, key "a" replaces entries keyed "A" in all nested EXD sections.
    if(start.getComponentType().equals(ComponentType.EXD)) {
      Scheda sch = (Scheda)start;
      sch.getSections().stream().forEach(sez -> {
        // i follows the position of comp, so set() writes back into the same slot.
        int i = 0;
        for (TelbetixUIComponent comp: sez.getComponents()) {
          if(comp.getKey().equalsIgnoreCase(key)) {
            // Replacing the element in place keeps the structure of the list being iterated.
            sez.getComponents().set(i, newComponent);
          }else {
            if(comp.getComponentType().equals(ComponentType.EXD))
              replaceTelbetixUIComponentByKey(key, comp, newComponent);
          }
          i++;
        }
      });
    }
    return false;
  }
  @Override
  public boolean replaceTelbetixUIComponentById(String id, TelbetixUIComponent start, TelbetixUIComponent newComponent) {
    if(start.getComponentType().equals(ComponentType.EXD)) {
      Scheda sch = (Scheda)start;
      sch.getSections().stream().forEach(sez -> {
        int i = 0;
        for (TelbetixUIComponent comp: sez.getComponents()) {
          // Components without an id are skipped here, unlike the lookup, which also tests the title.
          if(comp.getOid() != null && comp.getOid().equalsIgnoreCase(id)) {
            sez.getComponents().set(i, newComponent);
          }else {
            if(comp.getComponentType().equals(ComponentType.EXD))
              replaceTelbetixUIComponentById(id, comp, newComponent);
          }
          i++;
        }
      });
    }
    return false;
  }

  /**
   * Ancestors are tried in the order getAncestors yields them; the first whose descendants hold
   * the id gives the result, otherwise null.
   */
  @Override
  public TelbetixUIComponent getIdentifiableComponentById(TelbetixUIComponent source, final String id) {
    if (id == null)
      return null;

    if ("webup".equalsIgnoreCase(id)) //$NON-NLS-1$
      return getWebup();

    TelbetixUIComponent component = null;
    for (TelbetixUIComponent c : source.getAncestors()) {
      component = extractIdentifiableComponentById(c, id);
      if (null != component)
        break;
    }

    return component;
  }

  @Override
  public TelbetixUIComponent getIdentifiableComponentByKey(String key) {
    if (key == null)
      return null;

    if ("webup".equalsIgnoreCase(key)) //$NON-NLS-1$
      return getWebup();

    // quindi siamo dentro al componente
    TelbetixUIComponent start = getWebup().getActiveComponent();

    // Unlike the id lookup, this starts from the active component and checks its own key first.
    if (key.equals(start.getKey()))
      return start;

    return extractIdentifiableComponentByKey(start, key);
  }

  /**
   * Resolves the Instance on each call, so the Webup current at that moment is returned.
   */
  Webup getWebup() {
    return getWebupInstance().get();
  }

  Instance<Webup> getWebupInstance() {
    return webupInstance;
  }

  /**
   * Replaces the injected Instance, so code in the same package can supply its own Webup source.
   */
  void setWebupInstance(Instance<Webup> webupInstance) {
    this.webupInstance = webupInstance;
  }

}
