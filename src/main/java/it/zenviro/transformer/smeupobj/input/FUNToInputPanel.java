package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.AnswerSections;
import it.zenviro.transformer.FUNToContent;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.ArrayList;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;

/**
 * Reads the answer of an update service (input_panel FUN) into an {@link InputPanelResponse}:
 * <pre>
 * &lt;UiTelbetix&gt;
 *   &lt;Form Update="Yes" RefreshUpdate="No" InsertEnabled="Yes" ...&gt;   (form flags, see FormSection)
 *     &lt;Fld Nam="CODICE" Val="000123" Ogg="CNCLI" IO="B" Cmp="Acp" Fun="F(...)"&gt;&lt;Message .../&gt;&lt;/Fld&gt;
 *     &lt;Oggetto .../&gt;                                                    (commands)
 *   &lt;/Form&gt;
 *   &lt;Layout&gt;...&lt;/Layout&gt;                                               (optional, kept as layout XML)
 *   (Setup, Variables, Messages... as in every answer)
 * &lt;/UiTelbetix&gt;
 * </pre>
 * Update="Yes" asks the form to take the returned values, RefreshUpdate="Yes" also to redraw.
 * Each operation then applies the answer to the form it was given.
 */
public abstract class FUNToInputPanel extends FUNToContent<InputPanelResponse> {

	static final String FORM = "Form", LAYOUT = "Layout";

	/**
	 * The form part of the answer being read. newContent replaces it, so apply must run before
	 * this same instance reads another answer.
	 */
	private FormSection section;

	/** The reader of the answer to an operation (the method of the FUN: *INIT, *SETUP, *CHECK...). */
	public static FUNToInputPanel forOperation(String operation) {
		// The literal is compared to the argument, so a null or unknown operation falls through to
		// the update reader.
		if ("*INIT".equalsIgnoreCase(operation)) {
			return new FUNToInputPanelInit();
		}
		if ("*SETUP".equalsIgnoreCase(operation)) {
			return new FUNToInputPanelSetup();
		}
		if ("*CHECK".equalsIgnoreCase(operation)) {
			return new FUNToInputPanelCheck();
		}
		return new FUNToInputPanelUpdate();
	}

	@Override
	protected InputPanelResponse newContent() {
		// Reset here because element only adds to the section; without this, a second answer would
		// merge into the first.
		section = new FormSection();
		return new InputPanelResponse();
	}

	@Override
	protected void element(InputPanelResponse content, StartElement element, XMLEventReader reader) throws XMLStreamException {
		String name = element.getName().getLocalPart();
		// Several Form elements merge into one section. A later attribute replaces an earlier one
		// of the same name, and fields and commands are appended.
		if (FORM.equals(name)) {
			FormSection s = FormSection.read(element, reader);
			section.attributes.putAll(s.attributes);
			section.fields.addAll(s.fields);
			section.commands.addAll(s.commands);
		} else if (LAYOUT.equals(name)) {
			content.setLayoutDebug(AnswerSections.copyElement(element, reader));
		} else {
			// A Fld or Oggetto at this level is kept as if it were inside Form; readChild skips
			// any other element to its end.
			section.readChild(element, reader);
		}
	}

	@Override
	protected void completed(InputPanelResponse content, Map<String, String> service) {
		// A new list, so later additions to the section do not change the response. The field
		// objects are shared.
		content.setFields(new ArrayList<>(section.fields));
		// A missing or blank flag counts as false.
		content.setUpdate(Boolean.TRUE.equals(section.flag("Update")));
		content.setRefreshUpdate(Boolean.TRUE.equals(section.flag("RefreshUpdate")));
	}

	/** The form part of the last answer read. */
	FormSection getSection() {
		return section;
	}

	/** Runs the FUN and applies its answer to the form. */
	public InputPanelResponse transform(String fun, TelbetixForm form) {
		InputPanelResponse response = transform(fun);
		// With a null form, the answer is only read.
		if (form != null) {
			apply(response, form, null);
		}
		return response;
	}

	/** Runs the FUN and applies its answer to the form of a component. */
	public InputPanelResponse transform(String fun, TelbetixForm form, InputDataContext context) {
		InputPanelResponse response = transform(fun);
		if (form != null) {
			apply(response, form, context);
		}
		return response;
	}

	protected abstract void apply(InputPanelResponse response, TelbetixForm form, InputDataContext context);
}
