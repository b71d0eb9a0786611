package it.zenviro.comp.opn;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * It is a {@link BasicTelbetixUIComponent} which displays a content that can be loaded in two ways:
 * 
 * through a link to external content<br>
 * 
 * or through an html document
 * 
 */
public class OPN extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private String link;
	private String htmlDocument;
	private String data;
	
	public OPN() {
	}

	public OPN(String id) {
		super(id);
	}
	
	
	public String getData() {
		// Returns the data trimmed, keeping null as null.
		return null== data? null : data.trim();
	}


	public void setData(String data) {
		this.data = data;
	}


	@Override
	public ComponentType getComponentType() {
		return ComponentType.OPN;
	}

	/**
	 * @return true if the component has a link to the data
	 */
	public boolean hasLink() {
		// Only null counts as having no link; an empty string still counts as a link.
		return link != null;
	}

	/**
	 * @return true if the component has a html document to be shown
	 */
	public boolean hasDocument() {
		return htmlDocument != null;
	}


	/**
	 * @return the data link of the component
	 */
	public String getLink() {
		return link;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * @return the content of the component
	 */
	public String getHTMLDocument() {
		return htmlDocument;
	}

	/**
	 * @param document
	 *            the content of the component to set
	 */
	public void setHTMLDocument(String document) {
		this.htmlDocument = document;
	}

	public boolean isMedia() {
		// The match is case-sensitive, so a link ending in "pdf" is not treated as media.
		return hasLink() && link.endsWith("PDF");
	}
}
