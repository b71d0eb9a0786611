/*
 * Component holding an optional link, HTML document and data string. The presence checks test only
 * for null, so an empty string still counts as present.
 */
package it.zenviro.comp.rep;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

public class REP extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	private String link;
	private String htmlDocument;
	private String data;

	public REP() {
	}

	public REP(String id) {
		super(id);
	}

	public String getData() {
		return data == null ? null : data.trim();
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.REP;
	}

	public boolean hasLink() {
		return link != null;
	}

	public boolean hasDocument() {
		return htmlDocument != null;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getHTMLDocument() {
		return htmlDocument;
	}

	public void setHTMLDocument(String document) {
		this.htmlDocument = document;
	}

	public boolean isMedia() {
		// The suffix check is case-sensitive, so a link ending in "pdf" is not media; with no link
		// the result is false before endsWith is reached.
		return hasLink() && link.endsWith("PDF");
	}
}
