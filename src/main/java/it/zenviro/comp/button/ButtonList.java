package it.zenviro.comp.button;

import com.telbetix.webui.css.TelbeTixStyleToCSS;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.StylesContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Button list component (BTN): the commands of its FUN's tree nodes drawn as buttons. The look comes
 * from the setup: IconType ("ico" or "img"), ShowText, ShowIcon, Hint (text as tooltip), Collapsed
 * with CollapsedText (all buttons in one drop-down), FillSpace, Rounded, Flat, Transparent, Style
 * (a style class of the enclosing scheda) and BorderColor.
 */
public class ButtonList extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Setup attribute names, all read through attr; a missing or empty attribute counts as unset.
	 */
	static final String ICON_TYPE = "IconType", SHOW_TEXT = "ShowText", SHOW_ICON = "ShowIcon", HINT = "Hint",
			COLLAPSED = "Collapsed", COLLAPSED_TEXT = "CollapsedText", FILL = "FillSpace", ROUNDED = "Rounded",
			FLAT = "Flat", TRANSPARENT = "Transparent", STYLE = "Style", BORDER_COLOR = "BorderColor",
			HORIZONTAL = "Horizontal", COLUMNS = "Columns";

	/**
	 * Never null: setButtons replaces null with an empty list.
	 */
	private List<Button> buttons = new ArrayList<>();

	public ButtonList() {
	}

	public ButtonList(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.BTN;
	}

	public List<Button> getButtons() {
		return buttons;
	}

	public void setButtons(List<Button> buttons) {
		this.buttons = buttons == null ? new ArrayList<>() : buttons;
	}

	public void addButton(Button b) {
		buttons.add(b);
	}

	/**
	 * "ico" (icon font, the default) or "img" (image).
	 */
	public String getIconType() {
		String t = attr(ICON_TYPE);
		return t == null ? "ico" : t;
	}

	public boolean isCollapsed() {
		return yes(COLLAPSED);
	}

	/**
	 * The label of the drop-down of a collapsed list; null when not set.
	 */
	public String getButtonCollapsedText() {
		return attr(COLLAPSED_TEXT);
	}

	public boolean isShowText() {
		// Text is shown unless the value is "No" in any case; unset or any other value keeps it.
		return !"No".equalsIgnoreCase(attr(SHOW_TEXT));
	}

	public boolean isShowIcon() {
		return !"No".equalsIgnoreCase(attr(SHOW_ICON));
	}

	public boolean isHint() {
		return yes(HINT);
	}

	public boolean isFill() {
		return yes(FILL);
	}

	public boolean isRoundButtons() {
		return yes(ROUNDED);
	}

	public boolean isFlat() {
		return yes(FLAT);
	}

	public boolean isTransparent() {
		return yes(TRANSPARENT);
	}

	public boolean isHorizontal() {
		// Horizontal is the default; only "No" makes the list vertical.
		return !"No".equalsIgnoreCase(attr(HORIZONTAL));
	}

	/**
	 * The number of columns set in the setup, or null.
	 */
	public Integer getColumnsAttr() {
		String c = attr(COLUMNS);
		// Only plain digits are accepted: " 3 " gives 3, while "-1", "3.0" or "abc" give null. "0"
		// gives 0, which getColumns treats as unset. A digit string beyond int range makes
		// Integer.valueOf throw NumberFormatException.
		return c != null && c.trim().matches("\\d+") ? Integer.valueOf(c.trim()) : null;
	}

	/**
	 * The style attributes of the style class named by the Style attribute, looked up in the
	 * enclosing style containers; empty when not set.
	 */
	public Map<String, String> getButtonStyle() {
		// With no section the container is null, and the lookup gets null.
		return TelbeTixStyleToCSS.generateStyleMap(attr(STYLE), getStylesContainer());
	}

	/**
	 * CSS declarations of the BorderColor attribute; "" when not set.
	 */
	public String getButtonBorderColorStyle() {
		String c = attr(BORDER_COLOR);
		// Returns "" rather than null so the result can be appended to a style string as it is,
		// e.g. "red" gives "border-color:red !important;".
		return c == null ? "" : "border-color:" + c + " !important;";
	}

	/**
	 * CSS classes of the list: its own style class and its direction.
	 */
	public String getKupBtnClasses() {
		String cls = getStyleClass() == null ? "" : getStyleClass().trim();
		// The outer trim drops the leading space when there is no style class, e.g. giving just
		// "kup-vertical".
		return (cls + (isHorizontal() ? " kup-horizontal" : " kup-vertical")).trim();
	}

	/**
	 * CSS classes of the wrapper of one button: the style of its object, and "kup-link" for links.
	 */
	public String getKupButtonClasses(Button b) {
		StringBuilder sb = new StringBuilder();
		// A null or blank object style adds no class.
		if (b.getTelbetixObject() != null && b.getTelbetixObject().getStyle() != null
				&& !b.getTelbetixObject().getStyle().trim().isEmpty()) {
			sb.append("-telbetix-cell-G-").append(b.getTelbetixObject().getStyle().trim());
		}
		if (b.isRenderLink()) {
			// The space is added only between two classes, so a link without an object style gives
			// just "kup-link".
			sb.append(sb.length() > 0 ? " " : "").append("kup-link");
		}
		return sb.toString();
	}

	/**
	 * The style container whose classes the buttons use: the component owning the list's section.
	 */
	public StylesContainer getStylesContainer() {
		// Null when the list is not inside a section.
		return getSection() != null ? getSection().getParentComponent() : null;
	}

	private String attr(String name) {
		// A missing attribute and an empty one both read as null, so the getters handle a single
		// unset case.
		return existsAndNotEmptyAttribute(name) ? getResolvedAttributeValue(name) : null;
	}

	/**
	 * Only "Yes" in any case turns a flag on; unset or any other value means off.
	 */
	private boolean yes(String name) {
		return "Yes".equalsIgnoreCase(attr(name));
	}
}
