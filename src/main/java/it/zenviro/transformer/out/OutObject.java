package it.zenviro.transformer.out;

import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.table.TelbetixTable;

/**
 * One field of an output panel layout: a column of the panel's table.
 */
public class OutObject extends BoxObject {

	private static final long serialVersionUID = 1L;

	public OutObject() {
	}

	/**
	 * Each field of a panel gets the same table, the one passed to OutObjectTransformer.
	 */
	public OutObject(TelbetixTable table) {
		super(table);
	}
}
