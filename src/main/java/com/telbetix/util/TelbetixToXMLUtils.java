package com.telbetix.util;

import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.InputPanelRequest;

import java.util.Collections;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Builds the request XML an update service receives in INPUT(...):
 * <pre>
 * &lt;UiTelbetix&gt;
 *   &lt;Request Operation="V" Ide="form id" OpIndex="1" RowIndex="0" Index="0"&gt;
 *     &lt;Before&gt;&lt;Fld Nam="CODICE" Val="old" OldVal="old"/&gt;&lt;/Before&gt;
 *     &lt;After&gt;&lt;Fld Nam="CODICE" Val="new" OldVal="old"/&gt;&lt;/After&gt;
 *   &lt;/Request&gt;
 * &lt;/UiTelbetix&gt;
 * </pre>
 * Field attributes as in the Form answers (Nam, Val); OldVal = the value the server last saw.
 * An attribute with a null value is left out.
 */
public class TelbetixToXMLUtils {

	private TelbetixToXMLUtils() {
	}

	public static String requestToTelbetixXML(InputPanelRequest request) throws Exception {
		return requestsToTelbetixXML(Collections.singletonList(request));
	}

	public static String requestsToTelbetixXML(List<InputPanelRequest> requests) throws Exception {
		Element root = DocumentHelper.createElement("UiTelbetix");
		// Each request becomes its own Request element, in list order, under one UiTelbetix root.
		for (InputPanelRequest r : requests) {
			Element e = root.addElement("Request");
			attr(e, "Operation", r.getOperation());
			attr(e, "Ide", r.getIde());
			// Any value type is written through toString.
			attr(e, "OpIndex", r.getOpIndex());
			attr(e, "RowIndex", r.getRowIndex());
			attr(e, "Index", r.getIndex());
			// Before and After are always written, left empty when the field list is null.
			addFields(e.addElement("Before"), r.getBefore());
			addFields(e.addElement("After"), r.getAfter());
		}
		// asXML gives the element only, with no XML declaration.
		return root.asXML();
	}

	private static void addFields(Element parent, List<InputField> fields) {
		if (fields == null) {
			return;
		}
		for (InputField f : fields) {
			Element fld = parent.addElement("Fld");
			attr(fld, "Nam", f.getName());
			attr(fld, "Val", f.getValue());
			attr(fld, "OldVal", f.getOldValue());
		}
	}

	private static void attr(Element e, String name, Object value) {
		// A null value leaves the attribute out rather than writing "null".
		if (value != null) {
			e.addAttribute(name, value.toString());
		}
	}
}
