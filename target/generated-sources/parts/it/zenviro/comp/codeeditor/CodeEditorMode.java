package it.zenviro.comp.codeeditor;

import java.util.Arrays;

/**
 * Modalità dell'editor: valore usato nell'XML e valore HTML corrispondente.
 */
public enum CodeEditorMode {
	HTML("html", "htmlmixed"),
	JS("js", "javascript");
	
	final String xmlValue;
	final String htmlValue;

  /**
   * The match ignores case, so "HTML" and "html" give the same mode; an unknown value or null
   * gives null, not an exception.
   */
  public static final CodeEditorMode getModeFromXmlValue(String xmlValue) {
    return 	Arrays.stream(CodeEditorMode.values()).filter(cde -> cde.getXmlValue().equalsIgnoreCase(xmlValue)).findAny().orElse(null);
  }

  private CodeEditorMode(String xmlValue, String htmlValue) {
		this.xmlValue = xmlValue;
		this.htmlValue = htmlValue;
	}

	public String getXmlValue() {
		return xmlValue;
	}
	
	public String getHtmlValue() {
		return htmlValue;
	}



}
