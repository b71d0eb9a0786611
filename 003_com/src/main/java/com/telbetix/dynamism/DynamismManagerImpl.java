/*
 * Reacts to each observed Dynamism by recording its source as the notifier, checking that it is
 * enabled, and then either applying assignments to each resolved target and firing a data update
 * on it, or, when there are no targets, applying them to the source and optionally running an exec
 * string. The exec string is evaluated against the source and handed to execFun, which parses it
 * as a FUN. Virtual FUNs become back, dialog-back, exit or data-update events. Other FUNs are set
 * on the webup, which is then reloaded. Every step reports progress as DebugMessage events through
 * sendMessage.
 */
package com.telbetix.dynamism;

import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.event.DebugMessage;
import com.telbetix.gui.BackEvent;
import com.telbetix.gui.DialogBackEvent;
import com.telbetix.gui.DialogClosedEvent;
import com.telbetix.gui.ExitEvent;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class DynamismManagerImpl implements DynamismManager {
  private static final Logger LOGGER = Logger.getLogger(DynamismManagerImpl.class.getName());

  @Inject private ComponentManager componentManager;
  @Inject private Event<BackEvent> backEvent;
  @Inject private Event<DialogBackEvent> dialogBackEvent;
  @Inject private Event<DialogClosedEvent> dialogClosedEvent;
  @Inject private Event<ExitEvent> exitEvent;
  @Inject private Event<DebugMessage> debugMessageEvent;

  @Inject
  @DataUpdate
  private Event<IdentifiableComponent> updateDataEvent;

  /**
   * Merges into the target's own variable map, so source values overwrite target values of the
   * same name; when execute has no targets the target is the source itself.
   */
  private static void executeAssignmentsInTarget(TelbetixUIComponent targetComponent, Dynamism dynamism) {
    TelbetixUIComponent source = dynamism.getSource();

    // get the variables from the source component and
    // all the implicit variables from the dynamism
    // (which of course are not defined in the source variables)
    targetComponent.getVariables().putAll(source.getVariables());
    targetComponent.getVariables().putAll(dynamism.getImplicitVariables());

    // run the assignments
    targetComponent.executeAssignments(targetComponent, dynamism.getVariables());

    // in any case, after the evaluations,
    // put again the implicit variables in the target
    // so that they override any assigned variable
    // with the same name (if any)
    targetComponent.getVariables().putAll(dynamism.getImplicitVariables());
  }

  /**
   * Parses the string once; resolveNotifyParams changes the parsed FUN's notify in place, so the
   * later notify check and the non-virtual branch both see the rewritten form.
   */
  private void execFun(TelbetixUIComponent comp, String fun) {
    Webup webup = comp.getWebup();
    String oldFun = webup.getFun();
    TelbetixUIComponent oldComp = webup.getComponent();
    FUNParser funParser = new FUNParser();
    FUN f = funParser.parse(fun);
    // The rewritten string is only used by the non-virtual branch; virtual cases read their data
    // from the parsed FUN.
    fun = resolveNotifyParams(f, comp);
    if (f.isVirtual()) {
      switch (f.getVirtualFUN()) {
        case CLOSE:
          executeClose(f, webup);
          break;
        case EXIT:
          getExitEvent().fire(new ExitEvent());
          // Returning here skips the FUN reset and the notify reload below, unlike every other
          // case.
          return;
        case LOAD:
        case RELOAD:
        case DINAMIC:
          // The parameter names a target id; if it is missing, empty or resolves to nothing, the
          // calling component itself is reloaded.
          if (null != f.getVirtualFUNParam() && !f.getVirtualFUNParam().isEmpty()) {
            TelbetixUIComponent target = resolveTarget(comp, f.getVirtualFUNParam());
            if (null != target) {
              getUpdateDataEvent().fire(target);
            } else {
              getUpdateDataEvent().fire(comp);
            }
          } else {
            getUpdateDataEvent().fire(comp);
          }
          break;
        case REFRESH:
          // By default the webup's FUN on entry is reloaded; a parameter replaces it only when it
          // parses as a non-virtual FUN, so REFRESH with a virtual FUN as parameter still reloads
          // the old FUN.
          String funToLoad = oldFun;
          if (null != f.getVirtualFUNParam() && !f.getVirtualFUNParam().isEmpty()) {
            FUNParser funParser2 = new FUNParser();
            FUN paramFun = funParser2.parse(f.getVirtualFUNParam());
            if (!paramFun.isVirtual()) {
              funToLoad = f.getVirtualFUNParam();
            }
          }
          // Without a dialog the main component is reloaded with funToLoad; with a dialog the main
          // component keeps oldFun and only the dialog component receives and reloads funToLoad.
          if (!webup.isDialogEnabled()) {
            oldComp.setFun(funToLoad);
            getUpdateDataEvent().fire(oldComp);
          } else {
            oldComp.setFun(oldFun);
            webup.getDialog().getComponent().setFun(funToLoad);
            getUpdateDataEvent().fire(webup.getDialog().getComponent());
          }

          break;
        default:
      }
    } else {
      // A non-virtual FUN replaces the webup's own FUN and the update is fired on the webup, not
      // on a component.
      webup.setFun(fun);
      getUpdateDataEvent().fire(webup);
    }
    // The webup component's FUN is set back to the FUN the webup had on entry. CDI Event.fire
    // delivers synchronously, so the REFRESH update above read funToLoad before this reset.
    oldComp.setFun(oldFun);

    // After a feedback or action FUN whose notify is YES, the component that holds the caller (the
    // dialog's or the main one) is cleared and reloaded.
    if (("FBK".equalsIgnoreCase(f.getProgramma()) || "ACT".equalsIgnoreCase(f.getProgramma())) && "YES".equalsIgnoreCase(f.getNotify())) {
          if(comp.isInDialog()) {
            webup.getDialog().getComponent().clear();
            getUpdateDataEvent().fire(webup.getDialog().getComponent());
          } else {
            webup.getComponent().clear();
            getUpdateDataEvent().fire(webup.getComponent());
          }
    }

  }
  /**
   * A parameter that is present, even an empty one, is passed on to the event; only null yields
   * the no-argument event.
   */
  void executeClose(FUN f, Webup wu) {
    if (wu.isDialogEnabled()) {
      DialogBackEvent dbe = (f.getVirtualFUNParam() != null) ? new DialogBackEvent(f.getVirtualFUNParam()) : new DialogBackEvent();
      
      this.getDialogBackEvent().fire(dbe);
    } else {
      BackEvent be = (f.getVirtualFUNParam() != null) ? new BackEvent(f.getVirtualFUNParam()) : new BackEvent();

      this.getBackEvent().fire(be);
    }
  }

  /**
   * The notifier is recorded before the enablement check, so it is set even when the dynamism ends
   * up disabled.
   */
  @Override public void execute(@Observes Dynamism dynamism) {

    TelbetixUIComponent source = dynamism.getSource();
    if (null == source) {
      throw new NullPointerException("Source component must not be null");
    }
    
    if (source.isInDialog()) {
      source.getWebup().getDialog().getComponent().setNotifyFrom(source);
    } else {
      source.getWebup().setNotifyFrom(source);
    }
  
    
    //pre dynamism checks
    if (!dynamism.checkEnabled()) {
      // The enabled expression is evaluated again only for the log entry.
      LOGGER.log(Level.FINEST, "Dynamism is not enbled because of {0}: {1}", new Object[]{dynamism.getEnabled(), source.evaluateExpression(dynamism.getEnabled())});
      sendMessage("Dynamism", "Dynamism is not enbled");
      return;
    }

    //execute dynamism asgn and dyn
    if (dynamism.getTargets().isEmpty()) {
      // With no targets, the assignments run on the source itself and no update event is fired for
      // it.
      executeAssignmentsInTarget(source, dynamism);
      LOGGER.log(Level.FINEST, "No target for dynamism"); 
      sendMessage("Dynamism", "No target for dynamism");
      
    } else {
      // Each target id is resolved in list order; ids that resolve to nothing are dropped, since
      // resolveTarget has already reported them.
      dynamism.getTargets().stream()
              .map(v -> resolveTarget(source, v))
              .filter(t -> null != t)
              .forEach(target -> {
                //do the target's assignments
                executeAssignmentsInTarget(target, dynamism);
                
                LOGGER.log(Level.FINEST, "Firing update event on target {0} due to dynamism", target);
                sendMessage("Dynamism", " Firing update event on:" + target);
                getUpdateDataEvent().fire(target);
              });
    }
    // The exec string runs only when there are no targets; it is first evaluated against the
    // source, and an empty result does nothing.
    if ((dynamism.getTargets().isEmpty()) && null != dynamism.getExec() && !dynamism.getExec().isEmpty()) {
      String fun = source.evaluateExpression(dynamism.getExec());
      if (!fun.isEmpty()) {
        execFun(source, fun);
      }
    }
  }

  /**
   * Replaces *SUB with the first non-null of *PFSUB(key), oid or title; for example key K1 turns
   * notify "*SUB" into "*PFSUB(K1)". When all three are null, the notify stays the same.
   */
  private String resolveNotifyParams(FUN f, TelbetixUIComponent comp) {
    if (null != comp && null != f.getNotify() && !f.getNotify().isEmpty() && f.getNotify().contains("*SUB")) {
      String nf = f.getNotify();
      if (null != comp.getKey()) {
        nf = nf.replace("*SUB", "*PFSUB(" + comp.getKey() + ")");
      } else if (null != comp.getOid()) {
        nf = nf.replace("*SUB", comp.getOid());
      } else if (null != comp.getOTitle()) {
        nf = nf.replace("*SUB", comp.getOTitle());
      }
      f.setNotify(nf);
    }
    return f.toString();
  }

  /**
   * The class's own code reaches every injected field through these package-private accessors, so
   * a field set through a setter below is what its methods use.
   */
  Event<BackEvent> getBackEvent() {
    return backEvent;
  }

  ComponentManager getComponentManager() {
    return componentManager;
  }

  Event<DebugMessage> getDebugMessageEvent() {
    return debugMessageEvent;
  }

  Event<DialogBackEvent> getDialogBackEvent() {
    return dialogBackEvent;
  }

  Event<DialogClosedEvent> getDialogClosedEvent() {
    return dialogClosedEvent;
  }

  Event<ExitEvent> getExitEvent() {
    return exitEvent;
  }

  Event<IdentifiableComponent> getUpdateDataEvent() {
    return updateDataEvent;
  }

  /**
   * The id is treated as an expression evaluated against the source, and the lookup is made
   * relative to that source; a miss is logged as a warning, reported, and returned as null.
   */
  private TelbetixUIComponent resolveTarget(TelbetixUIComponent source, String targetId) {
    LOGGER.log(Level.FINEST, "Target for dynamism is {0}", targetId);
    String resolvedTargetId = source.evaluateExpression(targetId);
    LOGGER.log(Level.FINEST, "Resolved target for dynamism is {0}", resolvedTargetId);
    //get the target component
    TelbetixUIComponent targetComponent = getComponentManager().getIdentifiableComponentById(source, resolvedTargetId);
    if (targetComponent == null) {
      sendMessage("Dynamism", "target id:" + resolvedTargetId + " target not found");
      
      LOGGER.log(Level.WARNING, "Component {0}->{1} not found", new Object[]{targetId, resolvedTargetId});
    } else {
      sendMessage("Dynamism", "target id:" + resolvedTargetId + " target comp:" + targetComponent);
     }
    return targetComponent;
  }
  /**
   * Wraps the text with its context in a DebugMessage and fires it to any observers.
   */
  private void sendMessage(String context,String msg){
      DebugMessage message = new DebugMessage();  
      message.setContext(context);
      message.setMessage(msg);
      getDebugMessageEvent().fire(message);
  }
  void setBackEvent(Event<BackEvent> backEvent) {
    this.backEvent = backEvent;
  }

  void setComponentManager(ComponentManager componentManager) {
    this.componentManager = componentManager;
  }

  void setDebugMessageEvent(Event<DebugMessage> debugMessageEvent) {
    this.debugMessageEvent = debugMessageEvent;
  }

  void setDialogBackEvent(Event<DialogBackEvent> dialogBackEvent) {
    this.dialogBackEvent = dialogBackEvent;
  }

  void setDialogClosedEvent(Event<DialogClosedEvent> dialogClosedEvent) {
    this.dialogClosedEvent = dialogClosedEvent;
  }

  void setExitEvent(Event<ExitEvent> exitEvent) {
    this.exitEvent = exitEvent;
  }

  void setUpdateDataEvent(Event<IdentifiableComponent> updateDataEvent) {
    this.updateDataEvent = updateDataEvent;
  }

}
