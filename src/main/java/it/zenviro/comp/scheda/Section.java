package it.zenviro.comp.scheda;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.data.IdentifiableComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * A section of a scheda: an ordered list of components, laid out by a node of the scheda's layout.
 * It is the variable scope (SEC) between its components and the scheda.
 */
public class Section implements IdentifiableComponent, VariableContext {

	private static final long serialVersionUID = 1L;

	/** The kind of section given by the Type attribute of the Sez tag. */
	public enum SectionType {
		/** Components shown together (no Type). */
		STD,
		/** Components shown as tabs, one at a time. */
		TAB;

		/** The type named by the value, ignoring case; STD for an unknown or empty value. */
		public static SectionType fromValue(final String v) {
			// The value is trimmed and case is ignored, so " tab " gives TAB. Null and unknown
			// values give STD instead of an error.
			return Arrays.stream(values()).filter(t -> t.name().equalsIgnoreCase(v == null ? "" : v.trim())).findFirst()
					.orElse(STD);
		}
	}

	private final List<TelbetixUIComponent> components = new ArrayList<>();
	/**
	 * The section's own variables. The map is returned live, not copied.
	 */
	private final Map<String, String> variables = new HashMap<>();
	private Scheda parentComponent;
	private String key;
	private String oid;
	/**
	 * STD until a type is set.
	 */
	private SectionType type = SectionType.STD;
	private String styleClass;

	public List<TelbetixUIComponent> getComponents() {
		return components;
	}

	public Scheda getParentComponent() {
		return parentComponent;
	}

	public void setParentComponent(final Scheda parentComponent) {
		// This is also the parent variable context, which stays null until the section is added to
		// a scheda.
		this.parentComponent = parentComponent;
	}

	@Override
	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public String getOID() {
		return oid;
	}

	public void setOID(final String oid) {
		this.oid = oid;
	}

	public SectionType getType() {
		return type;
	}

	public void setType(final SectionType type) {
		this.type = type;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(final String styleClass) {
		this.styleClass = styleClass;
	}

	/** The section, then each of its components with what they contain. */
	@Override
	public Stream<IdentifiableComponent> descendantsStream() {
		// Components are copied when this is called, so changing the list while streaming does not
		// affect the stream.
		return Stream.concat(Stream.of(this), new ArrayList<>(components).stream().flatMap(IdentifiableComponent::descendantsStream));
	}

	@Override
	public Map<String, String> getVariables() {
		return variables;
	}

	@Override
	public ContextType getContextType() {
		return ContextType.SEC;
	}

	@Override
	public VariableContext getParentVariableContext() {
		return parentComponent;
	}

	@Override
	public String toString() {
		// Shows only the OID, which may be null.
		return "Section[" + oid + "]";
	}
}
