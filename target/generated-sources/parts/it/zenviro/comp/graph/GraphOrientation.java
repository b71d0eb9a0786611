package it.zenviro.comp.graph;

/**
 * Orientation of a graph; NONE means no orientation applies.
 */
public enum GraphOrientation {
	
	VERTICAL, HORIZONTAL, NONE;

}
