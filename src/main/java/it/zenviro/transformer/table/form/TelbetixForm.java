package it.zenviro.transformer.table.form;

import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A set of input fields edited together (an input panel, one row of an editable matrix) with its
 * layouts, commands and the operations allowed on it. The form is in update mode unless it is in
 * insert or delete mode.
 */
public class TelbetixForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<InputField> inputFieldList = new ArrayList<>();
	private List<NodeLayout<InputFieldGroup>> layouts = new ArrayList<>();
	private List<TelbetixObject> commands = new ArrayList<>();
	/**
	 * A Boolean so that "not said" (null) stays apart from false.
	 */
	private Boolean initRow;
	private boolean insertEnabled;
	private boolean updateEnabled;
	private boolean deleteEnabled;
	private boolean inInsertMode;
	private boolean inDeleteMode;
	private boolean alwaysUpdate;
	private boolean multiFormat;
	private String mdvId;

	/** The fields, in order; subclasses and callers add to it. */
	public List<InputField> getInputFieldList() {
		return inputFieldList;
	}

	public InputField getInputFieldByName(String name) {
		// The first field with that name wins, and null is returned when none matches.
		return getInputFieldList().stream().filter(f -> Objects.equals(f.getName(), name)).findFirst().orElse(null);
	}

	public List<InputField> getVisibleInputFields() {
		return getInputFieldList().stream().filter(f -> !f.isHidden()).collect(Collectors.toList());
	}

	public List<NodeLayout<InputFieldGroup>> getLayouts() {
		return layouts;
	}

	public void setLayouts(List<NodeLayout<InputFieldGroup>> layouts) {
		this.layouts = layouts;
	}

	public List<TelbetixObject> getCommands() {
		return commands;
	}

	public void setCommands(List<TelbetixObject> commands) {
		this.commands = commands;
	}

	/** Whether the matrix starts with an empty insert row; null when the setup does not say. */
	public Boolean getInitRow() {
		return initRow;
	}

	public void setInitRow(Boolean initRow) {
		this.initRow = initRow;
	}

	public boolean insertEnabled() {
		return insertEnabled;
	}

	public void setInsertEnabled(boolean insertEnabled) {
		this.insertEnabled = insertEnabled;
	}

	public boolean updateEnabled() {
		return updateEnabled;
	}

	public void setUpdateEnabled(boolean updateEnabled) {
		this.updateEnabled = updateEnabled;
	}

	public boolean deleteEnabled() {
		return deleteEnabled;
	}

	public void setDeleteEnabled(boolean deleteEnabled) {
		this.deleteEnabled = deleteEnabled;
	}

	public boolean isInInsertMode() {
		return inInsertMode;
	}

	public void setInInsertMode(boolean inInsertMode) {
		this.inInsertMode = inInsertMode;
	}

	public boolean isInUpdateMode() {
		// Derived: if both insert and delete mode are set, the form is in neither update mode.
		return !inInsertMode && !inDeleteMode;
	}

	public boolean isInDeleteMode() {
		return inDeleteMode;
	}

	public void setInDeleteMode(boolean inDeleteMode) {
		this.inDeleteMode = inDeleteMode;
	}

	/** The form is sent on submit even when no field changed. */
	public boolean isAlwaysUpdate() {
		return alwaysUpdate;
	}

	public void setAlwaysUpdate(boolean alwaysUpdate) {
		this.alwaysUpdate = alwaysUpdate;
	}

	/** The rows of the form may differ in their fields (each row its own format). */
	public boolean isMultiFormat() {
		return multiFormat;
	}

	public void setMultiFormat(boolean multiFormat) {
		this.multiFormat = multiFormat;
	}

	/** Id of the form for the update service (request Ide). */
	public String getMdvId() {
		return mdvId;
	}

	public void setMdvId(String mdvId) {
		this.mdvId = mdvId;
	}

	/** The row of the data the form edits, -1 when it edits none. */
	public int getDataRowId() {
		// Forms not bound to data rows return -1; TelbetixFormTable returns its row.
		return -1;
	}

	/**
	 * The form as a one-row grid, as a table answer writes it: a Colonna per field (Cod = name,
	 * Txt, Ogg = class of its object) and a Riga whose Fld holds the values separated by "|".
	 */
	public String getXml() {
		StringBuilder xml = new StringBuilder("<Griglia>");
		for (InputField f : getInputFieldList()) {
			TelbetixObject so = f.getTelbetixObject();
			// The class is the type followed by the parameter with no separator, so type "CN" and
			// parameter "COL" give "CNCOL".
			String ogg = null == so ? "" : nn(so.getTipo()) + nn(so.getParametro());
			xml.append("<Colonna Cod=\"").append(esc(f.getName())).append("\" Txt=\"").append(esc(f.getTesto()))
					.append("\" Ogg=\"").append(esc(ogg)).append("\" IO=\"").append(esc(f.getIO())).append("\"/>");
		}
		xml.append("</Griglia><Righe><Riga Fld=\"");
		// Values follow field order, so the i-th value belongs to the i-th Colonna. Null values
		// give empty slots: a, null, c gives "a||c".
		xml.append(esc(getInputFieldList().stream().map(f -> nn(f.getValue())).collect(Collectors.joining("|"))));
		return xml.append("\"/></Righe>").toString();
	}

	private static String nn(String s) {
		return null == s ? "" : s;
	}

	private static String esc(String s) {
		// Escapes quotes, "&", "<" and ">", so names and values cannot break the attribute they
		// are written into.
		return StringEscapeUtils.escapeXml(nn(s));
	}
}
