package it.zenviro.transformer.layout;

import it.zenviro.loocup.connector.Connection;

import java.io.StringReader;
import java.util.List;

/**
 * Runs a layout FUN (e.g. the "layout_handler" one) and reads the layouts of its answer; the
 * contents of the sections are built by the content transformer.
 */
public class FUNToLayouts<T> {

	/**
	 * The connection must be set before transform. Without a content transformer the layouts are
	 * read but their contents stay null.
	 */
	private Connection connection;
	private LayoutContentTransformer<T> contentTransformer;
	private String debugInfo;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setContentTransformer(LayoutContentTransformer<T> contentTransformer) {
		this.contentTransformer = contentTransformer;
	}

	/**
	 * The layouts of the answer, the first being the default; throws ConversionException when the
	 * answer is not valid XML.
	 */
	public List<NodeLayout<T>> transform(String fun) {
		// The answer is stored before it is parsed, so getDebugInfo shows it even when parsing
		// throws.
		debugInfo = connection.prepareStatement(fun).executeToXMLString();
		// A null answer is read as empty text.
		return LayoutReader.read(new StringReader(debugInfo == null ? "" : debugInfo), contentTransformer);
	}

	/**
	 * The layout XML of the last answer.
	 */
	public String getDebugInfo() {
		return debugInfo;
	}
}
