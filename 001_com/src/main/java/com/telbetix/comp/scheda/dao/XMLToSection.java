/*
 * Turns a StAX start element into a Section by reading its optional Name, Type and Class
 * attributes. Each attribute is applied only when present and non-empty. The Name sets the section
 * OID, the Type is mapped through SectionType.fromValue, and the Class sets the CSS style class.
 * Every call also assigns a fresh UUID key, so two calls on the same element give sections with
 * different keys.
 */
package com.telbetix.comp.scheda.dao;

import it.zenviro.comp.scheda.Section;
import it.zenviro.util.TelbetixID;

import javax.xml.namespace.QName;
import javax.xml.stream.events.StartElement;

public class XMLToSection {
	
	private static final String NAME_ATTR_NAME = "Name";
	private static final String TYPE_ATTR_NAME = "Type";
	private static final String CLASS_ATTR_NAME = "Class";

	
	public static Section transform(StartElement element) {
		Section sez = new Section();
		String name = null;
		if(null != element.getAttributeByName(new QName(NAME_ATTR_NAME))) {
			name = (element.getAttributeByName(new QName(NAME_ATTR_NAME))).getValue();
		}
		if(null!=name && !name.isEmpty())
		sez.setOID(name);
		
		// set UUID per la sezione
		sez.setKey(TelbetixID.nextUUID());
		
		// tipo sezione
		if(null != element.getAttributeByName(new QName(TYPE_ATTR_NAME))) {
			String type = (element.getAttributeByName(new QName(TYPE_ATTR_NAME))).getValue();
			if(null!=type && !type.isEmpty()) {
				sez.setType(Section.SectionType.fromValue(type));
			}
		}
		
		// classi CSS della sezione
		if(null != element.getAttributeByName(new QName(CLASS_ATTR_NAME))) {
			String styleClass = (element.getAttributeByName(new QName(CLASS_ATTR_NAME))).getValue();
			if(null!=styleClass && !styleClass.isEmpty()) {
				sez.setStyleClass(styleClass);
			}
		}
		
		return sez;
		
	}

}
