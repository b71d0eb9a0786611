/*
 * Holds a titled, identified container with at most one child component and lets a SchedaVisitor
 * walk it. accept visits the subsection first and moves on to the child only when that visit
 * reports not completed; an EXD child is asked to accept the visitor itself, so its own subtree is
 * walked, while any other child is handed to the visitor as a single component.
 */
package it.zenviro.comp.scheda;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.TelbetixUIContainer;
import it.zenviro.data.IdentifiableComponent;

import java.io.Serializable;

public class Subsection implements TelbetixUIContainer, IdentifiableComponent, Visitable, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Single child slot: setChildComponent replaces any previous child, and a null child makes
     * accept stop after visiting the subsection itself.
     */
    private TelbetixUIComponent child;
    private String id;
    private String title;

    /**
     * @see it.zenviro.comp.scheda.Visitable#accept(it.zenviro.comp.scheda.SchedaVisitor)
     */
    @Override
    public boolean accept(SchedaVisitor sv) {
        boolean completed = sv.visit(this);
        if (!completed && null != getChildComponent()) {
            // The cast assumes an EXD component implements Visitable; any other EXD implementation
            // fails here with a ClassCastException.
            if (TelbetixUIComponent.ComponentType.EXD.equals(getChildComponent().getComponentType())) {
                completed = ((Visitable) getChildComponent()).accept(sv);
            } else {
                completed = sv.visit(getChildComponent());
            }
        }
        return completed;
    }

    /**
     * @see it.zenviro.comp.TelbetixUIContainer#getChildComponent()
     */
    @Override
    public TelbetixUIComponent getChildComponent() {
        return child;
    }

    /**
     * @see it.zenviro.data.IdentifiableComponent#getId()
     */
    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setChildComponent(TelbetixUIComponent child) {
        this.child = child;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toString() {
        return "Subsection{" + "\"id\": " + id + "\"title\": \"" + title + "\"" + '}';
    }

}
