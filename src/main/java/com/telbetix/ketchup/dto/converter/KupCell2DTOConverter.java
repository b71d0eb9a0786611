package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutSectionDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.utils.KetchupIconUtils;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.ketchup.utils.KupObjectStyler;
import com.telbetix.util.ImageUtil;
import com.telbetix.webui.css.TelbeTixStyleToCSS;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.StylesContainer;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.CellCmp;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the cell of a column in a row into the cell the web components draw: its object, the
 * value (the description of a decoded object, a plain number, an ISO date, else the code), the
 * text shown, icon, style, tooltip, and the shape with its data (graphic component of the cell or
 * column, image, bar, progress bar) and whether it can be edited.
 */
public class KupCell2DTOConverter implements Serializable {

	private static final long serialVersionUID = 1L;

	/** What the cells found out about their columns while converting one table. */
	public static class ColumnFeatures implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Column codes gathered across every convert call on this instance until clear(), so clear
		 * between tables.
		 */
		private final Set<String> iconSized = new HashSet<>();

		public void clear() {
			iconSized.clear();
		}

		/** True when the column shows an image or an icon alone, so it needs room for it. */
		public boolean isIconSizedColumn(String column) {
			return iconSized.contains(column);
		}

		void addIconSizedColumn(String column) {
			iconSized.add(column);
		}
	}

	/** Width of a character of a column title, in pixels. */
	private static final int CHAR_PX = 8;
	/** Padding of a column, in pixels. */
	private static final int PADDING_PX = 16;
	/** Room of an icon, in pixels. */
	private static final int ICON_PX = 24;

	private final ColumnFeatures featuresForColumns = new ColumnFeatures();

	@Inject
	private TelbeTixStyleToCSS styleToCSS;

	public ColumnFeatures getFeaturesForColumns() {
		return featuresForColumns;
	}

	/**
	 * The width in pixels of a column: the size given ("120px" or "120"), else the room of its
	 * title (longest line, "|" being a line break), of its length (Lun) and of an icon, at least
	 * min.
	 */
	public static int getColumnSizeAsNumber(Column column, TelbetixObject value, String size, String title, String icon, int min) {
		// E.g. " 120PX " gives max(min, 120); "12.5px" is not numeric and falls back to the
		// computed width.
		String s = size == null ? "" : size.trim().toLowerCase(Locale.ROOT).replace("px", "").trim();
		if (StringUtils.isNumeric(s) && !s.isEmpty()) {
			return Math.max(min, Integer.parseInt(s));
		}
		int chars = 0;
		if (title != null) {
			for (String line : title.split("\\|")) {
				chars = Math.max(chars, line.length());
			}
		}
		if (column != null && StringUtils.isNumeric(column.getLunNum()) && !column.getLunNum().isEmpty()) {
			chars = Math.max(chars, Integer.parseInt(column.getLunNum()));
		}
		if (value != null && value.getCodice() != null) {
			chars = Math.max(chars, value.getCodice().length());
		}
		// E.g. title "Customer|code" (8 chars), code "C001", an icon and no Lun: 8*8 + 16 + 24 =
		// 104 pixels.
		int px = chars * CHAR_PX + PADDING_PX + (StringUtils.isNotEmpty(icon) ? ICON_PX : 0);
		return Math.max(min, px);
	}

	public KetchupCellDTO convert(BasicTelbetixUIComponent comp, Column c, Row r, NodeLayout<LinkedList<BoxObject>> layout,
			StylesContainer container, KetchupOptions options, KupObjectStyler styler, KetchupColumnDTO kupCol, boolean isFixedLayout,
			boolean isHugeTable, boolean showIcon, boolean hasRowKey, ComponentType type, KupBoxLayoutSectionDTO section) {
		KetchupCellDTO dto = new KetchupCellDTO();
		Cell cell = r == null ? null : r.get(c.getCode());
		// The object must be non-null, from the cell or the column; every later step calls into
		// it.
		TelbetixObject so = cell != null && cell.getTelbetixObject() != null ? cell.getTelbetixObject() : c.getColumnObject();
		Locale locale = options != null && options.getLocale() != null ? options.getLocale() : Locale.getDefault();
		String contextRoot = options == null ? "" : options.getContextRoot();

		dto.setObj(new KetchupObjectDTO(so));
		dto.setValue(value(so));
		dto.setDisplayedValue(new TelbetixObjectFormatter().formatObjCell(c, so, locale));
		// Splits the value at '.', which value() uses whatever the locale: "-1234.50" gives
		// "-1234" and "50", "7" gives "7" and "".
		if (so.isNumber() && StringUtils.isNotBlank(so.getCodice())) {
			String[] parts = dto.getValue().split("\\.");
			dto.setIntValue(parts[0]);
			dto.setDecValue(parts.length > 1 ? parts[1] : "");
		}
		// Tooltips are left out for huge tables, as is the object style.
		if (!isHugeTable) {
			String tip = so.getCellTooltip();
			if (StringUtils.isNotEmpty(tip)) {
				dto.setTitle(tip);
			}
		}

		// hasI() also decides specific icons; a result with no icon leaves the cell without one.
		if (showIcon && StringUtils.isNotEmpty(so.getTipo()) && (so.hasI() || KetchupIconUtils.isIconifiableObject(so))) {
			Map<String, String> icon = KetchupIconUtils.getIconSettings(so, contextRoot, so.hasI(), false);
			if (icon.get("icon") != null) {
				dto.setIcon(icon.get("icon"));
			}
		}

		style(dto, so, container, styler, isHugeTable);
		shape(dto, c, cell, so, layout, contextRoot);
		// Only ever set to true here; a non-editable cell keeps the DTO default.
		if (cell != null && cell.isEditable()) {
			dto.setIsEditable(true);
		}
		return dto;
	}

	/**
	 * The value the components sort and filter on: the description of a decoded object, a number
	 * as plain digits with '.', a date as ISO date, else the code.
	 */
	static String value(TelbetixObject so) {
		String code = so.getCodice() == null ? "" : so.getCodice();
		// The description wins only for objects that are neither numbers nor dates, which keep
		// their own formats.
		if (KetchupUtils.isObjectDescriptionValue(so) && !so.isNumber() && !so.isDate()) {
			return so.getTesto();
		}
		if (so.isNumber() && !code.trim().isEmpty()) {
			BigDecimal n = so.asNumber();
			// toPlainString avoids exponents, so 1E+3 gives "1000"; an unparsable code is returned
			// as is.
			return n == null ? code : n.toPlainString();
		}
		if (so.isDate() && !code.trim().isEmpty()) {
			LocalDate d = so.asLocalDate();
			// yyyy-MM-dd; a code that does not parse as a date is returned as is.
			return d == null ? code : d.toString();
		}
		return code;
	}

	/** The CSS class and style of the object styler, then the style class of the object. */
	private void style(KetchupCellDTO dto, TelbetixObject so, StylesContainer container, KupObjectStyler styler, boolean isHugeTable) {
		Map<String, String> style = new LinkedHashMap<>();
		if (styler != null) {
			String css = styler.getCssClass(so);
			if (StringUtils.isNotEmpty(css)) {
				dto.setCssClass(css);
			}
			Map<String, String> s = styler.getStyle(so);
			if (s != null) {
				style.putAll(s);
			}
		}
		// The object's style goes in after the styler's, so it overrides the same keys.
		if (!isHugeTable && styleToCSS != null && container != null && StringUtils.isNotBlank(so.getStyle())) {
			style.putAll(styleToCSS.toCSSMap(TelbeTixStyleToCSS.generateStyleMap(so.getStyle(), container)));
		}
		if (!style.isEmpty()) {
			dto.setStyle(style);
		}
	}

	/**
	 * The shape: the graphic component of the cell, else of its layout box, else of the column, with
	 * the attributes of its extension as data (e.g. "AcpDrp(true)" gives Drp=true for Acp); an
	 * image, a bar or a progress bar object gives its own shape.
	 */
	private void shape(KetchupCellDTO dto, Column c, Cell cell, TelbetixObject so, NodeLayout<LinkedList<BoxObject>> layout,
			String contextRoot) {
		CellCmp cmp = cell == null ? null : cell.getCellCmp();
		BoxObject bo = boxOf(c, layout);
		// Cell, then layout box, then column; component and extension are chosen separately, so
		// they may come from different levels.
		GraphComp gc = cmp != null && cmp.getCmp() != null ? cmp.getCmp() : bo != null && bo.getGraphComp() != null ? bo.getGraphComp() : c.getGraphComp();
		String ext = cmp != null && cmp.getExt() != null ? cmp.getExt() : bo != null && bo.getExtension() != null ? bo.getExtension() : c.getExtension();
		// A graphic cell returns here even when its bars cannot be read, leaving the cell without
		// a shape.
		if (KupGraphicsCellHelper.isGraphicCell(so)) {
			List<Map<String, String>> bars = KupGraphicsCellHelper.getData(so.getCodice());
			if (bars != null) {
				dto.setShape("BAR");
				dto.setData(singleton("data", bars));
			}
			return;
		}
		if (so.isProgressBar()) {
			dto.setShape(GraphComp.PGB.getXmlAttributeValue());
			dto.setData(singleton("value", so.getValueFromProgressBar()));
			return;
		}
		if (gc == GraphComp.IMG || so.isExternalImage() || so.isImage()) {
			featuresForColumns.addIconSizedColumn(c.getCode());
			dto.setShape(GraphComp.IMG.getXmlAttributeValue());
			dto.setData(singleton("resource", ImageUtil.calculateImageUrl(so, contextRoot)));
			return;
		}
		if (gc != null) {
			dto.setShape(gc.getXmlAttributeValue());
			Map<String, Object> data = new HashMap<>();
			String prefix = gc.getXmlAttributeValue();
			if (StringUtils.isNotBlank(ext)) {
				// E.g. "AcpDrp(true) AcpMax(5)" with prefix "Acp" splits into "AcpDrp(true" and
				// "AcpMax(5", giving keys Drp and Max; a bare "Acp" is skipped.
				for (String name : ext.split("[\\s)]+")) {
					int p = name.indexOf('(');
					String key = p < 0 ? name.trim() : name.substring(0, p).trim();
					if (key.startsWith(prefix) && key.length() > prefix.length()) {
						// The value is looked up by key in the whole extension, not taken from the
						// split piece.
						data.put(key.substring(prefix.length()), ExtensionsManager.getExtAttributeByName(ext, key));
					}
				}
			}
			if (cmp != null && cmp.getCharsSize() > 0) {
				data.put("maxLength", cmp.getCharsSize());
			}
			if (!data.isEmpty()) {
				dto.setData(data);
			}
		}
	}

	private static Map<String, Object> singleton(String key, Object value) {
		Map<String, Object> m = new HashMap<>();
		m.put(key, value);
		return m;
	}

	/** The first box of the layout bound to the column. */
	private static BoxObject boxOf(Column c, NodeLayout<LinkedList<BoxObject>> layout) {
		// Depth first: the layout's own boxes before its children's; the first match wins and
		// boxes without a column are skipped.
		if (layout == null || c == null) {
			return null;
		}
		if (layout.getContent() != null) {
			for (BoxObject bo : layout.getContent()) {
				if (bo.getColumn() != null && c.getCode().equals(bo.getColumn().getCode())) {
					return bo;
				}
			}
		}
		for (NodeLayout<LinkedList<BoxObject>> child : layout.getChildren()) {
			BoxObject bo = boxOf(c, child);
			if (bo != null) {
				return bo;
			}
		}
		return null;
	}
}
