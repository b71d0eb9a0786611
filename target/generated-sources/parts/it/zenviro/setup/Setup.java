package it.zenviro.setup;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Contiene per ogni tipologia di variabile le
 * espressioni utilizzate per la definizione delle
 * variabili della Class. 
 * 
 */
public class Setup implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> sscExpressions = null;
	private List<String> secExpressions = null;
	private List<String> schExpressions = null;

	public Setup() {
		super();
	}
	
	/**
	 * The list is created lazily, so getters never return null. The returned list is the stored
	 * one, so callers add to it directly.
	 */
	public List<String> getSscExpressions() {
		
		if ( null == this.sscExpressions ) {
			this.sscExpressions = new LinkedList<String>();
		}

		return this.sscExpressions;
	}

	/**
	 * Passing null is allowed: the next getter call replaces it with a new empty list.
	 */
	public void setSscExpressions(List<String> sscExpressions) {
		this.sscExpressions = sscExpressions;
	}

	public List<String> getSecExpressions() {
		
		if ( null == this.secExpressions ) {
			this.secExpressions = new LinkedList<String>();
		}

		return this.secExpressions;
	}

	public void setSecExpressions(List<String> secExpressions) {
		this.secExpressions = secExpressions;
	}

	public List<String> getSchExpressions() {
		
		if ( null == this.schExpressions ) {
			this.schExpressions = new LinkedList<String>();
		}

		return this.schExpressions;
	}

	public void setSchExpressions(List<String> schExpressions) {
		this.schExpressions = schExpressions;
	}

}
