package it.zenviro.comp.dash;

import com.telbetix.comp.webup.dao.FunUtilityDAO;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Dashboard component: each row of its table is one tile showing a value with its measure unit, a
 * text and an icon. The table columns playing each role are named by setup attributes (ValueCol,
 * UmCol, TextCol, IcoCol, TextColor, ValueColor, IcoColor); an attribute value that is not a
 * column of the table is used as a literal for every tile. Without ValueCol the first numeric
 * column gives the value, without TextCol the first other column gives the text; a missing text
 * is the decoded description of the value object.
 */
public class Dash extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;

	static final String VALUE_COL = "ValueCol", UM_COL = "UmCol", TEXT_COL = "TextCol", ICO_COL = "IcoCol",
			TEXT_COLOR = "TextColor", VALUE_COLOR = "ValueColor", ICO_COLOR = "IcoColor", LAYOUT = "Layout",
			FONT_SIZE = "FontSize";

	/**
	 * Per-tile lists filled by dataSplit. Index i of each list is the tile of row i; layouts holds
	 * at most one entry.
	 */
	private LinkedList<String> values = new LinkedList<>();
	private LinkedList<String> ums = new LinkedList<>();
	private LinkedList<String> texts = new LinkedList<>();
	private LinkedList<String> icons = new LinkedList<>();
	private LinkedList<String> intValues = new LinkedList<>();
	private LinkedList<String> decValues = new LinkedList<>();
	private LinkedList<String> textColor = new LinkedList<>();
	private LinkedList<String> valueColor = new LinkedList<>();
	private LinkedList<String> iconColor = new LinkedList<>();
	private LinkedList<String> layouts = new LinkedList<>();
	private boolean mobile;

	public Dash() {
	}

	public Dash(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.DSH;
	}

	/**
	 * Fills the tile lists from the rows of the data; descriptions missing from the table are
	 * decoded in one call.
	 */
	public void dataSplit(FunUtilityDAO funUtilityDAO) {
		// Clears every list first, so a repeated call rebuilds the tiles instead of appending to
		// them.
		for (List<String> l : lists()) {
			l.clear();
		}
		TelbetixTable table = getData();
		// No table or no rows leaves every list empty.
		if (table == null || table.getRows() == null) {
			return;
		}
		// A missing or blank separator defaults to ".".
		String dSep = table.getDecimalSeparator() == null || table.getDecimalSeparator().trim().isEmpty() ? "."
				: table.getDecimalSeparator().trim();
		String valueCol = roleColumn(table, VALUE_COL, true);
		String textCol = roleColumn(table, TEXT_COL, false);
		List<TelbetixObject> toDecode = new ArrayList<>();
		List<TelbetixObject> valueObjects = new ArrayList<>();
		// Each row adds exactly one entry to every per-tile list, even when empty, which keeps the
		// indexes aligned.
		for (Row row : table.getRows()) {
			TelbetixObject vo = object(row, valueCol);
			valueObjects.add(vo);
			String value = vo == null || vo.getCodice() == null ? "" : vo.getCodice().trim();
			values.add(value);
			// Splits at the first separator: "12.50" gives "12" and "50"; "12" gives "12" and "".
			int sep = value.indexOf(dSep);
			intValues.add(sep < 0 ? value : value.substring(0, sep));
			decValues.add(sep < 0 ? "" : value.substring(sep + dSep.length()));
			String text = text(row, textCol);
			// Decoding only happens when there is no text column and the row has a value with a
			// code; an empty text from a real text column stays empty.
			if (text.isEmpty() && vo != null && !value.isEmpty() && textCol == null) {
				toDecode.add(vo);
			}
			texts.add(text);
			ums.add(role(table, row, UM_COL));
			icons.add(role(table, row, ICO_COL));
			textColor.add(role(table, row, TEXT_COLOR));
			valueColor.add(role(table, row, VALUE_COLOR));
			iconColor.add(role(table, row, ICO_COLOR));
		}
		// One batch call for all collected objects; without a DAO those texts stay empty.
		if (!toDecode.isEmpty() && funUtilityDAO != null) {
			funUtilityDAO.getMultipleDec(toDecode);
			// valueObjects is indexed like the rows, so each decoded text replaces the text of its
			// own tile.
			for (int i = 0; i < valueObjects.size(); i++) {
				TelbetixObject vo = valueObjects.get(i);
				if (toDecode.contains(vo) && vo.getTesto() != null) {
					texts.set(i, vo.getTesto());
				}
			}
		}
		if (existsAndNotEmptyAttribute(LAYOUT)) {
			// A single entry for the whole dashboard, not one per row.
			layouts.add(getResolvedAttributeValue(LAYOUT));
		}
	}

	private List<LinkedList<String>> lists() {
		List<LinkedList<String>> l = new ArrayList<>();
		l.add(values);
		l.add(ums);
		l.add(texts);
		l.add(icons);
		l.add(intValues);
		l.add(decValues);
		l.add(textColor);
		l.add(valueColor);
		l.add(iconColor);
		l.add(layouts);
		return l;
	}

	/**
	 * The column of a role: the one named by the attribute, else the first numeric column (value)
	 * or the first non-numeric one (text); null when none.
	 */
	private String roleColumn(TelbetixTable table, String attr, boolean numeric) {
		if (existsAndNotEmptyAttribute(attr)) {
			String c = getResolvedAttributeValue(attr).trim();
			// An attribute naming no column gives null, with no fallback to the first column of
			// the wanted kind.
			return table.getColumnByName(c) != null ? c : null;
		}
		for (Column c : table.getColumns()) {
			// Hidden columns are skipped; the first visible column of the wanted kind wins.
			if (!c.isHidden() && c.isNumber() == numeric) {
				return c.getCode();
			}
		}
		return null;
	}

	private String text(Row row, String col) {
		TelbetixObject so = object(row, col);
		if (so == null) {
			return "";
		}
		// Falls back to the code when the text is null or blank.
		String t = so.getTesto() != null && !so.getTesto().trim().isEmpty() ? so.getTesto() : so.getCodice();
		return t == null ? "" : t.trim();
	}

	private String role(TelbetixTable table, Row row, String attr) {
		if (!existsAndNotEmptyAttribute(attr)) {
			return "";
		}
		String v = getResolvedAttributeValue(attr).trim();
		// A value that is no column name is used literally for every tile, e.g. a fixed color.
		if (table.getColumnByName(v) == null) {
			return v;
		}
		TelbetixObject so = object(row, v);
		return so == null || so.getCodice() == null ? "" : so.getCodice().trim();
	}

	private static TelbetixObject object(Row row, String col) {
		// A null column means the role has no column, so callers get null or "".
		if (col == null) {
			return null;
		}
		Cell c = row.get(col);
		return c == null ? null : c.getTelbetixObject();
	}

	public LinkedList<String> getValues() {
		return values;
	}

	public LinkedList<String> getUms() {
		return ums;
	}

	public LinkedList<String> getTexts() {
		return texts;
	}

	public LinkedList<String> getIcons() {
		return icons;
	}

	public LinkedList<String> getIntValues() {
		return intValues;
	}

	public LinkedList<String> getDecValues() {
		return decValues;
	}

	public LinkedList<String> getTextColor() {
		return textColor;
	}

	public LinkedList<String> getValueColor() {
		return valueColor;
	}

	public LinkedList<String> getIconColor() {
		return iconColor;
	}

	public LinkedList<String> getLayouts() {
		return layouts;
	}

	public String getFontsize() {
		return existsAndNotEmptyAttribute(FONT_SIZE) ? getResolvedAttributeValue(FONT_SIZE) : null;
	}

	/**
	 * Tiles per row from the ColumnsNumber attribute; one on a mobile device; null when unset or
	 * not a number.
	 */
	public Integer getColumnsNumber() {
		// On a mobile device this returns 1 whatever the attribute says.
		if (mobile) {
			return 1;
		}
		if (existsAndNotEmptyAttr(SetupFieldType.DSH_COLUMNS_NUMBER)) {
			try {
				// The value is trimmed before parsing: "3 " gives 3, while "x" gives null.
				return Integer.valueOf(getResolvedAttrValue(SetupFieldType.DSH_COLUMNS_NUMBER).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}
}
