/*
 * Turns the field elements of an output panel section into OutObjects, in list order. Each object
 * is built on the table given at construction and passed with its element to
 * BoxObjectTransformer.fill, and the result is added to the list.
 */
package it.zenviro.transformer.out;

import it.zenviro.transformer.box.BoxObjectTransformer;
import it.zenviro.transformer.layout.LayoutContentTransformer;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.LinkedList;
import java.util.List;

import javax.xml.stream.events.StartElement;

/**
 * Turns the "Fld" elements of an output panel layout section into output objects.
 */
public class OutObjectTransformer implements LayoutContentTransformer<LinkedList<OutObject>> {

	/**
	 * Every object this transformer makes shares this table.
	 */
	private final TelbetixTable table;

	public OutObjectTransformer(TelbetixTable table) {
		this.table = table;
	}

	@Override
	public LinkedList<OutObject> transform(StartElement section, List<StartElement> fields) {
		LinkedList<OutObject> l = new LinkedList<>();
		// The section element is not read, and an empty fields list gives an empty list.
		for (StartElement f : fields) {
			l.add(BoxObjectTransformer.fill(new OutObject(table), f));
		}
		return l;
	}
}
