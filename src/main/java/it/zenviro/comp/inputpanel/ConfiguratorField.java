package it.zenviro.comp.inputpanel;

import it.zenviro.transformer.smeupobj.input.FieldWrapper;
import it.zenviro.transformer.smeupobj.input.InputField;

/**
 * A field of an output panel configured through a single-row configurator panel; it behaves as the
 * field it wraps.
 */
public class ConfiguratorField extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	/**
	 * All behaviour comes from the wrapped field; this type only marks fields that are set through
	 * the configurator.
	 */
	public ConfiguratorField(InputField wrapped) {
		super(wrapped);
	}
}
