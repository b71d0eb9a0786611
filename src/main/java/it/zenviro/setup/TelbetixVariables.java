package it.zenviro.setup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The variable assignments an answer or a dynamism carries, as assignment-list expressions grouped by
 * the scope they write to: the component (Com), the whole session (Loo), the enclosing scheda (Sch),
 * section (Sec) or subsection (Ssc). The lists are created on first use and never null.
 */
public class TelbetixVariables implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fields stay null until a getter or setter runs, so the serialized form may hold nulls.
	 */
	private List<String> comExpressions;
	private List<String> looExpressions;
	private List<String> schExpressions;
	private List<String> secExpressions;
	private List<String> sscExpressions;

	public List<String> getComExpressions() {
		// The list is created lazily, so getters never return null, even after a setter was given
		// null.
		if (comExpressions == null)
			comExpressions = new ArrayList<>();
		return comExpressions;
	}

	public void setComExpressions(List<String> comExpressions) {
		// The list is kept as given and not copied. Null is allowed and becomes a new empty list
		// on the next get.
		this.comExpressions = comExpressions;
	}

	public List<String> getLooExpressions() {
		if (looExpressions == null)
			looExpressions = new ArrayList<>();
		return looExpressions;
	}

	public void setLooExpressions(List<String> looExpressions) {
		this.looExpressions = looExpressions;
	}

	public List<String> getSchExpressions() {
		if (schExpressions == null)
			schExpressions = new ArrayList<>();
		return schExpressions;
	}

	public void setSchExpressions(List<String> schExpressions) {
		this.schExpressions = schExpressions;
	}

	public List<String> getSecExpressions() {
		if (secExpressions == null)
			secExpressions = new ArrayList<>();
		return secExpressions;
	}

	public void setSecExpressions(List<String> secExpressions) {
		this.secExpressions = secExpressions;
	}

	public List<String> getSscExpressions() {
		if (sscExpressions == null)
			sscExpressions = new ArrayList<>();
		return sscExpressions;
	}

	public void setSscExpressions(List<String> sscExpressions) {
		this.sscExpressions = sscExpressions;
	}
}
