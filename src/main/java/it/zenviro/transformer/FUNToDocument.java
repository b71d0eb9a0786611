package it.zenviro.transformer;

import static it.zenviro.loocup.connector.reader.AnswerSections.attr;

import java.util.Iterator;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads a document-or-link answer. The first data element of the answer holds it: a "Link" or
 * "Url" attribute (or an element named Link/Url) makes it a link, otherwise the element's content
 * is the document text; "FileName", "Encoding" (e.g. base64) and "MimeType" attributes describe a
 * document to download.
 */
public abstract class FUNToDocument<T extends DocumentContent> extends FUNToContent<T> {

	@Override
	protected void element(T content, StartElement element, XMLEventReader reader) throws XMLStreamException {
		// Only the first data element counts. Later ones are ignored, and because they are not
		// consumed their children are offered here too and ignored as well.
		if (content.getData() != null) {
			return;
		}
		String name = element.getName().getLocalPart();
		// A Link attribute wins over Url.
		String link = attr(element, "Link");
		if (link == null) {
			link = attr(element, "Url");
		}
		String fileName = attr(element, "FileName");
		// "Nome" is used when there is no FileName. Null from both is stored as "".
		content.setFileName(fileName != null ? fileName : attr(element, "Nome"));
		content.setEncoding(attr(element, "Encoding"));
		content.setMimeType(attr(element, "MimeType"));
		// The content is read even for a link attribute, so the reader ends past this element's
		// end tag and its children are not passed to element again.
		String text = innerText(reader);
		if (link != null) {
			content.setData(link);
			content.setLink(true);
		} else if ("Link".equalsIgnoreCase(name) || "Url".equalsIgnoreCase(name)) {
			// For an element named Link or Url, the trimmed content is the link.
			content.setData(text.trim());
			content.setLink(true);
		} else {
			content.setData(text);
			// The raw text is kept as data, but it counts as a document only when it is not blank.
			content.setDocument(!text.trim().isEmpty());
		}
	}

	/**
	 * The content of the element just read, up to its end tag: text and CDATA as they are, nested
	 * elements written back as markup.
	 */
	static String innerText(XMLEventReader reader) throws XMLStreamException {
		StringBuilder sb = new StringBuilder();
		// Depth starts at 1 because the start tag was already consumed. The loop stops after the
		// matching end tag, which is not appended, or at the end of the stream.
		int depth = 1;
		while (depth > 0 && reader.hasNext()) {
			XMLEvent e = reader.nextEvent();
			if (e.isCharacters()) {
				// Text is appended unescaped, so "&lt;" in the answer comes out as "<".
				sb.append(e.asCharacters().getData());
			} else if (e.isStartElement()) {
				depth++;
				StartElement s = e.asStartElement();
				sb.append('<').append(s.getName().getLocalPart());
				for (Iterator<?> it = s.getAttributes(); it.hasNext();) {
					Attribute a = (Attribute) it.next();
					// Only & and " are escaped in attribute values. Namespace prefixes are
					// dropped, since only local names are written.
					sb.append(' ').append(a.getName().getLocalPart()).append("=\"")
							.append(a.getValue().replace("&", "&amp;").replace("\"", "&quot;")).append('"');
				}
				sb.append('>');
			} else if (e.isEndElement()) {
				depth--;
				if (depth > 0) {
					sb.append("</").append(e.asEndElement().getName().getLocalPart()).append('>');
				}
			}
		}
		return sb.toString();
	}
}
