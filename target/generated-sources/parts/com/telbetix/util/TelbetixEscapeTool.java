package com.telbetix.util;

import org.apache.velocity.tools.generic.EscapeTool;

/**
 * Extend the standard escape tool of velocity to support Xml escape formatting for typographic quotes.
 *
 */
public class TelbetixEscapeTool extends EscapeTool {

	/**
	 * XML Escape function.
	 */
	public String xml(String s) {
		StringBuilder encodedXml = new StringBuilder();
		// This throws on a null input.
		for(char c : s.toCharArray()) { 
			switch (c) {
				case '&':
					encodedXml.append("&amp;");
					break;
				case '<':
					encodedXml.append("&lt;");
					break;
				case '>':
					encodedXml.append("&gt;");
					break;
				// Curly double quotes are escaped the same way as a plain double quote.
				case '“':
				case '”':
				case '"':
					encodedXml.append("&quot;");
					break;
				// Curly single quotes become a plain apostrophe, and a plain apostrophe is not
				// escaped.
				case '‘':
				case '’':
					encodedXml.append("'");
					break;
			default:
				encodedXml.append(c);
				break;
			}
		}
		return encodedXml.toString();

	}
	

}
