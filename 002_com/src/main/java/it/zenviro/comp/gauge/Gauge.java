/*
 * Supplies the values a gauge chart needs: value, min, max, two thresholds, band colors and
 * display options. Limits, thresholds and the inverted flag come from the TelbetixElementData's
 * element when set there, otherwise from setup attributes; display options come only from
 * attributes, each with a default. Every numeric string goes through numbertFormat, which strips
 * signs and thousand separators using the element data's separators, formats with Locale.US and
 * removes the US grouping separator. Element data must be set before any of these getters is
 * called.
 */
package it.zenviro.comp.gauge;

import com.telbetix.annotation.MobileSession;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupele.TelbetixElementData;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FieldHelper;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class Gauge extends BasicTelbetixUIComponent {

	@Inject
	@MobileSession
	private boolean mobileSession;
	private static final long serialVersionUID = 1L;
	private TelbetixElementData telbetixElementData;
	private boolean isMobile = false;
	private TelbetixObjectFormatter formatter;
	/**
	 * Empty until first use; getGroupingSeparator fills it once and then reuses it.
	 */
	private String groupingSeparator = "";

	public Gauge() {
	}

	public Gauge(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.GAU;
	}

	/**
	 * @return the telbetixElementData
	 */
	public TelbetixElementData getTelbetixElementData() {
		return telbetixElementData;
	}

	/**
	 * @param telbetixElementData the telbetixElementData to set
	 */
	public void setTelbetixElementData(TelbetixElementData telbetixElementData) {
		this.telbetixElementData = telbetixElementData;
	}

	/**
	 * @return the min
	 */
	public String getMin() {
		String min = null;
		String newValue = "";
		// Like max and the thresholds, an empty element min is replaced by the attribute.
		if (getTelbetixElementData().getElement().getMin() != null
				&& !getTelbetixElementData().getElement().getMin().isEmpty()) {
			min = getTelbetixElementData().getElement().getMin();
			newValue = numbertFormat(min);
		} else if (existsAndNotEmptyAttr(SetupFieldType.GAU_MIN)) {
			min = getResolvedAttrValue(SetupFieldType.GAU_MIN);
			newValue = numbertFormat(min);
		}
		// Returns "" when neither the element nor the attribute gives a min.
		return newValue;
	}

	/**
	 * @return the max
	 */
	public String getMax() {
		String max = null;
		String newValue = "";
		if (getTelbetixElementData().getElement().getMax() != null
				&& !getTelbetixElementData().getElement().getMax().isEmpty()) {
			max = getTelbetixElementData().getElement().getMax();
			newValue = numbertFormat(max);
		} else if (existsAndNotEmptyAttr(SetupFieldType.GAU_MAX)) {
			max = getResolvedAttrValue(SetupFieldType.GAU_MAX);
			newValue = numbertFormat(max);
		}
		return newValue;
	}

	/**
	 * @return the threshold1
	 */
	public String getThreshold1() {
		String threshold1 = null;
		String newValue = "";
		if (getTelbetixElementData().getElement().getThreshold1() != null
				&& !getTelbetixElementData().getElement().getThreshold1().isEmpty()) {
			threshold1 = getTelbetixElementData().getElement().getThreshold1();
			newValue = numbertFormat(threshold1);
		} else if (existsAndNotEmptyAttr(SetupFieldType.GAU_SOGLIA1)) {
			threshold1 = getResolvedAttrValue(SetupFieldType.GAU_SOGLIA1);
			newValue = numbertFormat(threshold1);
		}

		return newValue;
	}

	/**
	 * @return the threshold2
	 */
	public String getThreshold2() {
		String threshold2 = null;
		String newValue = "";
		if (getTelbetixElementData().getElement().getThreshold2() != null
				&& !getTelbetixElementData().getElement().getThreshold2().isEmpty()) {
			threshold2 = getTelbetixElementData().getElement().getThreshold2();
			newValue = numbertFormat(threshold2);
		} else if (existsAndNotEmptyAttr(SetupFieldType.GAU_SOGLIA2)) {
			threshold2 = getResolvedAttrValue(SetupFieldType.GAU_SOGLIA2);
			newValue = numbertFormat(threshold2);
		}

		return newValue;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		String newValue = "";

		// The element value is always formatted, with or without a comma; it must not be null, as
		// contains is called on it.
		if (getTelbetixElementData().getElement().getValue().contains(",")) {
			newValue = getTelbetixElementData().getElement().getValue();
			return numbertFormat(newValue);
		}
		return numbertFormat(getTelbetixElementData().getElement().getValue());
	}

	/**
	 * @return the inv
	 */
	public boolean isInv() {
		String inverted = null;
		if (getTelbetixElementData().getElement().getInv() != null
				&& !getTelbetixElementData().getElement().getInv().isEmpty()) {
			inverted = getTelbetixElementData().getElement().getInv();
		} else if (existsAndNotEmptyAttr(SetupFieldType.GAU_INV)) {
			inverted = getResolvedAttrValue(SetupFieldType.GAU_INV);
		}
		// Only "Yes", in any case, inverts; a non-empty element value takes priority even when it
		// is not "Yes", so element "No" with attribute "Yes" gives false.
		return "Yes".equalsIgnoreCase(inverted);
	}

	/**
	 * @return the value Size
	 */
	public String getValueSize() {
		// Returns "" when the attribute is unset.
		String valueSize = "";
		if (existsAndNotEmptyAttr(SetupFieldType.GAU_VALUE_SIZE)) {
			valueSize = getResolvedAttrValue(SetupFieldType.GAU_VALUE_SIZE);
		}
		return valueSize;
	}

	public boolean getShowMaxMin() {
		boolean maxMin = true;
		String showMaxMin = null;
		if (existsAndNotEmptyAttr(SetupFieldType.GAU_SHOW_MAX_MIN)) {
			showMaxMin = getResolvedAttrValue(SetupFieldType.GAU_SHOW_MAX_MIN);
		}
		// An explicit "Yes" always shows min and max and an explicit "No" always hides them;
		// otherwise they follow getShowThreshold, so thresholds "No" with this attribute unset
		// gives false.
		maxMin = maxMin && getShowThreshold() && !"No".equalsIgnoreCase(showMaxMin);
		return maxMin || ("Yes".equalsIgnoreCase(showMaxMin));
	}

	public boolean getShowThreshold() {
		String showThreshold = "Yes";
		if (existsAndNotEmptyAttr(SetupFieldType.GAU_SHOW_THRESHOLD)) {
			showThreshold = getResolvedAttrValue(SetupFieldType.GAU_SHOW_THRESHOLD);
		}
		// Defaults to shown; any set value other than "Yes" hides the thresholds.
		return "Yes".equalsIgnoreCase(showThreshold);
	}

	public String getArcThickness() {
		// Default used when the attribute is unset; the value is returned as text, not checked as
		// a number.
		String arcThickness = "30";
		if (existsAndNotEmptyAttr(SetupFieldType.GAU_ARC_THICKNESS)) {
			arcThickness = getResolvedAttrValue(SetupFieldType.GAU_ARC_THICKNESS);
		}
		return arcThickness;
	}

	public String getMeasuramentUnit() {
		String measuramentUnit = "";
		if (existsAndNotEmptyAttr(SetupFieldType.GAU_MEASURAMENT_UNIT)) {
			measuramentUnit = getResolvedAttrValue(SetupFieldType.GAU_MEASURAMENT_UNIT);
		}
		return measuramentUnit;
	}

	public boolean getOnlyValue() {
		String onlyValue = "No";
		if (existsAndNotEmptyAttr(SetupFieldType.GAU_ONLY_VALUE)) {
			onlyValue = getResolvedAttrValue(SetupFieldType.GAU_ONLY_VALUE);
		}
		return "Yes".equalsIgnoreCase(onlyValue);
	}

	public void setMobile(boolean isMobile) {
		this.isMobile = isMobile;
	}

	public String getWidthGau() {
		String widthGau = "100%";
		if (existsAndNotEmptyAttr(SetupFieldType.GAU_WIDTH)) {
			widthGau = getResolvedAttrValue(SetupFieldType.GAU_WIDTH);
		}
		return widthGau;
	}

	public boolean getShowValue() {
		String showValue = "Yes";
		if (existsAndNotEmptyAttr(SetupFieldType.GAU_SHOW_VALUE)) {
			showValue = getResolvedAttrValue(SetupFieldType.GAU_SHOW_VALUE);
		}
		return "Yes".equalsIgnoreCase(showValue);
	}

	/**
	 * @param i index of the gauge band
	 * @return the quoted hex color of the band
	 */
	public String getColorGau(Integer i) {
		String VRGB = "";
		String colorS1 = "";
		String colorS2 = "";
		String colorS3 = "";
		// Default bands as three quoted colors; after the split below, i=1 gives "'#f2b203'".
		String colorGau = "'#02a045','#f2b203','#eb4d4d'";
		if (existsAndNotEmptyAttr(SetupFieldType.GAU_COLOR)) {
			VRGB = getResolvedAttrValue(SetupFieldType.GAU_COLOR);
			// The attribute must hold three RGB values separated by ";"; an empty value or one
			// with fewer parts gives "".
			if (VRGB.isEmpty()) {
				return "";
			}
			String[] split = VRGB.split(";");
			if (split.length < 3) {
				return "";
			}
			colorS1 = split[0];
			colorS2 = split[1];
			colorS3 = split[2];
			String c1 = FieldHelper.fromRgbToHex(colorS1);
			String c2 = FieldHelper.fromRgbToHex(colorS2);
			String c3 = FieldHelper.fromRgbToHex(colorS3);
			// Builds the same quoted, comma-separated layout as the default so the split below
			// works for both; each part is turned into hex by FieldHelper.
			colorGau = "'#".concat(c1).concat("',").concat("'#").concat(c2).concat("',").concat("'#").concat(c3)
					.concat("'");
		}
		// Valid indexes are 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
		return colorGau.split(",")[i];
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}

	private boolean isMobileSession() {
		return mobileSession;
	}

	private String numbertFormat(String value) {
		String dSep = getTelbetixElementData().getDecimalSeparator();
		String tSep = getTelbetixElementData().getThousandSeparator();
		// a trailing minus sign is moved to the front
		if (value.endsWith("-")) {
			value = value.replace("-", "");
			value = "-".concat(value);
		}
		// Plus signs and the thousand separator are dropped before formatting, so with "." as
		// thousand separator "1.234,5" becomes "1234,5".
		value = value.replace("+", "");
		value = tSep == null ? value : value.replace(tSep, "");

		TelbetixObject object = new TelbetixObject("NR", "", value);
		// Custom separators are applied only when both are non-blank, and only their first
		// characters are used.
		if (dSep != null && tSep != null && dSep.trim().length() > 0 && tSep.trim().length() > 0) {
			object.setDecimalSeparator(dSep.charAt(0));
			object.setGroupingSeparator(tSep.charAt(0));
		}
		int numberDec = 0;
		// The decimal count is taken from the digits after the decimal separator (a comma by
		// default), e.g. "3,25" gives 2. A value without it gets 0 decimals.
		String[] split = value.split(Pattern.quote(dSep != null && dSep.trim().length() > 0 ? dSep.trim() : ","));
		if (split.length > 1) {
			numberDec = split[1].length();
		}
		// Minimum and maximum fraction digits both equal numberDec, keeping the input's decimal
		// count; "1234,5" asks for 1 decimal.
		String newValue = getFormatter().format(object, Locale.US, numberDec, numberDec);
		// Removes every US grouping separator (",") from the formatted result.
		return newValue.replace(getGroupingSeparator(Locale.US), "");
	}

	private TelbetixObjectFormatter getFormatter() {
		// Created lazily on the first format and reused for later calls.
		if (formatter == null) {
			formatter = new TelbetixObjectFormatter();
		}
		return formatter;
	}

	private String getGroupingSeparator(Locale locale) {
		// Computed once per instance; a null locale falls back to the default locale's symbols.
		if (groupingSeparator == null || groupingSeparator.isEmpty()) {
			DecimalFormat formatter = null;
			if (locale == null) {
				formatter = (DecimalFormat) DecimalFormat.getInstance();
			} else {
				formatter = (DecimalFormat) DecimalFormat.getInstance(locale);
			}
			groupingSeparator = String.valueOf(formatter.getDecimalFormatSymbols().getGroupingSeparator());
		}
		return groupingSeparator;
	}
}
