/*
 * Serializable bean describing one filter on a matrix: the field and value it filters on, the
 * attribute it applies to, its user-facing description, and two function strings for deleting and
 * updating it. It only stores values, with no validation or defaults, so every field stays null
 * until it is set.
 */
package it.zenviro.comp.matrix;

import java.io.Serializable;

public class FilterTag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;

    private String value;

    /**
     * Both function strings are stored as given; this class neither parses nor runs them.
     */
    private String deleteFun;

    private String updateFun;

    private String attribute;

    private String description;

    /**
     * The attribute of the filtered object the filter applies to.
     */
    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(final String attribute) {
        this.attribute = attribute;
    }

    /**
     * The filter as shown to the user.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getDeleteFun() {
        return deleteFun;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getUpdateFun() {
        return updateFun;
    }

    public String getValue() {
        return value;
    }

    public void setDeleteFun(final String deleteFun) {
        this.deleteFun = deleteFun;
    }

    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    public void setUpdateFun(final String updateFun) {
        this.updateFun = updateFun;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
