package com.telbetix.webui.icons;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;

import javax.enterprise.inject.Model;

/**
 * <p>
 * Controller class used to retrieve a CSS styleClass representing an icon starting from a triplet of TPK values.<br>
 * The lookup is delegated to {@link IconUtil}.
 * </p>
 *
 */
@Model
public class IconController implements Serializable {

    /** The serialVersionUID **/
    private static final long serialVersionUID = 1L;

    /**
     * Public accessor to retrieve an icon from required TPK
     *
     * @param tipo tipo dell'oggetto
     * @param parametro parametro dell'oggetto
     * @param codice codice dell'oggetto
     * @return il nome dell'icona richiesta, preceduto dal prefisso; se l'icona per il TPK richiesto non e' stata
     *         trovata viene ritornato il default di FixedIconEnum
     */
    public static String getIcon(String tipo, String parametro, String codice) {
        // Delegates with usePrefix true and isKetchup false, so the result is always the prefixed
        // standard icon, never the ketchup variant.
        return IconUtil.getIcon(tipo, parametro, codice, true, false);
    }

    /**
     * Public accessor to retrieve an icon stylecass from required TPK
     *
     * @param tipo tipo dell'oggetto
     * @param parametro parametro dell'oggetto
     * @param codice codice dell'oggetto
     * @return Se viene trovata un'icona per il TPK, il suo nome viene fatto precedere dal prefisso, altrimenti viene
     *         ritornato il valore di default di FixedIconEnum
     */
    public static String getIconStyleClass(String tipo, String parametro, String codice) {
        // Same lookup as getIcon, with the prefix always applied; a TPK with no match yields the
        // FixedIconEnum default rather than null.
        return IconUtil.getIconStyleClass(tipo, parametro, codice);
    }

    /**
     * Method that reads a canonical oggetto reference and returns its iStyleClass
     *
     * @param canonicalForm the canonical reference for an oggetto (TelbetixObject)
     * @return Se viene trovata un'icona per il TPK, il suo nome viene fatto precedere dal prefisso, altrimenti viene
     *         ritornato il valore di default di FixedIconEnum
     */
    public static String getIconStyleClassFromCanonicalForm(String canonicalForm) {
        // The canonical string is parsed into a TelbetixObject by IconUtil before the lookup, so
        // parsing rules live there.
        return IconUtil.getIconStyleClassFromCanonicalForm(canonicalForm);
    }

    /**
     * get an iconStyleClass from an TelbetixObject
     *
     * @param telbetixObject the TelbetixObject reference
     * @return Se viene trovata un'icona per il TPK, il suo nome viene fatto precedere dal prefisso, altrimenti viene
     *         ritornato il valore di default di FixedIconEnum; stringa vuota se l'oggetto e' null
     **/
    public static String getIconStyleClass(TelbetixObject telbetixObject) {
        // A null object returns an empty string, not the default icon, so callers can tell "no
        // object" apart from "no icon found".
        return IconUtil.getIconStyleClass(telbetixObject);
    }

}
