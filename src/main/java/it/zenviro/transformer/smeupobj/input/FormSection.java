package it.zenviro.transformer.smeupobj.input;

import static it.zenviro.loocup.connector.reader.AnswerSections.attr;
import static it.zenviro.loocup.connector.reader.AnswerSections.attributes;
import static it.zenviro.loocup.connector.reader.AnswerSections.skipToEnd;

import it.zenviro.loocup.connector.reader.AnswerSections;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.XMLToTelbetixObject;
import it.zenviro.transformer.table.form.InputPanelSetupResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * The form part of an update-service XML (the EXU setup entry, or the Form element of an answer):
 * the attributes of the element (form flags), its fields ({@code Fld}) and its commands
 * ({@code Oggetto}).
 * <p>
 * Form flags (Yes/No): InsertEnabled, UpdateEnabled, DeleteEnabled, InitRow, AlwaysUpdate,
 * InsertMode, DeleteMode; Ide is the form id. Field attributes: Nam, Val, Ogg (class of the value:
 * two characters of tipo and the parametro), Des (description), Txt (label), IO, UseAs, Obb, Ctl,
 * Fun (FUN of the values), Cmp, Ext, AutoEnter, AutoEnterOperation, Tfk, Pfk, Sfk, NonEsi,
 * DynamicSearch, LabelStyle, FieldStyle, FieldClass, LabelIcon, InsertEnabled, PopupEnabled, Focus,
 * Tip, Tooltip, Row, Col. A field may hold a {@code Message} and its values as {@code Oggetto}.
 */
final class FormSection {

	static final String FLD = "Fld";

	/**
	 * Keeps the attributes in document order; putAll of a later section replaces values with the
	 * same name.
	 */
	final Map<String, String> attributes = new LinkedHashMap<>();
	final List<InputFieldPlaceHolder> fields = new ArrayList<>();
	final List<TelbetixObject> commands = new ArrayList<>();

	/** Reads the element just read up to its end tag. */
	static FormSection read(StartElement start, XMLEventReader r) throws XMLStreamException {
		FormSection s = new FormSection();
		s.attributes.putAll(attributes(start));
		// Each child read consumes its own end tag, so the first end element met here is the end
		// of this element.
		while (r.hasNext()) {
			XMLEvent e = r.nextEvent();
			if (e.isEndElement()) {
				break;
			}
			if (e.isStartElement()) {
				// Text, comments and other events between children are ignored.
				s.readChild(e.asStartElement(), r);
			}
		}
		return s;
	}

	/** A child of the form: a field, a command, or something skipped. */
	void readChild(StartElement c, XMLEventReader r) throws XMLStreamException {
		String name = c.getName().getLocalPart();
		if (FLD.equals(name)) {
			fields.add(readField(c, r));
		} else if (XMLToTelbetixObject.OGGETTO_TAG_NAME.equals(name)) {
			// The object is built from the start tag; skipToEnd then consumes its content and end
			// tag, so the loop above does not stop on them.
			commands.add(new XMLToTelbetixObject().transform(c));
			skipToEnd(r);
		} else {
			skipToEnd(r);
		}
	}

	/**
	 * A field from the attributes of a Fld element; with a reader, also its message and values
	 * (the element is then consumed).
	 */
	static InputFieldPlaceHolder readField(StartElement e, XMLEventReader r) throws XMLStreamException {
		InputFieldPlaceHolder f = new InputFieldPlaceHolder();
		// Nam wins over Name even when blank; both are trimmed, and the result is null when
		// neither is present.
		f.setName(first(attr(e, "Nam"), attr(e, "Name")));
		String val = attr(e, "Val");
		String ogg = attr(e, "Ogg");
		// The first two characters are the tipo and the rest is the parametro; for example,
		// "CNCLI" gives "CN" and "CLI". An Ogg of two characters or fewer is all tipo with an
		// empty parametro, and a missing Val becomes "".
		if (ogg != null) {
			String o = ogg.trim();
			TelbetixObject so = new TelbetixObject(o.length() > 2 ? o.substring(0, 2) : o, o.length() > 2 ? o.substring(2) : "",
					val == null ? "" : val);
			so.setTesto(attr(e, "Des"));
			f.setTelbetixObject(so);
		} else {
			f.setValue(val);
			f.setTesto(attr(e, "Des"));
		}
		// The value as read is what the server last saw.
		f.setOldValue(f.getValue());
		f.setFieldText(attr(e, "Txt"));
		f.setIO(attr(e, "IO"));
		f.setUseAs(attr(e, "UseAs"));
		f.setObb(attr(e, "Obb"));
		f.setCtl(attr(e, "Ctl"));
		f.setComboFun(attr(e, "Fun"));
		// An unknown or blank code leaves the component null.
		if (attr(e, "Cmp") != null) {
			f.setGraphComp(GraphComp.fromString(attr(e, "Cmp")));
		}
		f.setExtension(attr(e, "Ext"));
		f.setAutoEnter(bool(attr(e, "AutoEnter")));
		f.setAutoEnterOperation(attr(e, "AutoEnterOperation"));
		f.setTfk(attr(e, "Tfk"));
		f.setPfk(attr(e, "Pfk"));
		f.setSfk(attr(e, "Sfk"));
		f.setNonEsi(attr(e, "NonEsi"));
		f.setDynamicSearch(attr(e, "DynamicSearch"));
		f.setLabelStyle(attr(e, "LabelStyle"));
		f.setFieldStyle(attr(e, "FieldStyle"));
		f.setFieldClass(attr(e, "FieldClass"));
		f.setLabelIcon(attr(e, "LabelIcon"));
		f.setInsertEnabled(bool(attr(e, "InsertEnabled")));
		f.setPopupEnabled(bool(attr(e, "PopupEnabled")));
		// Only an explicit Yes gives focus; an absent attribute counts as false.
		f.setHasFocus(Boolean.TRUE.equals(bool(attr(e, "Focus"))));
		f.setTip(attr(e, "Tip"));
		f.setTooltip(attr(e, "Tooltip"));
		// Only plain digits are read; "-1", "2.0" or a blank value give null.
		f.setRow(integer(attr(e, "Row")));
		f.setCol(integer(attr(e, "Col")));
		// Without a reader, the Fld content is not consumed and the caller must skip it.
		if (r != null) {
			List<TelbetixObject> values = new ArrayList<>();
			while (r.hasNext()) {
				XMLEvent ev = r.nextEvent();
				// The first end element is the end of this Fld, since each child is consumed up to
				// its own end.
				if (ev.isEndElement()) {
					break;
				}
				if (ev.isStartElement()) {
					StartElement c = ev.asStartElement();
					String n = c.getName().getLocalPart();
					if (AnswerSections.MESSAGE.equals(n)) {
						f.setMessage(AnswerSections.readMessage(c, r));
					} else if (XMLToTelbetixObject.OGGETTO_TAG_NAME.equals(n)) {
						values.add(new XMLToTelbetixObject().transform(c));
						skipToEnd(r);
					} else {
						skipToEnd(r);
					}
				}
			}
			// Combo values are set only when the Fld held Oggetto children; otherwise the field's
			// defaults stay.
			if (!values.isEmpty()) {
				f.setComboValues(values);
				f.setLoadComboValues(true);
			}
		}
		return f;
	}

	/** True when the attribute is Yes (also "1", "true"); null when absent. */
	Boolean flag(String name) {
		// Parsed again on every call.
		return bool(attributes.get(name));
	}

	/** Sets the form flags the element declares; the others keep their value. */
	void applyFlags(TelbetixForm form) {
		// Any other non-blank text, such as "No", sets the flag to false rather than leaving it.
		if (flag("InsertEnabled") != null) {
			form.setInsertEnabled(flag("InsertEnabled"));
		}
		if (flag("UpdateEnabled") != null) {
			form.setUpdateEnabled(flag("UpdateEnabled"));
		}
		if (flag("DeleteEnabled") != null) {
			form.setDeleteEnabled(flag("DeleteEnabled"));
		}
		if (flag("InitRow") != null) {
			form.setInitRow(flag("InitRow"));
		}
		if (flag("AlwaysUpdate") != null) {
			form.setAlwaysUpdate(flag("AlwaysUpdate"));
		}
		if (flag("InsertMode") != null) {
			form.setInInsertMode(flag("InsertMode"));
		}
		if (flag("DeleteMode") != null) {
			form.setInDeleteMode(flag("DeleteMode"));
		}
		// A present but blank Ide is still set.
		if (attributes.get("Ide") != null) {
			form.setMdvId(attributes.get("Ide"));
		}
	}

	/** The fields by name, as the setup of a form. */
	InputPanelSetupResponse toSetupResponse() {
		InputPanelSetupResponse s = new InputPanelSetupResponse();
		Map<String, InputField> combo = new LinkedHashMap<>();
		for (InputFieldPlaceHolder f : fields) {
			// Fields without a name are left out of the setup.
			if (f.getName() != null) {
				s.getFields().put(f.getName(), f);
				if (f.getComboFun() != null && !f.getComboFun().trim().isEmpty()) {
					// On a repeated name, the later field replaces the earlier one but keeps the
					// first one's place in the order.
					combo.put(f.getName(), f);
				}
			}
		}
		// The combo fields are set only when at least one field has a non-blank Fun.
		if (!combo.isEmpty()) {
			s.setComboFields(combo);
		}
		return s;
	}

	private static String first(String a, String b) {
		return a != null ? a.trim() : b == null ? null : b.trim();
	}

	static Boolean bool(String v) {
		if (v == null || v.trim().isEmpty()) {
			return null;
		}
		String s = v.trim();
		// Yes, Si and true are matched ignoring case; any other non-blank text is false.
		return "Yes".equalsIgnoreCase(s) || "1".equals(s) || "true".equalsIgnoreCase(s) || "Si".equalsIgnoreCase(s);
	}

	private static Integer integer(String v) {
		return v != null && v.trim().matches("\\d+") ? Integer.valueOf(v.trim()) : null;
	}
}
