/*
 * Turns the start element of an unrecognized XML component into an UnknownComponent by copying its
 * attributes onto matching properties. Attributes are looked up by local name only, with no
 * namespace, and nothing else of the element is read. A missing attribute and an empty one are
 * treated alike. Some properties then get a default, and the rest stay as the new component holds
 * them.
 */
package com.telbetix.comp.scheda.dao;

import com.telbetix.toolbar.ToolbarState;
import com.telbetix.toolbar.Toolbars;

import it.zenviro.comp.unknown.UnknownComponent;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class XMLToUnknown {

	/**
	 * Attribute names as they appear in the XML, matched case-sensitively by the StAX lookup.
	 */
	private static final String TIT_ATTR_NAME = "Tit";
	private static final String BACKGROUND_COLOR_NAME = "BackgroundColor";
	private static final String ID_ATTR_NAME = "Id";
	private static final String CLASS_ATTR_NAME = "Class";
	private static final String ICO_ATTR_NAME = "Ico";
	private static final String	TOOL_ATTR_NAME	= "ToolBarState";
	private static final String BREAK_ATTR_NAME = "PageBreak";
	private static final String TOOL_TEMPL_ATTR_NAME = "ToolTemplate";
	private static final String BACKGROUNDURL_ATTR_NAME = "Background";
	private static final String IMAGE_REPEAT_ATTR_NAME = "BackgroundRepeat";
	private static final String IMAGE_CENTER_ATTR_NAME = "BackgroundCenter";
	private static final String IMAGE_SIZE_ATTR_NAME = "BackgroundSize";
	private static final String IMAGE_TOP_ATTR_NAME = "BackgroundTop";
	private static final String IMAGE_LEFT_ATTR_NAME = "BackgroundLeft";
	private static final String SHOW_VIEW_AS = "ShowViewAs";
	private static final String COMPONENT_SWITCH = "ComponentSwitch";
	private static final String EXPAND_BUTTON = "ExpandButton";
	private static final String REFRESH_BUTTON = "RefreshButton";	
	private static final String SUB_NOTE = "SubNote";
	private static final String SPEECH_ENABLED = "SpeechEnabled";
	private static final String HIDE_OBJ_FLT = "HideObjFlt";
	private static final String BORDER = "Border";
	private static final String CACHE = "CacheEnabled";
	private static final String FOCUS_ATTR_NAME = "Focus";

	/**
	 * Static with no state of its own; each call returns a new component.
	 */
	public static UnknownComponent transform(StartElement element) {
		UnknownComponent comp = new UnknownComponent();
		
		Attribute idAttr = element.getAttributeByName(new QName(ID_ATTR_NAME));
		Attribute titAttr = element.getAttributeByName(new QName(TIT_ATTR_NAME));
		Attribute classAttr = element.getAttributeByName(new QName(CLASS_ATTR_NAME));		
		Attribute icoAttr = element.getAttributeByName(new QName(ICO_ATTR_NAME));
		Attribute toolStateAttr = element.getAttributeByName(new QName(TOOL_ATTR_NAME));
		Attribute pageBreakAttr = element.getAttributeByName(new QName(BREAK_ATTR_NAME));
		Attribute toolTemplate = element.getAttributeByName(new QName(TOOL_TEMPL_ATTR_NAME));
		Attribute backgroundURLAttr = element.getAttributeByName(new QName(BACKGROUNDURL_ATTR_NAME));
		Attribute imageRepeatAttr = element.getAttributeByName(new QName(IMAGE_REPEAT_ATTR_NAME));
		Attribute imageCenterAttr = element.getAttributeByName(new QName(IMAGE_CENTER_ATTR_NAME)); 
		Attribute imageSizeAttr = element.getAttributeByName(new QName(IMAGE_SIZE_ATTR_NAME)); 
		Attribute imageTopAttr = element.getAttributeByName(new QName(IMAGE_TOP_ATTR_NAME)); 
		Attribute imageLeftAttr = element.getAttributeByName(new QName(IMAGE_LEFT_ATTR_NAME)); 
		Attribute showViewAs = element.getAttributeByName(new QName(SHOW_VIEW_AS)); 
		Attribute componentSwitch = element.getAttributeByName(new QName(COMPONENT_SWITCH)); 
		Attribute expandButton = element.getAttributeByName(new QName(EXPAND_BUTTON)); 
		Attribute refreshButton = element.getAttributeByName(new QName(REFRESH_BUTTON)); 
		Attribute subNote = element.getAttributeByName(new QName(SUB_NOTE)); 
		Attribute speechEnabled = element.getAttributeByName(new QName(SPEECH_ENABLED));
		Attribute hideObjFlt = element.getAttributeByName(new QName(HIDE_OBJ_FLT));
		Attribute border = element.getAttributeByName(new QName(BORDER));
		Attribute backgroundColor = element.getAttributeByName(new QName(BACKGROUND_COLOR_NAME));
		Attribute cache = element.getAttributeByName(new QName(CACHE));
		Attribute focusAttr = element.getAttributeByName(new QName(FOCUS_ATTR_NAME));

		
		// Emptiness is checked before any trim, so a value of only spaces counts as present. A Tit
		// of " " becomes the title, while for the Yes flags below it trims to an empty string and
		// yields false.
		if (idAttr != null && !idAttr.getValue().isEmpty()) comp.setOid(idAttr.getValue());
		// A missing or empty Tit gives *NONE as the title, while an absent Id leaves the oid as
		// the new component holds it.
		if (titAttr != null && !titAttr.getValue().isEmpty()) comp.setOTitle(titAttr.getValue());
		else comp.setOTitle("*NONE");
		if (classAttr != null && !classAttr.getValue().isEmpty()) comp.setStyleClass(classAttr.getValue());
		if(icoAttr != null && !icoAttr.getValue().isEmpty()){comp.setIco(icoAttr.getValue());}else{comp.setIco("");}
		// A ToolBarState text that fromStringToState does not recognize gives an empty Optional,
		// stored here as a null state.
		if (toolStateAttr != null && !toolStateAttr.getValue().isEmpty())comp.setToolState((ToolbarState)ToolbarState.fromStringToState(toolStateAttr.getValue()).orElse(null));
		if (pageBreakAttr != null && !pageBreakAttr.getValue().isEmpty()) comp.setPageBreak(pageBreakAttr.getValue());
		// ToolTemplate is converted by Toolbars.fromToolTemplateToMap, where its format is
		// defined.
		if (toolTemplate != null && !toolTemplate.getValue().isEmpty()) comp.setToolTemplate(Toolbars.fromToolTemplateToMap(toolTemplate.getValue()));					
		// Ico above and the six background settings are always assigned, falling back to an empty
		// string, unlike the other text attributes, which stay unset when absent.
		if(backgroundURLAttr != null && !backgroundURLAttr.getValue().isEmpty()){comp.setBackgroundURL(backgroundURLAttr.getValue());}else{comp.setBackgroundURL("");}
		if(imageRepeatAttr != null && !imageRepeatAttr.getValue().isEmpty()){comp.setImageRepeat(imageRepeatAttr.getValue());}else{comp.setImageRepeat("");}
		if(imageCenterAttr != null && !imageCenterAttr.getValue().isEmpty()){comp.setImageCenter(imageCenterAttr.getValue());}else{comp.setImageCenter("");}
		if(imageSizeAttr != null && !imageSizeAttr.getValue().isEmpty()){comp.setImageSize(imageSizeAttr.getValue());}else{comp.setImageSize("");}
		if(imageTopAttr != null && !imageTopAttr.getValue().isEmpty()){comp.setImageTop(imageTopAttr.getValue());}else{comp.setImageTop("");}
		if(imageLeftAttr != null && !imageLeftAttr.getValue().isEmpty()){comp.setImageLeft(imageLeftAttr.getValue());}else{comp.setImageLeft("");}
		// These pass the raw string through without trimming or validation.
		if(showViewAs != null && !showViewAs.getValue().isEmpty()) {comp.setShowViewAs(showViewAs.getValue());}
		if(componentSwitch != null && !componentSwitch.getValue().isEmpty()) {comp.setComponentSwitch(componentSwitch.getValue());}
		if(expandButton != null && !expandButton.getValue().isEmpty()) {comp.setExpandButton(expandButton.getValue());}
		if(refreshButton != null && !refreshButton.getValue().isEmpty()) {comp.setRefreshButton(refreshButton.getValue());}
		if(subNote != null && !subNote.getValue().isEmpty()) {comp.setSubNote(subNote.getValue());}
		// BackgroundColor has no fallback, unlike the background image settings above.
		if (backgroundColor != null && !backgroundColor.getValue().isEmpty()) comp.setBackgroundColor(backgroundColor.getValue());
		if (speechEnabled != null && !speechEnabled.getValue().isEmpty()) {
			// Yes is matched case-insensitively after trimming: " yes " sets true, and No or any
			// other present value sets false, so a present attribute always decides the flag.
			comp.setSpeechEnabled(("Yes".equalsIgnoreCase(speechEnabled.getValue().trim())));}
		if (hideObjFlt != null && !hideObjFlt.getValue().isEmpty()) {
			comp.setHideF13filters(("Yes".equalsIgnoreCase(hideObjFlt.getValue().trim())));
		}
		if (border != null && !border.getValue().isEmpty()) {
			// Border is trimmed before storing, unlike the other text attributes.
			comp.setBorder(border.getValue().trim());}
		if (focusAttr != null && !focusAttr.getValue().isEmpty()) {
			comp.setFocus(("Yes".equalsIgnoreCase(focusAttr.getValue().trim())));
		}
        // Cache is the only attribute without the empty check: a missing one passes null, and an
        // empty value is stored as an empty string.
        comp.setCacheEnabled(cache == null ? null : cache.getValue());
		
		return comp;
	}
}
