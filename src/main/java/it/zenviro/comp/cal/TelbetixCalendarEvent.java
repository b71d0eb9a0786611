/*
 * Serializable bean for one calendar event: a title plus start and end dates, each set on its own
 * with no check that the end follows the start.
 */
package it.zenviro.comp.cal;

import java.io.Serializable;
import java.util.Date;

/**
 * One event of a calendar: its title, start and end.
 */
public class TelbetixCalendarEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private Date start;
	private Date end;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getStart() {
		return start;
	}

	/**
	 * Keeps the caller's Date object itself, so later changes to it show through getStart.
	 */
	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}
}
