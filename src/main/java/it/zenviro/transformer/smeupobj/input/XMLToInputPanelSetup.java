package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormUtils;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Applies the EXU setup of an editable matrix ({@code <Setup _Type="EXU" ...>} with {@code Fld} and
 * command {@code Oggetto} children, see {@link FormSection}) to a form: the form flags it declares,
 * the settings of the fields it names and its commands.
 */
public final class XMLToInputPanelSetup {

	private XMLToInputPanelSetup() {
	}

	/**
	 * Only the first start element is read; the rest of the reader is left unread. With no start
	 * element, the form stays unchanged.
	 */
	public static void completeForm(TelbetixEventReader reader, TelbetixForm form) throws XMLStreamException {
		while (reader.hasNext()) {
			XMLEvent e = reader.nextEvent();
			if (e.isStartElement()) {
				apply(FormSection.read(e.asStartElement(), reader), form);
				return;
			}
		}
	}

	static void apply(FormSection s, TelbetixForm form) {
		// The flags are applied before the field settings and commands.
		s.applyFlags(form);
		TelbetixFormUtils.completeForm(form, s.toSetupResponse(), false);
		for (InputFieldPlaceHolder f : s.fields) {
			InputField to = form.getInputFieldByName(f.getName());
			// Messages are copied only to fields the form has. A null message never clears one
			// already set.
			if (to != null && f.getMessage() != null) {
				to.setMessage(f.getMessage());
			}
		}
		// An empty command list leaves the form's commands as they were.
		if (!s.commands.isEmpty()) {
			form.setCommands(s.commands);
		}
	}
}
