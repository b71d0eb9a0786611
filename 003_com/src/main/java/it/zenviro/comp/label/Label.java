/*
 * Holds what a label component shows: a list of objects, optional layouts, a data table and an
 * optional tree root. Objects are added one at a time or set as a list, and fillLayout then
 * distributes them into the layouts. The first layout picks the label's HTML class. Style lookup
 * climbs the chain of parent components through their sections and ends with the webup component.
 * The text shown for an object is its own text, or its code when the text is blank, passed through
 * expression evaluation.
 */
package it.zenviro.comp.label;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.FileToLayouts;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Label extends BasicTelbetixUIComponent implements StylesContainer, LayoutContainer {

    private static final long serialVersionUID = 1L;

    private static final String LAYOUT = "Layout";
    private static final String LAYOUT_INLINE = "LayoutInline";

    private List<TelbetixObject> objects;
    private List<NodeLayout<LinkedList<BoxObject>>> layouts;
    private String layoutDebug;
    private TelbetixTable data;
    private TelbetixTreeNode root;

    public void addObject(final TelbetixObject o) {
        // getObjects creates the list on first use, so this works before setObjects has ever been
        // called.
        getObjects().add(o);
    }

    public void fillLayout() {
        // With no layouts set, nothing is filled and the objects stay as they are, so layouts and
        // objects must both be set before this call to have any effect.
        if (getLayouts() != null) {
            FileToLayouts.fillLayoutFromObjects(getLayouts(), getObjects());
        }
    }

    @Override
    public String getClassId() {
        // The normalized id becomes a CSS class selector with a trailing space, e.g. "abc" yields
        // ".abc ".
        return "." + getNormId() + " ";
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.LAB;
    }

    @Override
    public TelbetixTable getData() {
        return data;
    }

    public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
        // The first layout is the default; a null or empty list gives null.
        return layouts != null && layouts.size() > 0 ? layouts.get(0) : null;
    }

    public String getHtmlClass() {
        NodeLayout<LinkedList<BoxObject>> defaultLayout = getDefaultLayout();

        String cls = "";

        // No default layout, or one without children, gives "lastContainer". A horizontal layout
        // with children gives "wrapper flex-rows", and a vertical one gives "wrapper flex-cols".
        if (defaultLayout == null || !defaultLayout.getHasChildren()) {
            cls = "lastContainer";
        } else {
            cls = "wrapper ";
            cls += defaultLayout.isHorizontal() ? "flex-rows" : "flex-cols";
        }

        return cls;
    }

    public Map<String, String> getLabelStyle() {
        return getResolvedAttributes(SetupKey.LAB);
    }

    public String getLayout() {
        return getResolvedAttributeValue(LAYOUT);
    }

    @Override
    public String getLayoutDebug() {
        return layoutDebug;
    }

    public String getLayoutInline() {
        return getResolvedAttributeValue(LAYOUT_INLINE);
    }

    public List<NodeLayout<LinkedList<BoxObject>>> getLayouts() {
        return layouts;
    }

    public List<TelbetixObject> getObjects() {
        // Lazily created so that callers never receive null, including after setObjects(null).
        if (objects == null) {
            objects = new ArrayList<>();
        }
        return objects;
    }

    @Override
    public Map<String, Map<String, String>> getStyles() {
        return null;
    }

    @Override
    public List<StylesContainer> getStylesContainerAncestors() {
        List<StylesContainer> ancestorsStyleComponents = new LinkedList<>();

        // Aggiungo i padri
        TelbetixUIComponent parentComp = getSection().getParentComponent();
        while (parentComp != null) {

            // Components that hold no styles are not collected, but the climb still continues
            // through them.
            if (parentComp instanceof StylesContainer) {
                ancestorsStyleComponents.add((StylesContainer) parentComp);
            }
            // The climb stops at a component that has no section or whose section has no parent,
            // so ancestors come nearest first.
            parentComp = parentComp.getSection() != null ? parentComp.getSection().getParentComponent() : null;

        }

        // l'ultimo papà è sempre il webup
        ancestorsStyleComponents.add(getWebup());

        return ancestorsStyleComponents;
    }

    public String getTesto(TelbetixObject so) {

        if (so != null) {
            String testo; // se vale il testo, lo uso, altrimenti il codice
            // Text made only of whitespace counts as missing: text "  " with code "X1" evaluates
            // "X1".
            if (so.getTesto() != null && !so.getTesto().trim().isEmpty()) {
                testo = so.getTesto();
            } else {
                testo = so.getCodice();
            }

            return evaluateExpression(testo);
        }

        // A null object returns null without evaluating anything.
        return null;
    }

    public boolean hasLayout() {
        return existsAndNotEmptyAttribute(LAYOUT);
    }

    public boolean hasLayoutInline() {
        return existsAndNotEmptyAttribute(LAYOUT_INLINE);
    }

    /**
     * The tree the label was loaded from, whose children are its objects; null when the objects
     * were set directly.
     */
    public TelbetixTreeNode getRoot() {
        return root;
    }

    public void setRoot(final TelbetixTreeNode root) {
        this.root = root;
    }

    public void setData(final TelbetixTable data) {
        this.data = data;
    }

    @Override
    public void setLayoutDebug(final String layoutDebug) {
        this.layoutDebug = layoutDebug;
    }

    public void setLayouts(final List<NodeLayout<LinkedList<BoxObject>>> layouts) {
        this.layouts = layouts;
    }

    public void setObjects(final List<TelbetixObject> objects) {
        this.objects = objects;
    }

    @Override
    public void setStyles(final Map<String, Map<String, String>> styles) {
    }

}
