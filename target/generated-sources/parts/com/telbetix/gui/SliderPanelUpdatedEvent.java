package com.telbetix.gui;

/**
 * Observers react only to its type, not to any content.
 */
public class SliderPanelUpdatedEvent {
	/* This event is intentionally void: it only signals that the slider panel was updated. */
}
