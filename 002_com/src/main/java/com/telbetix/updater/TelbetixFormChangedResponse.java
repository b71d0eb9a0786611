/*
 * Holds the outcome of a form change: the form, an operation name, and the input fields before and
 * after the change. isChanged looks only at the after list, and getIndex reads the row id through
 * the form.
 */
package com.telbetix.updater;

import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.List;

public class TelbetixFormChangedResponse {
    private TelbetixForm form;
    private String operation;
    private List<InputField> before;
    private List<InputField> after;

    /**
     * The before list is ignored, so an empty or null after list gives false even when before has
     * entries.
     */
    public boolean isChanged(){
        return (after != null && !after.isEmpty());
    }

    public List<InputField> getAfter() {
        return after;
    }

    public List<InputField> getBefore() {
        return before;
    }

    /**
     * setForm must have been called with a non-null form; otherwise this call fails on null.
     */
    public int getIndex() {
        return getForm().getDataRowId();
    }

    public String getOperation() {
        return operation;
    }

    public void setAfter(List<InputField> after) {
        this.after = after;
    }

    public void setBefore(List<InputField> before) {
        this.before = before;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public TelbetixForm getForm() {
        return form;
    }

    public void setForm(TelbetixForm form) {
        this.form = form;
    }
}
