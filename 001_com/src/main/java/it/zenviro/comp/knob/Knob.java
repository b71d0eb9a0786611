/*
 * A knob UI component whose look comes from setup attributes. Each getter returns the resolved
 * attribute when it is present and non-empty, and a fixed default otherwise. Value, minimum and
 * maximum are not stored here. They are evaluated as expressions from the element data and are
 * null until that data is set.
 */
package it.zenviro.comp.knob;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupele.TelbetixElementData;

public class Knob extends BasicTelbetixUIComponent {

    private static final long serialVersionUID = 1L;
    /**
     * Hex colour codes written without a leading '#'.
     */
    public static final String RED = "FF0000";
    public static final String YELLOW = "FFFF00";
    public static final String GREEN = "00FF00";
    private String foregroundColor;
    private TelbetixElementData telbetixElementData;

    public Knob() {

    }

    public Knob(String id) {
        super(id);
    }

    public String getForegroundColor() {
        if (existsAndNotEmptyAttr(SetupFieldType.KNO_COLOR)) {
            return getResolvedAttrValue(SetupFieldType.KNO_COLOR);
        }
        return foregroundColor;
    }

    public void setForegroundColor(String foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public String getBckColor() {
        if (existsAndNotEmptyAttr(SetupFieldType.KNO_BACK_COLOR)) {
            return getResolvedAttrValue(SetupFieldType.KNO_BACK_COLOR);
        }
        return "E3E3E3";
    }

    public String getThickness() {
        if (existsAndNotEmptyAttr(SetupFieldType.KNO_THICKNESS)) {
            String value = getResolvedAttrValue(SetupFieldType.KNO_THICKNESS);

            // Only all-digit values are used, and they are read as hundredths. The value is padded
            // and cut to its last three digits, then a dot is placed after the first one, so "5"
            // becomes "0.05", "30" becomes "0.30" and "125" becomes "1.25".
            if (null != value && !value.isEmpty() && value.matches("\\d+")) {
                value = ("000" + value).substring(value.length());
                return value.substring(0, 1) + "." + value.substring(1, value.length());
            }
        }
        // Used when the attribute is missing, empty or not all digits.
        return "0.3";
    }

    public String getValue() {
        if (getTelbetixElementData() != null) {
            return evaluateExpression(getTelbetixElementData().getElement().getValue());
        }
        return null;
    }

    public void setValue(String v) {
        // value condition is stored in telbetixElementData
    }

    public String getMax() {
        if (getTelbetixElementData() != null) {
            return evaluateExpression(getTelbetixElementData().getElement().getMax());
        }
        return null;
    }

    public String getMin() {
        if (getTelbetixElementData() != null) {
            return evaluateExpression(getTelbetixElementData().getElement().getMin());
        }
        return null;
    }

    public boolean isCursor() {
        // True only when the cursor attribute resolves to "Yes", in any letter case.
        return "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.KNO_CURSOR));
    }

    public String getTemplate() {
        if (existsAndNotEmptyAttr(SetupFieldType.KNO_TEMPLATE)) {
            return getResolvedAttrValue(SetupFieldType.KNO_TEMPLATE);
        }
        return "{value}";
    }

    public String getWidth() {
        if (existsAndNotEmptyAttr(SetupFieldType.KNO_WIDTH)) {
            return getResolvedAttrValue(SetupFieldType.KNO_WIDTH);
        }
        return "200";
    }

    public String getHeight() {
        if (existsAndNotEmptyAttr(SetupFieldType.KNO_HEIGHT)) {
            return getResolvedAttrValue(SetupFieldType.KNO_HEIGHT);
        }
        return "200";
    }

    public boolean isShowLabel() {
        // The label is shown unless the hide attribute is present and equals "Yes" ignoring case,
        // so a value such as "No" still shows it.
        return !existsAndNotEmptyAttr(SetupFieldType.KNO_HIDE_LABEL) || !"Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.KNO_HIDE_LABEL));
    }

    public TelbetixElementData getTelbetixElementData() {
        return telbetixElementData;
    }

    public void setTelbetixElementData(TelbetixElementData telbetixElementData) {
        this.telbetixElementData = telbetixElementData;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.KNO;
    }

}
