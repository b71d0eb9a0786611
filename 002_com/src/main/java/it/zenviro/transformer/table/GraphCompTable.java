/*
 * Builds a row list parallel to the wrapped table's rows in which cells of columns with a
 * graphical component become TelbetixObjectGra objects carrying the row index, the component key
 * and the resolved component. A column's own graphComp is used directly; a cmp containing "[" is
 * resolved against each row's values and parsed by GraphComp.fromString. Header and footer rows
 * are passed through unchanged.
 */
package it.zenviro.transformer.table;

import com.telbetix.field.TelbetixObjectGra;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exposes the wrapped table's rows with graphical-component cells turned into TelbetixObjectGra;
 * getRows returns null until initRows has run.
 */
public class GraphCompTable extends TelbetixTableWrapper {

	private static final long serialVersionUID = 1L;

	private final static Logger LOGGER = LoggerFactory.getLogger(GraphCompTable.class);

	private List<Row> rows = null;
	private final String compKey;
	
	public GraphCompTable(TelbetixTable telbetixTable, String compKey) {
		super(telbetixTable);
		
		this.compKey = compKey;
	}

	/**
	 * Each call rebuilds the list from the wrapped rows' current contents.
	 */
	public void initRows() {
		rows = new ArrayList<>();

		// The index i counts header and footer rows too, so it matches the position in the wrapped
		// list.
		for (int i = 0; i < getWrapped().getRows().size(); i++) {
			Row r = getWrapped().getRows().get(i);
			
			// TODO: Gestire correttamente l'header row forse con un attributo all'interno di row stessa
			if (!r.isHeaderRow() && !r.isFooterRow()) {
				Map<String, TelbetixObject> graphCompRow = new LinkedHashMap<>();
	
				for (Map.Entry<String, Cell> entry : r.entrySet()) {
					String k = entry.getKey();
					Cell v = entry.getValue();
					LOGGER.debug("*** Getting column by name: {}", k);
					// Cells whose key names no column keep their plain object.
					Column c = getColumnByName(k);
	
					Object o;
					if (c != null && c.getGraphComp() != null) {
						o = new TelbetixObjectGra(v.getTelbetixObject(), c, r);
						((TelbetixObjectGra) o).setIndex(i);
						((TelbetixObjectGra) o).setCompKey(compKey);
						((TelbetixObjectGra) o).setGraphComp(c.getGraphComp());
					} else if (c != null && c.getCmp() != null && c.getCmp().contains("[")) {
						o = new TelbetixObjectGra(v.getTelbetixObject(), c, r);
						((TelbetixObjectGra) o).setIndex(i);
						((TelbetixObjectGra) o).setCompKey(compKey);
	
						String resolvedCmp = TelbetixTableUtils.resolveVarFromRow(c.getCmp(), r);
	
						LOGGER.trace("*** Resolved cmp i: {}", resolvedCmp);
						((TelbetixObjectGra) o).setGraphComp(GraphComp.fromString(resolvedCmp));
					} else {
						o = v.getTelbetixObject();
					}
	
					((Map) graphCompRow).put(k, o);
	
				}
	
				// The new row keeps the source row's cell order and carries over its object menu,
				// default menu variables and unselectable flag.
				Row newRow = new Row(graphCompRow);
				newRow.setRowObjectMenu(r.getRowObjectMenu());
				newRow.setVariableDefaultRowObjectMenu(r.getVariableDefaultRowObjectMenu());
				newRow.setUnselectable(r.isUnselectable());

				rows.add(newRow);
			} else {
				rows.add(r);
			}
		}
	}

	@Override
	public List<Row> getRows() {
		return rows;
	}
}
