package it.zenviro.transformer.smeupele;

import static it.zenviro.loocup.connector.reader.AnswerSections.attr;

import it.zenviro.transformer.FUNToContent;

import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.StartElement;

/**
 * Reads a single-value answer: the first data element carries the attributes Value (or Valore),
 * Min, Max, Threshold1, Threshold2 and Inv; the separators come from the Service header (DSep,
 * TSep).
 */
public class FUNToTelbetixElementDataContent extends FUNToContent<TelbetixElementData> {

	/**
	 * Set by the first element, so later data elements are ignored. newContent clears it for each
	 * answer.
	 */
	private boolean read;

	@Override
	protected TelbetixElementData newContent() {
		read = false;
		return new TelbetixElementData();
	}

	@Override
	protected void element(TelbetixElementData content, StartElement e, XMLEventReader reader) {
		if (read) {
			return;
		}
		read = true;
		TelbetixElementData.Element el = content.getElement();
		String v = attr(e, "Value");
		// Value wins over Valore. When neither is present, setValue stores "".
		el.setValue(v != null ? v : attr(e, "Valore"));
		el.setMin(attr(e, "Min"));
		el.setMax(attr(e, "Max"));
		el.setThreshold1(attr(e, "Threshold1"));
		el.setThreshold2(attr(e, "Threshold2"));
		el.setInv(attr(e, "Inv"));
	}

	@Override
	protected void completed(TelbetixElementData content, Map<String, String> service) {
		// A missing DSep or TSep is stored as "" by the setters.
		content.setDecimalSeparator(service.get("DSep"));
		content.setThousandSeparator(service.get("TSep"));
	}
}
