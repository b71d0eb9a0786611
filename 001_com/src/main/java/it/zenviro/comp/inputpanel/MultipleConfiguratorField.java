/*
 * Keeps a list of configurator rows, each a set of placeholder fields whose values are copied from
 * a separate configuration panel. handleNewRow builds a row from the visible fields of confPanel,
 * and handleEditRow writes confPanel's values into the row chosen by setToEdit. So setConfPanel
 * must come before either call, and setToEdit before handleEditRow. getValue joins all rows into
 * one string, and getDecodableObjects gathers the decodable codes from every row.
 */
package it.zenviro.comp.inputpanel;

import it.zenviro.comp.out.OutputPanel;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FieldWrapper;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.util.TelbetixID;

import java.util.ArrayList;
import java.util.List;

public class MultipleConfiguratorField extends FieldWrapper {

    private static final long serialVersionUID = 1L;
    private final List<MultipleConfiguratorRow> rows;
    private MultipleConfiguratorRow headerRow;
    private final InputPanel father;
    private InputPanel confPanel;
    private MultipleConfiguratorRow toEdit;
    private boolean updateModeEnabled;

    /**
     * True only for a non-null, non-date object whose code has a non-blank character, so a code of
     * "  " is rejected.
     */
    private static boolean canBeDecoded(TelbetixObject o) {
        return o != null && !o.isDate() && o.getCodice() != null && !o.getCodice().trim().isEmpty();
    }

    public MultipleConfiguratorField(InputPanel father, InputField wrapped) {
        super(wrapped);
        this.father = father;
        this.rows = new ArrayList<>();
    }

    /**
     * With no input panel at hand, a fresh father panel is made, given a new service instance id
     * and the output panel's form.
     */
    public MultipleConfiguratorField(OutputPanel out, InputField field) {
        super(field);
        this.father = new InputPanel();
        this.father.setServiceInstanceId(TelbetixID.nextUUID());
        this.father.setTelbetixForm(out.getForm());
        this.rows = new ArrayList<>();
    }

    public void addNewRow(MultipleConfiguratorRow row) {
        this.rows.add(row);
    }

    public void setHeaderRow(MultipleConfiguratorRow row) {
        this.headerRow = row;
    }

    /**
     * After a removal the remaining rows are renumbered to match their list position, which
     * handleEditRow needs. For example, deleting index 1 of three rows moves the old index 2 to 1.
     * A row not in the list returns false and leaves the indexes alone.
     */
    public boolean deleteRow(MultipleConfiguratorRow row) {
        boolean isDeleted = this.getRows().remove(row);
        if (isDeleted) {
            for (int i = 0; i < this.getRows().size(); i++) {
                this.getRows().get(i).setRowIndex(i);
            }
        }
        return isDeleted;
    }

    public List<TelbetixObject> getDecodableObjects() {
        List<TelbetixObject> toDecode = new ArrayList<>();
        this.rows.forEach(r -> {
            // Only fields that support decoding, are not hidden and pass canBeDecoded are
            // collected. The header row is not scanned, and duplicates across rows are kept.
            r.getFields().stream().filter(inpField -> inpField.isFieldDecodeSupported() && !inpField.isHidden() && canBeDecoded(inpField.getTelbetixObject()))
                    .forEach(inpField -> toDecode.add(inpField.getTelbetixObject()));
        });
        return toDecode;
    }

    public List<MultipleConfiguratorRow> getRows() {
        return rows;
    }

    public InputPanel getConfPanel() {
        return confPanel;
    }

    public InputPanel getFather() {
        return father;
    }

    public MultipleConfiguratorRow getHeaderRow() {
        return headerRow;
    }

    public MultipleConfiguratorRow getToEdit() {
        return toEdit;
    }

    @Override
    public String getValue() {
        StringBuilder sb = new StringBuilder();
        this.rows.forEach(r -> sb.append(r.getValue()).append("; "));
        // Each row ends with "; " and the last two characters are cut, so rows A and B give "A;
        // B". With no rows the empty string returns early, because delete(-2, 0) would throw.
        if (sb.length() == 0) return sb.toString();
        return sb.delete(sb.length() - 2, sb.length()).toString();
    }

    public void handleEditRow() {
        // The row is found by toEdit's rowIndex, so indexes must be current. Each of its fields
        // takes the value of the same-named field in confPanel's form.
        this.rows.get(toEdit.getRowIndex()).getFields().stream().forEach(f -> {
            f.setValue(this.confPanel.getTelbetixForm().getInputFieldByName(f.getName()).getValue());
        });
    }

    public MultipleConfiguratorRow handleNewRow() {
        // The index is the row count before the add, which equals the new row's position. Each
        // placeholder gets a fresh object of the field's canonical form, with its code set to the
        // field's value.
        MultipleConfiguratorRow row = new MultipleConfiguratorRow(rows.size());
        for (InputField field : confPanel.getVisibleFields()) {
            InputFieldPlaceHolder ph = new InputFieldPlaceHolder();
            ph.setName(field.getName());
            ph.setValue(field.getValue());
            ph.setTesto(field.getTesto());
            ph.setGraphComp(field.getGraphComp());
            ph.setExtension(field.getExtension());
            TelbetixObject so = new TelbetixObject(field.getTelbetixObject().getCanonicalForm());
            so.setCodice(ph.getValue());
            ph.setTelbetixObject(so);
            row.getFields().add(ph);
        }
        this.rows.add(row);
        return row;
    }

    public boolean isUpdateModeEnabled() {
        return updateModeEnabled;
    }

    public void setConfPanel(InputPanel confPanel) {
        this.confPanel = confPanel;
    }

    public void setToEdit(MultipleConfiguratorRow toEdit) {
        this.toEdit = toEdit;
    }

    public void setUpdateModeEnabled(boolean updateModeEnabled) {
        this.updateModeEnabled = updateModeEnabled;
    }

}
