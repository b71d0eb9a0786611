package com.telbetix.webui.icons;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for icon stylechecking
 *
 */
public class IconUtil {

    private final static Logger LOGGER = LoggerFactory.getLogger(IconUtil.class);

    private static final String MATERIAL_RELATIVE_URL = "/javax.faces.resource/css/materialdesignicons.css.jsf?ln=web";
    private static final String FIXED_ICONS_RELATIVE_URL = "/javax.faces.resource/css/fixedIcons.css.jsf?ln=shared";
    private static final String TELBETIX_FONTS_RELATIVE_URL = "/javax.faces.resource/css/telbetixFont.css.jsf?ln=shared";

    /**
     * Returns the stylesheet references for icon rendering
     *
     * @param contextRoot The context root of the application
     * @return An array of stylesheet links (material, telbetix icons, telbetix fonts)
     *
     */
    public static String[] getIconStylesheets(String contextRoot) {
        // Order is material, fixed icons, telbetix fonts; contextRoot is concatenated as is, so a
        // null gives "null/javax...".
        return new String[] { String.format("%s%s", contextRoot, MATERIAL_RELATIVE_URL),
                String.format("%s%s", contextRoot, FIXED_ICONS_RELATIVE_URL),
                String.format("%s%s", contextRoot, TELBETIX_FONTS_RELATIVE_URL) };
    }

    /**
     * Method that searches the {@link FixedIconEnum} and {@link IconEnum} to retrieve the corresponding icon.
     *
     * @param tipo tipo dell'oggetto
     * @param parametro parametro dell'oggetto
     * @param codice codice dell'oggetto
     * @param usePrefix flag for prefixing the return value with the appropriate prefix
     * @param isKetchup flag for alternate ketchup icons (if available)
     * @return il nome dell'icona richiesta, preceduto o meno dal prefisso definito dal mapping legato alla tecnologia;
     *         se non trovata, il default di FixedIconEnum
     */
    public static String getIcon(String tipo, String parametro, String codice, boolean usePrefix, boolean isKetchup) {

        // A null codice becomes "" so the FixedIconEnum and IconEnum lookups below never receive
        // null.
        String trimmedCode = codice != null ? codice.trim() : "";
        LOGGER.trace("Getting icon for: {};{};{}", tipo, parametro, trimmedCode);

        // Se viene utilizzato un font web, e' possibile recuperare l'icona da IconEnum

        String j4WebIco = IconEnum.getJ4_WEBICO(tipo, parametro, codice, usePrefix);
        // The web-font lookup takes precedence over both enums; note it receives the untrimmed
        // codice, unlike the later lookups.
        if (j4WebIco != null) {
            return j4WebIco;
        }

        // cerco l'icona nell'enumerativo delle icone standard
        FixedIconEnum fixedIcon = FixedIconEnum.getFromTPK(tipo, parametro, trimmedCode);
        // Fixed icons are checked before IconEnum, so a TPK in both enums resolves to the fixed
        // value and ignores usePrefix and isKetchup.
        if (fixedIcon != null) {
            return fixedIcon.getValue();
        }

        // Reached only when neither the web-font lookup nor FixedIconEnum matched.
        IconEnum icon = IconEnum.getFromTPK(tipo, parametro, trimmedCode);
        if (icon != null) {
            if (isKetchup) {
                return icon.getKetchupValue(usePrefix);
            } else {
                return icon.getValue(usePrefix);
            }
        }

        // Fallback for any unmatched TPK; this method therefore never returns null from its own
        // branches.
        return FixedIconEnum.OG_OG_OG.getValue();
    }

    /**
     * Method that search the correct icon into {@link FixedIconEnum} and {@link IconEnum}
     *
     * @param tipo tipo dell'oggetto
     * @param parametro parametro dell'oggetto
     * @param codice codice dell'oggetto
     * @return Il nome dell'icona richiesta, preceduto dal prefisso; se l'icona per il TPK richiesto non e' stata
     *         trovata viene ritornato il default di FixedIconEnum
     */
    public static String getIconStyleClass(String tipo, String parametro, String codice) {
        return getIconStyleClass(tipo, parametro, codice, true);
    }

    /**
     * Method that search the correct icon into {@link FixedIconEnum} and {@link IconEnum}
     *
     * @param tipo tipo dell'oggetto
     * @param parametro parametro dell'oggetto
     * @param codice codice dell'oggetto
     * @param usePrefix Se vero il nome dell'icona verra' preceduto dal prefisso
     * @return Il nome dell'icona richiesta; se l'icona per il TPK richiesto non e' stata trovata viene ritornato il
     *         default di FixedIconEnum
     */
    public static String getIconStyleClass(String tipo, String parametro, String codice, boolean usePrefix) {
        return getIcon(tipo, parametro, codice, usePrefix, false);
    }

    /**
     * Method that search the correct ketchup icon into {@link FixedIconEnum} and {@link IconEnum}
     *
     * @param tipo tipo dell'oggetto
     * @param parametro parametro dell'oggetto
     * @param codice codice dell'oggetto
     * @param usePrefix Se vero il nome dell'icona verra' preceduto dal prefisso
     * @return Il nome dell'icona richiesta ketchup; se l'icona per il TPK richiesto non e' stata trovata viene
     *         ritornato il default di FixedIconEnum
     */
    public static String getKetchupIconStyleClass(String tipo, String parametro, String codice, boolean usePrefix) {
        return getIcon(tipo, parametro, codice, usePrefix, true);
    }

    /**
     * Method that reads a canonical oggetto reference and returns its iStyleClass
     *
     * @param canonicalForm the canonical reference for an oggetto (TelbetixObject)
     * @return Se viene trovata un'icona per il TPK, il suo nome viene fatto precedere dal prefisso, altrimenti viene
     *         ritornato il valore di default di FixedIconEnum
     */
    public static String getIconStyleClassFromCanonicalForm(String canonicalForm) {
        // Every canonical form is parsed, so the null-object branch below is never reached from
        // here.
        return getIconStyleClass(new TelbetixObject(canonicalForm));
    }

    /**
     * get an iconStyleClass from an TelbetixObject
     *
     * @param telbetixObject the TelbetixObject reference
     * @return Se viene trovata un'icona per il TPK, il suo nome viene fatto precedere dal prefisso, altrimenti viene
     *         ritornato il valore di default di FixedIconEnum; stringa vuota se l'oggetto e' null
     **/
    public static String getIconStyleClass(TelbetixObject telbetixObject) {
        return getIconStyleClass(telbetixObject, true);
    }

    /**
     * Method that will return the icon style class of a TelbetixObject, optionally prefixed
     *
     * @param telbetixObject the {@link TelbetixObject} reference
     * @param usePrefix flag for prefixing the return value
     **/
    public static String getIconStyleClass(TelbetixObject telbetixObject, boolean usePrefix) {
        // Null gives "" rather than the default icon, unlike the TPK overloads.
        if (null == telbetixObject) {
            return "";
        }
        return getIcon(telbetixObject.getTipo(), telbetixObject.getParametro(), telbetixObject.getCodice(), usePrefix, false);
    }

}
