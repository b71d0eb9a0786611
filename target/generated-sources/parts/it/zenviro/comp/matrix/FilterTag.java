package it.zenviro.comp.matrix;

import java.io.Serializable;

/**
 * Serializable holder for a filter on one field, with its value and the functions bound to
 * updating or deleting it.
 */
public class FilterTag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;

    private String value;

    private String deleteFun;

    private String updateFun;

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
