package com.telbetix.gui;

/**
 * Generic Dialog Closed Event.
 */
public class DialogClosedEvent { 
    private String dlg;

    /**
     * The default "nfi" holds until setDlg is called, so getDlg never returns null unless null is
     * set.
     */
    public DialogClosedEvent() {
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
