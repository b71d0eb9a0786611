/*
 * Builds the DTO of a whole tree: it converts the root's visible columns when the tree shows
 * columns, then passes each child of the root to the injected node converter, which recurses
 * through their children, and last copies the tree's flags onto the config. The same columns list
 * goes to every node so node cells can match their columns, and the root itself yields no node.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeConfigDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;

import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Turns a tree component into the tree the web components draw: the first-level nodes (the root
 * has no object), the columns when the tree shows them, and its settings.
 */
public class KetchupTree2DTOConverter {

	@Inject
	private KetchupTreeNode2DTOConverter nodeConverter;

	public KetchupTreeDTO convert(Tree tree, String contextRoot, KetchupOptions options) {
		KetchupTreeDTO dto = new KetchupTreeDTO(tree.getKey());
		// Boolean.TRUE.equals turns a null getShowIcons into false instead of failing on unboxing.
		boolean showIcons = Boolean.TRUE.equals(tree.getShowIcons());
		TelbetixTreeNode root = tree.getRoot();
		// Starts empty, so when columns are hidden or the root is null the nodes get an empty list
		// and build no cells.
		List<KetchupColumnDTO> columns = new ArrayList<>();
		if (root != null && tree.isShowColumns()) {
			columns = root.getVisibleColumns().stream()
					.map(c -> KetchupColumn2DTOConverter.convert(tree, c, null, options, root.getVisibleColumns(), showIcons,
							root.getExtraColumns(), false, false))
					.collect(Collectors.toList());
			dto.setColumns(columns);
		}
		List<KetchupTreeNodeDTO> nodes = new ArrayList<>();
		if (root != null) {
			for (TelbetixTreeNode n : root.getChildren()) {
				// A null parent id makes each first-level id just its child index, e.g. "2".
				nodes.add(nodeConverter.convert(n, contextRoot, tree.isSpecificIcon(), null, options, tree, tree.isFixedLayout(), columns,
						showIcons, false, null));
			}
		}
		dto.setData(nodes);
		dto.setExpanded(tree.isExpanded());

		KetchupTreeConfigDTO config = dto.getConfig();
		config.setExpanded(tree.isExpanded());
		config.setShowColumns(tree.isShowColumns());
		config.setShowHeader(tree.getShowHeader());
		config.setShowIcons(showIcons);
		config.setDensity(tree.getDensity());
		config.setGlobalFilter(tree.isGlobalFilter());
		config.setGlobalFilterValue(tree.getGlobalFilterValue());
		config.setTooltipEnabled(tree.isShowTooltip());
		config.setUseDynamicExpansion(tree.isDynExpand());
		config.setAsAccordion(tree.isAccordion());
		if (tree.isKupShowTotal()) {
			config.setTotals(tree.getColumnTotalValue());
		}
		return dto;
	}
}
