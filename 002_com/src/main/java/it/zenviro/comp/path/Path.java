/*
 * Tree component for a path view that exposes three setup attributes: whether a status column is
 * configured, that column's name, and whether icons show. Icons show only when the value is "Yes"
 * in any case.
 */
package it.zenviro.comp.path;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.setup.SetupFieldType;

public class Path extends TelbetixTreeNodeDataComponent {

	private static final long serialVersionUID = 1L;

	public Path() {
		super();
	}

	public Path(String id) {
		super(id);
	}

	public boolean hasStatusCol() {
		return existsAndNotEmptyAttr(SetupFieldType.PAT_STATUS_COL);
	}

	public String getStatusCol() {
		return getResolvedAttrValue(SetupFieldType.PAT_STATUS_COL);
	}

	public boolean isShowIcon() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.PAT_SHOW_ICON));
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.PAT;
	}
}
