package it.zenviro.comp.iml;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Image list component: the images of the children of a loaded tree.
 */
public class ImageList extends TelbetixTreeNodeDataComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Attributes set by the user interface rather than by the setup, each with the type of its value.
	 */
	public enum unsettupped_attribute {
		selectedTreeNodePath(String.class);

		private final Class<?> attributeType;

		unsettupped_attribute(Class<?> attributeType) {
			this.attributeType = attributeType;
		}

		public Class<?> getAttributeType() {
			return attributeType;
		}
	}

	private List<TelbetixTreeNode> nodes;
	/**
	 * Not rebuilt when the nodes change. setImages accepts any list, null included.
	 */
	private List<Image> images = new ArrayList<>();
	/**
	 * Keyed by the enum constant's name, so different constants never share an entry.
	 */
	private final Map<String, Object> unsetuppedAttributes = new HashMap<>();

	public ImageList() {
	}

	public ImageList(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.IML;
	}

	public List<TelbetixTreeNode> getNodes() {
		return nodes;
	}

	/**
	 * Sets the loaded nodes; their parent becomes the root of the component, so that getRoot() and
	 * the nodes stay the same tree.
	 */
	public void setNodes(List<TelbetixTreeNode> nodes) {
		this.nodes = nodes;
		// Only the first node's parent is used. With no nodes, or a first node without a parent,
		// the root stays as it was.
		if (nodes != null && !nodes.isEmpty() && nodes.get(0).getParent() != null) {
			setRoot(nodes.get(0).getParent());
		}
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public boolean existsUnsetuppedAttribute(unsettupped_attribute attr) {
		// A stored null cannot occur, because setUnsetuppedAttribute rejects null.
		return unsetuppedAttributes.get(attr.name()) != null;
	}

	public Object getUnsetuppedAttribute(unsettupped_attribute attr) {
		return unsetuppedAttributes.get(attr.name());
	}

	/**
	 * The value must be of the attribute's type.
	 */
	public void setUnsetuppedAttribute(unsettupped_attribute attr, Object value) {
		// isInstance is false for null, so a null value throws too. An attribute cannot be cleared
		// once it is set.
		if (!attr.getAttributeType().isInstance(value)) {
			throw new IllegalArgumentException("Type of unsetupped attribute " + attr.name() + " must be "
					+ attr.getAttributeType().getName());
		}
		unsetuppedAttributes.put(attr.name(), value);
	}
}
