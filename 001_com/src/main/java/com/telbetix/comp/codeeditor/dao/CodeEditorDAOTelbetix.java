/*
 * Code editor DAO whose reload fetches an HTM for the FUN through the service gateway and puts its
 * data into the editor. Setup-change events set the mode, line numbers and tab size from setup
 * attributes, falling back to attribute defaults. Editors that are not HTML have each literal <br>
 * turned into a newline, both when data is loaded and when setup changes.
 */
package com.telbetix.comp.codeeditor.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.codeeditor.CodeEditor;
import it.zenviro.comp.codeeditor.CodeEditorMode;
import it.zenviro.comp.codeeditor.CodeEditorSetupAttribute;
import it.zenviro.comp.gui.Webup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.htm.TelbetixHtm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.enterprise.event.Observes;

public class CodeEditorDAOTelbetix extends AbstractComponentDAO<CodeEditor> implements CodeEditorDAO {

    /**
     * Matching is exact and case-sensitive, so "<BR>" or "<br/>" stay as they are. For example,
     * "a<br>b" becomes "a\nb" and is stored as the editor's data.
     */
    private static void replaceBr(CodeEditor comp, String data) {
        Pattern p = Pattern.compile("<br>");
        Matcher m = p.matcher(data);
        comp.setData(m.replaceAll("\n"));
    }

    @Override
    public CodeEditor buildComponent(String fun) {
        CodeEditor comp = new CodeEditor();
        comp.setFun(fun);
        return comp;
    }

    @Override
    protected CodeEditor reload(CodeEditor component, String funToLaunch, Webup webup) {
        return loadComponent(component, funToLaunch);
    }

    private CodeEditor loadComponent(CodeEditor comp, String fun) {
        // A null or blank FUN leaves the editor untouched, with no debug info copied and no
        // messages sent.
        if (fun != null && !fun.trim().isEmpty()) {
            TelbetixHtm telbetixHtm = getTelbetixServiceGateway().get(TelbetixHtm.class, fun);
            // Only a document's data is shown. Any other HTM empties the editor, although its
            // debug info is still copied below.
            if (telbetixHtm.isDocument()) {
                if (comp.isHtml()) {
                    comp.setData(telbetixHtm.getData());
                } else { // replaces <br> with \n
                    replaceBr(comp, telbetixHtm.getData());
                }
            } else { // Not a document, clear editor data
                comp.setData("");
            }
            comp.setDebugInfo(telbetixHtm.getDebugInfo());
            sendMessages(comp);
        }
        return comp;
    }

    /**
     * Applies the setup attributes when the setup changes.
     *
     * @param e
     */
    public void setupChanged(@Observes SetupChangedEvent<CodeEditor> e) {
        final CodeEditor comp = e.getComp();

        String mode;
        if (comp.existsAndNotEmptyAttr(SetupFieldType.CDE_MODE)) {
            mode = comp.getResolvedAttrValue(SetupFieldType.CDE_MODE);
        } else {
            mode = CodeEditorSetupAttribute.MODE.getDefaultValue();
        }
        // The mode comes from the CDE_MODE attribute, or else from the MODE default. If the lookup
        // yields null, CodeEditor.DEFAULT_MODE is used below.
        comp.setMode(CodeEditorMode.getModeFromXmlValue(mode));
        // Data already loaded is converted again for editors that are not HTML. Data that was
        // converted before has no <br> left, so running the conversion again leaves it as it is.
        if (comp.getData() != null) {
            if (!comp.isHtml()) {// replaces <br> with \n
                replaceBr(comp, comp.getData());
            }
        }

        if (comp.getMode() == null) {
            comp.setMode(CodeEditor.DEFAULT_MODE);
        }

        if (comp.existsAndNotEmptyAttr(SetupFieldType.CDE_LINE_NUMBER)) {
            String showLineNumbers = comp.getResolvedAttrValue(SetupFieldType.CDE_LINE_NUMBER);
            // Any value other than "No", in any case, turns line numbers on, so "false" or "0"
            // also show them.
            comp.setShowLineNumbers(!"No".equalsIgnoreCase(showLineNumbers));
        } else {
            // Without the attribute, line numbers are on only if the LINE_NUMBERS default equals
            // "Yes", ignoring case.
            comp.setShowLineNumbers("Yes".equalsIgnoreCase(CodeEditorSetupAttribute.LINE_NUMBERS.getDefaultValue()));
        }

        if (comp.existsAndNotEmptyAttr(SetupFieldType.CDE_TAB_SIZE)) {
            String tabSize = comp.getResolvedAttrValue(SetupFieldType.CDE_TAB_SIZE);
            try {
                // A tab size that is not a number, such as "four", prints the stack trace and uses
                // the TABSIZE default instead.
                comp.setTabSize(Integer.parseInt(tabSize));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                comp.setTabSize(Integer.parseInt(CodeEditorSetupAttribute.TABSIZE.getDefaultValue()));
            }
        } else {
            comp.setTabSize(Integer.parseInt(CodeEditorSetupAttribute.TABSIZE.getDefaultValue()));
        }
    }

}
