package it.zenviro.comp.she;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.transformer.smeupobj.input.InputDataContext;

/**
 * Spreadsheet component: an editable table whose rows are submitted as forms; its setup attributes
 * are listed by SpreadSheetSetupAttribute.
 */
public class SpreadSheet extends TelbetixDataComponent implements InputDataContext {

	private static final long serialVersionUID = 1L;

	public SpreadSheet() {
	}

	public SpreadSheet(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SHE;
	}
}
