package com.telbetix.layout;

import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.Layout;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Merges a layout tree into a form or table, walking every node and its children recursively.
 */
public class LayoutHelper {

	// File colonne fittizie
	public static enum fake_layout_columns {
		TREECOL
		;
		/**
		 * True only for names that start with "*" and whose remainder is exactly a constant here,
		 * so "*TREECOL" is fake but "TREECOL" is not.
		 */
		public static boolean isFakeColumn(String name) {
			if (name.startsWith("*")) {
				try {
					// valueOf throws on an unknown name, and that exception is what makes the
					// result false.
					valueOf(name.substring(1));
				} catch (Exception e) {
					return false;
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * A layout with null or empty node layouts leaves the form untouched.
	 */
	public static void mergeFormWithLayout(TelbetixForm form, Layout<InputFieldGroup> layout) {
		if (layout.getNodeLayouts() == null || layout.getNodeLayouts().isEmpty())
			return;
		layout.getNodeLayouts().stream().forEach(nl -> mergeFormWithNodeLayout(form, nl));
	}

	private static void mergeFormWithNodeLayout(TelbetixForm form, NodeLayout<InputFieldGroup> nl) {
		if (nl.getContent() != null) {
			InputFieldGroup group = nl.getContent();
			// Only layout fields whose name exists in the form survive; the group's field list is
			// rebuilt from the form's own field objects, so unmatched layout fields are dropped.
			List<InputField> replace = group
					.getFields()
					.stream()
					.filter(f -> f != null)
					.filter(f -> form.getInputFieldByName(f.getName()) != null)
					.map(f -> {
						InputField formField = form.getInputFieldByName(f.getName());
						// Field text and tooltip are always overwritten, even with null, while the
						// other attributes are copied only when the layout sets them.
						formField.setFieldText(f.getFieldText());
						if(f.getIO() != null) formField.setIO(f.getIO());
						if(f.getUseAs()!= null) formField.setUseAs(f.getUseAs());
						if(f.getObb() != null) formField.setObb(f.getObb());
						if(f.getCtl() != null) formField.setCtl(f.getCtl());
						if(f.getGraphComp() != null) formField.setGraphComp(f.getGraphComp());
						if(f.getExtension() != null) formField.setExtension(f.getExtension());
						if(f.getDynamicSearch() != null) formField.setDynamicSearch(f.getDynamicSearch());
						if(f.getTfk() != null) formField.setTfk(f.getTfk());
						if(f.getPfk() != null) formField.setPfk(f.getPfk());
						if(f.getSfk() != null) formField.setSfk(f.getSfk());
						if(f.getNonEsi() != null) formField.setNonEsi(f.getNonEsi());
						if(f.getLabelStyle() != null) formField.setLabelStyle(f.getLabelStyle());
						if(f.getFieldStyle() != null) formField.setFieldStyle(f.getFieldStyle());
						if(f.getFieldClass() != null) formField.setFieldClass(f.getFieldClass());
						if(f.getLabelIcon() != null) formField.setLabelIcon(f.getLabelIcon());
						if(f.getAutoEnter() != null) formField.setAutoEnter(f.getAutoEnter());
						if(f.getAutoEnterOperation() != null ) formField.setAutoEnterOperation(f.getAutoEnterOperation());
						if(f.getInsertEnabled() != null ) formField.setInsertEnabled(f.getInsertEnabled());
						if(f.getPopupEnabled() != null) formField.setPopupEnabled(f.getPopupEnabled());
						
						// Focus is copied only when both sides are placeholders.
						if(formField instanceof InputFieldPlaceHolder && f instanceof InputFieldPlaceHolder ) {
							InputFieldPlaceHolder _formField = (InputFieldPlaceHolder)formField;
							InputFieldPlaceHolder _f = (InputFieldPlaceHolder)f;
							_formField.setHasFocus(_f.isHasFocus());
						}
						
						// An empty tip does not clear the form's tip.
						if(StringUtils.isNotEmpty(f.getTip())) formField.setTip(f.getTip());
						
						if(f.getRow() != null) formField.setRow(f.getRow());
						if(f.getCol() != null) formField.setCol(f.getCol());

						formField.setTooltip(f.getTooltip());
						
						if(f.getMessage() != null) formField.setMessage(f.getMessage());
						
						return formField;
					})
					.collect(Collectors.toList());

			group.setFields(replace);

		}
		if (nl.getHasChildren())
			nl.getChildren().stream().forEach(child -> mergeFormWithNodeLayout(form, child));
	}

	public static void mergeTableWithLayout(TelbetixTable table, List<NodeLayout<LinkedList<BoxObject>>> layout) {
		if (layout == null || layout.isEmpty()) {
			return;
		}
		layout.stream().forEach(nl -> mergeTableWithNodeLayout(table, nl));
	}

	private static Column getLayoutColumn(TelbetixTable table, String name) {
		Column c = table.getColumnByName(name);
		// Fake columns absent from the table get a fresh column built from the name, so a layout
		// can place them anyway.
		if (c == null && fake_layout_columns.isFakeColumn(name)) {
			c = new Column(name);
		}
		return c;
	}

	private static void mergeTableWithNodeLayout(TelbetixTable table, NodeLayout<LinkedList<BoxObject>> nl) {
		if (nl.getContent() != null) {
			List<BoxObject> content = nl.getContent();
			content.stream().forEach(bo -> {
				// Every box is bound to the table, even one whose name resolves to no column.
				bo.setTable(table);
				if (bo.getName() != null) {
					Column c = getLayoutColumn(table, bo.getName());
					if (c != null) {
						bo.setColumn(c);
						// The extension is copied only when a column was found.
						if (bo.getXmlExtension() != null)
							bo.setExtension(bo.getXmlExtension());
					}
				}
			});
		}
		if (nl.getHasChildren()) {
			nl.getChildren().stream().forEach(child -> mergeTableWithNodeLayout(table, child));
		}
	}
}
