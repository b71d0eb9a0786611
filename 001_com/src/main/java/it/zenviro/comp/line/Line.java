/*
 * A line component whose colour, length percentage and thickness come from setup attributes. Each
 * falls back to a default when its attribute is missing or empty.
 */
package it.zenviro.comp.line;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;

public class Line extends BasicTelbetixUIComponent {

    private static final long serialVersionUID = 1L;

    public Line() {
    }

    public Line(String id) {
        super(id);
    }

    public String getColor(boolean isDarkTheme) {
        if (existsAndNotEmptyAttr(SetupFieldType.LIN_COLOR)) {
            // The setup colour is stored without '#', so it is added here. The default contrasts
            // with the theme: white on dark, black on light.
            return "#" + getResolvedAttrValue(SetupFieldType.LIN_COLOR);
        }
        return isDarkTheme ? "#FFFFFF" : "#000000";
    }

    public String getPercentage() {
        if (existsAndNotEmptyAttr(SetupFieldType.LIN_PERCENTAGE)) {
            return getResolvedAttrValue(SetupFieldType.LIN_PERCENTAGE) + "%";
        }
        return "100%";
    }

    public int getThickness() {
        if (existsAndNotEmptyAttr(SetupFieldType.LIN_THICKNESS)) {
            // The attribute must be a plain integer, or Integer.parseInt throws
            // NumberFormatException.
            return Integer.parseInt(getResolvedAttrValue(SetupFieldType.LIN_THICKNESS));
        }
        return 2;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.LIN;
    }

}
