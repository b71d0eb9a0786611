/*
 * Holds an optional link, an optional HTML document and a free data string for a UI component of
 * type EXC; the has-methods test those fields only for null, and getData trims the stored text on
 * read, leaving null as null.
 */
package it.zenviro.comp.exc;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

public class EXC extends BasicTelbetixUIComponent{

	private static final long serialVersionUID = 1L;
	private String link;
	private String htmlDocument;
	private String data;

	public EXC() {
		super();
	}

	public EXC(String id) {
		super(id);
	}
	
	public String getData() {
		return null == data ? null : data.trim();
	}

	public void setData(String data) {
		this.data = data;
	}
	
	@Override
	public ComponentType getComponentType() {
		return ComponentType.EXC;
	}
	
	public boolean hasLink() {
		return (link != null);
	}
	
	public boolean hasDocument() {
		return (htmlDocument != null);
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
	
	/**
	 * Case-sensitive suffix test: a link ending in "PDF" counts, one ending in ".pdf" does not.
	 */
	public boolean isMedia() {
		return hasLink() && link.endsWith("PDF");
	}

}
