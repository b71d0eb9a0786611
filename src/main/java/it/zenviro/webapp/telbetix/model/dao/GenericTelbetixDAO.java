package it.zenviro.webapp.telbetix.model.dao;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

import javax.ejb.Local;

/**
 * Runs FUNs named in fun.properties (or given literally) on the back end.
 */
@Local
public interface GenericTelbetixDAO extends Serializable {

	/** The table answered by the FUN template {@code funName} filled with {@code params}. */
	TelbetixTable getTelbetixTable(String funName, String... params);

	/** The raw XML answered by the FUN template {@code funName} filled with {@code params}. */
	String getTelbetixXML(String funName, String[] params);

	/** The raw XML answered by the FUN pattern {@code fun} filled with {@code params}. */
	String getTelbetixXMLByLiteralFUN(String fun, String[] params);

	/** A description of the connection to the back end. */
	String getConnectionMetaData();

	/**
	 * The tree answered by the FUN template funName filled with params.
	 */
	TelbetixTreeNode getTelbetixTreeNode(String funName, String... params);
}
