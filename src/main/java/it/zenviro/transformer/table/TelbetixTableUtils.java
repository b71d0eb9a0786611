package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Comparator;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers over tables, their columns and rows.
 */
public final class TelbetixTableUtils {

	/**
	 * Matches brackets with no bracket inside them, so in "[A[B]]" only "[B]" is replaced.
	 */
	private static final Pattern VAR = Pattern.compile("\\[([^\\[\\]]*)\\]");

	private TelbetixTableUtils() {
	}

	/**
	 * Records on each number column the largest count of decimals among its values, used when the
	 * column length gives no decimals.
	 */
	public static void updateColumnThatNeedLunFixed(TelbetixTable table) {
		for (Column c : table.getColumns()) {
			if (!c.isNumber()) {
				continue;
			}
			int max = 0;
			for (TelbetixObject so : table.getColumnValues(c.getCode())) {
				// Empty objects and values that give no number are skipped.
				BigDecimal n = null == so || so.isEmpty() ? null : so.asNumber();
				if (null != n) {
					// Trailing zeros do not count: "1.50" gives 1 decimal, and "100" strips to
					// 1E+2, whose scale of -2 is clamped to 0.
					max = Math.max(max, Math.max(0, n.stripTrailingZeros().scale()));
				}
			}
			// Set even when the column has no numbers, which gives 0.
			c.setMaxDecimalDigitsNumberFound(max);
		}
	}

	/**
	 * Replaces each [COL] of the expression with the code of the row's cell of column COL ("" when
	 * the row has none), e.g. "[TYPE]" gives "Chk" for a row whose TYPE cell holds "Chk".
	 */
	public static String resolveVarFromRow(String expression, Row row) {
		if (null == expression) {
			return null;
		}
		Matcher m = VAR.matcher(expression);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// A null row turns every [COL] into "".
			Cell c = null == row ? null : row.get(m.group(1));
			String v = null == c || null == c.getTelbetixObject() ? "" : c.getTelbetixObject().getCodice();
			// quoteReplacement makes a "$" or "\" in a value literal instead of a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(null == v ? "" : v));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Gives the row an empty cell of the column class for every column it lacks. */
	public static void resolveRow(Collection<Column> columns, Row row) {
		columns.forEach(c -> {
			if (null == row.get(c.getCode())) {
				row.putTelbetixObject(c.getCode(), c.getColumnObject());
			}
		});
	}

	/** The column before code (onlyG: the nearest G column before it), or null. */
	static Column prevColumn(Collection<Column> columns, String code, boolean onlyG) {
		Column found = null;
		for (Column c : columns) {
			// Returns the column remembered before reaching code, so the first column gets null.
			if (Objects.equals(c.getCode(), code)) {
				return found;
			}
			if (!onlyG || c.isGColumn()) {
				found = c;
			}
		}
		return null;
	}

	/** Orders rows by the objects of the given columns; a missing cell comes first. */
	static Comparator<Row> rowComparator(String[] columns, boolean[] descending) {
		// Starts from an always-equal comparator so that each column can be chained with
		// thenComparing. With no columns, the row order is kept.
		Comparator<Row> result = (a, b) -> 0;
		for (int i = 0; i < columns.length; i++) {
			final String col = columns[i];
			Comparator<Row> c = Comparator.comparing(r -> object(r, col), Comparator.nullsFirst(Comparator.naturalOrder()));
			// A null or short descending array leaves the remaining columns ascending. Reversing
			// also puts missing cells last.
			result = result.thenComparing(null != descending && i < descending.length && descending[i] ? c.reversed() : c);
		}
		return result;
	}

	private static TelbetixObject object(Row r, String column) {
		Cell c = r.get(column);
		return null == c ? null : c.getTelbetixObject();
	}
}
