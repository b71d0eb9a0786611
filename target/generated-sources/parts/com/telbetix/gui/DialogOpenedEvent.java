package com.telbetix.gui;

/**
 * Generic Dialog Opened Event.
 */
public class DialogOpenedEvent {

    private String dlg;

    /**
     * The default "nfi" holds until setDlg is called, so getDlg never returns null unless null is
     * set.
     */
    public DialogOpenedEvent() {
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
