package com.telbetix.comp.api;

import it.zenviro.transformer.table.TelbetixTable;

/**
 * Reads the table answer of a FUN.
 */
public interface TelbetixTableDataDAO {

	/**
	 * Returns the table answered by the FUN. Implementations choose how it is read.
	 */
	TelbetixTable getTelbetixTable(String fun);
}
