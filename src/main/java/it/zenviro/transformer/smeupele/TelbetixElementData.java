/*
 * Holds a single-value answer: one Element with value, range, two thresholds and an inverted flag,
 * all as text, plus the decimal and thousand separators. FUNToTelbetixElementDataContent fills the
 * Element from the first data element and the separators from the Service header.
 */
package it.zenviro.transformer.smeupele;

import it.zenviro.transformer.TelbetixContent;

import java.io.Serializable;

/**
 * A single-value answer (gauge, knob): the value with its range and thresholds, and the number
 * separators of the answer.
 */
public class TelbetixElementData extends TelbetixContent {

	private static final long serialVersionUID = 1L;

	/**
	 * The value element: value, min, max, two thresholds and the inverted-colours flag, as text.
	 */
	public static class Element implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The value starts empty and setValue maps null to "", so getValue never returns null,
		 * while min, max, the thresholds and inv stay null when their attribute is missing.
		 */
		private String value = "";
		private String min;
		private String max;
		private String threshold1;
		private String threshold2;
		private String inv;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value == null ? "" : value;
		}

		public String getMin() {
			return min;
		}

		public void setMin(String min) {
			this.min = min;
		}

		public String getMax() {
			return max;
		}

		public void setMax(String max) {
			this.max = max;
		}

		public String getThreshold1() {
			return threshold1;
		}

		public void setThreshold1(String threshold1) {
			this.threshold1 = threshold1;
		}

		public String getThreshold2() {
			return threshold2;
		}

		public void setThreshold2(String threshold2) {
			this.threshold2 = threshold2;
		}

		public String getInv() {
			return inv;
		}

		public void setInv(String inv) {
			this.inv = inv;
		}
	}

	/**
	 * Each instance starts with its own Element, so getElement is non-null unless setElement is
	 * given null.
	 */
	private Element element = new Element();
	/**
	 * The separators start empty and their setters map null to "", so a header without DSep or
	 * TSep leaves them empty, not null.
	 */
	private String decimalSeparator = "";
	private String thousandSeparator = "";

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public String getDecimalSeparator() {
		return decimalSeparator;
	}

	public void setDecimalSeparator(String decimalSeparator) {
		this.decimalSeparator = decimalSeparator == null ? "" : decimalSeparator;
	}

	public String getThousandSeparator() {
		return thousandSeparator;
	}

	public void setThousandSeparator(String thousandSeparator) {
		this.thousandSeparator = thousandSeparator == null ? "" : thousandSeparator;
	}
}
