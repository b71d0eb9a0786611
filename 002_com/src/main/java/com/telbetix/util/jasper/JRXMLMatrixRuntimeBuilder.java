/*
 * Builds a JasperReports JRXML matrix report at run time by cloning template nodes from a bundled
 * JRXML and filling them in from a table data-source document. Callers first call addColumn for
 * each column in order; each call adds one field per CellDataTemplate and, for visible columns
 * only, a header and a detail text field. updateColumnsSize then lays out every text field left to
 * right, scaled to fit the page width, and returns the total width. updateGroupingBand uses that
 * width to turn the group template into one nested group per GroupBy. The template elements are
 * cached in fields and detached from the document once used, so the finished report does not
 * contain them.
 */
package com.telbetix.util.jasper;

import com.telbetix.grouping.GroupBy;
import com.telbetix.util.TelbetixTableJasperExporter;

import it.zenviro.transformer.table.Column;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.dom.DOMDocument;
import org.dom4j.dom.DOMDocumentFactory;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultCDATA;
import org.w3c.dom.Node;

public class JRXMLMatrixRuntimeBuilder {
	
	
	/**
	 * Page dimensions in centimetres. The margin is taken off the width only. For A4H, the width
	 * is (29.7 - 1) * 28.35 ≈ 813.5 points and the height is 21 * 28.35 ≈ 595.3 points.
	 */
	enum PageSize {

		A4H(29.7, 21, 1);

		double w, h, margin;

		private PageSize(double w, double h, double margin) {
			this.w = w;
			this.h = h;
			this.margin = margin;
		}

		/**
		 * Points per centimetre: 72 points per inch divided by 2.54 cm per inch.
		 */
		private double getPx() {
			return 72 / 2.54;
		}

		public double getWidth() {
			return (w - margin) * getPx();
		}

		public double getHeight() {
			return h * getPx();
		}

	}

	/**
	 * Each constant pairs an XPath into the data source with the JRXML band it fills. The constant
	 * name is also the name of the matching template field and text field in the JRXML.
	 */
	enum CellDataTemplate {
		HeaderColumn("/TelbetixTable/Columns/Column[${colNumber}]", "columnHeader"),
		DetailCell("Cell[${colNumber}]", "detail");

		String xPath;
		private String band;

		CellDataTemplate(String xPath, String band) {
			this.xPath = xPath;
			this.band = band;
		}

		/**
		 * Fills in the one-based column index. For example, 3 gives
		 * "/TelbetixTable/Columns/Column[3]" for HeaderColumn and "Cell[3]" for DetailCell.
		 */
		String getXPath(int colNumber) {
			return xPath.replace("${colNumber}", String.valueOf(colNumber));
		}

		public String getBand() {
			return band;
		}

	};

	private Document document = null;
	private Document dataSource = null;
	private Map<CellDataTemplate, Element> textFieldTemplateMap;
	private Element groupTemplate;
	/**
	 * Count of columns added so far. It is incremented before use, so the first column gets XPath
	 * index 1, as XPath positions start at 1.
	 */
	private int colNumber;
	
	public JRXMLMatrixRuntimeBuilder(Document dataSource) throws Exception {
		this.dataSource = dataSource;
		URL url = getClass().getResource("matrix-template.jrxml");
		if (url == null) {
			throw new RuntimeException("Unable to find resource: " + getClass().getPackage().getName() + ".matrix-template.jrxml");
		}

		// DOMDocumentFactory makes the document a DOMDocument whose elements are also W3C DOM
		// nodes. The casts used by insertBefore elsewhere in this class rely on this.
		document = new SAXReader(new DOMDocumentFactory()).read(url);
	}

	public void addColumn(Column column, Element colElement) {
		try {
			colNumber++;
			// A field is added for every column, hidden or not, while text fields are added only
			// for visible ones.
			addJRField(colNumber, colElement);
			addColumnHeader(colElement);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Adds a field in the JRXML file
	 * @param colNumber
	 * @param colElement
	 * @throws Exception
	 */
	private void addJRField(int colNumber, Element colElement) throws Exception {
		// The template field stays in place, and each clone is inserted just before it. This keeps
		// the new fields in the order they were added.
		for (CellDataTemplate col : CellDataTemplate.values()) {
			Element templateNode = (Element) getDocument().selectSingleNode("/jasperReport/field[@name='" + col.name() + "']");
			Element newField = (Element) templateNode.clone();
			newField.addAttribute("name", col.name() + "_" + colElement.valueOf("@code"));
			Element fieldDescr = (Element) newField.selectSingleNode("fieldDescription");
			// The field description is the XPath that the data source uses to read this column's
			// value.
			setTextAsCDATA(fieldDescr, col.getXPath(colNumber));
			((DOMDocument) getDocument()).getElementsByTagName("jasperReport").item(0).insertBefore((Node) newField, (Node) templateNode);
		}
	}
	
	private boolean addColumnHeader(Element colElement) {
		if(isColumnVisible(colElement)) {
			for (CellDataTemplate dataElement : CellDataTemplate.values()) {
				addTextField(colElement, dataElement);
			}
			return true;
		}
		return false;
	}

	/**
	 * The band is found from the data template, and the expression "$F{DetailCell_<code>}" binds
	 * the new text field to the field created by addJRField.
	 */
	private void addTextField(Element colElement, CellDataTemplate dataElement) {
		Element columnHeader = (Element) getTextFieldTemplate(dataElement).clone();
		((Element) getDocument().getRootElement().selectSingleNode("/jasperReport/" + dataElement.getBand() + "/band")).add(columnHeader);
		String fieldName = dataElement.name() + "_" + colElement.valueOf("@code");
		setTextAsCDATA(columnHeader.selectSingleNode("textFieldExpression"), "$F{" + fieldName + "}");
		Element reportElement = (Element) columnHeader.selectSingleNode("reportElement");
		reportElement.addAttribute("key", "textField-" + fieldName);
	}

	/**
	 * Clears the existing text first so the new CDATA does not sit alongside it. CDATA keeps
	 * characters such as quotes and braces in expressions from being escaped.
	 */
	private static void setTextAsCDATA(org.dom4j.Node element, String text) {
		element.setText("");
		((Element) element).add(new DefaultCDATA(text));
	}
	
	private boolean isColumnVisible(Element column) {
		return isColumnVisible(column.valueOf("@code"));
	}

	/**
	 * Only the exact string "true" counts as visible. A missing column or attribute gives an empty
	 * value and so counts as hidden.
	 */
	private boolean isColumnVisible(String code) {
		return dataSource.valueOf("/TelbetixTable/Columns/Column[@code='"+code+"']/@visible").equals("true");
	}

	/**
	 * Extracts the column code from a text field expression. For example, "$F{DetailCell_abc}"
	 * gives "abc"; an expression that does not match gives null.
	 */
	private static String getColIdByFieldName(String fieldName) throws Exception {
		Pattern p = Pattern.compile("\\$F\\{(HeaderColumn|DetailCell)_(.+)\\}");
		Matcher m = p.matcher(fieldName);
		if (m.find()) {
			return m.group(2);
		}
		return null;
	}

	/**
	 * Sums the maximum widths of the visible columns only, so hidden columns do not shrink the
	 * scale factor.
	 */
	private int getMaxRowWidth(Map<Column, TelbetixTableJasperExporter.ColStats> colStatsMap) {
		int maxRowSize = 0;
		for (Map.Entry<Column, TelbetixTableJasperExporter.ColStats> entry : colStatsMap.entrySet()) {
			if (isColumnVisible(TelbetixTableJasperExporter.normalizeColCode(entry.getKey().getCode()))) {
				maxRowSize += entry.getValue().getMaxWidth();
			}
		}
		return maxRowSize;
	}

	/**
	 * For example, with a total row width of 1000, each width is scaled by about 813.5 / 1000 ≈
	 * 0.81.
	 */
	private double getMultiplier(int maxRowWidth) {
		double pageWidth = PageSize.A4H.getWidth();
		return pageWidth / maxRowWidth;
	}

	private String getColDescr(GroupBy gb, Set<Column> columns) {
		for (Column c : columns) {
			if (c.getCode().equals(gb.getColumn())) {
				return c.getText();
			}
		}
		return "";
	}

	public int updateColumnsSize(Map<Column, TelbetixTableJasperExporter.ColStats> colStatsMap) throws Exception {
		int offsetX = 0;
		int maxRowWidth = getMaxRowWidth(colStatsMap);

		// Each band is laid out from x = 0. The value returned is the offset after the last band
		// (DetailCell).
		for (CellDataTemplate col : CellDataTemplate.values()) {
			offsetX = 0;
			List textFields = getDocument().selectNodes("/jasperReport/" + col.getBand() + "/band/textField");
			for (Object el : textFields) {
				Element textField = (Element) el;
				String fieldName = textField.valueOf("textFieldExpression");
				String colId = getColIdByFieldName(fieldName);
				TelbetixTableJasperExporter.ColStats colStats = null;
				// Each text field is expected to match a column code in colStatsMap after
				// normalisation.
				for (Map.Entry<Column, TelbetixTableJasperExporter.ColStats> entry : colStatsMap.entrySet()) {
					if (TelbetixTableJasperExporter.normalizeColCode(entry.getKey().getCode()).equals(colId)) {
						colStats = entry.getValue();
						break;
					}
				}
				Element reportElement = (Element) textField.selectSingleNode("reportElement");
				reportElement.addAttribute("x", String.valueOf(offsetX));
				reportElement.addAttribute("width", String.valueOf(Math.round(colStats.getMaxWidth() * getMultiplier(maxRowWidth))));
				// The compound assignment truncates the scaled width into the int offset. For
				// example, widths 100 and 300 with a multiplier of 2 give x=0 width 200, then
				// x=200 width 600, and a returned value of 800.
				offsetX += colStats.getMaxWidth() * getMultiplier(maxRowWidth);
			}
		}
		return offsetX;
	}

	public void updateGroupingBand(Set<GroupBy> groupBy, Set<Column> columns, int width) throws Exception {
		Element templateNode = getGroupTemplate();
		int level = 0;
		// Groups nest in the set's iteration order. Each level is indented by 20 more and drawn on
		// a darker background.
		for (GroupBy group : groupBy) {
			String fieldName = CellDataTemplate.DetailCell.name() + "_" + TelbetixTableJasperExporter.normalizeColCode(group.getColumn());
			Element newGroup = (Element) templateNode.clone();
			newGroup.addAttribute("name", fieldName);

			Element box = (Element) newGroup.selectSingleNode("groupHeader/band/textField/box");
			box.addAttribute("leftPadding", String.valueOf(level * 20));

			// Starts at eeeeee and subtracts 111111 per level: level 0 gives eeeeee, level 1 gives
			// dddddd, and level 2 gives cccccc.
			long bgBaseColor = Long.parseLong("eeeeee", 16) - ((Long.parseLong("111111", 16) * level++));

			Element reportElement = (Element) newGroup.selectSingleNode("groupHeader/band/textField/reportElement");
			reportElement.addAttribute("backcolor", "#" + Long.toString(bgBaseColor, 16));
			reportElement.addAttribute("width", String.valueOf(width));

			setTextAsCDATA(newGroup.selectSingleNode("groupExpression"), "$F{" + fieldName + "}");

			String descr = getColDescr(group, columns);
			String fieldValue = "($F{" + fieldName + "}!=null?$F{" + fieldName + "}:\"\")";

			// The column description is escaped for use inside a quoted string in the expression,
			// and newlines become spaces. A null field value is shown as an empty string, so the
			// header reads "<description> = <value>".
			setTextAsCDATA(newGroup.selectSingleNode("groupHeader/band/textField/textFieldExpression"),
					"\"" + descr.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", " ") + " = \" + " + fieldValue);
			((DOMDocument) getDocument()).getElementsByTagName("jasperReport").item(0).insertBefore((Node) newGroup, (Node) templateNode);
		}
		// Removes the template only after all the groups have been cloned from it.
		templateNode.detach();
	}

	/**
	 * On first use, finds the text field whose expression is "$F{<constant name>}", caches a clone
	 * of it, and detaches the original from the band so it is not rendered. The recursive call
	 * then returns the cached clone, which callers clone again before use.
	 */
	private Element getTextFieldTemplate(CellDataTemplate dataTemplate) {
		if (textFieldTemplateMap == null) {
			textFieldTemplateMap = new HashMap();
		}
		Element textFieldTemplateElement = (Element) textFieldTemplateMap.get(dataTemplate);
		if (textFieldTemplateElement == null) {
			textFieldTemplateElement = (Element) getDocument().selectSingleNode("/jasperReport/" + dataTemplate.getBand() + "/band/textField[textFieldExpression='$F{" + dataTemplate.name() + "}']");
			textFieldTemplateMap.put(dataTemplate, (Element) textFieldTemplateElement.clone());
			textFieldTemplateElement.detach();
			return getTextFieldTemplate(dataTemplate);
		} else {
			return textFieldTemplateElement;
		}
	}

	private Element getGroupTemplate() throws Exception {
		if (groupTemplate == null) {
			groupTemplate = (Element) getDocument().selectSingleNode("/jasperReport/group[@name='GroupTemplate']");
		}
		return groupTemplate;
	}

	public Document getDocument() {
		return document;
	}

}
