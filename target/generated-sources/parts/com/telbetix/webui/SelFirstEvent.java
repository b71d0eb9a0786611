package com.telbetix.webui;

/**
 * Carries an on/off state and the ids to notify on close. The constructor overwrites both
 * defaults, so a null id string passed in is kept.
 */
public class SelFirstEvent {

    private String idsToNotifyOnClose = "";
    private boolean enabled = true;

    public SelFirstEvent(boolean state, String idsToNotifyOnClose) {
        this.idsToNotifyOnClose = idsToNotifyOnClose;
        this.enabled = state;
    }

    public String getIdsToNotifyOnClose() {
        return idsToNotifyOnClose;
    }

    public void setIdsToNotifyOnClose(String idsToNotifyOnClose) {
        this.idsToNotifyOnClose = idsToNotifyOnClose;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
