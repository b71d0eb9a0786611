/*
 * Holds one timeline event: its text and source table row are fixed at construction, while
 * progress is mutable and starts at 0; toString returns the text.
 */
package it.zenviro.comp.timeline;

import it.zenviro.transformer.table.Row;

public class TelbetixTimelineEventData {
	private final String testo;
	private final Row row;
	private int progress;

	public TelbetixTimelineEventData(String testo, Row row) {
		this.testo = testo;
		this.row = row;
	}

	public int getProgress() {
		return progress;
	}

	public Row getRow() {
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
