package it.zenviro.transformer.dyn;

import static it.zenviro.loocup.connector.reader.AnswerSections.attr;

import it.zenviro.dyn.Dynamism;

import java.util.Arrays;
import java.util.List;

import javax.xml.stream.events.StartElement;

/**
 * Reads a dynamism from a {@code Target} element:
 * {@code <Target Event="click" Targets="A|B" Exec="F(...)" Enabled="[X]" Com.Var="..." Loo.Var="..."
 * Sch.Var="..." Sec.Var="..." Ssc.Var="..."/>}. Targets are separated by "|"; each *.Var attribute
 * is an assignment list for that scope.
 */
public final class XMLToDyn {

	private XMLToDyn() {
	}

	/** The dynamism described by the element, not yet bound to a component. */
	public static Dynamism transform(StartElement target) {
		Dynamism d = new Dynamism();
		d.setEvent(attr(target, "Event"));
		d.setExec(attr(target, "Exec"));
		d.setEnabled(attr(target, "Enabled"));
		String ids = attr(target, "Targets");
		// Example: "A| |B " gives the targets A and B; blank entries are dropped.
		if (ids != null)
			Arrays.stream(ids.split("\\|")).map(String::trim).filter(s -> !s.isEmpty()).forEach(d.getTargets()::add);
		// Each scope list gets at most one entry: the whole attribute as written, neither split
		// nor trimmed. A blank attribute adds nothing.
		addVar(target, "Com.Var", d.getVariables().getComExpressions());
		addVar(target, "Loo.Var", d.getVariables().getLooExpressions());
		addVar(target, "Sch.Var", d.getVariables().getSchExpressions());
		addVar(target, "Sec.Var", d.getVariables().getSecExpressions());
		addVar(target, "Ssc.Var", d.getVariables().getSscExpressions());
		return d;
	}

	private static void addVar(StartElement el, String name, List<String> to) {
		String v = attr(el, name);
		if (v != null && !v.trim().isEmpty())
			to.add(v);
	}
}
