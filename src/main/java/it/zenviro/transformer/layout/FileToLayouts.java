package it.zenviro.transformer.layout;

import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.box.BoxObjectTransformer;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads box layouts from a layout file (e.g. /layouts/PS01.xml) or a generated layout text, and
 * binds their box objects to a table or to a list of objects.
 */
public final class FileToLayouts {

	private FileToLayouts() {
	}

	public static List<NodeLayout<LinkedList<BoxObject>>> transform(InputStream xml, TelbetixTable table, BoxObjectTransformer t) {
		// The bytes are read as UTF-8 whatever the XML declaration says, and the stream is closed
		// when reading ends.
		try (Reader r = new InputStreamReader(xml, StandardCharsets.UTF_8)) {
			List<NodeLayout<LinkedList<BoxObject>>> layouts = LayoutReader.read(r, t);
			for (NodeLayout<LinkedList<BoxObject>> l : layouts) {
				// Only box objects still without a table get this one; objects the transformer
				// already bound keep theirs.
				setTable(l, table);
			}
			return layouts;
		} catch (IOException e) {
			// I/O errors surface as ConversionException, the same as invalid XML.
			throw new ConversionException("Cannot read layout: " + e.getMessage(), e);
		}
	}

	/**
	 * The layouts of a layout text (e.g. the layout part of an input panel *SETUP answer), their
	 * contents built by the given transformer.
	 */
	public static <T> List<NodeLayout<T>> transform(String xml, LayoutContentTransformer<T> t) {
		return LayoutReader.read(new StringReader(xml), t);
	}

	private static void setTable(NodeLayout<LinkedList<BoxObject>> nl, TelbetixTable table) {
		if (nl.getContent() != null) {
			nl.getContent().stream().filter(bo -> bo.getTable() == null).forEach(bo -> bo.setTable(table));
		}
		nl.getChildren().forEach(c -> setTable(c, table));
	}

	/**
	 * Binds every box object of the layout to its column of the table. Names starting with "*" that
	 * the table lacks (fake columns such as "*TREECOL") get a detached column.
	 */
	public static void fillLayout(NodeLayout<LinkedList<BoxObject>> layout, TelbetixTable table) {
		if (layout.getContent() != null) {
			for (BoxObject bo : layout.getContent()) {
				// Unlike setTable, this rebinds every box object to the given table.
				bo.setTable(table);
				if (bo.getName() != null) {
					Column c = table.getColumnByName(bo.getName());
					// Example: "*TREECOL" missing from the table gets a new Column that is not
					// added to the table.
					if (c == null && bo.getName().startsWith("*")) {
						c = new Column(bo.getName());
					}
					if (c != null) {
						bo.setColumn(c);
						// The Ext of the field applies only when a column was found; otherwise the
						// extension stays as it was.
						if (bo.getXmlExtension() != null) {
							bo.setExtension(bo.getXmlExtension());
						}
					}
				}
			}
		}
		layout.getChildren().forEach(c -> fillLayout(c, table));
	}

	/**
	 * Gives every named box object the object of the same name (TelbetixObject.getNome()) as fixed
	 * value; a numeric name n picks the n-th object (1-based) when no object has that name.
	 */
	public static void fillLayoutFromObjects(List<NodeLayout<LinkedList<BoxObject>>> layouts, List<TelbetixObject> objects) {
		for (NodeLayout<LinkedList<BoxObject>> l : layouts) {
			fillFromObjects(l, objects);
		}
	}

	private static void fillFromObjects(NodeLayout<LinkedList<BoxObject>> nl, List<TelbetixObject> objects) {
		if (nl.getContent() != null) {
			for (BoxObject bo : nl.getContent()) {
				// Unnamed objects and names matching no object keep the fixed value they had.
				TelbetixObject so = findObject(bo.getName(), objects);
				if (so != null) {
					bo.setDefaultValue(so);
				}
			}
		}
		nl.getChildren().forEach(c -> fillFromObjects(c, objects));
	}

	private static TelbetixObject findObject(String name, List<TelbetixObject> objects) {
		if (name == null || objects == null) {
			return null;
		}
		for (TelbetixObject so : objects) {
			// A match by name comes first, so an object named "2" wins over the second object of
			// the list.
			if (so != null && name.equals(so.getNome())) {
				return so;
			}
		}
		// Example: "3" with five objects gives objects.get(2). "0" and numbers beyond the list
		// size give null.
		if (name.matches("\\d+")) {
			int i = Integer.parseInt(name) - 1;
			if (i >= 0 && i < objects.size()) {
				// A null entry at that position is returned, and the caller then leaves the fixed
				// value unchanged.
				return objects.get(i);
			}
		}
		return null;
	}
}
