package com.telbetix.comp.ted;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Text editor component (TED): a text or markdown content edited in the browser, with its setup
 * attributes Autosave (seconds), PreviewStyle, Height, ReadOnly, ShowSubmit, HideToolbar and
 * MarkDown.
 */
public class TED extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private String content;

	public TED() {
	}

	public TED(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.TED;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returned as the raw string, not parsed into seconds.
	 */
	public String getAutosave() {
		return attr("Autosave");
	}

	public String getPreviewStyle() {
		return attr("PreviewStyle");
	}

	public String getHeight() {
		return attr("Height");
	}

	/**
	 * Only "Yes", in any case, turns these flags on; a missing, empty or other value means false.
	 */
	public boolean isReadOnly() {
		return "Yes".equalsIgnoreCase(attr("ReadOnly"));
	}

	public boolean isShowSubmit() {
		return "Yes".equalsIgnoreCase(attr("ShowSubmit"));
	}

	public boolean isHideToolbar() {
		return "Yes".equalsIgnoreCase(attr("HideToolbar"));
	}

	public boolean isDataAsMarkDown() {
		return "Yes".equalsIgnoreCase(attr("MarkDown"));
	}

	/**
	 * A missing or empty attribute gives null; otherwise the resolved value is returned.
	 */
	private String attr(String name) {
		return existsAndNotEmptyAttribute(name) ? getResolvedAttributeValue(name) : null;
	}
}
