package com.telbetix.totext;

/**
 * Classifies column object codes by exact match. A null code throws.
 */
public class TelbetixObjectUtils {

    public static boolean isCheckbox(String obj) {
        if (obj.equals("V2SI/NO")) return true;
        return false;
    }

    public static boolean isButton(String obj) {
        if (obj.equals("J4BTN")) return true;
        return false;
    }

    public static boolean isImage(String obj) {
        if (obj.equals("J4IMG")) return true;
        return false;
    }

    public static boolean isProgressBar(String obj) {
        if (obj.equals("J4PGB")) return true;
        return false;
    }

    public static boolean isRadioButton(String obj) {
        if (obj.equals("V2RADIO")) return true;
        return false;
    }
    
    public static boolean isIcon(String obj) {
        // Two separate codes both count as an icon.
        if (obj.equals("VOCOD_VER") || obj.equals("J4ICO")) return true;
        return false;
    }

    public static boolean isDate(String obj) {
        if (obj.equals("D8*YYMD")) return true;
        return false;
    }

    public static boolean isTime(String obj) {
        if (obj.equals("I12")) return true;
        return false;
    }

}
