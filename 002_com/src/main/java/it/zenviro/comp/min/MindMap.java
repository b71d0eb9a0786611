/*
 * A tree-node component of type MIN that holds an arbitrary cache object and derives display
 * settings from setup attributes. It supplies a label for a fake root, a CSS size string, and a
 * dynamic-expand flag. Printing is always disabled and it offers only the tree view options.
 */
package it.zenviro.comp.min;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.setup.SetupFieldType;

import java.util.List;

public class MindMap extends TelbetixTreeNodeDataComponent {
	
	public static final String FAKE_ROOT_CODE= "*FAKEROOT" ;
	
	private static final long serialVersionUID = 1L;
	
	private Object cache;

	public MindMap() {
	}

	public MindMap(String id) {
		super(id);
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
	 * @return the label to be shown for the tree fake root
	 */
	public String getFakeRootTxt() {
		
		// Starts from the setup default and is replaced only when the attribute is present and
		// non-empty.
		String fakeRootTxt= (String) SetupFieldType.MIN_FAKE_ROOT_TXT.getDefaultValue();
		
		if (existsAndNotEmptyAttr(SetupFieldType.MIN_FAKE_ROOT_TXT)) {
			fakeRootTxt= getResolvedAttrValue(SetupFieldType.MIN_FAKE_ROOT_TXT);
		}
		
		return fakeRootTxt;
	}
	
	// Builds the css height and width declarations, in px unless given in %
	public String getStyle() {
		String styleValue= "";
		
		SetupFieldType[] styleAttributes = {
				SetupFieldType.MIN_HEIGHT,
				SetupFieldType.MIN_WIDTH
		};
		
		for (SetupFieldType styleAttribute : styleAttributes) {
			// The attribute name, lowercased, becomes the CSS property, giving for example
			// "height: ".
			String styleAttributeValue= styleAttribute.getName().toLowerCase()+": ";
			if (existsAndNotEmptyAttr(styleAttribute)) {
				styleAttributeValue+= getResolvedAttrValue(styleAttribute);
				// A value "80%" stays "80%", while "300" becomes "300px"; defaults below are
				// appended unchanged.
				if (!styleAttributeValue.endsWith("%")) {
					styleAttributeValue+= "px";
				}
			} else {				
				styleAttributeValue+= styleAttribute.getDefaultValue();
			}
			styleAttributeValue+="; ";
			styleValue+=styleAttributeValue;
		}
		
		// Trimming removes the trailing space left after the last "; ".
		return styleValue.trim();		
	}
	
	@Override
	public boolean isPrintEnabled() {
		return false;
	}
	
	@Override
	public boolean isDynExpand() {
		// Only a case-insensitive "Yes" enables it; any other value, including none, gives false.
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.MIN_DYNEXPAND));
	}
	
	@Override
	public List<ComponentType> getViewAs(){
		return VIEWAS_TREE;
	}
	
}
