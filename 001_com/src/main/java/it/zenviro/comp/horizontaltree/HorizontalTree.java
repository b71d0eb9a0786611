/*
 * A tree component of type HTR that listens to its own property change support, so that replacing
 * the root resets per-root state. setRoot fires a "root" change before storing the new root.
 * propertyChange, registered as the listener in both constructors, clears userData and passes the
 * component's setup to the new root node. The icon and dynamic-expand flags are read from resolved
 * setup attributes and hold only when the value is "Yes", ignoring case.
 */
package it.zenviro.comp.horizontaltree;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

public class HorizontalTree extends TelbetixTreeNodeDataComponent implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private static final String ROOT_PROPERTY_NAME = "root";

	private Object userData;
	private Object selected;
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	public HorizontalTree() {
		pcs.addPropertyChangeListener(this);
	}

	public HorizontalTree(String id) {
		super(id);
		pcs.addPropertyChangeListener(this);
	}
	public boolean isShowIcons(){
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.HTR_SHOW_ICONS));
	}


	@Override
	public String getDebugInfo() {
		// Gives null while no root is set.
		if (null != getRoot()){
			return getRoot().getDebugInfo();
		}

		return null;
	}

	@Override
	public void setRoot(TelbetixTreeNode root) {
		// PropertyChangeSupport fires nothing when old and new roots are equal and non-null, so
		// setting the same root again keeps userData; otherwise the listener runs before
		// super.setRoot stores the root.
		pcs.firePropertyChange(ROOT_PROPERTY_NAME, getRoot(), root);
		super.setRoot(root);
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Object getSelected() {
		return selected;
	}

	public void setSelected(Object selected) {
		this.selected = selected;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.HTR;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String eventName = evt.getPropertyName();
		if (ROOT_PROPERTY_NAME.equals(eventName)){
			// A new root clears userData; a null new root only clears it and gets no setup.
			setUserData(null);
			if (evt.getNewValue() != null){
				((TelbetixTreeNode) evt.getNewValue()).setSetup(getSetup());
			}
		}
	}

	@Override
	public boolean isDynExpand() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.HTR_DYN_EXPAND));
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}
}
