package it.zenviro.transformer.table.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answers to the forms submitted together (one per form, in order).
 */
public class MultiInputPanelResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One answer per submitted form, in the same order; callers add to it.
	 */
	private final List<InputPanelResponse> responses = new ArrayList<>();

	public List<InputPanelResponse> getResponses() {
		return responses;
	}
}
