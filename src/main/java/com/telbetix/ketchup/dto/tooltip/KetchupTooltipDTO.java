package com.telbetix.ketchup.dto.tooltip;

import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import java.io.Serializable;

/**
 * The server answer for the tooltip of an object: the object, the layout number (as text), the content,
 * an image and the title.
 */
public class KetchupTooltipDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private KetchupObjectDTO obj;
	/**
	 * Text, not a number, so compare layouts as strings: "01" and "1" differ.
	 */
	private String layout;
	/**
	 * Null when the answer has no content; nothing here replaces it.
	 */
	private KetchupTooltipContentDTO content;
	/**
	 * The image and title arrive with the answer and are not checked here.
	 */
	private String image;
	private String title;

	public KetchupObjectDTO getObj() {
		return obj;
	}

	public void setObj(KetchupObjectDTO obj) {
		this.obj = obj;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public KetchupTooltipContentDTO getContent() {
		return content;
	}

	public void setContent(KetchupTooltipContentDTO content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
