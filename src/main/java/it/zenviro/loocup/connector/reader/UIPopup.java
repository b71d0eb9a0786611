package it.zenviro.loocup.connector.reader;

import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The popup menu an answer gives for its objects ({@code <UIPopup>}): the entries are the children of
 * the root node, each an object with exec, group (Grp) and leaf; the dynamisms come from its
 * {@code <Target>} elements. Entries of group "S" are swipes, "FLT" the filter button and "NXT" the
 * next-page button.
 */
public class UIPopup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The group codes are compared ignoring case in byGroup.
	 */
	public static final String GRP_FILTER_BUTTON = "FLT";
	public static final String GRP_NEXT_BUTTON = "NXT";

	private TelbetixTreeNode telbetixTreeNode;
	/**
	 * The same list is returned by getDynamisms, so callers add to it directly.
	 */
	private final List<Dynamism> dynamisms = new ArrayList<>();

	public TelbetixTreeNode getTelbetixTreeNode() {
		return telbetixTreeNode;
	}

	public void setTelbetixTreeNode(TelbetixTreeNode telbetixTreeNode) {
		this.telbetixTreeNode = telbetixTreeNode;
	}

	public void addDynamism(Dynamism dynamism) {
		dynamisms.add(dynamism);
	}

	public List<Dynamism> getDynamisms() {
		return dynamisms;
	}

	private List<TelbetixTreeNode> entries() {
		// Without a root node there are no entries.
		return telbetixTreeNode == null ? Collections.emptyList() : telbetixTreeNode.getChildren();
	}

	public boolean isEmpty() {
		// Empty only when it has neither entries nor dynamisms.
		return entries().isEmpty() && dynamisms.isEmpty();
	}

	private TelbetixTreeNode byGroup(String grp) {
		// Entries without a user object are skipped. Returns the first entry of that group, or
		// null.
		return entries().stream().filter(n -> n.getUserObject() != null && grp.equalsIgnoreCase(n.getUserObject().getGrp()))
				.findFirst().orElse(null);
	}

	public TelbetixTreeNode getFilterButton() {
		return byGroup(GRP_FILTER_BUTTON);
	}

	public TelbetixTreeNode getNextButton() {
		return byGroup(GRP_NEXT_BUTTON);
	}

	/**
	 * The entries meant for objects of so's class: same type, and the same parameter unless the entry
	 * leaves it empty.
	 */
	public List<TelbetixTreeNode> filterByTelbetixType(TelbetixObject so) {
		return entries().stream().filter(n -> {
			TelbetixObject o = n.getUserObject();
			// A null so gives an empty list. Types are trimmed and compared case-sensitively.
			if (o == null || so == null || o.getTipo() == null || !o.getTipo().trim().equals(trim(so.getTipo()))) {
				return false;
			}
			String par = trim(o.getParametro());
			// An empty entry parameter acts as a wildcard. An entry ("XX", "") matches both ("XX",
			// "A") and ("XX", ""), while an entry ("XX", "A") matches only the first.
			return par.isEmpty() || par.equals(trim(so.getParametro()));
		}).collect(Collectors.toList());
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}
