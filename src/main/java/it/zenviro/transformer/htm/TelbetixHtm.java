package it.zenviro.transformer.htm;

/**
 * An HTML/text answer: a document (its text, with file name, encoding and mime type when it is to be
 * downloaded) or a link.
 */
public interface TelbetixHtm {

	String getData();

	void setData(String data);

	boolean isDocument();

	void setDocument(boolean document);

	boolean isLink();

	String getFileName();

	String getEncoding();

	String getMimeType();

	/**
	 * The raw answer text, as in TelbetixContent.getDebugInfo.
	 */
	String getDebugInfo();
}
