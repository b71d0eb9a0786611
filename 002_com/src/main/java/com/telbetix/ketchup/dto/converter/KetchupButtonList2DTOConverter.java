/*
 * Builds a button list DTO in two passes that must run in this order. config derives the CSS class
 * name, custom CSS and styling, and while doing so appends "-telbetix-cell-G-" classes to
 * top-level buttons whose object carries a style. buttons then turns the buttons into tree nodes,
 * recursing into nested buttons, and getData copies each button's now-extended style classes into
 * the node's styling entry.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.button.KetchupButtonListConfigDTO;
import com.telbetix.ketchup.dto.comp.button.KetchupButtonListDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.style.KupCustomStyleHandler;
import com.telbetix.ketchup.utils.KetchupIconUtils;
import com.telbetix.util.ImageUtil;
import com.telbetix.webui.css.TelbeTixStyleToCSS;

import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.button.ButtonListUtils;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class KetchupButtonList2DTOConverter {

	@Inject
	private KupCustomStyleHandler kupCustomStyleHandler;

	public KetchupButtonListDTO convert(ButtonList btnList, KetchupOptions options, TelbeTixStyleToCSS telbeTixStyleToCSS) {
		KetchupButtonListDTO dto = new KetchupButtonListDTO(btnList.getKey());
		config(btnList, dto.getConfig(),telbeTixStyleToCSS);
		if (btnList.getButtons() != null) {
			dto.setData(buttons(btnList, btnList.getButtons(), btnList.getIconType(), options.getContextRoot(),
					btnList.isCollapsed(), options));
		}
		return dto;
	}

	/**
	 * Returns the top-level node list. With collapsed set, that list holds one label node and
	 * every button goes into its children; for example, two buttons yield [label{b1, b2}].
	 * Recursive calls pass false, so only the top level collapses.
	 */
	private List<KetchupTreeNodeDTO> buttons(ButtonList btnList, List<Button> buttons, String iconType,
			String contextRoot, boolean collapsed, KetchupOptions options) {
		List<KetchupTreeNodeDTO> toReturn;
		List<KetchupTreeNodeDTO> children = new ArrayList<>();
		List<KetchupTreeNodeDTO> bs = children;
		toReturn = bs;
		if (collapsed) {
			String label = btnList.getButtonCollapsedText();
			if (label == null) {
				label = options.getTranslations().get("WEB.X000");
			}
			KetchupTreeNodeDTO treeNode = new KetchupTreeNodeDTO();
			treeNode.setValue(label);
			bs.add(treeNode);
			children = new ArrayList<>();
			bs = children;
			treeNode.setChildren(children);
		}
		for (Button b : buttons) {
			KetchupTreeNodeDTO treeNode = new KetchupTreeNodeDTO();
			// If the component has isShowText and it's not hint
			if (btnList.isShowText() && !btnList.isHint()) {
				treeNode.setValue(getButtonDesc(b, options));
			}
			KetchupObjectDTO obj = new KetchupObjectDTO(b.getTelbetixObject());
			treeNode.setObj(obj);
			if (b.hasIcon() && btnList.isShowIcon()) {
				Map<String, String> iconSettings;
				TelbetixObject so;
				// Icon source priority: the explicit icon string, then the button's object, then
				// an object built from its name.
				if (null != b.getIcon()) {
					so = new TelbetixObject(b.getIcon());
				} else if (null != b.getTelbetixObject()) {
					so = b.getTelbetixObject();
				} else {
					so = new TelbetixObject(b.getName());
				}
				// iconType must be non-null here. "img" yields an image URL from getTipo,
				// getParametro and getCodice, "ico" uses icon settings, and any other value sets
				// no icon.
				if (iconType.equalsIgnoreCase("img")) {
					String icon = ImageUtil.calculateImageUrlResource(contextRoot, so.getTipo(), so.getParametro(), so.getCodice());
					treeNode.setIcon(icon);
				} else if (iconType.equalsIgnoreCase("ico")) {
					iconSettings = KetchupIconUtils.getIconSettings(so,contextRoot,false,true);
					if (iconSettings.containsKey("icon")) {
						String icon = iconSettings.get("icon");
						// A blank icon or the literal "blank" is skipped, but the color below is
						// still applied.
						if (StringUtils.isNotBlank(icon) && !icon.trim().equalsIgnoreCase("blank")) {
							treeNode.setIcon(iconSettings.get("icon"));
						}
					}

					if (iconSettings.containsKey("color")) {
						treeNode.setIconColor(iconSettings.get("color"));
					}
				}
			}
			if (null != b.getExec()) {
				treeNode.setExec(b.getExec());
			}
			treeNode.setData(getData(btnList, b, options));
			bs.add(treeNode);
			// Nested buttons are converted with collapsed false and appended to this node.
			// Reassigning children here does not affect bs, which still points at the list being
			// filled.
			children = buttons(btnList, b.getChildren(), iconType, contextRoot, false, options);
			treeNode.getChildren().addAll(children);
		}
		return toReturn;
	}

	/**
	 * Title comes from the button's title when non-blank, else from its description only in hint
	 * mode. Styling is "flat" for link-rendered buttons, else the style classes already extended
	 * by config. wrapperClass is always set.
	 */
	private Map<String, Object> getData(ButtonList btnList, Button b, KetchupOptions options) {
		Map<String, Object> data = new HashMap<>();
		String title = b.getTitle();
		if (title != null && !title.trim().equals("")) {
			data.put("title", title);
		} else {
			if (btnList.isHint()) {
				data.put("title", getButtonDesc(b, options));
			}
		}
		boolean isFlat = b.isRenderLink();
		if (isFlat) {
			data.put("styling", "flat");
		} else {
			if (b.getStyleClasses() != null) {
				data.put("styling", b.getStyleClasses());
			}

		}
		data.put("wrapperClass", btnList.getKupButtonClasses(b));
		return data;
	}

	private void config(ButtonList btnList, KetchupButtonListConfigDTO config, TelbeTixStyleToCSS telbeTixStyleToCSS) {
		config.setColumns(ButtonListUtils.getColumns(btnList, false));
		String cssClassName = btnList.getKupBtnClasses();
		
		// Read before the loop below appends "-telbetix-cell-G-" classes to buttons, so the fallback
		// styling gets the first button's original classes.
		String firstButtonCssClass = "";
		if ((btnList.getButtons() != null && !btnList.getButtons().isEmpty())) {
			 firstButtonCssClass = btnList.getButtons().get(0).getStyleClasses();
		}

		if (btnList.isFill()) {
			cssClassName += " kup-full-width ";
		}
		
		if (btnList.isRoundButtons()) {
			cssClassName += " kup-shaped ";
		}

		// cStyle accumulates CSS rules in order: ancestor custom style, the common button style,
		// the border color style, then one rule per button built from its own classes or object
		// style.
		String cStyle = "";
		String lstr = btnList.getAncestorsStyleClasses();
		if (!StringUtils.isEmpty(lstr)) {
			cStyle = kupCustomStyleHandler.getCustomStyleByClassesAndComponent(lstr, "kup-button-list");
		}
		lstr = telbeTixStyleToCSS.toCSSString(btnList.getButtonStyle());
		if (!StringUtils.isEmpty(lstr)) {
			cStyle += " #kup-component .f-button button {" + lstr + "}";
		}

		lstr =  btnList.getButtonBorderColorStyle();
		if (!StringUtils.isEmpty(lstr)) {
			cStyle += " #kup-component .f-button { " + lstr + "}";
		}
		int index = 1;
		for (Button b : btnList.getButtons()) {
			String strForButton = "";
			String styleClass = b.getStyleClasses();
			if (styleClass != null && !styleClass.trim().equals("")) {
				strForButton += " " + telbeTixStyleToCSS.fromClassToCSSFromStylesContainer(styleClass,
						btnList.getStylesContainer());
			}
			TelbetixObject cmd = b.getTelbetixObject();
			styleClass = cmd != null ? cmd.getStyle() : null;
			if (styleClass != null && !styleClass.trim().equals("")) {
				strForButton += " " + telbeTixStyleToCSS.fromClassToCSSFromStylesContainer(styleClass,
						btnList.getStylesContainer());
				lstr = b.getStyleClasses();
				if (lstr == null) {
					lstr = "";
				}
				// The appended class is what getData later emits as styling, since convert runs
				// config before buttons.
				b.setStyleClasses(lstr + " -telbetix-cell-G-" + styleClass);
			}
			if (!strForButton.trim().equals("")) {
				// nth-child is 1-based
				cStyle += " #kup-component .f-button:nth-child(" + index + ") button { " + strForButton + " }";
			}
			// Incremented for every button, even those without a rule, so the index matches the
			// button's position; for example, if only the second button is styled it gets
			// nth-child(2).
			index++;
		}
		config.setCustomStyle(cStyle);
		config.setClassName(cssClassName);
		// Flat wins over transparent; with neither, styling stays as it was and, if blank, is
		// filled from the first button below.
		if (btnList.isFlat()) {
			config.setStyling("flat");
		} else if (btnList.isTransparent()) {
			config.setStyling("outlined");
		}
		// fall back to the first button's style classes
		if (StringUtils.isBlank(config.getStyling())) {
			config.setStyling(firstButtonCssClass);
		}
	}

	/**
	 * With an empty translation map the raw description is returned. Otherwise the description is
	 * used as a lookup key, and the raw description is not used when the lookup misses.
	 */
	private String getButtonDesc(Button b, KetchupOptions options) {
		if (options.getTranslations().isEmpty()) {
			return b.getDesc();
		} else {
			return options.getTranslations().get(b.getDesc());
		}
	}
}
