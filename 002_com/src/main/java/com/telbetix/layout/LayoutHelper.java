/*
 * Applies layout definitions to a form or a table by walking each layout node tree depth first.
 * For forms, layout fields that match by name copy their settings onto the form's fields, and each
 * group then holds the form's own field objects in layout order. For tables, each layout box is
 * tied to the table and, where its name resolves, to a real or synthetic column. Both entry points
 * return silently on a null or empty node list and change their arguments in place.
 */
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

public class LayoutHelper {

    // File colonne fittizie
    public enum fake_layout_columns {
        TREECOL;

        /**
         * True only for names that start with "*" and whose remainder is exactly a constant here,
         * so "*TREECOL" is fake but "TREECOL" is not.
         * Example: "*TREECOL" gives true, while "TREECOL" gives false because the leading "*" is
         * missing. Any name that is not a constant is rejected because valueOf throws.
         */
        public static boolean isFakeColumn(String name) {
            // A null name throws here because startsWith is called without a check; the empty
            // catch below covers only a failed valueOf lookup.
            if (name.startsWith("*")) {
                String _name = name.substring(1);
                try {
                    valueOf(_name);
                    return true;
                } catch (Exception ex) {

                }
            }
            return false;
        }
    }

    /**
     * Each top-level node is merged in list order; child nodes are reached by recursion inside the
     * per-node method.
     */
    public static void mergeFormWithLayout(TelbetixForm telbetixForm, Layout<InputFieldGroup> layout) {
        if ((layout.getNodeLayouts() == null) || layout.getNodeLayouts().isEmpty()) {
            return;
        }
        layout.getNodeLayouts().stream().forEach(nl -> mergeFormWithNodeLayout(telbetixForm, nl));
    }

    /**
     * Handles a node's own group first, then its children, so every group in the subtree is
     * rebuilt against the same form.
     */
    private static void mergeFormWithNodeLayout(TelbetixForm telbetixForm, NodeLayout<InputFieldGroup> nl) {
        if (nl.getContent() != null) {
            InputFieldGroup ipg = nl.getContent();
            // Only layout fields whose name exists in the form survive; the group's field list is
            // rebuilt from the form's own field objects, so unmatched layout fields are dropped.
            // Layout fields whose name the form lacks are skipped here and dropped below.
            ipg.getFields().stream().filter(f -> f != null).filter(f -> telbetixForm.getInputFieldByName(f.getName()) != null).forEach(f -> {
                InputField formField = telbetixForm.getInputFieldByName(f.getName());
                // Field text is copied without a null check, so a layout field with no text clears
                // the form's text; most settings below are copied only when non-null.
                formField.setFieldText(f.getFieldText());
                if (f.getIO() != null) {
                    formField.setIO(f.getIO());
                }
                if (f.getUseAs() != null) {
                    formField.setUseAs(f.getUseAs());
                }
                if (f.getObb() != null) {
                    formField.setObb(f.getObb());
                }
                if (f.getCtl() != null) {
                    formField.setCtl(f.getCtl());
                }
                if (f.getGraphComp() != null) {
                    formField.setGraphComp(f.getGraphComp());
                }
                if (f.getExtension() != null) {
                    formField.setExtension(f.getExtension());
                }
                if (f.getDynamicSearch() != null) {
                    formField.setDynamicSearch(f.getDynamicSearch());
                }
                if (f.getTfk() != null) {
                    formField.setTfk(f.getTfk());
                }
                if (f.getPfk() != null) {
                    formField.setPfk(f.getPfk());
                }
                if (f.getSfk() != null) {
                    formField.setSfk(f.getSfk());
                }
                if (f.getNonEsi() != null) {
                    formField.setNonEsi(f.getNonEsi());
                }
                if (f.getLabelStyle() != null) {
                    formField.setLabelStyle(f.getLabelStyle());
                }
                if (f.getFieldStyle() != null) {
                    formField.setFieldStyle(f.getFieldStyle());
                }
                if (f.getFieldClass()!=null ) {
                	formField.setFieldClass(f.getFieldClass());
                }
                if (f.getLabelIcon()!=null) {
                	formField.setLabelIcon(f.getLabelIcon());
                }
                if (f.getAutoEnter() != null) {
                    formField.setAutoEnter(f.getAutoEnter());
                }
                if (f.getAutoEnterOperation() != null) {
                    formField.setAutoEnterOperation(f.getAutoEnterOperation());
                }
                if (f.getInsertEnabled() != null) {
                	formField.setInsertEnabled(f.getInsertEnabled());
                }
                if (f.getPopupEnabled() != null) {
                	formField.setPopupEnabled(f.getPopupEnabled());
                }
                // Focus is copied only when both sides are placeholder fields; a plain field on
                // either side leaves focus untouched.
                if(formField instanceof InputFieldPlaceHolder && f instanceof InputFieldPlaceHolder) {
                	InputFieldPlaceHolder _formField = (InputFieldPlaceHolder)formField;
                	InputFieldPlaceHolder _f = (InputFieldPlaceHolder)f;
                	_formField.setHasFocus(_f.isHasFocus());
                }
                // The tip is copied only when it is non-null and non-empty, so an empty tip in the
                // layout keeps the form's existing tip.
                if (StringUtils.isNotEmpty(f.getTip()))	{
                	formField.setTip(f.getTip());
                }
                if (f.getRow() != null) {
                	formField.setRow(f.getRow());
                }
                if (f.getCol() != null) {
                	formField.setCol(f.getCol());
                }
                // Tooltip is copied unconditionally, so a null tooltip in the layout overwrites
                // the form's value.
                formField.setTooltip(f.getTooltip());
                if(f.getMessage() != null) {
                	formField.setMessage(f.getMessage());
                }
            });
            // replace the group's fields with the form's ones, dropping those missing in the form
            List<InputField> replace = ipg.getFields().stream().filter(f -> f != null)
                    .map(f -> telbetixForm.getInputFieldByName(f.getName()))
                    .filter(f -> f != null)
                    .collect(Collectors.toList());
            // Duplicate names in the layout put the same form field object into the new list
            // twice, and form fields the layout does not name are left out of this group.
            ipg.setFields(replace);
        }
        if (nl.getHasChildren()) {
            nl.getChildren().stream().forEach(ln -> mergeFormWithNodeLayout(telbetixForm, ln));
        }
    }

    /**
     * A null or empty list leaves the table untouched; otherwise nodes are merged in list order.
     */
    public static void mergeTableWithLayout(TelbetixTable telbetixTable, List<NodeLayout<LinkedList<BoxObject>>> nodeLayouts) {
        if ((nodeLayouts != null) && !nodeLayouts.isEmpty()) {
            nodeLayouts.stream().forEach(nl -> mergeTableWithNodeLayout(telbetixTable, nl));
        }
    }

    /**
     * Returns the table's own column when one has that name; otherwise a new column is built only
     * for fake names such as "*TREECOL", and null is returned for anything else. Because the table
     * lookup runs first, a real column named "*TREECOL" wins over the synthetic one.
     */
    private static Column getLayoutColumn(TelbetixTable telbetixTable, String name) {
        Column c = telbetixTable.getColumnByName(name);
        if ((c == null) && fake_layout_columns.isFakeColumn(name)) {
            c = new Column(name);
        }
        return c;
    }

    /**
     * Boxes are processed before recursing into children, the same order as the form walk.
     */
    private static void mergeTableWithNodeLayout(TelbetixTable telbetixTable, NodeLayout<LinkedList<BoxObject>> nl) {
        if (nl.getContent() != null) {
            List<BoxObject> bol = nl.getContent();
            bol.stream().forEach(bo -> {
                // Every box is linked to the table, even one with no name or whose name matches no
                // column.
                bo.setTable(telbetixTable);
                if (bo.getName() != null) {
                    Column c = getLayoutColumn(telbetixTable, bo.getName());
                    if (c != null) {
                        bo.setColumn(c);
                        // The extension read from the layout is applied only when a column was
                        // resolved, so unmatched boxes keep their current extension.
                        if (bo.getXmlExtension() != null) {
                            bo.setExtension(bo.getXmlExtension());
                        }
                    }
                }
            });
        }
        if (nl.getHasChildren()) {
            nl.getChildren().stream().forEach(ln -> mergeTableWithNodeLayout(telbetixTable, ln));
        }
    }
}
