/*
 * Implements every InputField member by forwarding it to one field given at construction, so the
 * wrapper keeps no state of its own and every setter changes the wrapped field. Subclasses
 * override only what they need. The default methods of the interface are overridden here to
 * forward as well, so they are computed by the wrapped field from its own getters, not from this
 * wrapper's. A subclass that changes getIO, getGraphComp or getComboFun must therefore also
 * override the derived checks that depend on them.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;

/**
 * A field standing for another one: every member goes to the wrapped field; subclasses change what
 * they need (e.g. the value of a multiple configurator).
 */
public abstract class FieldWrapper implements InputField {

	/**
	 * InputField is Serializable, so serializing a wrapper also serializes the wrapped field it
	 * holds.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only state. It is final, so a wrapper stays bound to one field, and any field shared
	 * with other holders sees the wrapper's writes.
	 */
	private final InputField wrapped;

	/**
	 * The argument must not be null: no check is made, and every member would throw
	 * NullPointerException on its first call.
	 */
	protected FieldWrapper(InputField wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * Gives callers the underlying field so they can skip whatever a subclass overrides here.
	 */
	public InputField getWrapped() {
		return wrapped;
	}

	@Override
	public String getName() {
		return wrapped.getName();
	}

	@Override
	public void setName(String name) {
		wrapped.setName(name);
	}

	@Override
	public String getValue() {
		return wrapped.getValue();
	}

	@Override
	public void setValue(String value) {
		wrapped.setValue(value);
	}

	@Override
	public String getOldValue() {
		return wrapped.getOldValue();
	}

	@Override
	public void setOldValue(String oldValue) {
		wrapped.setOldValue(oldValue);
	}

	/**
	 * The wrapped field computes this from its own value and old value, so an overridden getValue
	 * or getOldValue in a subclass does not change the result.
	 */
	@Override
	public boolean isModified() {
		return wrapped.isModified();
	}

	@Override
	public TelbetixObject getTelbetixObject() {
		return wrapped.getTelbetixObject();
	}

	@Override
	public void setTelbetixObject(TelbetixObject telbetixObject) {
		wrapped.setTelbetixObject(telbetixObject);
	}

	@Override
	public List<TelbetixObject> getTelbetixObjectList() {
		return wrapped.getTelbetixObjectList();
	}

	@Override
	public TelbetixObject getTelbetixObjectFromJL() {
		return wrapped.getTelbetixObjectFromJL();
	}

	@Override
	public boolean isJLTelbetixObject() {
		return wrapped.isJLTelbetixObject();
	}

	@Override
	public String getTelbetixObjectJLTipo() {
		return wrapped.getTelbetixObjectJLTipo();
	}

	@Override
	public String getTesto() {
		return wrapped.getTesto();
	}

	@Override
	public String getIO() {
		return wrapped.getIO();
	}

	@Override
	public void setIO(String io) {
		wrapped.setIO(io);
	}

	@Override
	public String getUseAs() {
		return wrapped.getUseAs();
	}

	@Override
	public void setUseAs(String useAs) {
		wrapped.setUseAs(useAs);
	}

	@Override
	public String getObb() {
		return wrapped.getObb();
	}

	@Override
	public void setObb(String obb) {
		wrapped.setObb(obb);
	}

	@Override
	public String getCtl() {
		return wrapped.getCtl();
	}

	@Override
	public void setCtl(String ctl) {
		wrapped.setCtl(ctl);
	}

	@Override
	public String getComboFun() {
		return wrapped.getComboFun();
	}

	@Override
	public void setComboFun(String comboFun) {
		wrapped.setComboFun(comboFun);
	}

	@Override
	public List<TelbetixObject> getComboValues() {
		return wrapped.getComboValues();
	}

	@Override
	public void setComboValues(List<TelbetixObject> comboValues) {
		wrapped.setComboValues(comboValues);
	}

	@Override
	public boolean isLoadComboValues() {
		return wrapped.isLoadComboValues();
	}

	@Override
	public void setLoadComboValues(boolean loadComboValues) {
		wrapped.setLoadComboValues(loadComboValues);
	}

	@Override
	public Boolean getAutoEnter() {
		return wrapped.getAutoEnter();
	}

	@Override
	public void setAutoEnter(Boolean autoEnter) {
		wrapped.setAutoEnter(autoEnter);
	}

	@Override
	public GraphComp getGraphComp() {
		return wrapped.getGraphComp();
	}

	@Override
	public void setGraphComp(String graphComp) {
		wrapped.setGraphComp(graphComp);
	}

	/**
	 * Forwards the enum directly instead of using the interface default, which would call this
	 * wrapper's setGraphComp(String). An override of the String setter in a subclass is therefore
	 * not reached by this one.
	 */
	@Override
	public void setGraphComp(GraphComp graphComp) {
		wrapped.setGraphComp(graphComp);
	}

	@Override
	public String getExtension() {
		return wrapped.getExtension();
	}

	@Override
	public void setExtension(String extension) {
		wrapped.setExtension(extension);
	}

	@Override
	public String getExtAttributeByName(String attribute) {
		return wrapped.getExtAttributeByName(attribute);
	}

	/**
	 * The lookup, including the fallback to the component's default, is done by the wrapped field
	 * against its own extension.
	 */
	@Override
	public String getExtAttributeByName(String comp, String attribute) {
		return wrapped.getExtAttributeByName(comp, attribute);
	}

	@Override
	public TelbeTixMessage getMessage() {
		return wrapped.getMessage();
	}

	@Override
	public void setMessage(TelbeTixMessage message) {
		wrapped.setMessage(message);
	}

	/**
	 * Wrapper and wrapped field report the same id, so both stand for one element in the page.
	 */
	@Override
	public String getSecureID() {
		return wrapped.getSecureID();
	}

	@Override
	public String getDynamicSearch() {
		return wrapped.getDynamicSearch();
	}

	@Override
	public void setDynamicSearch(String dynamicSearch) {
		wrapped.setDynamicSearch(dynamicSearch);
	}

	@Override
	public String getTfk() {
		return wrapped.getTfk();
	}

	@Override
	public void setTfk(String tfk) {
		wrapped.setTfk(tfk);
	}

	@Override
	public String getPfk() {
		return wrapped.getPfk();
	}

	@Override
	public void setPfk(String pfk) {
		wrapped.setPfk(pfk);
	}

	@Override
	public String getNonEsi() {
		return wrapped.getNonEsi();
	}

	@Override
	public void setNonEsi(String nonEsi) {
		wrapped.setNonEsi(nonEsi);
	}

	@Override
	public String getLabelStyle() {
		return wrapped.getLabelStyle();
	}

	@Override
	public void setLabelStyle(String labelStyle) {
		wrapped.setLabelStyle(labelStyle);
	}

	@Override
	public String getFieldStyle() {
		return wrapped.getFieldStyle();
	}

	@Override
	public void setFieldStyle(String fieldStyle) {
		wrapped.setFieldStyle(fieldStyle);
	}

	/**
	 * The interface default would read this wrapper's getIO. Forwarding uses the wrapped field's
	 * IO instead, so an "H" returned only by a subclass's getIO does not hide the field.
	 */
	@Override
	public boolean isHidden() {
		return wrapped.isHidden();
	}

	@Override
	public boolean isDisabled() {
		return wrapped.isDisabled();
	}

	/**
	 * Like the checks around it, this reads the wrapped field's graphic component. For example, a
	 * subclass returning GraphComp.INR from getGraphComp still gets false here if the wrapped
	 * field is a CMB.
	 */
	@Override
	public boolean isNumber() {
		return wrapped.isNumber();
	}

	@Override
	public boolean isDate() {
		return wrapped.isDate();
	}

	@Override
	public boolean isCombo() {
		return wrapped.isCombo();
	}

	@Override
	public boolean isAutocomplete() {
		return wrapped.isAutocomplete();
	}

	@Override
	public boolean isSearch() {
		return wrapped.isSearch();
	}

	@Override
	public boolean isTextField() {
		return wrapped.isTextField();
	}

	@Override
	public boolean isMemo() {
		return wrapped.isMemo();
	}

	@Override
	public boolean isRating() {
		return wrapped.isRating();
	}

	@Override
	public boolean isProgressBar() {
		return wrapped.isProgressBar();
	}

	@Override
	public boolean isGraphicImage() {
		return wrapped.isGraphicImage();
	}

	/**
	 * The interface default is false. Forwarding lets a wrapped FLD field give its own answer.
	 */
	@Override
	public boolean isSelectManyConfig() {
		return wrapped.isSelectManyConfig();
	}

	/**
	 * Decided from the wrapped field's component and IO, not from any override in this wrapper.
	 */
	@Override
	public boolean isFieldDecodeSupported() {
		return wrapped.isFieldDecodeSupported();
	}

	/**
	 * Gives the panel, matrix or spreadsheet of the wrapped field, or null when it knows none.
	 */
	@Override
	public InputDataContext getInputDataContext() {
		return wrapped.getInputDataContext();
	}

	/**
	 * From here on, the layout attributes are forwarded too. If the wrapped field keeps no layout
	 * attributes (its setters are the interface's no-ops), writes through the wrapper are dropped
	 * and reads give null.
	 */
	@Override
	public String getAutoEnterOperation() {
		return wrapped.getAutoEnterOperation();
	}

	@Override
	public void setAutoEnterOperation(String autoEnterOperation) {
		wrapped.setAutoEnterOperation(autoEnterOperation);
	}

	@Override
	public String getFieldText() {
		return wrapped.getFieldText();
	}

	@Override
	public void setFieldText(String fieldText) {
		wrapped.setFieldText(fieldText);
	}

	@Override
	public String getSfk() {
		return wrapped.getSfk();
	}

	@Override
	public void setSfk(String sfk) {
		wrapped.setSfk(sfk);
	}

	@Override
	public String getFieldClass() {
		return wrapped.getFieldClass();
	}

	@Override
	public void setFieldClass(String fieldClass) {
		wrapped.setFieldClass(fieldClass);
	}

	@Override
	public String getLabelIcon() {
		return wrapped.getLabelIcon();
	}

	@Override
	public void setLabelIcon(String labelIcon) {
		wrapped.setLabelIcon(labelIcon);
	}

	@Override
	public Boolean getInsertEnabled() {
		return wrapped.getInsertEnabled();
	}

	@Override
	public void setInsertEnabled(Boolean insertEnabled) {
		wrapped.setInsertEnabled(insertEnabled);
	}

	@Override
	public Boolean getPopupEnabled() {
		return wrapped.getPopupEnabled();
	}

	@Override
	public void setPopupEnabled(Boolean popupEnabled) {
		wrapped.setPopupEnabled(popupEnabled);
	}

	@Override
	public String getTip() {
		return wrapped.getTip();
	}

	@Override
	public void setTip(String tip) {
		wrapped.setTip(tip);
	}

	@Override
	public String getTooltip() {
		return wrapped.getTooltip();
	}

	@Override
	public void setTooltip(String tooltip) {
		wrapped.setTooltip(tooltip);
	}

	@Override
	public Integer getRow() {
		return wrapped.getRow();
	}

	@Override
	public void setRow(Integer row) {
		wrapped.setRow(row);
	}

	@Override
	public Integer getCol() {
		return wrapped.getCol();
	}

	@Override
	public void setCol(Integer col) {
		wrapped.setCol(col);
	}

	/**
	 * A wrapper prints exactly as the field it wraps, so log output does not show that a wrapper
	 * is involved.
	 */
	@Override
	public String toString() {
		return wrapped.toString();
	}
}
