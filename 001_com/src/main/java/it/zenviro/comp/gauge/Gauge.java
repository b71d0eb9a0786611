/*
 * Supplies a gauge's settings by combining two sources: values carried by the attached element
 * data, which win when present, and setup attributes, used as fallback or as the only source for
 * display options. Numeric strings have decimal commas turned into dots, and boolean options are
 * read as case-insensitive "Yes" or "No" with per-option defaults. setTelbetixElementData must be
 * called before getMin, getMax, the thresholds, getValue or isInv, since these read it without a
 * null check.
 */
package it.zenviro.comp.gauge;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupele.TelbetixElementData;
import it.zenviro.transformer.smeupobj.input.FieldHelper;

import java.util.List;

public class Gauge extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Source of the per-instance value, bounds, thresholds and inversion flag; setup attributes
	 * only fill gaps.
	 */
	private TelbetixElementData telbetixElementData;
	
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
	 * The element minimum wins whenever it is non-null, even if empty; otherwise GAU_MIN is used.
	 * Either way "0,5" becomes "0.5", and with neither source the result is the empty string.
	 */
	public String getMin() {
		String min = null;
		String newValue = "";
		if (getTelbetixElementData().getElement().getMin() != null) {
			min = getTelbetixElementData().getElement().getMin();
			newValue = min.replace(",", ".");
		}else {
			if (existsAndNotEmptyAttr(SetupFieldType.GAU_MIN)) {
				min = getResolvedAttrValue(SetupFieldType.GAU_MIN);
				newValue = min.replace(",", ".");
			}
		}
		return newValue;
	}

	/**
	 * Like getMin, but an empty element maximum also falls through to GAU_MAX.
	 */
	public String getMax() {
		String max = null;
		String newValue = "";
		if (getTelbetixElementData().getElement().getMax() != null && !getTelbetixElementData().getElement().getMax().isEmpty()) {
			max = getTelbetixElementData().getElement().getMax();
			newValue = max.replace(",", ".");
		}else {
			if(existsAndNotEmptyAttr(SetupFieldType.GAU_MAX)) {
				max = getResolvedAttrValue(SetupFieldType.GAU_MAX);
				newValue = max.replace(",", ".");
			}
		}
		return newValue;
	}

	/**
	 * Element threshold first, then GAU_SOGLIA1; with neither, returns the empty string.
	 */
	public String getThreshold1() {
		String threshold1 = null;
		String newValue = "";
		if (getTelbetixElementData().getElement().getThreshold1() != null && !getTelbetixElementData().getElement().getThreshold1().isEmpty()) {
			threshold1 = getTelbetixElementData().getElement().getThreshold1();
			newValue = threshold1.replace(",", ".");

		}else{
			if(existsAndNotEmptyAttr(SetupFieldType.GAU_SOGLIA1)) {
				threshold1 = getResolvedAttrValue(SetupFieldType.GAU_SOGLIA1);
				newValue = threshold1.replace(",", ".");
			}
		}
		return newValue;
	}

	/**
	 * Same lookup order, with GAU_SOGLIA2 as the fallback.
	 */
	public String getThreshold2() {
		String threshold2 = null;
		String newValue = "";
		if (getTelbetixElementData().getElement().getThreshold2() != null && !getTelbetixElementData().getElement().getThreshold2().isEmpty()) {
			threshold2 = getTelbetixElementData().getElement().getThreshold2();
			newValue = threshold2.replace(",", ".");
		} else {
			if(existsAndNotEmptyAttr(SetupFieldType.GAU_SOGLIA2)) {
				threshold2 = getResolvedAttrValue(SetupFieldType.GAU_SOGLIA2);
				newValue = threshold2.replace(",", ".");
			}
		}
		return newValue;
	}

	/**
	 * Only the element supplies the value, and it must be non-null: "3,7" returns "3.7", while
	 * "42" is returned unchanged.
	 */
	public String getValue() {
		String newValue = "";
		String newValue2 = "";
		if(getTelbetixElementData().getElement().getValue().contains(","))
		{
			newValue = getTelbetixElementData().getElement().getValue();
			newValue2 = newValue.replace(",", ".");
			return newValue2;
		}
		return getTelbetixElementData().getElement().getValue();
	}

	/**
	 * The element flag takes precedence over GAU_INV; anything but "Yes" in any case, including
	 * absence, means not inverted.
	 */
	public boolean isInv() {
		String inverted = null;
		if (getTelbetixElementData().getElement().getInv() != null && !getTelbetixElementData().getElement().getInv().isEmpty()) {
			inverted = getTelbetixElementData().getElement().getInv();
		}else {
			if(existsAndNotEmptyAttr(SetupFieldType.GAU_INV)) {
				inverted = getResolvedAttrValue(SetupFieldType.GAU_INV);
			}
		}
		return "Yes".equalsIgnoreCase(inverted);
	}
	
	public String getValueSize() {
		String valueSize = "";
		if(existsAndNotEmptyAttr(SetupFieldType.GAU_VALUE_SIZE)) {
			valueSize = getResolvedAttrValue(SetupFieldType.GAU_VALUE_SIZE);
		}
		return valueSize;
	}
	
	/**
	 * An explicit GAU_SHOW_MAX_MIN decides: "Yes" gives true, "No" gives false. Otherwise the
	 * result follows getShowThreshold, so hiding thresholds also hides min and max unless "Yes" is
	 * set.
	 */
	public boolean getShowMaxMin() {
		boolean maxMin = true;
		String showMaxMin = null;
		
		if(existsAndNotEmptyAttr(SetupFieldType.GAU_SHOW_MAX_MIN)) {
			showMaxMin = getResolvedAttrValue(SetupFieldType.GAU_SHOW_MAX_MIN);
		}
		maxMin = maxMin && getShowThreshold() && !"No".equalsIgnoreCase(showMaxMin);
		
		return maxMin || "Yes".equalsIgnoreCase(showMaxMin);
		
	}
	
	/**
	 * Shown by default; only a resolved value other than "Yes" hides it.
	 */
	public boolean getShowThreshold() {
		String showThreshold = "Yes";
		if(existsAndNotEmptyAttr(SetupFieldType.GAU_SHOW_THRESHOLD)) {
			showThreshold = getResolvedAttrValue(SetupFieldType.GAU_SHOW_THRESHOLD);
		}
		return "Yes".equalsIgnoreCase(showThreshold);
	}
	
	public String getArcThickness() {
		String arcThickness = "30";
		if(existsAndNotEmptyAttr(SetupFieldType.GAU_ARC_THICKNESS)) {
			arcThickness = getResolvedAttrValue(SetupFieldType.GAU_ARC_THICKNESS);
		}
		return arcThickness;
	}
	
	public String getMeasuramentUnit() {
		String measuramentUnit = "";
		if(existsAndNotEmptyAttr(SetupFieldType.GAU_MEASURAMENT_UNIT)) {
			measuramentUnit = getResolvedAttrValue(SetupFieldType.GAU_MEASURAMENT_UNIT);
		}
		return measuramentUnit;
	}
	
	public boolean getOnlyValue() {
		String onlyValue = "No";
		if(existsAndNotEmptyAttr(SetupFieldType.GAU_ONLY_VALUE)) {
			onlyValue = getResolvedAttrValue(SetupFieldType.GAU_ONLY_VALUE);
		}
		return "Yes".equalsIgnoreCase(onlyValue);
	}
	
	public String getWidthGau() {
		String widthGau = "22vw";
		if(existsAndNotEmptyAttr(SetupFieldType.GAU_WIDTH)) {
			widthGau = getResolvedAttrValue(SetupFieldType.GAU_WIDTH);
		}
		return widthGau;
	}
	
	/**
	 * Returns entry i of a three-colour list, each entry single-quoted with a leading "#".
	 * GAU_COLOR must hold at least three ";"-separated RGB parts, each converted to hex by
	 * FieldHelper; without the attribute the built-in list is used, so getColorGau(1) returns
	 * "'#f2b203'".
	 */
	public String getColorGau(Integer i) {
		String VRGB ="";
		String colorS1 ="";
		String colorS2 ="";
		String colorS3 ="";
		String colorGau = "'#eb4d4d','#f2b203','#02a045'";
		if(existsAndNotEmptyAttr(SetupFieldType.GAU_COLOR)) {
			VRGB = getResolvedAttrValue(SetupFieldType.GAU_COLOR);
			String[] split = VRGB.split(";");
			colorS1 = split[0];
			colorS2 = split[1];
			colorS3 = split[2];
			if (VRGB.isEmpty()) {
				return "";
			}else{
				String c1 = FieldHelper.fromRgbToHex(colorS1);
				String c2 = FieldHelper.fromRgbToHex(colorS2);
				String c3 = FieldHelper.fromRgbToHex(colorS3);
				colorGau = "'#".concat(c1).concat("',")
						.concat("'#").concat(c2).concat("',")
						.concat("'#").concat(c3).concat("'");	
			}
		}
		// The three entries are joined by commas, so this split recovers them; an i outside 0 to 2
		// throws.
		return colorGau.split(",")[i];
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}
}
