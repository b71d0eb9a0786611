package com.telbetix.comp.api;

import com.telbetix.fun.FunHelper;
import com.telbetix.util.ExtraColumnsBuilder;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.matrix.ExtendedTable;
import it.zenviro.comp.matrix.ExtraColumn;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.text.MessageFormat;
import java.util.ArrayList;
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
	 * Loads the table of the FUN into the component with what the table answers: debug info, setup,
	 * popup, variables, messages and actions. Returns the table, or null when there is no FUN.
	 */
	protected TelbetixTable loadTableInto(final T comp, final String fun) {
		// A blank FUN leaves the component's data untouched and returns null, so callers test the
		// result before using it.
		if (fun == null || fun.trim().isEmpty()) {
			return null;
		}
		final TelbetixTable table = loadTelbetixTable(fun);
		// Data is set before applySetup, whose SetupChangedEvent observers (the box layout, for
		// one) skip components without data.
		comp.setData(new UITelbetixTable(table));
		comp.setDebugInfo(table.getDebugInfo());
		applySetup(comp, table.getSetup());
		ComponentDAO.applyUIPopup(comp, table.getUIPopup());
		executeAndLogAssignments(comp, comp, table.getVariables());
		sendMessages(comp, table.getMessages());
		comp.setActions(table.getActions());
		return table;
	}

	/**
	 * Adds to the table the extra columns the component's Formulas attribute asks for: each is read
	 * with the FUN built for it and joined to the rows on its source column. The table is changed in
	 * place and returned; without formulas it is returned as it is.
	 */
	public TelbetixTable addExtraColumns(final T comp, final TelbetixTable data) {
		final String formulas = comp.getAttributeValue("Formulas");
		if (formulas == null || formulas.trim().isEmpty() || data == null) {
			return data;
		}
		final ExtraColumnsBuilder builder = new ExtraColumnsBuilder(data);
		final List<ExtraColumn> added = new ArrayList<>();
		for (ExtraColumn ec : ExtraColumnsBuilder.getExtraColumns(formulas, data)) {
			// Earlier extra columns are passed in, so a source column may be one added by a
			// previous formula. The order of formulas matters.
			ec.setObject(builder.getColumnObject(data, added, ec.getSourceColumn()));
			final String fun = builder.buildExtraColumnFUN(ec, FunHelper.EXTRA_COLUMN.getFun(), added);
			// When no FUN can be built for a column, that column is skipped and nothing is added
			// for it.
			if (fun == null) {
				continue;
			}
			ec.setData(loadTelbetixTable(fun));
			// For a Dec formula the caption becomes the text of the matching column in the answer,
			// when that column is found.
			if (ExtraColumn.isDecColumn(ec.getFormula()) && ec.getData() != null) {
				final Column column = ec.getData().getColumnByName(ec.getColumnToAdd());
				if (column != null) {
					ec.setCaption(column.getText());
				}
			}
			added.addAll(ExtraColumnsBuilder.calculateColumnCode(ec));
		}
		if (!added.isEmpty()) {
			new ExtendedTable(data instanceof UITelbetixTable ? (UITelbetixTable) data : new UITelbetixTable(data))
					.addExtraColumns(added);
			// Without an extra-column list on the table, the columns are still applied but not
			// recorded on it.
			if (data.getExtraColumns() != null) {
				data.getExtraColumns().addAll(added);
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
		// MessageFormat treats single quotes in the template as quoting, so a literal quote there
		// must be doubled. {0} takes the trimmed object class.
		final String template = getWebUpFUNProvider().getFUN("default_swipe");
		// With no matching column, a blank object class or no template, the row object menu is
		// left as it was.
		if (c == null || c.getOgg() == null || c.getOgg().trim().isEmpty() || template == null) {
			return;
		}
		final String fun = MessageFormat.format(template, c.getOgg().trim());
		comp.setDefaultRowObjectMenu(getTelbetixTreeNodeDataDAO().getTelbetixTreeNode(fun));
	}
}
