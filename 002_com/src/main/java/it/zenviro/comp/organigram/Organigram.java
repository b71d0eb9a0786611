/*
 * Holds the display settings of a tree-based organigram component. initProperties reads them from
 * setup attributes into fields, and the getters then return those fields, so they stay false or
 * null until it has run. The layout number is different: it is parsed from its attribute on every
 * call. The component also keeps a data table built on first use, plus a layouts list, a selection
 * and a cache that outside code sets and reads.
 */
package it.zenviro.comp.organigram;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.util.LinkedList;
import java.util.List;

public class Organigram extends TelbetixTreeNodeDataComponent implements LayoutContainer {

	private static final long serialVersionUID = 1L;

	private String layoutDebug;
	/**
	 * The first entry is the default layout that getDefaultLayout and hasLayout look at.
	 */
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;
	private TelbetixTable data;
	private Object cache;
	private Object selection;
	private boolean dynExpand;
	private boolean collapsible;
	private boolean showIcon;
	private boolean showImg;
	private boolean autofit;
	private boolean showTooltip;
	private String layoutName;
	private String itemHeight;
	private String itemWidth;
	private boolean stacked;

	public Organigram() {
		super();
	}

	public Organigram(String id) {
		super(id);
	}

	/**
	 * dynExpand is always false and showIcon and showImg are always true here. The flags read
	 * through isYes are true only for "Yes" in any case. Calling this again overwrites any value
	 * set earlier through setShowTooltip.
	 */
	public void initProperties() {
		dynExpand = false;
		stacked = isYes(SetupFieldType.OGN_STACKED);
		collapsible = isYes(SetupFieldType.OGN_COLLAPSIBLE);
		showIcon = true;
		showImg = true;
		autofit = isYes(SetupFieldType.OGN_AUTOFIT);
		// This flag is the other way round: it defaults to true. It is false only when the value
		// is "No" in any case, so an absent value or "maybe" gives true.
		showTooltip = !isNo(SetupFieldType.OGN_SHOW_TOOLTIP);
		layoutName = getResolvedAttrValue(SetupFieldType.OGN_LAYOUT);
		itemHeight = getResolvedAttrValue(SetupFieldType.OGN_ITEM_HEIGHT);
		itemWidth = getResolvedAttrValue(SetupFieldType.OGN_ITEM_WIDTH);
	}

	public String getLayoutName() {
		return layoutName;
	}

	/**
	 * Returns 0 when the attribute is absent or empty, or when parsing fails: "3" gives 3, while
	 * "x" prints the exception and gives 0. Negative numbers pass through, and hasLayoutNumber
	 * treats them as no layout number.
	 */
	public int getLayoutNumber() {
		int layoutNumber = 0;
		if (existsAndNotEmptyAttr(SetupFieldType.OGN_LAYOUT_NUMBER)) {
			try {
				layoutNumber = Integer.parseInt(getResolvedAttrValue(SetupFieldType.OGN_LAYOUT_NUMBER));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return layoutNumber;
	}

	public boolean isAutofit() {
		return autofit;
	}

	public boolean isShowIcon() {
		return showIcon;
	}

	public boolean isShowImg() {
		return showImg;
	}

	public boolean isCollapsible() {
		return collapsible;
	}

	@Override
	public boolean isDynExpand() {
		return dynExpand;
	}

	/**
	 * The literal is the receiver of equalsIgnoreCase, so a null attribute value simply yields
	 * false rather than throwing.
	 */
	private boolean isNo(SetupFieldType tpye) {
		return "No".equalsIgnoreCase(getResolvedAttrValue(tpye));
	}

	private boolean isYes(SetupFieldType tpye) {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(tpye));
	}

	public Object getSelection() {
		return selection;
	}

	public void setSelection(Object selection) {
		this.selection = selection;
	}

	public Object getCache() {
		return cache;
	}

	public void setCache(Object cache) {
		this.cache = cache;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.OGN;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}

	@Override
	public Boolean forceKetchup() {
		// Returns a three-way answer: null when the attribute is absent or empty, otherwise true
		// only for "Yes" in any case.
		if (existsAndNotEmptyAttr(SetupFieldType.OGN_KETCHUP))
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.OGN_KETCHUP));
		return null;
	}

	@Override
	public TelbetixTable getData() {
		// Built on the first call only, and its column map is filled with the root's columns at
		// that moment. Columns added to the root later are not copied. getRoot() must not be null
		// on that first call.
		if (data == null) {
			data = new TelbetixTableImpl();
			data.getColumnsMap().putAll(this.getRoot().getColumnsMap());
		}
		return data;
	}

	@Override
	public String getLayoutDebug() {
		return layoutDebug;
	}

	@Override
	public void setLayoutDebug(String info) {
		layoutDebug = info;
	}

	public List<NodeLayout<LinkedList<BoxObject>>> getLayouts() {
		return layouts;
	}

	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts) {
		this.layouts = layouts;
	}

	public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
		// Returns null for both a null list and an empty list.
		return layouts != null && layouts.size() > 0 ? layouts.get(0) : null;
	}

	public boolean hasLayout() {
		return getDefaultLayout() != null;
	}

	public boolean hasLayoutNumber() {
		return getLayoutNumber() > 0;
	}

	public boolean isShowTooltip() {
		return showTooltip;
	}

	public void setShowTooltip(boolean showTooltip) {
		this.showTooltip = showTooltip;
	}

	public String getItemHeight() {
		return itemHeight;
	}

	public String getItemWidth() {
		return itemWidth;
	}

	public boolean isStacked() {
		return stacked;
	}
}
