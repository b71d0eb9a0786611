/*
 * Turns a start element into a new Section whose id is the base id and the element's Name
 * attribute joined by an underscore.
 */
package it.zenviro.comp.scheda;

import com.sicosoftware.util.collections.Transformer;

import it.zenviro.util.TelbetixID;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class XMLToSection implements Transformer<StartElement, Section> {

    private static final String NAME_ATTR_NAME = "Name";
    private final String baseId;

    public XMLToSection(String baseId) {
        this.baseId = baseId;
    }

    public Section transform(StartElement element) {
        Section sez = new Section();
        Attribute nameAttr = element.getAttributeByName(new QName(NAME_ATTR_NAME));
        String name = null == nameAttr ? null : nameAttr.getValue();
        // An absent or empty Name falls back to a random suffix: base id S1 with Name X gives
        // S1_X, otherwise S1_ followed by a TelbetixID random UUID.
        if (null != name && !name.isEmpty()) {
            sez.setId(baseId + "_" + name);
        } else {
            sez.setId(baseId + "_" + TelbetixID.randomUUID());
        }
        return sez;
    }

}
