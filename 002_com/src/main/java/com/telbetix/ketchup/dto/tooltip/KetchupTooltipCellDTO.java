/*
 * Holds one tooltip detail cell as a label and a value, each a KetchupTooltipCellValueDTO, plus an
 * optional object. The constructor fills label and value so that readers can chain
 * getLabel().getValue() on a fresh cell.
 */
package com.telbetix.ketchup.dto.tooltip;

import com.telbetix.service.dto.TelbetixObjectDTO;

import java.io.Serializable;

public class KetchupTooltipCellDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	
	public KetchupTooltipCellValueDTO getLabel() {
		return label;
	}

	public void setLabel(KetchupTooltipCellValueDTO label) {
		this.label = label;
	}

	public KetchupTooltipCellValueDTO getValue() {
		return value;
	}

	public void setValue(KetchupTooltipCellValueDTO value) {
		this.value = value;
	}

	private KetchupTooltipCellValueDTO label;
	
	private KetchupTooltipCellValueDTO value;

	/**
	 * obj is not created by the constructor, so it stays null until setObj is called.
	 */
	private TelbetixObjectDTO obj;

	public TelbetixObjectDTO getObj() {
		return obj;
	}

	public void setObj(TelbetixObjectDTO obj) {
		this.obj = obj;
	}

	/**
	 * label and value are non-null only until a setter replaces them with null.
	 */
	public KetchupTooltipCellDTO() {

		label = new KetchupTooltipCellValueDTO();
		value = new KetchupTooltipCellValueDTO();

	}
	
	
	
}
