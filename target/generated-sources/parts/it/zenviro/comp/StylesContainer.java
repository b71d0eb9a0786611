package it.zenviro.comp;

import java.util.List;
import java.util.Map;

/**
 * Espone i metodi da implementare da parte dell'oggetto che contiene gli stili.
 *
 */
public interface StylesContainer {

    /**
     * Ritorna l'id della classe per formare l'id della tabella di classe
     * @return
     */
    public String getClassId();

    /**
     * Styles grouped by an outer key; each entry maps property names to values.
     */
    public Map<String, Map<String, String>> getStyles();

    /**
     * Containers whose styles this one inherits from.
     */
    public List<StylesContainer> getStylesContainerAncestors();

    public void setStyles(Map<String, Map<String, String>> styles);
}
