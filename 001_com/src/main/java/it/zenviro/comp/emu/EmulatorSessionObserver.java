/*
 * CDI observer for emulator session events raised with a component. An EmulatorUndo event closes
 * the emulator window described by the component's emulation request. An EmulatorKillAll event
 * asks the DAO to kill emulator windows.
 */
package it.zenviro.comp.emu;

import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.webui.EmulatorKillAll;
import com.telbetix.webui.EmulatorUndo;

import it.zenviro.comp.TelbetixUIComponent;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

@Model
public class EmulatorSessionObserver {
  @Inject
  FunUtilityDAO funUtilityDAO;
  
  
  public void closeEmulationSession(@Observes @EmulatorUndo TelbetixUIComponent component) {
    if(null != component && null != component.getEmulationRequest()) {
      String stackCode = component.getEmulationRequest().getStack();
      String buffer = component.getEmulationRequest().getBuffer();
      String notifyFromA = component.getEmulationRequest().getNotifyFromA();
      // The window is closed only when both stack and buffer are present; notifyFromA may be null
      // and is passed on unchanged.
      if(null != stackCode && null != buffer) {
        getFunUtilityDAO().closeEmulatorWindow(stackCode, buffer, notifyFromA);
      }
    }
  }
  
  public void killAllEmulationSessions(@Observes @EmulatorKillAll TelbetixUIComponent component) {
    // The event's component is not used here, and empty strings are passed for both arguments.
    getFunUtilityDAO().killEmulatorWindow("", "");
  }

  FunUtilityDAO getFunUtilityDAO() {return funUtilityDAO;}
  
  /**
   * Lets code in the same package replace the injected DAO, which both observer methods reach
   * through the getter.
   */
  void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
    this.funUtilityDAO = funUtilityDAO;
  }
}
