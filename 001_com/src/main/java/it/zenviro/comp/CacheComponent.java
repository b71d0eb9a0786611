/*
 * Implementations expose tables in a map keyed by arbitrary objects.
 */
package it.zenviro.comp;

import it.zenviro.transformer.table.TelbetixTable;

import java.util.Map;

public interface CacheComponent {

	public Map<Object, TelbetixTable> getCache();

}
