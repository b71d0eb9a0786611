/*
 * Stores the payload of a document-or-link answer, and the strings that describe it, in plain
 * fields set through setters.
 */
package it.zenviro.transformer;

/**
 * An answer that carries either a document (its text, possibly encoded, with a file name and a
 * mime type) or a link.
 */
public abstract class DocumentContent extends TelbetixContent {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; holds the document text or the link.
	 */
	private String data;
	/**
	 * Both flags start false and are set independently of each other and of data.
	 */
	private boolean document;
	private boolean link;
	private String fileName = "";
	private String encoding = "";
	private String mimeType = "";

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isDocument() {
		return document;
	}

	public void setDocument(boolean document) {
		this.document = document;
	}

	public boolean isLink() {
		return link;
	}

	public void setLink(boolean link) {
		this.link = link;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Null is stored as an empty string, so the getters of fileName, encoding and mimeType never
	 * return null, unlike getData.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName == null ? "" : fileName;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding == null ? "" : encoding;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType == null ? "" : mimeType;
	}
}
