package it.zenviro.comp.min;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.logging.Logger;

/**
 * Entity representing the mind map component data.
 */

public class MindMap extends BasicTelbetixUIComponent {

	private static final Logger LOGGER = Logger.getLogger(MindMap.class.getName());
	private static final long serialVersionUID = 1L;
	private TelbetixTreeNode telbetixTreeNode;
	private Object cache;

	public TelbetixTreeNode getTelbetixTreeNode() {
		return telbetixTreeNode;
	}

	public void setTelbetixTreeNode(TelbetixTreeNode telbetixTreeNode) {
		this.telbetixTreeNode = telbetixTreeNode;
	}

	public Object getCache() {
		return cache;
	}

	public void setCache(Object cache) {
		this.cache = cache;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.MIN;
	}

	/**
	 * Falls back to the FAKE_ROOT_TXT default when the attribute is missing or empty, so the
	 * result is the default rather than an empty label.
	 */
	public String getFakeRootTxt() {
		String fakeRootTxt = MindMapSetupAttribute.FAKE_ROOT_TXT.getDefaultValue();
		if (existsAndNotEmptyAttribute(MindMapSetupAttribute.FAKE_ROOT_TXT.getLabel())) {
			fakeRootTxt = getResolvedAttributeValue(MindMapSetupAttribute.FAKE_ROOT_TXT.getLabel());
		}
		return fakeRootTxt;
	}

	/**
	 * The style list property contains the list of all the properties that must be
	 * applied to a mind map component (default values are used if not provided).
	 * 
	 * @return the Html runtime style properties list
	 */
	public String getStyle() {
		String styleValue = "";
		// Order here fixes the order in the output: height first, then width.
		MindMapSetupAttribute[] styleAttributes = new MindMapSetupAttribute[] {
				MindMapSetupAttribute.HEIGHT,
				MindMapSetupAttribute.WIDTH };
		for (MindMapSetupAttribute styleAttribute : styleAttributes) {
			// The attribute label is lowercased to serve as the CSS property name, e.g. "height:
			// ".
			String styleAttributeValue = styleAttribute.getLabel().toLowerCase() + ": ";
			if (existsAndNotEmptyAttribute(styleAttribute.getLabel())) { // is value provided in tree?
				styleAttributeValue += getResolvedAttributeValue(styleAttribute.getLabel());
				// A value already ending in "%" is kept as is; any other value gets "px", so "300"
				// becomes "300px" and "50%" stays "50%". Default values are appended untouched.
				if (!styleAttributeValue.endsWith("%")) {
					styleAttributeValue += "px";
				}
			} else {
				styleAttributeValue += styleAttribute.getDefaultValue();
			}
			styleAttributeValue += "; ";
			styleValue += styleAttributeValue;
		}
		// Each entry ends with "; ", so trim only drops the final space, e.g. "height: 300px;
		// width: 50%;".
		return styleValue.trim();
	}

}
