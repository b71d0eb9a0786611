package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * A column of a table answer (element Colonna). The class of its cells is Ogg: two characters of
 * tipo and the parametro, e.g. "CNCLI" or "NR". Lun is "length;decimals". IO tells how the column
 * is shown: O output, B/C/E editable, H hidden, G and M style columns read by the next column (not
 * shown), R output with repeated values hidden. Fill "Knn" marks the key columns; any other Fill
 * is the attribute an editable column writes (OAV).
 */
public class Column implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * These start as "", and their setters turn null into "", so string calls on them never see
	 * null.
	 */
	private String text = "";
	private String tooltip;
	private String ogg = "";
	private String lun = "";
	/**
	 * "O" is only a default: setIO(null) stores "", so readColumn calls setIO only when IO is
	 * present.
	 */
	private String io = "O";
	private String fill;
	private String formula;
	private String extension;
	private String cmp;
	private String pfk;
	private String sfk;
	private String tfk;
	private String columnFilterValue;
	private String oavCanonicalForm;
	private Integer maxDecimalDigitsNumberFound;

	public Column() {
	}

	public Column(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = null == text ? "" : text;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getOgg() {
		return ogg;
	}

	public void setOgg(String ogg) {
		// Trimmed, so " CNCLI " gives tipo "CN" and parametro "CLI".
		this.ogg = null == ogg ? "" : ogg.trim();
	}

	private String getTipo() {
		// With two characters or fewer, the whole Ogg is the tipo and the parametro is "". For
		// example, "NR" gives canonical form "NR;".
		return ogg.length() > 2 ? ogg.substring(0, 2) : ogg;
	}

	private String getParametro() {
		return ogg.length() > 2 ? ogg.substring(2) : "";
	}

	/** "tipo;parametro" of the column class, e.g. "J4;ICO" for Ogg "J4ICO". */
	public String getCanonicalForm() {
		return getTipo() + ";" + getParametro();
	}

	/** False when Ogg is empty or depends on the row ("X[COL]") or lists several classes ("A|B"). */
	public boolean isTelbetixClassDefined() {
		return !ogg.isEmpty() && !ogg.contains("[") && !ogg.contains("|");
	}

	/** An empty object of the column class. */
	public TelbetixObject getColumnObject() {
		// Each call builds a new object; with no defined class, it is a bare TelbetixObject.
		return isTelbetixClassDefined() ? new TelbetixObject(getTipo(), getParametro(), "") : new TelbetixObject();
	}

	public String getLun() {
		return lun;
	}

	public void setLun(String lun) {
		this.lun = null == lun ? "" : lun.trim();
	}

	public String getLunNum() {
		// "15;2" gives "15"; with no ";", the whole Lun is returned, e.g. "10".
		return lun.contains(";") ? lun.substring(0, lun.indexOf(';')).trim() : lun;
	}

	public String getLunDecimalsNum() {
		return lun.contains(";") ? lun.substring(lun.indexOf(';') + 1).trim() : "";
	}

	public int decimalPrecision() {
		String d = getLunDecimalsNum();
		// Empty or non-numeric decimals count as 0, e.g. "15;" or "15;x".
		return StringUtils.isNumeric(d) && !d.isEmpty() ? Integer.parseInt(d) : 0;
	}

	/** Digits before the decimal separator: length less decimals ("15;2" gives "13"). */
	public String getIntegerPrecision() {
		String n = getLunNum();
		// A non-numeric length such as "" is returned unchanged, so callers must check isNumeric.
		// "3;5" gives "-2".
		return StringUtils.isNumeric(n) && !n.isEmpty() ? String.valueOf(Integer.parseInt(n) - decimalPrecision()) : n;
	}

	public Integer getMaxDecimalDigitsNumberFound() {
		return maxDecimalDigitsNumberFound;
	}

	public void setMaxDecimalDigitsNumberFound(Integer maxDecimalDigitsNumberFound) {
		this.maxDecimalDigitsNumberFound = maxDecimalDigitsNumberFound;
	}

	public String getIO() {
		return io;
	}

	public void setIO(String io) {
		this.io = null == io ? "" : io.trim();
	}

	public boolean isHidden() {
		// Case-sensitive: "h" is not hidden.
		return "H".equals(io) || isGColumn() || isMColumn();
	}

	public boolean isGColumn() {
		return "G".equals(io);
	}

	public boolean isMColumn() {
		return "M".equals(io);
	}

	public boolean isRColumn() {
		return "R".equals(io);
	}

	public String getFill() {
		return fill;
	}

	public void setFill(String fill) {
		this.fill = fill;
	}

	public boolean isKey() {
		// Any Fill starting with K after trimming, in any case, makes a key, not only "Knn".
		return null != fill && fill.trim().toUpperCase().startsWith("K");
	}

	/** The attribute an editable non-key column writes, or "" when Fill names none. */
	public String getFillEditableAttribute() {
		// A key column gives "" even though Fill is set.
		return null == fill || isKey() ? "" : fill.trim();
	}

	/** Editable by IO (B, C, E), or, when withFill, by an attribute named in Fill. */
	public boolean isEditable(boolean withFill) {
		// && binds tighter than ||, so withFill applies only to the Fill test.
		return "B".equals(io) || "C".equals(io) || "E".equals(io) || withFill && !getFillEditableAttribute().isEmpty();
	}

	/** A column whose Fill names an attribute can be edited only in a table with a row object. */
	public boolean isFillEditable(boolean hasRowKey) {
		// A key column is never Fill-editable.
		return hasRowKey && !isKey() && !getFillEditableAttribute().isEmpty();
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getCmp() {
		return cmp;
	}

	public void setCmp(String cmp) {
		this.cmp = cmp;
	}

	/** The graphic component of Cmp, or null when Cmp is empty or depends on the row ("[COL]"). */
	public GraphComp getGraphComp() {
		// Cmp is trimmed before parsing.
		return null == cmp || cmp.trim().isEmpty() || cmp.contains("[") ? null : GraphComp.fromString(cmp.trim());
	}

	public String getPfk() {
		return pfk;
	}

	public void setPfk(String pfk) {
		this.pfk = pfk;
	}

	public String getSfk() {
		return sfk;
	}

	public void setSfk(String sfk) {
		this.sfk = sfk;
	}

	public String getTfk() {
		return tfk;
	}

	public void setTfk(String tfk) {
		this.tfk = tfk;
	}

	public String getColumnFilterValue() {
		return columnFilterValue;
	}

	public void setColumnFilterValue(String columnFilterValue) {
		this.columnFilterValue = columnFilterValue;
	}

	public String getOavCanonicalForm() {
		return oavCanonicalForm;
	}

	public void setOavCanonicalForm(String oavCanonicalForm) {
		this.oavCanonicalForm = oavCanonicalForm;
	}

	public boolean isButton() {
		// True only for Ogg "J4BTN".
		return "J4;BTN".equals(getCanonicalForm());
	}

	public boolean isNumber() {
		// Only the tipo is compared, so any parametro after "NR" still counts as a number.
		return "NR".equals(getTipo());
	}

	public boolean isDate() {
		// Each check builds a throwaway column object.
		return isTelbetixClassDefined() && getColumnObject().isDate();
	}

	public boolean isTime() {
		return isTelbetixClassDefined() && getColumnObject().isTime();
	}

	public boolean isTimestamp() {
		return isTelbetixClassDefined() && getColumnObject().isTimestamp();
	}

	public boolean isTextObj() {
		// A column with no defined class counts as text.
		return !isTelbetixClassDefined() || getColumnObject().isText();
	}

	@Override
	public String toString() {
		return code;
	}
}
