/*
 * Turns FUN text into loaded UI components. Each load method parses the text and asks the
 * FunPreExecutor whether to go on. It then picks a ComponentType, gets that type's ComponentDAO
 * from CDI, builds the component, binds it to a Webup and calls load. When pre-execution returns
 * false, an empty Optional comes back, while buildComponent skips both pre-execution and loading.
 */
package com.telbetix.data;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.webui.execution.FunPreExecutor;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.Setup;

import java.util.Optional;

import javax.enterprise.context.Dependent;
import javax.inject.Inject;

/**
 * Fa di facciata per il mondo "esterno" ai componenti. Non è l'opposto della classe {@link ComponentManager} che raccoglie i metodi per
 * raggiungere un componente; questa, invece, crea e carica i componenti tramite i DAO ottenuti da CDI
 */
@Dependent
public class TelbetixFacadeImpl implements TelbetixFacade {

  private static final long serialVersionUID = 1L;

  @Inject
  private FunPreExecutor funPreExecutor;

  @Override
  public Optional<TelbetixUIComponent> load(final Dyn dyn, final String funText) {
    Optional<TelbetixUIComponent> result = Optional.empty();
    FUN parsedFun = new FUNParser().parse(funText);
    if (this.getFunPreExecutor().preExecuteFun(parsedFun)) {
      Optional<ComponentDAO<TelbetixUIComponent>> dao = ComponentType.fromFunComponentName(new FUNParser().parse(funText).getProgramma())
          .map(t -> daoOf(t));
      result = dao.map(d -> d.buildComponent(funText));
      // The parent section, the dyn's variables, the webup and the delegate link are all set
      // before dao.load runs. dao.get() cannot fail here, since a present result implies a present
      // DAO.
      result.ifPresent(c -> {
        c.setParentComponent(dyn.getSection());
        c.getVariables().putAll(dyn.getVariables());
        c.setWebup(dyn.getWebup());
        dyn.setDelegate(c);
        dao.get().load(c, dyn.getWebup());
      });
    }
    return result;
  }

  @Override
  public Optional<TelbetixUIComponent> load(final Webup webup, final String funText) {
    Optional<TelbetixUIComponent> result = Optional.empty();
    final FUN parsedFun = new FUNParser().parse(funText);
    if (this.getFunPreExecutor().preExecuteFun(parsedFun)) {
      result = ComponentType.fromFunComponentName(parsedFun.getProgramma()).map(t -> {
        final ComponentDAO<TelbetixUIComponent> dao = daoOf(t);
        // Builds from the parsed FUN's toString() rather than the raw text, and sets no parent
        // component.
        final TelbetixUIComponent comp = dao.buildComponent(parsedFun.toString());
        comp.setWebup(webup);
        dao.load(comp, webup);
        return comp;
      });
    }
    return result;
  }

  @Override
  public Optional<TelbetixUIComponent> load(final Webup webup, final String funText, final String type, final Setup setup) {
    Optional<TelbetixUIComponent> optionalComp = Optional.empty();
    final FUN parsedFun = new FUNParser().parse(funText);
    if (this.getFunPreExecutor().preExecuteFun(parsedFun)) {
      // Here the type is named by an XML tag rather than the FUN program, and the Setup is applied
      // before load.
      final ComponentType compType = ComponentType.fromXmlTagName(type);
      final ComponentDAO<TelbetixUIComponent> dao = daoOf(compType);
      final TelbetixUIComponent comp = dao.buildComponent(funText);
      comp.setWebup(webup);
      // Applico il setup
      dao.applySetup(comp, setup);
      dao.load(comp, webup);
      optionalComp = Optional.of(comp);
    }
    return optionalComp;
  }

  @Override
  public Optional<TelbetixUIComponent> buildComponent(final Webup webup, final String funText, final String type) {
    final ComponentType compType = ComponentType.fromXmlTagName(type);
    final ComponentDAO<TelbetixUIComponent> dao = daoOf(compType);
    final TelbetixUIComponent comp = dao.buildComponent(funText);
    comp.setWebup(webup);
    return Optional.of(comp);
  }

  /**
   * Asks CDI for an instance of the type given by the ComponentType's type literal; the generic T
   * is not checked against it.
   */
  private static <T extends TelbetixUIComponent> ComponentDAO<T> daoOf(final ComponentType componentType) {

    return CDIServiceLocator.createInstance(componentType.getTypeLiteral().getType());

  }

  public FunPreExecutor getFunPreExecutor() {
    return funPreExecutor;
  }

}
