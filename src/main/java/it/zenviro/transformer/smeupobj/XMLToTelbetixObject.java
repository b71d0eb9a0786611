/*
 * Maps the attributes of an Oggetto element onto a new TelbetixObject. Each attribute is read by
 * its constant name, case-sensitively.
 */
package it.zenviro.transformer.smeupobj;

import java.io.Serializable;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Builds a {@link TelbetixObject} from the attributes of an {@code <Oggetto>} element:
 * {@code <Oggetto Tipo="CN" Parametro="CLI" Codice="000123" Testo="Acme" Exec="F(..)" Leaf="No" I="J4;ICO;OK"/>}.
 * Missing class and code attributes are empty, the other missing attributes null.
 */
public class XMLToTelbetixObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String OGGETTO_TAG_NAME = "Oggetto";
	public static final String TIPO = "Tipo";
	public static final String PARAMETRO = "Parametro";
	public static final String CODICE = "Codice";
	public static final String TESTO = "Testo";
	public static final String EXEC = "Exec";
	public static final String LEAF = "Leaf";
	public static final String ICON = "I";
	public static final String FLD = "Fld";
	public static final String STYLE = "Style";
	public static final String GRP = "Grp";
	public static final String FORMAT = "Format";
	public static final String NOME = "Nome";

	public TelbetixObject transform(StartElement oggetto) {
		// Tipo, Parametro and Codice go through the constructor, which turns a missing one into
		// "".
		TelbetixObject so = new TelbetixObject(value(oggetto, TIPO), value(oggetto, PARAMETRO), value(oggetto, CODICE));
		// The other attributes are stored as read, so a missing one stays null; setTesto fires no
		// event because a fresh object has no listener.
		so.setTesto(value(oggetto, TESTO));
		so.setExec(value(oggetto, EXEC));
		so.setLeaf(value(oggetto, LEAF));
		so.setI(value(oggetto, ICON));
		so.setFld(value(oggetto, FLD));
		so.setStyle(value(oggetto, STYLE));
		so.setGrp(value(oggetto, GRP));
		so.setFormat(value(oggetto, FORMAT));
		so.setNome(value(oggetto, NOME));
		return so;
	}

	private static String value(StartElement el, String name) {
		// The QName has no namespace, so an attribute bound to a namespace is not found, and a
		// missing attribute gives null.
		Attribute a = el.getAttributeByName(new QName(name));
		return null == a ? null : a.getValue();
	}
}
