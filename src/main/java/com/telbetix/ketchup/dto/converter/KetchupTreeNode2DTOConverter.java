package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.utils.KetchupIconUtils;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Turns a tree node and its children into the nodes the web components draw: id (the path of
 * child indexes, "0,2,1"), text, object, icon, the FUN run on click, whether it is expanded and,
 * when the tree shows columns, the cells of the node's row. Subclasses change the id, the DTO type,
 * the layout and how children are converted.
 */
public class KetchupTreeNode2DTOConverter {

	@Inject
	private KupCell2DTOConverter cellConverter;

	/**
	 * Converts the node and, recursively, its whole subtree; parentId is null for a top-level
	 * node.
	 */
	public KetchupTreeNodeDTO convert(TelbetixTreeNode node, String contextRoot, boolean specificIcons, StylesContainer container,
			KetchupOptions options, BasicTelbetixUIComponent comp, boolean isFixedLayout, List<KetchupColumnDTO> kupColumns,
			boolean showIcon, boolean hasRowKey, String parentId) {
		KetchupTreeNodeDTO dto = getKetchupTreeNodeDTOInstance();
		// Must come before the children, which take this node's id as their parent id.
		setId(dto, node, parentId);
		dto.setValue(node.getText());
		dto.setIsExpanded(node.isExpanded());
		TelbetixObject so = node.getUserObject();
		// A node without an object gets no object, FUN, icon or cells, but its children are still
		// converted.
		if (so != null) {
			dto.setObj(new KetchupObjectDTO(so));
			if (so.getExec() != null && !so.getExec().trim().isEmpty()) {
				dto.setExec(so.getExec());
			}
			if (showIcon) {
				Map<String, String> icon = KetchupIconUtils.getIconSettings(so, contextRoot, specificIcons, false);
				dto.setIcon(icon.get("icon"));
				dto.setIconColor(icon.get("color"));
			}
			// Cells need converted columns and an injected cell converter; built with new, this
			// converter has none and skips them.
			if (kupColumns != null && !kupColumns.isEmpty() && cellConverter != null) {
				dto.setCells(cells(node, container, options, comp, isFixedLayout, kupColumns, showIcon, hasRowKey));
			}
		}
		// Through convertChild so subclasses can change how children are converted.
		for (TelbetixTreeNode child : node.getChildren()) {
			dto.getChildren().add(convertChild(child, contextRoot, specificIcons, container, options, comp, isFixedLayout, kupColumns,
					showIcon, hasRowKey, dto.getId()));
		}
		return dto;
	}

	private Map<String, KetchupCellDTO> cells(TelbetixTreeNode node, StylesContainer container, KetchupOptions options,
			BasicTelbetixUIComponent comp, boolean isFixedLayout, List<KetchupColumnDTO> kupColumns, boolean showIcon, boolean hasRowKey) {
		Map<String, KetchupCellDTO> cells = new LinkedHashMap<>();
		// The node's row must be non-null whenever the node has columns.
		Row row = node.getRow();
		NodeLayout<LinkedList<BoxObject>> layout = getLayout(comp);
		for (Column c : node.getColumns()) {
			// Columns missing from the row get no cell; kupCol is null when no converted column
			// has that code.
			if (row.containsKey(c.getCode())) {
				KetchupColumnDTO kupCol = kupColumns.stream().filter(k -> c.getCode().equals(k.getName())).findFirst().orElse(null);
				cells.put(c.getCode(), cellConverter.convert(comp, c, row, layout, container, options, null, kupCol, isFixedLayout, false,
						showIcon, hasRowKey, comp == null ? null : comp.getComponentType(), null));
			}
		}
		return cells;
	}

	protected KetchupTreeNodeDTO convertChild(TelbetixTreeNode node, String contextRoot, boolean specificIcons, StylesContainer container,
			KetchupOptions options, BasicTelbetixUIComponent comp, boolean isFixedLayout, List<KetchupColumnDTO> kupColumns,
			boolean showIcon, boolean hasRowKey, String parentId) {
		return convert(node, contextRoot, specificIcons, container, options, comp, isFixedLayout, kupColumns, showIcon, hasRowKey, parentId);
	}

	protected KetchupTreeNodeDTO getKetchupTreeNodeDTOInstance() {
		return new KetchupTreeNodeDTO();
	}

	/** The index of the node among its parent's children, after the parent's id and a comma. */
	protected void setId(KetchupTreeNodeDTO dto, TelbetixTreeNode node, String parentId) {
		// E.g. the third child of node "0,2" gets "0,2,2". A node with no parent takes index 0.
		int index = node.getParent() == null ? 0 : node.getParent().getChildren().indexOf(node);
		dto.setId(parentId == null || parentId.isEmpty() ? String.valueOf(index) : parentId + "," + index);
	}

	/** The layout of the node cells: the first layout of a tree, none otherwise. */
	protected NodeLayout<LinkedList<BoxObject>> getLayout(BasicTelbetixUIComponent comp) {
		// Only the first layout is used; further layouts are ignored.
		if (comp instanceof Tree && ((Tree) comp).getLayout() != null && !((Tree) comp).getLayout().isEmpty()) {
			return ((Tree) comp).getLayout().get(0);
		}
		return null;
	}
}
