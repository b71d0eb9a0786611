package com.telbetix.gui;

/**
 * Generic Dialog Updated Event.
 */
public class DialogUpdatedEvent {
    
    private String dlg;

    /**
     * The default "nfi" holds until setDlg is called, so getDlg never returns null unless null is
     * set.
     */
    public DialogUpdatedEvent() {
	super();
	dlg = "nfi";
    }

    public String getDlg() {
	return dlg;
    }

    public void setDlg(String dlg) {
	this.dlg = dlg;
    }
}
