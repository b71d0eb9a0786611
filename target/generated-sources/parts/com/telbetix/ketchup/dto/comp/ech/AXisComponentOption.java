package com.telbetix.ketchup.dto.comp.ech;

import java.util.List;

/**
 * Base option for axis component.
 */
public class AXisComponentOption {

	public static enum MainType {
		xAxis, yAxis;
	}

	public static enum Position {

		bottom, left, right, top, unk;

		/**
		 * Matches names without regard to case; any unmatched input, including null, gives unk
		 * instead of throwing.
		 */
		public static Position valueOfIgnoreCaseByString(final String position) {

			for (final Position p : Position.values()) {
				// Calling equalsIgnoreCase on the constant's name keeps a null argument from
				// causing an exception.
				if (p.name().equalsIgnoreCase(position)) {
					return p;
				}
			}
			// unk is the fallback value, so callers must handle it alongside the four real
			// positions.
			return unk;
		}
	}

	public static enum Type {
		value, log, category, time;
	}

	public static enum NameLocation {
		start, middle, end
	}

	/**
	 * Settings for shortening the axis name; null fields mean unset.
	 */
	public static class NameTruncate {
		protected Integer maxWidth;
		protected String ellipsis;
		protected String placeholder;

		public Integer getMaxWidth() {
			return maxWidth;
		}

		public void setMaxWidth(final Integer maxWidth) {
			this.maxWidth = maxWidth;
		}

		public String getEllipsis() {
			return ellipsis;
		}

		public void setEllipsis(final String ellipsis) {
			this.ellipsis = ellipsis;
		}

		public String getPlaceholder() {
			return placeholder;
		}

		public void setPlaceholder(final String placeholder) {
			this.placeholder = placeholder;
		}
	}

	/**
	 * Axis label options use boxed types so that null can mean unset, distinct from an explicit
	 * false or zero.
	 */
	public static class AxisLabelBaseOption {

		protected Boolean show;
		protected Boolean inside;
		protected Integer rotate;
		protected Boolean showMinLabel;
		protected Boolean showMaxLabel;
		protected Integer margin;
		protected Boolean hideOverlap;
		protected String color;

		public Boolean getShow() {
			return show;
		}

		public void setShow(final Boolean show) {
			this.show = show;
		}

		public Boolean getInside() {
			return inside;
		}

		public void setInside(final Boolean inside) {
			this.inside = inside;
		}

		public Integer getRotate() {
			return rotate;
		}

		public void setRotate(final Integer rotate) {
			this.rotate = rotate;
		}

		public Boolean getShowMinLabel() {
			return showMinLabel;
		}

		public void setShowMinLabel(final Boolean showMinLabel) {
			this.showMinLabel = showMinLabel;
		}

		public Boolean getShowMaxLabel() {
			return showMaxLabel;
		}

		public void setShowMaxLabel(final Boolean showMaxLabel) {
			this.showMaxLabel = showMaxLabel;
		}

		public Integer getMargin() {
			return margin;
		}

		public void setMargin(final Integer margin) {
			this.margin = margin;
		}

		public Boolean getHideOverlap() {
			return hideOverlap;
		}

		public void setHideOverlap(final Boolean hideOverlap) {
			this.hideOverlap = hideOverlap;
		}

		public String getColor() {
			return color;
		}

		public void setColor(final String color) {
			this.color = color;
		}
	}

	/**
	 * Set by the constructor to record whether this is an x or y axis; the setter can still change
	 * it.
	 */
	protected MainType mainType;

	protected Integer gridIndex;

	protected String gridId;

	protected Position position;

	protected Integer offset;

	/**
	 * Kept as the caller's list reference; no copy is made.
	 */
	protected List<Integer> categorySortInfo;

	protected Type type;

	protected Boolean show;

	protected Boolean inverse;

	protected String name;

	protected NameLocation nameLocation;

	protected Integer nameRotate;

	protected NameTruncate nameTruncate;

	protected Integer nameGap;

	protected Boolean silent;

	protected AxisLabelBaseOption axisLabel;

	public AXisComponentOption(final MainType mainType) {
		super();
		this.mainType = mainType;
	}

	public MainType getMainType() {
		return mainType;
	}

	public void setMainType(final MainType mainType) {
		this.mainType = mainType;
	}

	public Integer getGridIndex() {
		return gridIndex;
	}

	public void setGridIndex(final Integer gridIndex) {
		this.gridIndex = gridIndex;
	}

	public String getGridId() {
		return gridId;
	}

	public void setGridId(final String gridId) {
		this.gridId = gridId;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(final Position position) {
		this.position = position;
	}

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(final Integer offset) {
		this.offset = offset;
	}

	public List<Integer> getCategorySortInfo() {
		return categorySortInfo;
	}

	public void setCategorySortInfo(final List<Integer> categorySortInfo) {
		this.categorySortInfo = categorySortInfo;
	}

	public Type getType() {
		return type;
	}

	public void setType(final Type type) {
		this.type = type;
	}

	public Boolean getShow() {
		return show;
	}

	public void setShow(final Boolean show) {
		this.show = show;
	}

	public Boolean getInverse() {
		return inverse;
	}

	public void setInverse(final Boolean inverse) {
		this.inverse = inverse;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public NameLocation getNameLocation() {
		return nameLocation;
	}

	public void setNameLocation(final NameLocation nameLocation) {
		this.nameLocation = nameLocation;
	}

	public Integer getNameRotate() {
		return nameRotate;
	}

	public void setNameRotate(final Integer nameRotate) {
		this.nameRotate = nameRotate;
	}

	public NameTruncate getNameTruncate() {
		return nameTruncate;
	}

	public void setNameTruncate(final NameTruncate nameTruncate) {
		this.nameTruncate = nameTruncate;
	}

	public Integer getNameGap() {
		return nameGap;
	}

	public void setNameGap(final Integer nameGap) {
		this.nameGap = nameGap;
	}

	public Boolean getSilent() {
		return silent;
	}

	public void setSilent(final Boolean silent) {
		this.silent = silent;
	}

	/**
	 * Creates the label options lazily on first read, so this getter never returns null and
	 * callers can chain setters on it.
	 */
	public AxisLabelBaseOption getAxisLabel() {
		// After this call axisLabel is no longer null, so reading it changes what a null check on
		// the field would find.
		if (axisLabel == null) axisLabel = new AxisLabelBaseOption();
		return axisLabel;
	}

	/**
	 * Passing null clears the field, but the next get call creates a fresh empty instance.
	 */
	public void setAxisLabel(final AxisLabelBaseOption axisLabel) {
		this.axisLabel = axisLabel;
	}

}
