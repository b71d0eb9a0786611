/*
 * Turns TelbetixObject values and table cells into display strings and CSS class names. The
 * formatExtended method dispatches on the object's class: NR numbers get locale digits and a
 * currency or percent suffix, D8*YYMD becomes a date, I1 with parameter 2 or 3 becomes a time,
 * J1/B64 is decoded, and anything else falls back to text or code. The cell entry points look up
 * the object by column code and take fraction digits from the column before delegating. The locale
 * field is the default whenever a null locale is passed, and the time formatters rewrite the
 * object's code in place.
 */
package it.zenviro.webapp.telbetix.model;

import com.telbetix.util.NumberUtil;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@ApplicationScoped
public class TelbetixObjectFormatter {
	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixObjectFormatter.class);

	/**
	 * Grouped, with up to five fraction digits and an explicit negative subpattern; the fraction
	 * limits may be overridden after the pattern is applied.
	 */
	private static final String NUMBER_PATTERN = "#,##0.#####;-#,##0.#####";
	/**
	 * No grouping separator, so the output can be typed back into an input field.
	 */
	private static final String NUMBER_PATTERN_FOR_INPUT = "#0.#####;-#0.#####";
	private static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;
	private static final DateTimeFormatter dd_MM_yyyy_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	public static final String TIME_I13_FORMAT = "HHmm";
	public static final String TIME_I12_FORMAT = "HHmmss";

	/**
	 * Shared by every caller of this application-scoped bean, so setLocale changes the default for
	 * all of them.
	 */
	private Locale locale = Locale.ITALY;

	/**
	 * Strips colons and left-pads with zeros to the given length, storing the result back on the
	 * object; for example, "9:30" with length 4 becomes "0930". A null or empty code is left
	 * untouched, and a longer code is not truncated.
	 */
	private static void adjustTime(TelbetixObject telbetixObject, int length) {
		String c = telbetixObject.getCodice();
		if (c != null && !c.isEmpty()) {

			String r;
			if (c.contains(":")) {
				r = c.replaceAll(":", "");
			} else {
				r = c;
			}

			while (r.length() < length) {
				r = "0" + r;
			}
			telbetixObject.setCodice(r);
		}
	}

	/**
	 * Fraction limits are set after applyPattern because applying the pattern resets them. For
	 * example, 1234.5 with both limits at 2 in Locale.ITALY gives "1.234,50". HALF_UP rounds 2.345
	 * with a maximum of 2 to "2,35". A null number gives "".
	 */
	private static String toString(BigDecimal bigDecimal, Locale l, Integer minimumFractionDigits, Integer maximumFractionDigits) {
		String s = "";
		if (null != bigDecimal) {
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(l);
			df.setRoundingMode(ROUNDING_MODE);
			df.applyPattern(NUMBER_PATTERN);
			if (null != minimumFractionDigits) {
				df.setMinimumFractionDigits(minimumFractionDigits);
			}
			if (null != maximumFractionDigits) {
				df.setMaximumFractionDigits(maximumFractionDigits);
			}
			s = df.format(bigDecimal);
		}
		return s;
	}

	/**
	 * No rounding mode is set here, so DecimalFormat's default HALF_EVEN applies; 1234.5 in the
	 * Italian locale gives "1234,5".
	 */
	public String bigDecimalToStringForInput(BigDecimal bigDecimal) {
		String s = "";
		if (null != bigDecimal) {
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(getLocale());
			df.applyPattern(NUMBER_PATTERN_FOR_INPUT);

			s = df.format(bigDecimal);
		}
		return s;
	}

	@Deprecated
	public String format(TelbetixObject telbetixObject) {
		return format(telbetixObject, getLocale(), null, null);
	}

	public String format(TelbetixObject telbetixObject, Locale l) {
		return format(telbetixObject, l, null, null);
	}

	public String formatCell(Column column, Row row, Locale l) {
		return formatCell(column, row, l, null);
	}

	public String formatAndMaskCell(Column column, Row row, Locale l) {
		return formatAndMaskCell(column, row, l, null);
	}

	/**
	 * The formatted text is replaced by "- - -" when NumberUtil reports the object's number as
	 * infinite.
	 */
	private String formatAndMaskCell(Column column, Row row, Locale l, Boolean loocupBehaviour) {
		TelbetixObject telbetixObject = row.get(column.getCode()).getTelbetixObject();
		String result = formatObjCell(column, telbetixObject, l, loocupBehaviour);
		if (NumberUtil.isInfinite(telbetixObject.asNumber())) {
			result = "- - -";
		}
		return result;
	}

	private String formatCell(Column column, Row row, Locale l, Boolean loocupBehaviour) {
		TelbetixObject telbetixObject = row.get(column.getCode()).getTelbetixObject();
		return formatObjCell(column, telbetixObject, l, loocupBehaviour);
	}

	public String formatObjCell(Column column, TelbetixObject telbetixObject, Locale l) {
		return formatObjCell(column, telbetixObject, l, null);
	}

	public String formatObjCell(Column column, TelbetixObject telbetixObject, Locale l, Boolean loocupBehaviour) {
		return formatObjCellExtended(column, telbetixObject, l, loocupBehaviour, null);
	}

	/**
	 * For a numeric object with a column, the digit count after ';' in the column's lun fixes both
	 * the minimum and maximum fraction digits. For example, "15;2" gives two digits. When lun has
	 * no such count, the column's largest decimal count found is used instead. A non-number or a
	 * null column leaves both limits null, so the pattern's 0 to 5 digits apply. A null object
	 * returns null here, whereas formatExtended returns "".
	 */
	public String formatObjCellExtended(Column column, TelbetixObject telbetixObject, Locale l, Boolean loocupBehaviour, String fallbackValue) {
		if (null == telbetixObject) {
			return null;
		}
		Integer max_min_digits = null;

		if (telbetixObject.isNumber() && column != null) {
			final String lun = column.getLun();

			max_min_digits = getMinimumAndMaximumDigits(lun);
			if (null == max_min_digits || max_min_digits < 0) {
				max_min_digits = column.getMaxDecimalDigitsNumberFound();
			}
		}
		return formatExtended(telbetixObject, l, max_min_digits, max_min_digits, loocupBehaviour, fallbackValue);
	}

	/**
	 * Returns -1 when lun is null, has no ';', or has nothing after it (as in "15;"). A
	 * non-numeric suffix throws NumberFormatException.
	 */
	private static Integer getMinimumAndMaximumDigits(String lun) {
		Integer i = -1;
		if (null != lun) {
			final int index = lun.indexOf(';');
			if (index > -1) {
				final String sub = lun.substring(index + 1);
				if (!sub.isEmpty()) {
					i = new Integer(sub);
				}
			}
		}
		return i;
	}

	public String format(TelbetixObject telbetixObject, Locale aLocale, Integer minimumFractionDigits, Integer maximumFractionDigits) {
		return format(telbetixObject, aLocale, minimumFractionDigits, maximumFractionDigits, null);
	}

	/**
	 * This method allows to override the default behavior of number format.
	 *
	 * @param loocupBehaviour if true, numbers are formatted with the Italian locale
	 */
	public String formatObject(TelbetixObject telbetixObject, Locale aLocale, Integer minimumFractionDigits, Integer maximumFractionDigits, Boolean loocupBehaviour) {
		return format(telbetixObject, aLocale, minimumFractionDigits, maximumFractionDigits, loocupBehaviour);
	}

	public String formatAsDate(TelbetixObject telbetixObject) {
		return formatAsDate(telbetixObject, Boolean.FALSE, null);
	}

	public String formatAsDate(TelbetixObject telbetixObject, Locale aLocale) {
		return formatAsDate(telbetixObject, Boolean.FALSE, aLocale);
	}

	/**
	 * The codes "0" and "00000000" are treated as no date and give "", as does a null asDate
	 * result. The loocup mode uses the fixed dd/MM/yyyy pattern, and otherwise the locale's SHORT
	 * date style is used. Both convert through the system default time zone.
	 */
	public String formatAsDate(TelbetixObject telbetixObject, Boolean loocupBehaviour, Locale aLocale) {
		final Locale l = null == aLocale ? getLocale() : aLocale;
		String objAsString = "";

		if (null != telbetixObject && !"0".equals(telbetixObject.getCodice()) && !"00000000".equals(telbetixObject.getCodice())) {
			final Date date = telbetixObject.asDate();
			if (null != date) {
				if (Boolean.TRUE.equals(loocupBehaviour)) {
					objAsString = dd_MM_yyyy_DATE_TIME_FORMATTER.format(date.toInstant().atZone(ZoneId.systemDefault()));
				} else {
					objAsString = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(l).format(date.toInstant().atZone(ZoneId.systemDefault()));
				}
			}
		}
		return objAsString;
	}

	public String format(TelbetixObject telbetixObject, Locale aLocale, Integer minimumFractionDigits, Integer maximumFractionDigits, Boolean loocupBehaviour) {
		return formatExtended(telbetixObject, aLocale, minimumFractionDigits, maximumFractionDigits, loocupBehaviour, null);
	}

	/**
	 * The order of the checks decides the format. An NR object with a blank code skips the number
	 * branch and ends in the fallback, returning its text or code. The date branch needs the class
	 * type and parameter to concatenate to "D8*YYMD". The J1 check reads the object's own type,
	 * not its class's. A true loocupBehaviour forces Locale.ITALY for numbers.
	 */
	public String formatExtended(TelbetixObject telbetixObject, Locale aLocale, Integer minimumFractionDigits, Integer maximumFractionDigits, Boolean loocupBehaviour,
			String fallbackValue) {
		String objAsString = "";

		if (null != telbetixObject) {
			if ("NR".equals(telbetixObject.getTelbetixClass().getTipo()) && !telbetixObject.getCodice().trim().isEmpty()) {
				final Locale l = null == aLocale ? getLocale() : aLocale;
				objAsString = toString(telbetixObject.asNumber(), null != loocupBehaviour && loocupBehaviour ? Locale.ITALY : l, minimumFractionDigits,
						maximumFractionDigits);
				// The suffix is chosen by parameter, ignoring case: P adds a percent sign, VE the
				// euro sign, VL the pound sign and VV the dollar sign.
				if ("P".equalsIgnoreCase(telbetixObject.getParametro())) {
					objAsString += " %";
				} else if ("VE".equalsIgnoreCase(telbetixObject.getParametro())) {
					objAsString += " \u20AC";
				} else if ("VL".equalsIgnoreCase(telbetixObject.getParametro())) {
					objAsString += " \u00A3";
				} else if ("VV".equalsIgnoreCase(telbetixObject.getParametro())) {
					objAsString += " $";
				}
			} else if (("D8" + '*' + "YYMD").equals(telbetixObject.getTelbetixClass().getTipo() + telbetixObject.getTelbetixClass().getParametro())
					&& !telbetixObject.getCodice().isEmpty()) {
				objAsString = formatAsDate(telbetixObject, loocupBehaviour, aLocale);
			} else if ("I1".equals(telbetixObject.getTelbetixClass().getTipo())) {
				if ("2".equals(telbetixObject.getTelbetixClass().getParametro())) {
					objAsString = format_I12(telbetixObject);
				} else if ("3".equals(telbetixObject.getTelbetixClass().getParametro())) {
					objAsString = format_I13(telbetixObject);
				} else {
					// Any other I1 parameter is only logged, and the result stays "".
					LOGGER.warn("Formatting for object \"" + telbetixObject.getCanonicalForm() + "\" not implemented yet");
				}
			} else if ("J1".equals(telbetixObject.getTipo()) && "B64".equals(telbetixObject.getParametro())) {
				objAsString = decodeB64(telbetixObject);
			} else {
				// A fallbackValue, when given, replaces the object's own text or code for every
				// unhandled type.
				if (fallbackValue == null) {
					objAsString = null == telbetixObject.getTesto() ? telbetixObject.getCodice() : telbetixObject.getTesto();
				} else {
					objAsString = fallbackValue;
				}
			}
		}

		return objAsString;
	}

	/**
	 * adjustTime runs first and pads the stored code to six digits. The numeric value is then
	 * zero-padded with "000000", parsed as HHmmss and reprinted as HH:mm:ss; for example, 93015
	 * becomes "093015" and then "09:30:15". A parse failure leaves "".
	 */
	private static String format_I12(TelbetixObject telbetixObject) {
		adjustTime(telbetixObject, 6);

		String objAsString = "";
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_I12_FORMAT);
		final DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
		final BigDecimal bigDecimal = telbetixObject.asNumber();
		df.applyPattern("000000");
		final String formattedBD = df.format(bigDecimal);
		try {
			final Date date = simpleDateFormat.parse(formattedBD);
			final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
			objAsString = dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return objAsString;
	}

	/**
	 * Works like format_I12 with four digits; for example, 930 becomes "0930" and then "09:30".
	 */
	private static String format_I13(TelbetixObject telbetixObject) {
		adjustTime(telbetixObject, 4);

		SimpleDateFormat simpleDateFormat;
		String objAsString = "";
		simpleDateFormat = new SimpleDateFormat(TIME_I13_FORMAT);
		final DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
		final BigDecimal bigDecimal = telbetixObject.asNumber();
		df.applyPattern("0000");
		final String formattedBD = df.format(bigDecimal);
		try {
			final Date date = simpleDateFormat.parse(formattedBD);
			final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			objAsString = dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return objAsString;
	}

	/**
	 *
	 * @param rowIndexVar starts with 0
	 */
	public static String getCellClass(TelbetixTable telbetixTable, Row row, Column column, Integer rowIndexVar) {
		String clazz = "";
		if (null != row && null != rowIndexVar && -1 < rowIndexVar && null != telbetixTable.getColumnByName(column.getCode())) {
			final TelbetixObject telbetixObject = row.get(column.getCode()).getTelbetixObject();

			if (null != telbetixObject) {
				clazz = getClass(telbetixObject);
				// Used for Group columns
				final Column prevColumn = telbetixTable.getPrevColumn(column.getCode());
				if (null != prevColumn && prevColumn.isGColumn()) {
					if (null == row.get(prevColumn.getCode())) {
						LOGGER.warn("Table and row are probably :" + telbetixTable + " : " + row);
					} else {
						clazz += " G_Cell C_" + row.get(prevColumn.getCode()).getTelbetixObject().getCodice();
					}
				}
			}
		}

		return clazz;
	}

	public static String getClassForColumn(Column column) {
		if (null != column && column.getOgg().startsWith("NR")) {
			return "number";
		}
		return "";
	}

	/**
	 * NR objects map to "infiniteNumber" for the code "---", to "negativeNumber" below zero, and
	 * to "number" otherwise. Other non-blank types give "obj", with " memo" added for memo
	 * objects. A blank or null type gives "memo" only for memo objects, else "".
	 */
	public static String getClass(TelbetixObject telbetixObject) {
		String styleClass = "";
		if (null != telbetixObject) {
			final TelbetixClass telbetixClass = telbetixObject.getTelbetixClass();
			if ("NR".equals(telbetixClass.getTipo())) {
				if ("---".equals(telbetixObject.getCodice())) {
					styleClass = "infiniteNumber";
				} else {
					styleClass = isNegative(telbetixObject) ? "negativeNumber" : "number";
				}
			} else if (null != telbetixClass.getTipo() && !"".equals(telbetixClass.getTipo().trim())) {
				styleClass = "obj";
				if (telbetixObject.isMemo()) {
					styleClass += " memo";
				}
			} else if (telbetixObject.isMemo()) {
				styleClass = "memo";
			}
		}
		return styleClass;
	}

	public static boolean isNegative(TelbetixObject telbetixObject) {
		boolean isNegative = false;
		// A null number counts as not negative.
		final BigDecimal number = telbetixObject.asNumber();
		if (null != number) {
			isNegative = number.compareTo(BigDecimal.ZERO) < 0;
		}
		return isNegative;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Only J1/B64 objects are encoded; other objects return their code unchanged, and a null
	 * object returns "". getBytes() uses the platform default charset.
	 */
	public String encodeToB64(TelbetixObject telbetixObject) {
		String codice = "";
		if (null != telbetixObject) {
			codice = telbetixObject.getCodice();
			if ("J1".equals(telbetixObject.getTipo()) && "B64".equals(telbetixObject.getParametro())) {
				final byte[] bytes = Base64.getEncoder().encode(codice.getBytes());
				codice = new String(bytes, Charset.forName("UTF-8"));
			}
		}
		return codice;
	}

	/**
	 * Invalid Base64 in the code makes Base64.Decoder throw IllegalArgumentException.
	 */
	public String decodeB64(TelbetixObject telbetixObject) {
		String codice = "";
		if (null != telbetixObject) {
			codice = telbetixObject.getCodice();
			if ("J1".equals(telbetixObject.getTipo()) && "B64".equals(telbetixObject.getParametro())) {
				final byte[] bytes = Base64.getDecoder().decode(codice.getBytes());
				codice = new String(bytes, Charset.forName("UTF-8"));
			}
		}
		return codice;
	}

}
