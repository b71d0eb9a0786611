package it.zenviro.transformer.smeupobj.input;

import com.telbetix.field.InputFieldUtils;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.List;

/**
 * One field of a form (input panel, output panel, editable matrix row, FLD component): name, value
 * and the value the server last saw, the object it holds, where combo values come from, its IO mode
 * ("E"/"B" editable, "O" output only, "H" hidden), graphic component and extension, plus the layout
 * attributes a layout may set. A layout attribute getter gives null when unset.
 * <p>
 * The default methods read the graphic component; a field that keeps no layout attributes (the FLD
 * component, whose attributes come from its own XML) ignores their setters and gives null.
 */
public interface InputField extends Serializable {

	String getName();

	void setName(String name);

	String getValue();

	void setValue(String value);

	/** The value the server last saw: the request sends it as "before". */
	String getOldValue();

	void setOldValue(String oldValue);

	boolean isModified();

	TelbetixObject getTelbetixObject();

	void setTelbetixObject(TelbetixObject telbetixObject);

	List<TelbetixObject> getTelbetixObjectList();

	/** For a list (JL) object, the object of the listed class: tipo and parametro taken from the parametro. */
	TelbetixObject getTelbetixObjectFromJL();

	boolean isJLTelbetixObject();

	String getTelbetixObjectJLTipo();

	String getTesto();

	String getIO();

	void setIO(String io);

	String getUseAs();

	void setUseAs(String useAs);

	String getObb();

	void setObb(String obb);

	String getCtl();

	void setCtl(String ctl);

	String getComboFun();

	void setComboFun(String comboFun);

	List<TelbetixObject> getComboValues();

	void setComboValues(List<TelbetixObject> comboValues);

	boolean isLoadComboValues();

	void setLoadComboValues(boolean loadComboValues);

	Boolean getAutoEnter();

	void setAutoEnter(Boolean autoEnter);

	GraphComp getGraphComp();

	/** Sets the graphic component by its XML code (e.g. "Acp"). */
	void setGraphComp(String graphComp);

	default void setGraphComp(GraphComp graphComp) {
		// A null component is passed on as a null code.
		setGraphComp(graphComp == null ? null : graphComp.getXmlAttributeValue());
	}

	String getExtension();

	void setExtension(String extension);

	/** The value of the named assignment of the extension, "" when absent. */
	String getExtAttributeByName(String attribute);

	/**
	 * The attribute of a graphic component: the extension's "comp + attribute" assignment, else the
	 * component's default ({@link Defaults}).
	 */
	String getExtAttributeByName(String comp, String attribute);

	TelbeTixMessage getMessage();

	void setMessage(TelbeTixMessage message);

	/** A DOM-safe id of the field. */
	String getSecureID();

	String getDynamicSearch();

	void setDynamicSearch(String dynamicSearch);

	String getTfk();

	void setTfk(String tfk);

	String getPfk();

	void setPfk(String pfk);

	String getNonEsi();

	void setNonEsi(String nonEsi);

	String getLabelStyle();

	void setLabelStyle(String labelStyle);

	String getFieldStyle();

	void setFieldStyle(String fieldStyle);

	/**
	 * IO is compared ignoring case; "E", "B" and null are neither hidden nor output only.
	 */
	default boolean isHidden() {
		return "H".equalsIgnoreCase(getIO());
	}

	default boolean isDisabled() {
		return "O".equalsIgnoreCase(getIO());
	}

	/**
	 * Each test is true for exactly one component, and a null component makes every test false.
	 */
	default boolean isNumber() {
		return getGraphComp() == GraphComp.INR;
	}

	default boolean isDate() {
		return getGraphComp() == GraphComp.CAL;
	}

	default boolean isCombo() {
		return getGraphComp() == GraphComp.CMB;
	}

	/** An autocomplete needs the FUN that lists its values. */
	default boolean isAutocomplete() {
		// An Acp without a non-blank Fun is not an autocomplete.
		return getGraphComp() == GraphComp.ACP && getComboFun() != null && !getComboFun().trim().isEmpty();
	}

	default boolean isSearch() {
		return getGraphComp() == GraphComp.SRC;
	}

	default boolean isTextField() {
		return getGraphComp() == GraphComp.ITX;
	}

	default boolean isMemo() {
		return getGraphComp() == GraphComp.MEM;
	}

	default boolean isRating() {
		return getGraphComp() == GraphComp.RTG;
	}

	default boolean isProgressBar() {
		return getGraphComp() == GraphComp.PGB;
	}

	default boolean isGraphicImage() {
		return getGraphComp() == GraphComp.IMG;
	}

	/** Only the FLD component knows many-value configurator fields. */
	default boolean isSelectManyConfig() {
		return false;
	}

	/** True when the component shows the description of the code, which then must be decoded. */
	default boolean isFieldDecodeSupported() {
		// Depends both on the component and on whether the field is output only.
		return InputFieldUtils.isDecodingComp(getGraphComp(), isDisabled());
	}

	/** The panel, matrix or spreadsheet the field belongs to; null when not known. */
	default InputDataContext getInputDataContext() {
		return null;
	}

	/**
	 * Fields that keep layout attributes must override both the getter and the setter; these
	 * defaults drop every value set.
	 */
	default String getAutoEnterOperation() {
		return null;
	}

	default void setAutoEnterOperation(String autoEnterOperation) {
	}

	default String getFieldText() {
		return null;
	}

	default void setFieldText(String fieldText) {
	}

	default String getSfk() {
		return null;
	}

	default void setSfk(String sfk) {
	}

	default String getFieldClass() {
		return null;
	}

	default void setFieldClass(String fieldClass) {
	}

	default String getLabelIcon() {
		return null;
	}

	default void setLabelIcon(String labelIcon) {
	}

	default Boolean getInsertEnabled() {
		return null;
	}

	default void setInsertEnabled(Boolean insertEnabled) {
	}

	default Boolean getPopupEnabled() {
		return null;
	}

	default void setPopupEnabled(Boolean popupEnabled) {
	}

	default String getTip() {
		return null;
	}

	default void setTip(String tip) {
	}

	default String getTooltip() {
		return null;
	}

	default void setTooltip(String tooltip) {
	}

	default Integer getRow() {
		return null;
	}

	default void setRow(Integer row) {
	}

	default Integer getCol() {
		return null;
	}

	default void setCol(Integer col) {
	}
}
