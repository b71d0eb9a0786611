package it.zenviro.transformer.box;

import static it.zenviro.loocup.connector.reader.AnswerSections.attr;

import it.zenviro.transformer.layout.LayoutContentTransformer;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.LinkedList;
import java.util.List;

import javax.xml.stream.events.StartElement;

/**
 * Turns the "Fld" elements of a layout section into box objects of a table. A field names its
 * column (Nam), may pick a graphic component (Cmp) and an extension (Ext), may show the column
 * caption (Txt="Yes") or a fixed value (Val) instead of the row value.
 */
public class BoxObjectTransformer implements LayoutContentTransformer<LinkedList<BoxObject>> {

	private final TelbetixTable table;

	public BoxObjectTransformer(TelbetixTable table) {
		this.table = table;
	}

	@Override
	public LinkedList<BoxObject> transform(StartElement section, List<StartElement> fields) {
		LinkedList<BoxObject> l = new LinkedList<>();
		for (StartElement f : fields) {
			// Every field gets this transformer's table, so its column is bound at once when the
			// table has it.
			l.add(fill(new BoxObject(table), f));
		}
		return l;
	}

	/**
	 * Copies the attributes of a field element on the object.
	 */
	public static <B extends BoxObject> B fill(B bo, StartElement field) {
		String nam = attr(field, "Nam");
		// "Name" is read only when "Nam" is absent, not when it is blank.
		if (nam == null) {
			nam = attr(field, "Name");
		}
		// A blank name leaves the object unnamed.
		if (nam != null && !nam.trim().isEmpty()) {
			bo.setColumnName(nam.trim());
		}
		bo.setGraphComp(GraphComp.fromString(attr(field, "Cmp")));
		String ext = attr(field, "Ext");
		if (ext != null && !ext.trim().isEmpty()) {
			// Kept untrimmed. It becomes the extension only in FileToLayouts.fillLayout, once a
			// column is found.
			bo.setXmlExtension(ext);
		}
		String txt = attr(field, "Txt");
		// Only "Yes" in any case or "1" shows the caption; any other value, or none, shows the row
		// value.
		bo.setColumnText("Yes".equalsIgnoreCase(txt) || "1".equals(txt));
		String val = attr(field, "Val");
		// Only a missing Val is skipped; an empty Val still sets a fixed value, which hides the
		// row value.
		if (val != null) {
			TelbetixObject so = new TelbetixObject("", "", val);
			so.setTesto(val);
			bo.setDefaultValue(so);
		}
		return bo;
	}
}
