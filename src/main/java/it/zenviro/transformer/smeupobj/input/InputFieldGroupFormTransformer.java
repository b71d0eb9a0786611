package it.zenviro.transformer.smeupobj.input;

import com.telbetix.layout.LayoutHelper;

import it.zenviro.transformer.layout.Layout;
import it.zenviro.transformer.layout.LayoutContentTransformer;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;

/**
 * Turns the {@code Fld} elements of a layout section (attributes as in {@link FormSection}) into a
 * group of the form's own fields: each field named there takes the layout settings, fields the form
 * lacks are dropped, the layout order is kept.
 */
public class InputFieldGroupFormTransformer implements LayoutContentTransformer<InputFieldGroup> {

	private final TelbetixForm form;

	public InputFieldGroupFormTransformer(TelbetixForm form) {
		this.form = form;
	}

	@Override
	public InputFieldGroup transform(StartElement section, List<StartElement> fields) {
		InputFieldGroup group = new InputFieldGroup();
		for (StartElement f : fields) {
			try {
				// The second argument is passed as null here.
				group.getFields().add(FormSection.readField(f, null));
			} catch (XMLStreamException e) {
				// transform declares no checked exception, so one unreadable field aborts the
				// whole group with an unchecked exception.
				throw new IllegalStateException(e);
			}
		}
		// Without a form, the group keeps the fields exactly as read from the layout.
		if (form != null) {
			NodeLayout<InputFieldGroup> node = new NodeLayout<>();
			node.setContent(group);
			// The merge takes a whole layout, so the group is wrapped as the content of a one-node
			// layout.
			LayoutHelper.mergeFormWithLayout(form, new Layout<>(Collections.singletonList(node)));
		}
		return group;
	}
}
