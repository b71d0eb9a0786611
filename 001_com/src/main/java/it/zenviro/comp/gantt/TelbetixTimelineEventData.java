/*
 * Holds the display text and row of cell values for one timeline event, plus a progress value that
 * starts at zero and may be set later; toString shows the text.
 */
package it.zenviro.comp.gantt;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Map;

public class TelbetixTimelineEventData {

	private final String testo;
	private final Map<String, TelbetixObject> row;
	private int progress;

	public TelbetixTimelineEventData(String testo, Map<String, TelbetixObject> row) {
		super();
		this.testo = testo;
		this.row = row;
	}

	public int getProgress() {
		return progress;
	}

	public Map<String, TelbetixObject> getRow() {
		return row;
	}

	public String getTesto() {
		return testo;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	public String toString() {
		return getTesto();
	}

}
