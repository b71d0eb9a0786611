/*
 * Models one node of a layout tree: each node keeps its children in insertion order, a back link
 * to its parent, a size string, an orientation flag and an optional identifiable component placed
 * in it. The links are not kept in sync automatically: adding to getChildren and calling setParent
 * are separate steps the caller must both make.
 */
package it.zenviro.comp.scheda.layout;

import it.zenviro.data.IdentifiableComponent;

import java.util.LinkedList;
import java.util.List;

public class NodeLayout implements Layout {

    private static final long serialVersionUID = 1L;
    private String id;
    private final List<NodeLayout> children;
    private boolean horizontal;
    /**
     * Records whether setHorizontal has run; with assertions enabled, a second call asking for the
     * other orientation fails, and setIsHorizontalSet(false) clears the record so the orientation
     * can be changed.
     */
    private boolean isHorizontalSet = false;
    private String dim;
    private NodeLayout parent;
    private IdentifiableComponent comp;
    
    

    public NodeLayout() {
        children = new LinkedList<>();
    }

    public List<NodeLayout> getChildren() {
        return children;
    }

    public IdentifiableComponent getComponent() {
        return comp;
    }

    public String getDim() {
        return dim;
    }

    public boolean getHasChildren() {
        return !getChildren().isEmpty();
    }

    public String getId() {
        return id;
    }

    public NodeLayout getParent() {
        return parent;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setComponent(IdentifiableComponent extractIdentifiableComponent) {
        this.comp = extractIdentifiableComponent;
    }

    public void setDim(String dim) {
        this.dim = dim;
    }

    public void setHorizontal(boolean horizontal) {
        assert !isHorizontalSet || this.horizontal == horizontal : "Ambiguos orientation";
        isHorizontalSet = true;
        this.horizontal = horizontal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsHorizontalSet(boolean isHorizontalSet) {
        this.isHorizontalSet = isHorizontalSet;
    }

    public void setParent(NodeLayout parent) {
        this.parent = parent;
    }

    public String toString() {
        // Prints only the parent's id rather than the parent itself, so printing a node never
        // walks up or recurses through the tree.
        return "NodeLayout{" + "id: " + getId()
                + ", horizontal: " + isHorizontal()
                + ", dim: " + getDim()
                + ", parent: " + ((null == getParent())?null:getParent().getId())
                + '}';
    }
}
