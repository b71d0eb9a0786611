/*
 * Supplies a gauge's display settings from one element's data, falling back to setup attributes.
 * Min, max, both thresholds and inversion are taken from the element in telbetixElementData first,
 * and only when that value is null or empty from the matching GAU_* attribute. Numeric values pass
 * through numbertFormat, which normalises sign and separators and reformats the number in US
 * locale without grouping. The other getters each read one attribute with a fixed default.
 * setTelbetixElementData has to be called before any element-based getter, since they dereference
 * that data directly.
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

import javax.inject.Inject;

public class Gauge extends BasicTelbetixUIComponent {
	/**
	 * Filled by injection under the MobileSession qualifier; it is separate from isMobile, which
	 * only setMobile changes.
	 */
	@Inject
	@MobileSession
	private boolean mobileSession;
	private TelbetixElementData telbetixElementData;
	private boolean isMobile = false;
	private TelbetixObjectFormatter formatter;
	/**
	 * Filled lazily by getGroupingSeparator, where empty means not yet computed; once set, later
	 * calls return it whatever locale is passed.
	 */
	private String groupingSeparator = "";

	private static final long serialVersionUID = 1L;

	public Gauge() {
		super();
	}

	public Gauge(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.GAU;
	}

	public TelbetixElementData getTelbetixElementData() {
		return telbetixElementData;
	}

	public void setTelbetixElementData(TelbetixElementData telbetixElementData) {
		this.telbetixElementData = telbetixElementData;
	}

	/**
	 * Like the other limits, an empty element min is skipped, so the GAU_MIN attribute is used
	 * instead.
	 */
	public String getMin() {
		String min = null;
		String newValue = "";
		if ((getTelbetixElementData().getElement().getMin() != null) && (getTelbetixElementData().getElement().getMin().isEmpty() == false)) {
			min = getTelbetixElementData().getElement().getMin();

			newValue = numbertFormat(min);
		}

		else {
			if (existsAndNotEmptyAttr(SetupFieldType.GAU_MIN)) {
				min = getResolvedAttrValue(SetupFieldType.GAU_MIN);

				newValue = numbertFormat(min);
			}
		}
		// When neither the element nor the attribute has a value the result is an empty string,
		// not null.
		return newValue;
	}

	public String getMax() {
		String max = null;
		String newValue = "";

		if ((getTelbetixElementData().getElement().getMax() != null) && (getTelbetixElementData().getElement().getMax().isEmpty() == false)) {
			max = getTelbetixElementData().getElement().getMax();
			newValue = numbertFormat(max);
		} else if (existsAndNotEmptyAttr(SetupFieldType.GAU_MAX)) {
			max = getResolvedAttrValue(SetupFieldType.GAU_MAX);
			newValue = numbertFormat(max);
		}
		return newValue;
	}

	public String getThreshold1() {
		String threshold1 = null;
		String newValue = "";

		if (getTelbetixElementData().getElement().getThreshold1() != null && !getTelbetixElementData().getElement().getThreshold1().isEmpty()) {
			threshold1 = getTelbetixElementData().getElement().getThreshold1();
			newValue = numbertFormat(threshold1);
		}

		else if (existsAndNotEmptyAttr(SetupFieldType.GAU_SOGLIA1)) {
			threshold1 = getResolvedAttrValue(SetupFieldType.GAU_SOGLIA1);
			newValue = numbertFormat(threshold1);
		}

		return newValue;
	}

	public String getThreshold2() {
		String threshold2 = null;
		String newValue = "";

		if (getTelbetixElementData().getElement().getThreshold2() != null && !getTelbetixElementData().getElement().getThreshold2().isEmpty()) {
			threshold2 = getTelbetixElementData().getElement().getThreshold2();
			newValue = numbertFormat(threshold2);
		} else if (existsAndNotEmptyAttr(SetupFieldType.GAU_SOGLIA2)) {
			threshold2 = getResolvedAttrValue(SetupFieldType.GAU_SOGLIA2);
			newValue = numbertFormat(threshold2);
		}

		return newValue;
	}

	/**
	 * The value has no setup fallback: it always comes from the element and is formatted by
	 * numbertFormat, so the element value must be non-null for contains to run.
	 */
	public String getValue() {
		String newValue = "";
		String newValue2 = "";

		if (getTelbetixElementData().getElement().getValue().contains(",")) {
			newValue = getTelbetixElementData().getElement().getValue();
			newValue2 = numbertFormat(newValue);
		}

		else {

			newValue2 = numbertFormat(getTelbetixElementData().getElement().getValue());
		}
		return newValue2;
	}

	public boolean isInv() {
		String inverted = null;
		if (getTelbetixElementData().getElement().getInv() != null && !getTelbetixElementData().getElement().getInv().isEmpty()) {
			inverted = getTelbetixElementData().getElement().getInv();
		}

		else if (existsAndNotEmptyAttr(SetupFieldType.GAU_INV)) {
			inverted = getResolvedAttrValue(SetupFieldType.GAU_INV);
		}

		// Only "Yes", in any case, inverts; a non-empty element value such as "No" takes
		// precedence over an attribute "Yes".
		return "Yes".equalsIgnoreCase(inverted);
	}

	public String getValueSize() {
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
		// otherwise they follow getShowThreshold, so GAU_SHOW_THRESHOLD "No" with no
		// GAU_SHOW_MAX_MIN gives false.
		maxMin = maxMin && getShowThreshold() && !"No".equalsIgnoreCase(showMaxMin);

		return maxMin || "Yes".equalsIgnoreCase(showMaxMin);

	}

	public boolean getShowThreshold() {
		String show = "Yes";
		if (existsAndNotEmptyAttr(SetupFieldType.GAU_SHOW_THRESHOLD)) {
			show = getResolvedAttrValue(SetupFieldType.GAU_SHOW_THRESHOLD);
		}
		return "Yes".equalsIgnoreCase(show);
	}

	public String getArcThickness() {
		// Default thickness when the attribute is unset; any configured value is returned as
		// given, without parsing.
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

	public void setMobile(boolean mobile) {
		isMobile = mobile;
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

	public String getColorGau(Integer i) {
		String VRGB = "";
		String colorS1 = "";
		String colorS2 = "";
		String colorS3 = "";
		// Three single-quoted hex colours joined by commas, so the final split by "," yields each
		// colour with its quotes; i = 1 gives "'#f2b203'".
		String colorGau = "'#02a045','#f2b203','#eb4d4d'";

		if (existsAndNotEmptyAttr(SetupFieldType.GAU_COLOR)) {

			VRGB = getResolvedAttrValue(SetupFieldType.GAU_COLOR);
			// The setup value must hold three colours separated by ";", each passed to
			// FieldHelper.fromRgbToHex; an empty value or one with fewer parts gives "".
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
			// Rebuilds the same comma-joined, quoted shape as the default so the split below works
			// the same way; i must be 0, 1 or 2.
			colorGau = "'#".concat(c1).concat("',").concat("'#").concat(c2).concat("',").concat("'#").concat(c3).concat("'");

		}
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
		// A trailing minus is moved to the front: "12,5-" becomes "-12,5".
		if (value.endsWith("-")) {
			value = value.replace("-", "");
			value = "-".concat(value);

		}
		value = value.replace("+", "");
		// Removes the element's thousand separator before the decimal count; with "." as
		// separator, "1.234,56" becomes "1234,56".
		value = value.replace(getTelbetixElementData().getThousandSeparator(), "");

		TelbetixObject object = new TelbetixObject("NR", "", value);
		int numberDec = 0;
		// Decimals are the digits after the first comma, so "1234,56" gives 2, and a value without
		// a comma gives 0.
		String[] split = value.split(",");
		if (split.length > 1) {
			numberDec = split[1].length();
		}

		// numberDec is passed as both the minimum and maximum fraction digits, so the output keeps
		// exactly as many decimals as the input had.
		String newValue = getFormatter().format(object, Locale.US, numberDec, numberDec);
		// Stripping the US grouping separator (",") leaves an ungrouped number.
		return newValue.replace(getGroupingSeparator(Locale.US), "");
	}

	private TelbetixObjectFormatter getFormatter() {
		// Created on first use and reused for the life of this instance.
		if (formatter == null) {
			formatter = new TelbetixObjectFormatter();
		}
		return formatter;
	}

	private String getGroupingSeparator(Locale locale) {

		// A null locale falls back to the JVM default locale; the result is computed once and
		// cached in the field.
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
