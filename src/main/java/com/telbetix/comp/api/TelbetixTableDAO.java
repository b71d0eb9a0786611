package com.telbetix.comp.api;

import com.telbetix.fun.FunHelper;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.ExtraColumn;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.ExtraColumnsBuilder;

import java.text.MessageFormat;
import java.util.List;

/**
 * Base DAO of the components showing a table: reads tables through the service gateway, adds the
 * extra (formula) columns and loads the menu of the row object.
 */
public abstract class TelbetixTableDAO<T extends TelbetixDataComponent> extends AbstractComponentDAO<T> {

	private static final long serialVersionUID = 1L;

	public TelbetixTable loadTelbetixTable(final String fun) {
		return getTelbetixServiceGateway().get(TelbetixTable.class, fun);
	}

	/**
	 * Adds to the table the extra columns the component's Formulas attribute asks for, each filled
	 * from the FUN built for it. Without formulas the table's extra columns are emptied.
	 */
	public TelbetixTable addExtraColumns(final T comp, final TelbetixTable data) {
		final List<ExtraColumn> current = data.getExtraColumns();
		final String formulas = comp.getAttributeValue("Formulas");
		if (current != null) {
			current.clear();
		}
		if (formulas == null || formulas.trim().isEmpty() || current == null) {
			return data;
		}
		for (ExtraColumn ec : ExtraColumnsBuilder.getExtraColumns(formulas, data)) {
			ec.setObject(ExtraColumnsBuilder.getColumnObject(data, current, ec.getSourceColumn()));
			final String fun = ExtraColumnsBuilder.buildExtraColumnFUN(ec, FunHelper.EXTRA_COLUMN.getFun(), current, data);
			if (fun != null) {
				ec.setData(loadTelbetixTable(fun));
				current.addAll(ExtraColumnsBuilder.calculateColumnCode(ec, current));
			}
			if (ExtraColumn.isDecColumn(ec.getFormula()) && ec.getData() != null) {
				final Column column = ec.getData().getColumnByName(ec.getColumnToAdd());
				if (column != null) {
					ec.setCaption(column.getText());
				}
			}
		}
		return data;
	}

	/**
	 * Loads the default menu of the row object: the FUN default_swipe of the row object column's
	 * class.
	 */
	protected void loadRowObject(final T comp) {
		if (!comp.hasRowObject() || comp.getData() == null) {
			return;
		}
		final Column c = comp.getData().getColumnByName(comp.getRowObject());
		final String template = getWebUpFUNProvider().getFUN("default_swipe");
		if (c == null || c.getOgg() == null || c.getOgg().trim().isEmpty() || template == null) {
			return;
		}
		final String fun = MessageFormat.format(template, c.getOgg().trim());
		comp.setDefaultRowObjectMenu(getTelbetixTreeNodeDataDAO().getTelbetixTreeNode(fun));
	}
}
