package it.zenviro.comp.rds;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Parses the XML map into input/output field descriptors.
 */
public class RdsXmlMapManager {


	private static Document getDocument(String xmlMap) throws DocumentException {
		// Uses the platform default charset to turn the string into bytes.
		return RdsXmlMapManager.getDocument(new ByteArrayInputStream(xmlMap.getBytes()));
	}

	private static Document getDocument(InputStream inXmlMap) throws DocumentException {

		SAXReader reader = new SAXReader();
		// no external entities or DTDs are resolved while parsing the map
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		Document doc = reader.read(inXmlMap);
		doc.normalize();

		return doc;
	}

	/**
	 * An empty map yields an empty list without parsing; a null map throws.
	 */
	public static List<Campo> getCampiInputOutput(String xmlMap) throws DocumentException {
		List<Campo> ris = new ArrayList<>();
		if (xmlMap.equals("")) {
			return ris;
		}
		Document doc = RdsXmlMapManager.getDocument(xmlMap);

		// Only FIELD elements directly under /MAP/TAB are read.
		List<Node> fields = doc.selectNodes("/MAP/TAB/FIELD");

		fields.stream()
			.map(field -> {
				Campo c = new Campo();
				c.setRow(RdsXmlMapManager.getAttributeValue(field, "row", 0));
				c.setCol(RdsXmlMapManager.getAttributeValue(field, "col", 0));
				c.setLen(RdsXmlMapManager.getAttributeValue(field, "len", 0));
				c.setValue(RdsXmlMapManager.getAttributeValue(field, "value", ""));
				// A missing attribute counts as protected; when present, only "S" means true.
				c.setProtectedField(RdsXmlMapManager.getAttributeValue(field, "isprotected", true));
				// A missing type counts as hidden.
				c.setHiddenField(RdsXmlMapManager.getAttributeValue(field, "type", "hidden").equals("hidden"));
				return c;
			})
			.forEachOrdered(c -> {
				ris.add(c);
			});

		return ris;
	}


	/**
	 * When the attribute is present, only the exact value "S" gives true; any other value gives
	 * false, not the default.
	 */
	private static boolean getAttributeValue(Node node, String attrName, boolean defValue) {
		String str = getAttributeValue(node, attrName, (String) null);
		if (str == null) return defValue;
		return str.equals("S") ? true : false;
	}

	/**
	 * A missing or non-integer attribute falls back to the default.
	 */
	private static int getAttributeValue(Node node, String attrName, int defValue) {
		String str = getAttributeValue(node, attrName, (String) null);
		if (str == null) return defValue;
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {}
		return defValue;
	}

	private static String getAttributeValue(Node node, String attrName, String defValue) {
		Node attribute = node.selectSingleNode("./@" + attrName);
		if (attribute == null) return defValue;
		String str = attribute.getText();
		if (str == null) return defValue;
		return str;
	}


	public static class Campo {

		private int row;
		private int col;
		private int len;
		private boolean protectedField;
		private boolean hiddenField;
		private String value;

		public int getRow() {
			return row;
		}

		public void setRow(int row) {
			this.row = row;
		}

		public int getCol() {
			return col;
		}

		public void setCol(int col) {
			this.col = col;
		}

		public boolean isProtectedField() {
			return protectedField;
		}

		public void setProtectedField(boolean protectedField) {
			this.protectedField = protectedField;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public int getLen() {
			return len;
		}

		public void setLen(int len) {
			this.len = len;
		}

		/**
		 * Row and column are left-padded with zeros to at least two digits: row 3, col 7 gives
		 * "_03_07"; row 123 stays "123".
		 */
		public String getRdsFieldName() {
			String rdsFdName = "_" + fillString(Integer.toString(row), "0", 2, true)
					+ "_"
					+ fillString(Integer.toString(col), "0", 2, true);
			return rdsFdName;
		}

		/**
		 * Adds one copy of ch per step until the length reaches len; a longer src is returned
		 * unchanged.
		 */
		private static String fillString(String src, String ch, int len, boolean before) {

			int initSize = src.length();
			StringBuilder str = new StringBuilder();

			for (int i = initSize; i < len; i += ch.length()) {
				str.append(ch);
			}
			if (before) {
				return str.toString() + src;
			} else {
				return src + str.toString();
			}
		}

		public boolean isHiddenField() {
			return hiddenField;
		}

		public void setHiddenField(boolean hiddenField) {
			this.hiddenField = hiddenField;
		}

	}

}
