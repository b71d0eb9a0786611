package com.telbetix.webui.pgb;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgressBarHelper {

    /**
     * Returns the normalized color from TelbetixObject (empty string if no color is available)
     *
     * @param telbetixObject the TelbetixObject reference
     * @return the normalized color (e.g.: "rgb(0, 255, 255)", "#00FFFF")
     */
    public static String getNormalizedColor(TelbetixObject telbetixObject) {
        String normalizedColor = "";

        if (null != telbetixObject) {
            normalizedColor = getColorClass(telbetixObject);
            Pattern patt;
            // Transforms an "R255G255B255" string into an "rgb(255, 255, 255)" string
            if (!"".equals(normalizedColor)) {
                patt = null;
                // Example: "R000G128B255" becomes "rgb(000, 128, 255)"; find() matches anywhere,
                // and substring(9) keeps any trailing text after the blue digits.
                patt = Pattern.compile("R[0-9]{3}G[0-9]{3}B[0-9]{3}");
                Matcher matcher = patt.matcher(normalizedColor);
                if (matcher.find()) {
                    // Offsets assume the match starts at index 0; leading characters would shift
                    // the extracted digits.
                    normalizedColor = "rgb(" + normalizedColor.substring(1, 4) + ", " + normalizedColor.substring(5, 8) + ", "
                            + normalizedColor.substring(9) + ")";
                }

                // Prepends "#" to the color string (if it's in the correct /HEX format)
                patt = Pattern.compile("^([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");
                // Runs after the rgb conversion, so an "rgb(...)" value never matches; "00FFFF" or
                // "0FF" gets "#" prepended.
                Matcher matcher2 = patt.matcher(normalizedColor);
                if (matcher2.find()) {
                    normalizedColor = "#" + normalizedColor;
                }
            }
        }

        return normalizedColor;
    }

    /**
     * Returns the color class from TelbetixObject
     *
     * @param telbetixObject the TelbetixObject reference
     * @return the color string from the first field of the TelbetixObject codice, empty if the codice has no ";"
     */
    public static String getColorClass(TelbetixObject telbetixObject) {
        String colorClass = "";

        if (null != telbetixObject) {
            String codice = telbetixObject.getCodice();
            // A codice without ";" means no color, so the result stays empty; the "#" is stripped
            // so the hex check above can add it back uniformly.
            if (codice.contains(";")) {
                String[] parts = codice.split(";");
                colorClass = parts[0];
                colorClass = colorClass.replaceAll("#", "");
            }
        }

        return colorClass;
    }

    /**
     * Gets the label from the telbetixObject codice
     *
     * @param telbetixObject per l'emossione del valore
     * @return a formatted string for progress bar label
     */
    public static String getLabel(TelbetixObject telbetixObject) {
        String label = "%", codice = "";
        if (null != telbetixObject) {
            codice = telbetixObject.getCodice();
            if (codice.contains(";")) {
                String[] parts = codice.split(";");
                // Assumes at least one character after the first ";" (split drops trailing empty
                // fields, so "X;" would leave only one part).
                String code = parts[1];
                //
                // The code is made of backslash-separated parts: depending on them
                // the label is shown with a percent sign, hidden or replaced by a
                // custom string.
                //
                // If the third part contains "*LAB", the next ";" field is displayed
                //
                if (code.contains("\\\\")) {
                    // The third backslash-separated part is read, so the code needs at least three
                    // parts here.
                    String[] parts2 = code.split("\\\\");
                    code = parts2[0] + "%";

                    if (parts2[2].contains("*LAB")) {
                        // Se la label contiene *LAB non mostro nulla
                        code = "";
                        // *LAB with no following ";" field leaves an empty label, which the "%"
                        // check below does not turn into "0%".
                        if (parts.length > 2) {
                            // Mostro il campo successivo
                            code = parts[2];
                        }
                    }
                } else {
                    /**
                     * Otherwise just append the percent sign to the number
                     */
                    code = code + "%";
                }
                codice = code;
            } else {
                codice = codice + "%";
            }
        }

        // If the label string is a "%", display a 0%
        if ("%".equals(codice.trim())) {
            // A bare "%" (empty number) is shown as "0%"; a null object also ends here since
            // codice starts empty.
            codice = "0%";
        }
        return codice;
    }

    /**
     * Returns the progress bar value of the TelbetixObject
     *
     * @param telbetixObject the TelbetixObject reference
     * @return the value used to print the progress bar progress, "0" if the object is null
     */
    public static String getValue(TelbetixObject telbetixObject) {
        if (null == telbetixObject) {
            return "0";
        }
        // Null objects report "0" so the bar renders empty instead of failing.
        return telbetixObject.getValueFromProgressBar();
    }
}
