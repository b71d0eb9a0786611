package it.zenviro.transformer;

/**
 * Marker for the data a component shows: a table or a tree of objects.
 */
public interface TelbetixDataStructure {
}
