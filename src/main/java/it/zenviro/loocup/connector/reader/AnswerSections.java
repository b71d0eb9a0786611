package it.zenviro.loocup.connector.reader;

import it.zenviro.comp.XMLToUIPopopWithDynamism;
import it.zenviro.setup.SetupKey;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.emulator.EmulationRequest;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * The sections every back-end answer may carry besides its data (README, "Back-end answer"): the
 * {@code Service} header, {@code Setup}, {@code Variables}, {@code UIPopup}, {@code Messages},
 * {@code Actions} and {@code EmulationRequest} (the emulator window the answer opened). A transformer
 * hands each start element to {@link #read(StartElement, XMLEventReader)}, which consumes the section
 * when it is one of these.
 */
public class AnswerSections implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String ROOT = "UiTelbetix";
	public static final String SERVICE = "Service";
	public static final String SETUP = "Setup";
	public static final String VARIABLES = "Variables";
	public static final String SET_VAR = "SetVar";
	public static final String UIPOPUP = "UIPopup";
	public static final String MESSAGES = "Messages";
	public static final String MESSAGE = "Message";
	public static final String ACTIONS = "Actions";
	public static final String ACTION = "Action";
	public static final String EMULATION_REQUEST = "EmulationRequest";

	private static final String TYPE = "_Type";
	private static final String NAME = "Name";

	/**
	 * Keeps attribute order; several Service elements merge, later values replacing earlier ones.
	 */
	private final Map<String, String> service = new LinkedHashMap<>();
	private Setup setup;
	private TelbetixVariables variables;
	/**
	 * Messages and actions accumulate in document order across the whole answer.
	 */
	private final List<TelbeTixMessage> messages = new ArrayList<>();
	private final List<Action> actions = new ArrayList<>();
	private UIPopup uiPopup;
	private EmulationRequest emulationRequest;

	/** Reads the common sections of a whole answer, skipping every other element. */
	public static AnswerSections readAll(XMLEventReader reader) throws XMLStreamException {
		AnswerSections sections = new AnswerSections();
		while (reader.hasNext()) {
			// Other elements are not skipped whole: their children are still examined, so sections
			// nested in data are found.
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement()) {
				sections.read(event.asStartElement(), reader);
			}
		}
		return sections;
	}

	/**
	 * When {@code element} opens a common section, reads it up to its end tag and returns true; otherwise
	 * leaves the reader where it is and returns false.
	 */
	public boolean read(StartElement element, XMLEventReader reader) throws XMLStreamException {
		switch (element.getName().getLocalPart()) {
		case SERVICE:
			// Attributes only; anything inside Service is skipped.
			service.putAll(attributes(element));
			skipToEnd(reader);
			return true;
		case SETUP:
			readSetup(element, reader);
			return true;
		case VARIABLES:
			readVariables(reader);
			return true;
		case UIPOPUP:
			// A later UIPopup replaces an earlier one.
			uiPopup = XMLToUIPopopWithDynamism.transform(reader, null);
			return true;
		case MESSAGES:
		case ACTIONS:
			return true; // containers: their children come next
		case MESSAGE:
			messages.add(readMessage(element, reader));
			return true;
		case ACTION:
			// Only the Exec and Type attributes are kept; the element's content is skipped.
			actions.add(new Action(attr(element, "Exec"), attr(element, "Type")));
			skipToEnd(reader);
			return true;
		case EMULATION_REQUEST:
			// A later EmulationRequest replaces an earlier one.
			emulationRequest = new EmulationRequest(attr(element, "Stack"), attr(element, "Buffer"), attr(element, "NotifyFromA"));
			skipToEnd(reader);
			return true;
		default:
			return false;
		}
	}

	private void readSetup(StartElement element, XMLEventReader reader) throws XMLStreamException {
		// Several Setup elements add to the same Setup object.
		if (setup == null) {
			setup = new Setup();
		}
		// With _Type the element is itself an entry, as it would be inside a container.
		if (element.getAttributeByName(new QName(TYPE)) != null) {
			readSetupEntry(element, reader);
			return;
		}
		// container: its attributes describe the whole setup, its children are the entries
		if (attr(element, "Title") != null) {
			setup.setTitle(attr(element, "Title"));
		}
		if (attr(element, "Context") != null) {
			setup.setContext(attr(element, "Context"));
		}
		String disabled = attr(element, "UsersSetupDisabled");
		if (disabled != null) {
			// Only Yes or true, in any case, disable user setups; another present value enables
			// them, and an absent one leaves the setting unchanged.
			setup.setIsUsersSetupDisabled("Yes".equalsIgnoreCase(disabled) || "true".equalsIgnoreCase(disabled));
		}
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement()) {
				// Only Setup children are entries; other children are skipped whole.
				if (SETUP.equals(event.asStartElement().getName().getLocalPart())) {
					readSetupEntry(event.asStartElement(), reader);
				} else {
					skipToEnd(reader);
				}
			} else if (event.isEndElement()) {
				// Children are consumed whole, so the first end tag met here is the container's
				// own.
				return;
			}
		}
	}

	private void readSetupEntry(StartElement element, XMLEventReader reader) throws XMLStreamException {
		Map<String, String> atts = attributes(element);
		// Copied before the type is checked, so the element is consumed even when an unknown type
		// drops the entry.
		String xml = copyElement(element, reader);
		SetupKey key = setupKeyOf(atts.get(TYPE));
		if (key == null) {
			return;
		}
		SetupEntry entry = new SetupEntry(atts.get(NAME));
		// The entry keeps every attribute, including _Type and Name; the in-use map below leaves
		// those two out.
		entry.getAttributes().putAll(atts);
		List<SetupEntry> entries = setup.getAllSetupEntries(key);
		entries.add(entry);
		// the default entry is the one in use; without it, the first one
		if (entries.size() == 1 || Setup.getSetupEntryByName(entries, Setup.DEFAULT_NAME) == entry) {
			// E.g. entries A, Default, B in order: A is in use, Default then replaces it, and B
			// leaves Default in use.
			Map<String, String> inUse = setup.getAttributes(key);
			// Cleared so attributes of the replaced entry do not linger.
			inUse.clear();
			atts.forEach((k, v) -> {
				if (!TYPE.equals(k) && !NAME.equals(k)) {
					inUse.put(k, v);
				}
			});
			setup.setSetupAsXML(key, xml);
		}
	}

	/** The key of a {@code _Type}: a key name, or the XML tag of a component whose key differs (MAT, CHA, SCH). */
	static SetupKey setupKeyOf(String type) {
		if (type == null) {
			return null;
		}
		// MAT, CHA and SCH match ignoring case and surrounding blanks; any other type goes to
		// SetupKey.fromName as written.
		switch (type.trim().toUpperCase()) {
		case "MAT":
			return SetupKey.EXB;
		case "CHA":
			return SetupKey.EXA;
		case "SCH":
			return SetupKey.EXD;
		default:
			return SetupKey.fromName(type);
		}
	}

	private void readVariables(XMLEventReader reader) throws XMLStreamException {
		if (variables == null) {
			variables = new TelbetixVariables();
		}
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement()) {
				StartElement el = event.asStartElement();
				// One SetVar may set several scopes at once; absent or empty attributes add
				// nothing.
				if (SET_VAR.equals(el.getName().getLocalPart())) {
					add(variables.getComExpressions(), el, "Com.Var");
					add(variables.getLooExpressions(), el, "Loo.Var");
					add(variables.getSchExpressions(), el, "Sch.Var");
					add(variables.getSecExpressions(), el, "Sec.Var");
					add(variables.getSscExpressions(), el, "Ssc.Var");
				}
			} else if (event.isEndElement() && VARIABLES.equals(event.asEndElement().getName().getLocalPart())) {
				return;
			}
		}
	}

	private static void add(List<String> list, StartElement el, String attribute) {
		String expr = attr(el, attribute);
		if (expr != null && !expr.isEmpty()) {
			list.add(expr);
		}
	}

	/** Reads one Message element (its start just read) up to its end tag. */
	public static TelbeTixMessage readMessage(StartElement element, XMLEventReader reader) throws XMLStreamException {
		TelbeTixMessage m = new TelbeTixMessage();
		m.setGravity(TelbeTixMessage.Gravity.from(attr(element, "Gravity")));
		m.setMode(TelbeTixMessage.Mode.from(attr(element, "Mode")));
		m.setTipo(attr(element, "Tipo"));
		m.setMessage(attr(element, "Message"));
		m.setFullMessage(attr(element, "FullMessage"));
		String livello = attr(element, "Livello");
		// Only an optional minus and digits are parsed; any other text leaves the level unset.
		if (livello != null && livello.trim().matches("-?\\d+")) {
			m.setLivello(Integer.parseInt(livello.trim()));
		}
		StringBuilder text = new StringBuilder();
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			// Character data directly inside Message is collected, including whitespace between
			// children; it is trimmed below.
			if (event.isCharacters()) {
				text.append(event.asCharacters().getData());
			} else if (event.isStartElement()) {
				if (UIPOPUP.equals(event.asStartElement().getName().getLocalPart())) {
					m.setUipopup(XMLToUIPopopWithDynamism.transform(reader, null));
				} else {
					skipToEnd(reader);
				}
			} else if (event.isEndElement()) {
				// Nested elements are consumed whole, so this end tag is Message's own.
				break;
			}
		}
		// the full text may also be the element's content
		if (m.getFullMessage() == null && !text.toString().trim().isEmpty()) {
			m.setFullMessage(text.toString().trim());
		}
		// Falls back to the full message, so a message given only as element text has both.
		if (m.getMessage() == null) {
			m.setMessage(m.getFullMessage());
		}
		return m;
	}

	/** The first message of gravity ERROR, or null. */
	public TelbeTixMessage getErrorMessage() {
		// With several errors, the order of the answer decides which one is returned.
		return messages.stream().filter(m -> m.getGravity() == TelbeTixMessage.Gravity.ERROR).findFirst().orElse(null);
	}

	public static String attr(StartElement el, String name) {
		// The name has no namespace, so an attribute in a namespace is not found.
		Attribute a = el.getAttributeByName(new QName(name));
		return a == null ? null : a.getValue();
	}

	public static Map<String, String> attributes(StartElement el) {
		Map<String, String> m = new LinkedHashMap<>();
		for (Iterator<?> it = el.getAttributes(); it.hasNext();) {
			Attribute a = (Attribute) it.next();
			// Keyed by local name, so a prefixed attribute is stored without its prefix and may
			// overwrite one with the same local name.
			m.put(a.getName().getLocalPart(), a.getValue());
		}
		return m;
	}

	/** Consumes the events up to the end tag of the element just read. */
	public static void skipToEnd(XMLEventReader reader) throws XMLStreamException {
		// Starts at 1 because the start tag was already read; stops after its matching end tag or
		// at the end of input.
		int depth = 1;
		while (depth > 0 && reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement()) {
				depth++;
			} else if (event.isEndElement()) {
				depth--;
			}
		}
	}

	/** Writes the element just read and its content back to text, consuming it. */
	public static String copyElement(StartElement start, XMLEventReader reader) throws XMLStreamException {
		StringWriter out = new StringWriter();
		XMLEventWriter writer = XMLOutputFactory.newInstance().createXMLEventWriter(out);
		// The start tag is written first, since the reader has already passed it.
		writer.add(start);
		int depth = 1;
		while (depth > 0 && reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement()) {
				depth++;
			} else if (event.isEndElement()) {
				depth--;
			}
			// The matching end tag is written too, before the loop ends at depth 0.
			writer.add(event);
		}
		writer.close();
		return out.toString();
	}

	public Map<String, String> getService() {
		return service;
	}

	public Setup getSetup() {
		return setup;
	}

	public TelbetixVariables getVariables() {
		return variables;
	}

	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	public List<Action> getActions() {
		return actions;
	}

	public UIPopup getUIPopup() {
		return uiPopup;
	}

	public EmulationRequest getEmulationRequest() {
		return emulationRequest;
	}
}
