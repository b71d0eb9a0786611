/*
 * Works out which icon and color to show for an object. getIconSettings takes an icon from a
 * WEBICO canonical form or from the object's icon style class. It builds an image URL when the
 * class is empty or fixed, and it turns a font-color class into a hex code through iconStyleColor.
 * Any color still missing is filled from BoxExbUtil.
 */
package com.telbetix.ketchup.utils;

import com.telbetix.util.BoxExbUtil;
import com.telbetix.util.ImageUtil;
import com.telbetix.webui.icons.IconUtil;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class KetchupIconUtils {

    private static enum iconifiable_object_type {
        CN, IN, D8
    }

    /**
     * Only 'CN', 'IN' and 'D8' object types are "iconifiable"
     *
     * @param obj : object to be tested
     * @return true if the object is an "iconifiable" object type
     */
    public static boolean isIconifiableObject(TelbetixObject obj) {
        try {
            // valueOf throws IllegalArgumentException for any name that is not CN, IN or D8, and
            // that exception becomes false. A null getTipo throws NullPointerException instead,
            // which is not caught.
            iconifiable_object_type.valueOf(obj.getTipo());
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    /**
     * Gets the icon settings to be calculated for the provided telbetix object.
     *
     * @param obj   telbetix object
     * @param specificIcons true if the icon has to be taken from the object's I attribute
     * @return a map with the "icon" and "color" settings.
     */
    public static Map<String, String> getIconSettings(TelbetixObject obj, String contextRoot, boolean specificIcons, boolean useBlankIcon) {
        Map<String, String> settings = new HashMap<>();
        if (obj == null) return settings;
        String icon;
        
        // special case - WEBICO
        if (obj.getCanonicalForm().startsWith("J4;WEBICO;")) {
            // Example: "J4;WEBICO;ui-icon-arrow-left" becomes "arrow_left".
            icon = obj.getCanonicalForm().substring("J4;WEBICO;".length()).replace("ui-icon-", "").replace("-", "_");
        }
        // standard flow
        else {
        	icon = iconStyleClass(obj, specificIcons);
        }
        
        // check icon specific color
        String color = null;
        if (icon.isEmpty() || icon.startsWith("-telbetix-fixed-icon")) {

  
        	TelbetixObject iconsObj = (!obj.hasI()) && !specificIcons ? obj : new TelbetixObject(obj.getI() == null ? "" : obj.getI());

            // A class containing OG-OG-OG becomes the literal "blank" or the OG/OG/OG image URL,
            // depending on useBlankIcon.
            if(icon.contains("OG-OG-OG")) {
            	if(useBlankIcon) {
            		icon = "blank";
            	}else {
            		icon = ImageUtil.calculateIconUrlResource(contextRoot, "OG", "OG", "OG");
            	}
            } else {
            	icon = ImageUtil.calculateIconUrlResource(contextRoot, iconsObj.getTipo(), iconsObj.getParametro(), iconsObj.getCodice());
            }
        } else {
        	// in case of icon with specific color selection
        	if (icon.contains("-telbetix-font-color-")) {
                // Only a class of exactly two tokens is split. For example, "icon_x
                // -telbetix-font-color-red" gives icon "icon_x" and the mapped red code; any other
                // shape keeps the whole string as the icon.
                String[] classes = icon.split(" ");
                if (classes.length == 2) {
                	icon = classes[0];
                	color = iconStyleColor(classes[1]); // color
                }
            }
        }
        
        // When useBlankIcon is false, an empty or null icon returns the map with no entries.
        if(null == icon || icon.isEmpty()) {
        	if(!useBlankIcon) return settings;
        	icon = "blank";
        } 
        
		// An explicit font color wins; otherwise BoxExbUtil's color for the object is stored as
		// returned.
		if(StringUtils.isBlank(color)) {
        	color = BoxExbUtil.getIcoColor(obj);
        }
		
		settings.put("icon", icon);
		settings.put("color", color);
     
        return settings;
        
    }

    public static String iconStyleClass(TelbetixObject userObject, boolean specificIcons) {
        TelbetixObject iconsObj = (!userObject.hasI()) && !specificIcons ? userObject : new TelbetixObject(userObject.getI() == null ? "" : userObject.getI());
        return IconUtil.getKetchupIconStyleClass(iconsObj.getTipo(), iconsObj.getParametro(), iconsObj.getCodice(), false);
    }

    public static String iconStyleColor(String iconClass) {
    	// Strips the font-color prefix and maps known names to hex codes. An unknown name such as
    	// "teal" comes back as "teal", and null or empty input gives null.
    	if(null == iconClass || iconClass.isEmpty()) return null;
    	String colorString = iconClass.replace("-telbetix-font-color-","");
    	switch(colorString) {
        case "green": 
        	colorString = "#27ae60";
        	break;
        case "red": 
        	colorString = "#B71817";
        	break;
        case "yellow": 
        	colorString = "#EDED18";
        	break;
        case "orange": 
        	colorString = "#FF834F";
        	break;
        case "blue": 
        	colorString = "#2D6DB5";
        	break;
        case "gray": 
        	colorString = "#9E9797";
        	break;
        case "white": 
        	colorString = "#FFFFFF";
        	break;
        case "lightgreen": 
        	colorString = "#8AF260";
        	break;
        case "darkgreen": 
        	colorString = "#2A702A";
        	break;
        case "sem-red": 
        	colorString = "#FC4600";
        	break;
        case "sem-yellow": 
        	colorString = "#F9D500";
        	break;
        case "sem-green": 
        	colorString = "#4E8C06";
        	break;
        case "pink": 
        	colorString = "#D383B7";
        	break;
        case "darkpurple": 
        	colorString = "#6248AA";
        	break;
        case "lightpurple": 
        	colorString = "#AB82F9";
        	break;
        case "lightred": 
        	colorString = "#FF0000";
        	break;
        case "lightblue": 
        	colorString = "#50D0D3";
        	break;
        case "darkblue": 
        	colorString = "#101E82";
        	break;
        case "lightgray": 
        	colorString = "#9E9797";
        	break;
        }
    	return colorString;
    }
    
}
