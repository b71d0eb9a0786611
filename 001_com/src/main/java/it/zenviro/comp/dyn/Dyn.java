/*
 * A component that stands in for another. It starts with an UnknownComponent delegate and forwards
 * section, variables, actions, setup, webup, popup and loaded state to the current delegate.
 * setDelegate installs the real component, carrying over the old delegate's variables, section and
 * webup together with this component's own dynamisms and setup. It then links the new delegate
 * back to this one. The Dyn's own setup is kept apart as the dyn setup, while getSetup reports the
 * delegate's setup.
 */
package it.zenviro.comp.dyn;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.UIPopup;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class Dyn extends BasicTelbetixUIComponent implements IdentifiableComponentComposite {

  private static final long serialVersionUID = 1L;

  public Dyn() {
    super();
  }

  public Dyn(String id) {
    super(id);
  }

  /**
   * Starting as an UnknownComponent gives every forwarding call a target before setDelegate runs.
   */
  private TelbetixUIComponent delegate = new UnknownComponent();

  @Override
  public TelbetixUIComponent getDelegate() {
    return delegate;
  }

  @Override
  public void setDelegate(TelbetixUIComponent aComponent) {
    // These copies must run before the field is reassigned, because getDelegate still returns the
    // old component here. putAll overwrites any key the new component already has with the old
    // value.
    aComponent.getVariables().putAll(getDelegate().getVariables());
    if (getDynamisms() != null)
      aComponent.getDynamisms().addAll(getDynamisms());
    // The new delegate receives this Dyn's own setup, not the old delegate's setup.
    aComponent.setSetup(getDynSetup());
    aComponent.setParentComponent(getDelegate().getSection());
    aComponent.setWebup(getDelegate().getWebup());
    this.delegate = aComponent;
    delegate.setDelegator(this);
  }

  @Override
  public ComponentType getComponentType() {
    return ComponentType.DYN;
  }

  @Override
  public String getDebugInfo() {
    return getDelegate().getDebugInfo();
  }

  @Override
  public Section getSection() {
    return getDelegate().getSection();
  }

  @Override
  public String getTitle() {
    // A non-empty title in the delegate's setup wins; otherwise the title from getOTitle is
    // evaluated as an expression.
    if (null != getDelegate() && null != getDelegate().getSetup() && null != getDelegate().getSetup().getTitle() && !getDelegate().getSetup().getTitle().isEmpty())
      return getDelegate().getSetup().getTitle();
    return evaluateExpression(getOTitle());
  }

  @Override
  public void setParentComponent(Section aSection) {
    getDelegate().setParentComponent(aSection);

  }

  @Override
  public VariableContext.ContextType getContextType() {
    return getDelegate().getContextType();
  }

  @Override
  public List<Action> getActions() {
    return getDelegate().getActions();
  }

  @Override
  public Map<String, String> getVariables() {
    return getDelegate().getVariables();
  }

  @Override
  public VariableContext getParentVariableContext() {
    return getDelegate().getParentVariableContext();
  }

  @Override
  public List<? extends VariableContext> getVariableContextAnchestors() {
    return getDelegate().getVariableContextAnchestors();
  }

  @Override
  public void setWebup(Webup webup) {
    getDelegate().setWebup(webup);
  }

  @Override
  public Webup getWebup() {
    return getDelegate().getWebup();
  }

  @Override
  public Setup getSetup() {
    return getDelegate().getSetup();
  }

  /**
   * Reads the inherited setup field directly, because getSetup is forwarded to the delegate.
   */
  public Setup getDynSetup() {
    return this.setup;
  }

  public void setDynSetup(Setup setup) {
    this.setup = setup;
  }

  @Override
  public List<IdentifiableComponent> getIdentifiableComponents() {
    // Only a composite delegate contributes identifiable components; any other delegate yields an
    // empty immutable list.
    if (getDelegate() instanceof IdentifiableComponentComposite)
      return ((IdentifiableComponentComposite) getDelegate()).getIdentifiableComponents();
    return Collections.emptyList();
  }

  @Override
  public UIPopup getUIPopup() {
    return getDelegate().getUIPopup();
  }

  @Override
  public Stream<IdentifiableComponent> descendantsStream() {
    // Puts this wrapper first, then the delegate's descendants, so both the wrapper and its
    // delegate appear in the stream.
    return Stream.concat(Stream.of(this), getDelegate().descendantsStream());
  }

  @Override
  public void setLoaded(boolean newValue) {
    getDelegate().setLoaded(newValue);
  }
  
  @Override
  public boolean isLoaded() {
    return getDelegate().isLoaded();
  }


}
