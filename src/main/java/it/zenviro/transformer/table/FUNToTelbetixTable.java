package it.zenviro.transformer.table;

import static it.zenviro.loocup.connector.reader.AnswerSections.attr;

import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixMessageException;
import it.zenviro.loocup.connector.reader.AnswerSections;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.StringWriter;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Runs a FUN on the connection and reads its table answer:
 *
 * <pre>
 * &lt;UiTelbetix&gt;&lt;Service Titolo1=".." TSep="." DSep=","/&gt;
 *  &lt;Griglia&gt;&lt;Colonna Cod="CODICE" Txt="Code" Ogg="CNCLI" Lun="10" IO="O"/&gt;...&lt;/Griglia&gt;
 *  &lt;Righe&gt;&lt;Riga Fld="000123|1250,50"/&gt;...&lt;/Righe&gt;
 *  (Setup, Variables, UIPopup, Messages, Actions)&lt;/UiTelbetix&gt;
 * </pre>
 *
 * A row gives one cell per column, in column order: the values of Fld split on "|", each an
 * object of its column class; a row with fewer values than columns gets empty cells.
 */
public class FUNToTelbetixTable {

	public static final String GRID = "Griglia";
	public static final String COLUMN = "Colonna";
	public static final String ROWS = "Righe";
	public static final String ROW = "Riga";
	public static final String FLD = "Fld";

	/**
	 * Must be set before transform is called.
	 */
	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public TelbetixTable transform(String fun) {
		return read(connection.prepareStatement(fun));
	}

	public TelbetixTable transform(FUN fun) {
		return read(connection.prepareStatement(fun));
	}

	/**
	 * Reads the answer; an answer with an error message and no grid throws
	 * TelbeTixMessageException, one that is not XML ConversionException.
	 */
	private TelbetixTable read(PreparedStatement ps) {
		TelbetixTableImpl table = new TelbetixTableImpl();
		AnswerSections sections = new AnswerSections();
		StringWriter grid = new StringWriter();
		try {
			XMLEventReader r = ps.executeQuery();
			XMLEventWriter w = XMLOutputFactory.newInstance().createXMLEventWriter(grid);
			boolean hasGrid = false;
			while (r.hasNext()) {
				XMLEvent e = r.nextEvent();
				// Elements that sections.read takes, i.e. those it returns true for, are not
				// checked as grid parts.
				if (!e.isStartElement() || sections.read(e.asStartElement(), r)) {
					continue;
				}
				String name = e.asStartElement().getName().getLocalPart();
				// Righe counts as a grid on its own, even without a Griglia.
				if (GRID.equals(name) || ROWS.equals(name)) {
					hasGrid = true;
					readGrid(e.asStartElement(), r, w, table);
				}
			}
			// Closing flushes the copied grid into the StringWriter before it is read below.
			w.close();
			// An error message beside a grid does not throw; the table is returned with the
			// messages set.
			if (!hasGrid && null != sections.getErrorMessage()) {
				throw new TelbeTixMessageException(sections.getErrorMessage());
			}
		} catch (XMLStreamException ex) {
			throw new ConversionException("Invalid table answer: " + ex.getMessage(), ex);
		}
		table.setDebugInfo(ps.getDebugInfo());
		table.setGrid(grid.toString());
		table.setService(new TelbetixTable.Service(sections.getService()));
		table.setSetup(sections.getSetup());
		table.setVariables(sections.getVariables());
		table.setMessages(sections.getMessages());
		table.setActions(sections.getActions());
		table.setUIPopup(sections.getUIPopup());
		// Runs after every row is read, so all number cells get the header's separators.
		applySeparators(table, sections.getService());
		TelbetixTableUtils.updateColumnThatNeedLunFixed(table);
		return table;
	}

	/** Reads a Griglia (columns) or Righe (rows) element, copying it to w. */
	private static void readGrid(StartElement start, XMLEventReader r, XMLEventWriter w, TelbetixTableImpl table)
			throws XMLStreamException {
		// The start element is written first so the copied grid has balanced tags; depth counts it
		// as 1.
		w.add(start);
		int depth = 1;
		// Stops at the matching end element, leaving the following events to the caller's loop.
		while (depth > 0 && r.hasNext()) {
			XMLEvent e = r.nextEvent();
			w.add(e);
			if (e.isStartElement()) {
				depth++;
				StartElement el = e.asStartElement();
				String name = el.getName().getLocalPart();
				if (COLUMN.equals(name)) {
					Column c = readColumn(el);
					// Rows take the columns read so far, so a Riga before any Colonna gets no
					// cells.
					table.getColumnsMap().put(c.getCode(), c);
				} else if (ROW.equals(name)) {
					table.addRow(readRow(el, table));
				}
			} else if (e.isEndElement()) {
				depth--;
			}
		}
	}

	/** A column from the attributes of a Colonna element. */
	public static Column readColumn(StartElement el) {
		Column c = new Column(attr(el, "Cod"));
		c.setText(attr(el, "Txt"));
		c.setTooltip(attr(el, "Tooltip"));
		c.setOgg(attr(el, "Ogg"));
		c.setLun(attr(el, "Lun"));
		// Set only when present, so a missing IO keeps the default "O".
		if (null != attr(el, "IO")) {
			c.setIO(attr(el, "IO"));
		}
		c.setFill(attr(el, "Fill"));
		c.setFormula(attr(el, "Formula"));
		c.setExtension(attr(el, "Ext"));
		c.setCmp(attr(el, "Cmp"));
		c.setPfk(attr(el, "Pfk"));
		c.setSfk(attr(el, "Sfk"));
		c.setTfk(attr(el, "Tfk"));
		return c;
	}

	private static Row readRow(StartElement el, TelbetixTable table) {
		String fld = attr(el, FLD);
		// The limit -1 keeps trailing empty values: "A||" gives three values. A null Fld gives
		// all-empty cells, and values beyond the number of columns are dropped.
		String[] values = null == fld ? new String[0] : fld.split("\\|", -1);
		Row row = new Row();
		int i = 0;
		for (Column c : table.getColumns()) {
			TelbetixObject so = c.getColumnObject();
			// The raw text is stored; separators are applied to the whole table later.
			so.setCodice(i < values.length ? values[i] : "");
			row.putTelbetixObject(c.getCode(), so);
			i++;
		}
		return row;
	}

	/** Number cells read their codes with the separators the Service header declares (DSep, TSep). */
	private static void applySeparators(TelbetixTable table, Map<String, String> service) {
		String d = service.get("DSep");
		String t = service.get("TSep");
		// Without DSep, TSep is ignored too.
		if (null == d || d.isEmpty()) {
			return;
		}
		table.getRows().forEach(r -> r.values().forEach(cell -> {
			TelbetixObject so = cell.getTelbetixObject();
			if (null != so && so.isNumber()) {
				// Only the first character of each separator is used.
				so.setDecimalSeparator(d.charAt(0));
				// A TSep equal to DSep is skipped, so only the decimal separator is set.
				if (null != t && !t.isEmpty() && t.charAt(0) != d.charAt(0)) {
					so.setGroupingSeparator(t.charAt(0));
				}
			}
		}));
	}
}
