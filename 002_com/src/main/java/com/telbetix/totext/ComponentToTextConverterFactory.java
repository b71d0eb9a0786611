/*
 * Picks a text converter by the component's runtime type, trying matrix, tree, label, then input
 * panel; the first match wins and any other component yields null, so callers must check the
 * result.
 */
package com.telbetix.totext;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.tree.Tree;

public class ComponentToTextConverterFactory {
    
    public static ComponentToTextConverter<?> get(TelbetixUIComponent component) {
        if (component instanceof Matrix)
            return new MatrixToTextConverter();
        if (component instanceof Tree)
            return new TreeToTextConverter();
        if (component instanceof Label)
            return new LabelToTextConverter();
        if (component instanceof InputPanel)
            return new InputPanelToTextConverter();
        return null;
    }
    
}
