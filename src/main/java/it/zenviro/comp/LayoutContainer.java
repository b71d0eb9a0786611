package it.zenviro.comp;

import it.zenviro.transformer.table.TelbetixTable;

/**
 * A component that places its data through a layout (Box, Label, Organigram, OutputPanel); the layout
 * loader reads the data and records its debug text here.
 */
public interface LayoutContainer {

	/**
	 * The table the layout loader reads to place the data.
	 */
	TelbetixTable getData();

	String getLayoutDebug();

	void setLayoutDebug(String debug);
}
