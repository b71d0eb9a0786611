/*
 * Carries a TelbetixUIComponent together with a new fun string; both fields start null and are
 * filled through plain setters.
 */
package it.zenviro.comp.gui;

import it.zenviro.comp.TelbetixUIComponent;

public class ChangedFunEvent {

    private TelbetixUIComponent comp;
    private String newfun;

    public String getNewfun() {
        return newfun;
    }

    public void setNewfun(String newfun) {
        this.newfun = newfun;
    }

    public TelbetixUIComponent getComp() {
        return comp;
    }

    public void setComp(TelbetixUIComponent comp) {
        this.comp = comp;
    }

}
