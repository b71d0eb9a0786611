package com.telbetix.webui;

/**
 * Carries the ids to notify on close; defaults to empty, but the constructor may set null.
 */
public class DisableSelFirstEvent {

  private String idsToNotifyOnClose = "";

  public DisableSelFirstEvent(String idsToNotifyOnClose) {
    this.idsToNotifyOnClose = idsToNotifyOnClose;
  }

  public String getIdsToNotifyOnClose() {
    return idsToNotifyOnClose;
  }

  public void setIdsToNotifyOnClose(String idsToNotifyOnClose) {
    this.idsToNotifyOnClose = idsToNotifyOnClose;
  }
}
