package it.zenviro.transformer.smeupobj;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

/**
 * A typed back-end value: its class (tipo, parametro), its code and its description (testo).
 * Canonical form "tipo;parametro;codice"; the code may itself hold ';' (e.g. the object an
 * image refers to, "J4;IMG;VO;COD_VER;000012").
 */
public class TelbetixObject implements Serializable, Comparable<TelbetixObject>, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * asNumber also treats this default, together with groupingSeparator 0, as "no separators
	 * declared".
	 */
	private static final char DEFAULT_DECIMAL_SEPARATOR = '.';

	private TelbetixClass telbetixClass = new TelbetixClass();
	private String codice = "";
	private String testo;
	private String exec;
	private String leaf;
	private String i;
	private String fld;
	private String style;
	private String grp;
	private String format;
	private String nome;
	private String formula;
	private int minimumScale;
	private char decimalSeparator = DEFAULT_DECIMAL_SEPARATOR;
	/** 0 = the code carries no grouping separator */
	private char groupingSeparator;
	private boolean disableChangeListener;
	/**
	 * transient, so it is null after deserialization. Listeners are added lazily.
	 */
	private transient PropertyChangeSupport pcs;

	public TelbetixObject() {
	}

	/**
	 * Parses "tipo;parametro;codice"; missing parts are empty, everything after the second ';'
	 * is the code. Null gives an empty object.
	 */
	public TelbetixObject(String canonicalForm) {
		if (null != canonicalForm) {
			// A limit of 3 keeps every further ';' in the code: "J4;IMG;VO;COD_VER;000012" gives
			// J4, IMG and "VO;COD_VER;000012". "NR" alone gives tipo NR with empty parametro and
			// code.
			String[] p = canonicalForm.split(";", 3);
			telbetixClass = new TelbetixClass(p[0], p.length > 1 ? p[1] : "");
			codice = p.length > 2 ? p[2] : "";
		}
	}

	public TelbetixObject(String tipo, String parametro, String codice) {
		telbetixClass = new TelbetixClass(tipo, parametro);
		this.codice = null == codice ? "" : codice;
	}

	public String getTipo() {
		return telbetixClass.getTipo();
	}

	public String getParametro() {
		return telbetixClass.getParametro();
	}

	public String getCodice() {
		return codice;
	}

	/**
	 * Stores null as given. Readers such as getCanonicalForm and isEmpty handle a null code.
	 */
	public void setCodice(String codice) {
		String old = this.codice;
		this.codice = codice;
		fire("codice", old, codice);
	}

	public String getTesto() {
		return testo;
	}

	public void setTesto(String testo) {
		String old = this.testo;
		this.testo = testo;
		fire("testo", old, testo);
	}

	public TelbetixClass getTelbetixClass() {
		return telbetixClass;
	}

	public void setTelbetixClass(TelbetixClass telbetixClass) {
		TelbetixClass old = this.telbetixClass;
		// null becomes an empty class, so telbetixClass is never null and getTipo cannot throw.
		this.telbetixClass = null == telbetixClass ? new TelbetixClass() : telbetixClass;
		fire("telbetixClass", old, this.telbetixClass);
	}

	/** "tipo;parametro;codice" */
	public String getCanonicalForm() {
		String c = getCodice();
		// The code may be null after setCodice(null). It is written as empty: "NR;;".
		return telbetixClass.getCanonicalForm() + ";" + (null == c ? "" : c);
	}

	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	/** "No" = a leaf, "Din" = children loaded on demand */
	public String getLeaf() {
		return leaf;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	/** The icon, as a canonical form of the object that gives it */
	public String getI() {
		return i;
	}

	public void setI(String i) {
		this.i = i;
	}

	public boolean hasI() {
		return null != i && !i.trim().isEmpty();
	}

	public String getFld() {
		return fld;
	}

	public void setFld(String fld) {
		this.fld = fld;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getGrp() {
		return grp;
	}

	public void setGrp(String grp) {
		this.grp = grp;
	}

	/** The format character (EDT token format), null when not given */
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public int getMinimumScale() {
		return minimumScale;
	}

	public void setMinimumScale(int minimumScale) {
		this.minimumScale = minimumScale;
	}

	public void setDecimalSeparator(char decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	public void setGroupingSeparator(char groupingSeparator) {
		this.groupingSeparator = groupingSeparator;
	}

	public void setDisableChangeListener(boolean disableChangeListener) {
		this.disableChangeListener = disableChangeListener;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		if (null == pcs) {
			pcs = new PropertyChangeSupport(this);
		}
		pcs.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (null != pcs) {
			pcs.removePropertyChangeListener(l);
		}
	}

	private void fire(String property, Object old, Object value) {
		if (null != pcs && !disableChangeListener) {
			pcs.firePropertyChange(property, old, value);
		}
	}

	private boolean is(String tipo, String parametro) {
		// The literal comes first, so a null tipo gives false instead of an exception. A null
		// parametro matches any parametro, and parametri compare ignoring case.
		return tipo.equals(getTipo()) && (null == parametro || parametro.equalsIgnoreCase(getParametro()));
	}

	// ---- class predicates

	public boolean isNumber() {
		return is("NR", null);
	}

	/** A number class that admits no negative values (NR;POS) */
	public boolean isPositiveNumber() {
		return is("NR", "POS");
	}

	public boolean isDate() {
		return is("D8", null);
	}

	/** I1;2 = HHmmss, I1;3 = HHmm */
	public boolean isTime() {
		return is("I1", "2") || is("I1", "3");
	}

	/** I1;1 = date and time */
	public boolean isTimestamp() {
		return is("I1", "1");
	}

	/** Plain text: no class, or J1;STR / J1;TXT */
	public boolean isText() {
		// A null or blank tipo counts as text whatever the parametro.
		return null == getTipo() || getTipo().trim().isEmpty() || is("J1", "STR") || is("J1", "TXT");
	}

	public boolean isMemo() {
		return is("J1", "MEM");
	}

	public boolean isEmpty() {
		return null == getCodice() || getCodice().trim().isEmpty();
	}

	public boolean isButton() {
		return is("J4", "BTN");
	}

	public boolean isImage() {
		return is("J4", "IMG");
	}

	public boolean isProgressBar() {
		return is("J4", "PGB");
	}

	/** A graphic bar cell (J4;BAR) */
	public boolean isBar() {
		return is("J4", "BAR");
	}

	/** A file to download: J9, or J1 with a path (J1;PATHFILE, J1;FILE) */
	public boolean isFile() {
		// Any parametro starting with PATH counts, in any case, e.g. PATHFILE or pathdir.
		return is("J9", null) || ("J1".equals(getTipo()) && null != getParametro()
				&& (getParametro().toUpperCase().startsWith("PATH") || "FILE".equalsIgnoreCase(getParametro())));
	}

	/** A list of objects (JL): the parametro holds the listed class, the code the codes */
	public boolean isJLTelbetixObject() {
		return is("JL", null);
	}

	// ---- images

	/** An image given by URL: J1;URL, or J4;IMG whose code is an http(s) address */
	public boolean isExternalImage() {
		String c = getCodice();
		return is("J1", "URL") || (isImage() && null != c && (c.startsWith("http://") || c.startsWith("https://")));
	}

	public String getImageExternalURL() {
		return isExternalImage() ? getCodice() : null;
	}

	/** J4;IMG with a code: the code names the image (an object canonical form or a resource) */
	public boolean hasImage() {
		return isImage() && !isEmpty();
	}

	/** An image whose code carries a badge after the image object ("t;p;c;badge") */
	public boolean objHasImageBadge() {
		// split drops trailing empty parts, so "VO;COD;X;" has 3 parts and no badge.
		return isImage() && !isEmpty() && getCodice().split(";").length > 3;
	}

	/** The image resource name: the code of an image object, else the canonical form */
	public String getImageName() {
		return isImage() ? getCodice() : getCanonicalForm();
	}

	// ---- cell helpers

	/**
	 * A button code "t;p;c;tooltip;fun" has the tooltip as fourth part; otherwise the tooltip is
	 * the description.
	 */
	public String getCellTooltip() {
		if (isButton() && !isEmpty()) {
			// A limit of 5 keeps any ';' inside the fun part. "J4;BTN;X;Save;F(A;B;C)" gives the
			// tooltip "Save".
			String[] p = getCodice().split(";", 5);
			if (p.length > 3) {
				return p[3];
			}
		}
		return null == testo ? "" : testo;
	}

	/**
	 * The value of a progress bar: code "color;value[\\...];label" or just "value"; "0" when
	 * empty.
	 */
	public String getValueFromProgressBar() {
		// "RED;75\100;Done" gives "75", "40" gives "40". "RED;" has no second part and gives "0".
		String c = null == getCodice() ? "" : getCodice();
		if (c.contains(";")) {
			String[] p = c.split(";");
			c = p.length > 1 ? p[1] : "";
		}
		int b = c.indexOf('\\');
		if (b >= 0) {
			c = c.substring(0, b);
		}
		c = c.trim();
		return c.isEmpty() ? "0" : c;
	}

	/** The value as a script literal: a plain number for numbers, the code otherwise. */
	public String getAsPrimitiveLiteral() {
		if (isNumber()) {
			BigDecimal n = asNumber();
			// A code that is not a number is written as "0".
			return null == n ? "0" : n.toPlainString();
		}
		return getCodice();
	}

	// ---- numbers

	/**
	 * The code as a number: the grouping separator is dropped, the decimal separator read, a
	 * trailing sign moved ahead. Blank gives zero, text that is no number gives null.
	 */
	public BigDecimal asNumber() {
		String c = getCodice();
		if (null == c || c.trim().isEmpty()) {
			return BigDecimal.ZERO;
		}
		c = c.trim();
		// A trailing sign moves ahead: "125-" gives "-125", and "12.5 -" gives "-12.5".
		if (c.endsWith("-") || c.endsWith("+")) {
			c = c.charAt(c.length() - 1) + c.substring(0, c.length() - 1).trim();
		}
		char dec = decimalSeparator;
		// This applies only when no separators were declared. "1.250,50" is left as is and, with
		// '.' as the decimal mark, fails to parse and gives null.
		if (dec == DEFAULT_DECIMAL_SEPARATOR && groupingSeparator == 0 && c.indexOf(',') >= 0 && c.indexOf('.') < 0) {
			// no separators declared: a lone comma is the decimal mark ("1250,50")
			dec = ',';
		}
		// The grouping separator is removed only when it differs from the decimal mark.
		if (groupingSeparator != 0 && groupingSeparator != dec) {
			c = c.replace(String.valueOf(groupingSeparator), "");
		}
		if (dec != '.') {
			// With a non-dot decimal mark every '.' counts as grouping: "1.250,50" with ',' gives
			// 1250.50.
			c = c.replace(".", "").replace(dec, '.');
		}
		try {
			return new BigDecimal(c);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Writes the number as code, with at least the minimum scale and the declared decimal separator. */
	public void setCodiceFromNumber(BigDecimal n) {
		if (null == n) {
			setCodice("");
			return;
		}
		// This only widens the scale, so it never rounds. With minimumScale 2, 5 becomes 5.00 and
		// 1.2345 stays as is.
		BigDecimal v = n.scale() < minimumScale ? n.setScale(minimumScale) : n;
		String s = v.toPlainString();
		if (decimalSeparator != '.') {
			// No grouping separator is ever written, even when one is declared.
			s = s.replace('.', decimalSeparator);
		}
		setCodice(s);
	}

	// ---- dates and times

	private static DateTimeFormatter strict(String pattern) {
		// STRICT rejects impossible dates such as 20240231. The patterns use 'uuuu' because 'yyyy'
		// needs an era under STRICT.
		return DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT);
	}

	/** The date pattern of a D8 parametro; *YYMD (yyyyMMdd) when unknown */
	private String datePattern() {
		String p = null == getParametro() ? "" : getParametro().toUpperCase();
		switch (p) {
		case "*DMYY":
			return "ddMMuuuu";
		case "*MDYY":
			return "MMdduuuu";
		case "*YMD":
			return "uuMMdd";
		case "*DMY":
			return "ddMMuu";
		case "*MDY":
			return "MMdduu";
		case "*ISO":
			return "uuuu-MM-dd";
		default:
			// An empty or unknown parametro is read as yyyyMMdd.
			return "uuuuMMdd";
		}
	}

	public LocalDate asLocalDate() {
		if (isTimestamp()) {
			LocalDateTime t = asLocalDatetime();
			return null == t ? null : t.toLocalDate();
		}
		String c = null == getCodice() ? "" : getCodice().trim();
		// An all-zero code such as "00000000" means no date and gives null.
		if (c.isEmpty() || c.matches("0+")) {
			return null;
		}
		try {
			// A 10-character code with '-' at index 4 is read as ISO whatever the parametro says.
			if (c.length() == 10 && c.charAt(4) == '-') {
				return LocalDate.parse(c);
			}
			return LocalDate.parse(c, strict(datePattern()));
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	public Date asDate() {
		if (isTimestamp()) {
			LocalDateTime t = asLocalDatetime();
			// Converted in the system default time zone, so the instant depends on the host.
			return null == t ? null : Date.from(t.atZone(ZoneId.systemDefault()).toInstant());
		}
		LocalDate d = asLocalDate();
		return null == d ? null : Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/** The pattern of a time code: HHmm for I1;3, HHmmss otherwise */
	public String getTimePattern() {
		return is("I1", "3") ? "HHmm" : "HHmmss";
	}

	/**
	 * Reads "HH:mm[:ss]", or digits padded with zeros as the class says (I1;2 HHmmss, I1;3
	 * HHmm; otherwise by length).
	 */
	public LocalTime asLocalTime() {
		String c = null == getCodice() ? "" : getCodice().trim();
		try {
			if (c.contains(":")) {
				String[] p = c.split(":");
				// "9:05" gives 09:05. A missing part, a non-number or an out-of-range value lands
				// in the catch and gives null.
				return LocalTime.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 0);
			}
			if (!c.matches("\\d{1,6}")) {
				return null;
			}
			// Without I1;2 or I1;3, up to 4 digits mean HHmm: "930" gives 09:30, and "93000" gives
			// 09:30:00. Under I1;2, "930" becomes "000930", which is 00:09:30.
			int len = is("I1", "3") ? 4 : is("I1", "2") ? 6 : c.length() <= 4 ? 4 : 6;
			if (c.length() > len) {
				return null;
			}
			while (c.length() < len) {
				c = "0" + c;
			}
			return LocalTime.of(Integer.parseInt(c.substring(0, 2)), Integer.parseInt(c.substring(2, 4)),
					len == 6 ? Integer.parseInt(c.substring(4, 6)) : 0);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Reads date and time from the digits of the code (yyyyMMddHHmmss plus fraction), so
	 * "2024-01-31-10.15.00.000000" and "2024-01-31T10:15:00" both work; a date alone gives
	 * its start.
	 */
	public LocalDateTime asLocalDatetime() {
		// D8 goes through asLocalDate, so its parametro pattern applies. No loop is possible,
		// since a class cannot be both D8 and I1.
		if (isDate()) {
			LocalDate d = asLocalDate();
			return null == d ? null : d.atStartOfDay();
		}
		// Keeping only digits lets separators of any kind pass: "2024-01-31T10:15:00" becomes
		// "20240131101500".
		String digits = null == getCodice() ? "" : getCodice().replaceAll("\\D", "");
		try {
			if (digits.length() >= 14) {
				LocalDateTime t = LocalDateTime.parse(digits.substring(0, 14), strict("uuuuMMddHHmmss"));
				String f = digits.substring(14);
				if (!f.isEmpty()) {
					// The fraction is padded or cut to 9 digits of nanos: "5" gives 500000000, and
					// "000000" gives 0.
					f = (f + "000000000").substring(0, 9);
					t = t.withNano(Integer.parseInt(f));
				}
				return t;
			}
			// Eight digits are read as yyyyMMdd. Any other length under 14 gives null, e.g.
			// "202401311015".
			if (digits.length() == 8) {
				return LocalDate.parse(digits, strict("uuuuMMdd")).atStartOfDay();
			}
		} catch (DateTimeParseException e) {
			return null;
		}
		return null;
	}

	// ---- identity

	private static final Comparator<String> NULLS_FIRST = Comparator.nullsFirst(Comparator.naturalOrder());

	/** Numbers by value, dates by date, others by code, then by class. */
	@Override
	public int compareTo(TelbetixObject o) {
		// If either value fails to parse, codes are compared as strings, so "10" sorts before "9".
		if (isNumber() && o.isNumber()) {
			BigDecimal a = asNumber(), b = o.asNumber();
			if (null != a && null != b) {
				return a.compareTo(b);
			}
		} else if (isDate() && o.isDate()) {
			LocalDate a = asLocalDate(), b = o.asLocalDate();
			if (null != a && null != b) {
				return a.compareTo(b);
			}
		}
		// The codes compare first, then tipo, then parametro, with nulls first.
		int r = NULLS_FIRST.compare(getCodice(), o.getCodice());
		if (r == 0) {
			r = NULLS_FIRST.compare(getTipo(), o.getTipo());
		}
		if (r == 0) {
			r = NULLS_FIRST.compare(getParametro(), o.getParametro());
		}
		return r;
	}

	@Override
	public TelbetixObject clone() {
		try {
			TelbetixObject o = (TelbetixObject) super.clone();
			// The class is deep-copied, so setting tipo on the clone leaves the original alone.
			// Listeners stay with the original.
			o.telbetixClass = telbetixClass.clone();
			o.pcs = null;
			return o;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TelbetixObject)) {
			return false;
		}
		TelbetixObject so = (TelbetixObject) o;
		// Only tipo, parametro and codice count. testo, exec and the other attributes are ignored,
		// as in hashCode.
		return Objects.equals(getTipo(), so.getTipo()) && Objects.equals(getParametro(), so.getParametro())
				&& Objects.equals(getCodice(), so.getCodice());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getTipo(), getParametro(), getCodice());
	}

	@Override
	public String toString() {
		return getCanonicalForm();
	}
}
