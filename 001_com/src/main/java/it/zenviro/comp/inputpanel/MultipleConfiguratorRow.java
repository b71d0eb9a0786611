/*
 * A single configurator row, made of an ordered list of placeholder fields and the position the
 * row holds in its owner's list.
 */
package it.zenviro.comp.inputpanel;

import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultipleConfiguratorRow implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<InputFieldPlaceHolder> fields;
    private int rowIndex;

    public MultipleConfiguratorRow(int rowIndex) {
        this.rowIndex = rowIndex;
        this.fields = new ArrayList<>();
    }

    /**
     * Returns the first field with the given name, or null when none matches.
     */
    public InputFieldPlaceHolder getFieldByName(String name) {
        for (InputFieldPlaceHolder f : this.getFields()) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    public List<InputFieldPlaceHolder> getFields() {
        return fields;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    /**
     * Each field is written as name(value) followed by a space, and the trailing space is trimmed,
     * so the result reads "A(1) B(2)". A row with no fields gives "".
     */
    public String getValue() {
        StringBuilder sb = new StringBuilder();
        this.fields.forEach(f -> sb.append(f.getName()).append("(").append(f.getValue()).append(") "));
        return sb.toString().trim();
    }

    public void setFields(List<InputFieldPlaceHolder> fields) {
        this.fields = fields;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

}
