/*
 * Stores each attribute of an input field in a field of its own, except the value, which lives in
 * the object's code once an object is attached. getValue, setValue, getTesto and the JL helpers
 * all read the object through getTelbetixObject, so a subclass that overrides that getter changes
 * where all of them read and write; the table field uses this to bind to a cell. The old value is
 * a separate snapshot that isModified compares with the current value. Extension lookups fall back
 * to component defaults, and the secure id comes from the name alone.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.field.InputFieldUtils;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A field that holds every property itself: a field read from an answer or a layout, or a snapshot
 * of a form field (the before/after lists of a request). The value is the code of its object when
 * it has one, else a plain text.
 */
public class InputFieldPlaceHolder implements InputField {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String oldValue;
	private TelbetixObject telbetixObject;
	private String testo;
	private String io;
	private String useAs;
	private String obb;
	private String ctl;
	private String comboFun;
	private List<TelbetixObject> comboValues;
	private boolean loadComboValues;
	/**
	 * The boxed Booleans here (autoEnter, insertEnabled, popupEnabled) can be null, meaning not
	 * set; the primitive flags loadComboValues and hasFocus start as false.
	 */
	private Boolean autoEnter;
	private String autoEnterOperation;
	private GraphComp graphComp;
	private String extension;
	private TelbeTixMessage message;
	private String dynamicSearch;
	private String tfk;
	private String pfk;
	private String sfk;
	private String nonEsi;
	private String labelStyle;
	private String fieldStyle;
	private String fieldClass;
	private String labelIcon;
	private Boolean insertEnabled;
	private Boolean popupEnabled;
	private String tip;
	private String tooltip;
	private Integer row;
	private Integer col;
	private String fieldText;
	private boolean hasFocus;
	/**
	 * Transient, so it is not serialized and is null after deserialization; the table field sets
	 * it from its form's context in its constructor.
	 */
	private transient InputDataContext inputDataContext;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getValue() {
		// With an object attached, the value field is never consulted, even if it was set before
		// the object was attached.
		TelbetixObject so = getTelbetixObject();
		return so != null ? so.getCodice() : value;
	}

	@Override
	public void setValue(String value) {
		TelbetixObject so = getTelbetixObject();
		if (so != null) {
			// A null value becomes "" on the object's code but stays null in the plain field.
			// While an object is attached the plain field is left untouched, so removing the
			// object later brings back whatever value was stored earlier.
			so.setCodice(value == null ? "" : value);
		} else {
			this.value = value;
		}
	}

	@Override
	public String getOldValue() {
		return oldValue;
	}

	@Override
	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	/**
	 * True when the value differs from the old value; null and "" count as the same.
	 */
	@Override
	public boolean isModified() {
		// The comparison is exact: "A" against "B" is modified, and so are "A" against "a" and "A"
		// against "A ", since nothing is trimmed or case-folded. getValue is called twice, so an
		// overriding getter runs twice.
		return !Objects.equals(oldValue == null ? "" : oldValue, getValue() == null ? "" : getValue());
	}

	@Override
	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	@Override
	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	@Override
	public List<TelbetixObject> getTelbetixObjectList() {
		return InputFieldUtils.getTelbetixObjectList(getTelbetixObject());
	}

	@Override
	public TelbetixObject getTelbetixObjectFromJL() {
		return InputFieldUtils.fromJL(getTelbetixObject());
	}

	@Override
	public boolean isJLTelbetixObject() {
		// The null check comes first, so a field without an object reports false instead of
		// throwing.
		return getTelbetixObject() != null && getTelbetixObject().isJLTelbetixObject();
	}

	@Override
	public String getTelbetixObjectJLTipo() {
		TelbetixObject so = getTelbetixObjectFromJL();
		return so == null ? null : so.getTipo();
	}

	/**
	 * The description of the value: the one set, else the text of the object.
	 */
	@Override
	public String getTesto() {
		// Only null falls back to the object, so an explicitly set empty string hides the object's
		// text.
		if (testo == null && getTelbetixObject() != null) {
			return getTelbetixObject().getTesto();
		}
		return testo;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

	@Override
	public String getIO() {
		return io;
	}

	@Override
	public void setIO(String io) {
		this.io = io;
	}

	@Override
	public String getUseAs() {
		return useAs;
	}

	@Override
	public void setUseAs(String useAs) {
		this.useAs = useAs;
	}

	@Override
	public String getObb() {
		return obb;
	}

	@Override
	public void setObb(String obb) {
		this.obb = obb;
	}

	@Override
	public String getCtl() {
		return ctl;
	}

	@Override
	public void setCtl(String ctl) {
		this.ctl = ctl;
	}

	@Override
	public String getComboFun() {
		return comboFun;
	}

	@Override
	public void setComboFun(String comboFun) {
		this.comboFun = comboFun;
	}

	@Override
	public List<TelbetixObject> getComboValues() {
		return comboValues;
	}

	@Override
	public void setComboValues(List<TelbetixObject> comboValues) {
		this.comboValues = comboValues;
	}

	@Override
	public boolean isLoadComboValues() {
		return loadComboValues;
	}

	@Override
	public void setLoadComboValues(boolean loadComboValues) {
		this.loadComboValues = loadComboValues;
	}

	@Override
	public Boolean getAutoEnter() {
		return autoEnter;
	}

	@Override
	public void setAutoEnter(Boolean autoEnter) {
		this.autoEnter = autoEnter;
	}

	@Override
	public String getAutoEnterOperation() {
		return autoEnterOperation;
	}

	@Override
	public void setAutoEnterOperation(String autoEnterOperation) {
		this.autoEnterOperation = autoEnterOperation;
	}

	@Override
	public GraphComp getGraphComp() {
		return graphComp;
	}

	@Override
	public void setGraphComp(GraphComp graphComp) {
		this.graphComp = graphComp;
	}

	@Override
	public void setGraphComp(String graphComp) {
		this.graphComp = GraphComp.fromString(graphComp);
	}

	@Override
	public String getExtension() {
		return extension;
	}

	@Override
	public void setExtension(String extension) {
		this.extension = extension;
	}

	@Override
	public String getExtAttributeByName(String attribute) {
		// Both overloads read through getExtension(), so a subclass that overrides it changes what
		// both of them see.
		return ExtensionsManager.getExtAttributeByName(getExtension(), attribute);
	}

	/**
	 * The extension's "comp + attribute" value when not blank, else the default of the component
	 * (null when there is none).
	 */
	@Override
	public String getExtAttributeByName(String comp, String attribute) {
		// The key is the plain concatenation of the two arguments: comp "A" and attribute "B" look
		// up "AB". The result is trimmed without a null check, so the one-argument lookup must
		// return a non-null string.
		String ext = getExtAttributeByName(comp + attribute);
		if (!ext.trim().isEmpty()) {
			return ext;
		}
		// The defaults are consulted only when the extension value is empty or only whitespace; a
		// component with no entry in the defaults gives null.
		Map<String, String> dft = Defaults.defaults().get(comp);
		return dft == null ? null : dft.get(attribute);
	}

	@Override
	public TelbeTixMessage getMessage() {
		return message;
	}

	@Override
	public void setMessage(TelbeTixMessage message) {
		this.message = message;
	}

	@Override
	public String getSecureID() {
		// Because it is derived from the name only, two fields with the same name get the same id;
		// the table subclass appends the row index to keep rows apart.
		return InputFieldUtils.secureId(getName());
	}

	@Override
	public InputDataContext getInputDataContext() {
		return inputDataContext;
	}

	public void setInputDataContext(InputDataContext inputDataContext) {
		this.inputDataContext = inputDataContext;
	}

	@Override
	public String getDynamicSearch() {
		return dynamicSearch;
	}

	@Override
	public void setDynamicSearch(String dynamicSearch) {
		this.dynamicSearch = dynamicSearch;
	}

	@Override
	public String getTfk() {
		return tfk;
	}

	@Override
	public void setTfk(String tfk) {
		this.tfk = tfk;
	}

	@Override
	public String getPfk() {
		return pfk;
	}

	@Override
	public void setPfk(String pfk) {
		this.pfk = pfk;
	}

	@Override
	public String getSfk() {
		return sfk;
	}

	@Override
	public void setSfk(String sfk) {
		this.sfk = sfk;
	}

	@Override
	public String getNonEsi() {
		return nonEsi;
	}

	@Override
	public void setNonEsi(String nonEsi) {
		this.nonEsi = nonEsi;
	}

	@Override
	public String getLabelStyle() {
		return labelStyle;
	}

	@Override
	public void setLabelStyle(String labelStyle) {
		this.labelStyle = labelStyle;
	}

	@Override
	public String getFieldStyle() {
		return fieldStyle;
	}

	@Override
	public void setFieldStyle(String fieldStyle) {
		this.fieldStyle = fieldStyle;
	}

	@Override
	public String getFieldClass() {
		return fieldClass;
	}

	@Override
	public void setFieldClass(String fieldClass) {
		this.fieldClass = fieldClass;
	}

	@Override
	public String getLabelIcon() {
		return labelIcon;
	}

	@Override
	public void setLabelIcon(String labelIcon) {
		this.labelIcon = labelIcon;
	}

	@Override
	public Boolean getInsertEnabled() {
		return insertEnabled;
	}

	@Override
	public void setInsertEnabled(Boolean insertEnabled) {
		this.insertEnabled = insertEnabled;
	}

	@Override
	public Boolean getPopupEnabled() {
		return popupEnabled;
	}

	@Override
	public void setPopupEnabled(Boolean popupEnabled) {
		this.popupEnabled = popupEnabled;
	}

	@Override
	public String getTip() {
		return tip;
	}

	@Override
	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	public String getTooltip() {
		return tooltip;
	}

	@Override
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public Integer getRow() {
		return row;
	}

	@Override
	public void setRow(Integer row) {
		this.row = row;
	}

	@Override
	public Integer getCol() {
		return col;
	}

	@Override
	public void setCol(Integer col) {
		this.col = col;
	}

	@Override
	public String getFieldText() {
		return fieldText;
	}

	@Override
	public void setFieldText(String fieldText) {
		this.fieldText = fieldText;
	}

	public boolean isHasFocus() {
		return hasFocus;
	}

	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
	}

	@Override
	public String toString() {
		// Uses getValue, so a field with an object prints the object's code; a null name or value
		// prints as "null".
		return name + "(" + getValue() + ")";
	}
}
