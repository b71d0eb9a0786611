package it.zenviro.transformer.smeupobj.input;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields a layout section shows, in layout order.
 */
public class InputFieldGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Returned without a copy, so callers edit this list in place; setFields stores the given
	 * list, null included.
	 */
	private List<InputField> fields = new ArrayList<>();

	public List<InputField> getFields() {
		return fields;
	}

	public void setFields(List<InputField> fields) {
		this.fields = fields;
	}
}
