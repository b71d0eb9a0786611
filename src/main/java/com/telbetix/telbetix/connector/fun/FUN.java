package com.telbetix.telbetix.connector.fun;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed FUN text: blank-separated parts NAME(value), whose values may nest balanced
 * parentheses. The head is F(component;service;method), or A(...) (the form TransformAtoF
 * rewrites into an F), or V(kind;param) (a virtual FUN). Then objects 1(t;p;c)..6(t;p;c),
 * P(parameters), INPUT(data), G(graphic mode), SG(graphic setup), SS(setup setup), NOTIFY(ids) and
 * CRO(cronology). Parts keep their order, unknown parts are kept verbatim, and toString renders
 * the current state, the objects from the live objects.
 */
public class FUN implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The kinds accepted in V(kind;param), matched upper-cased; any other kind makes getVirtualFUN
	 * return null.
	 */
	public enum VirtualFUN {
		CLOSE, EXIT, LOAD, RELOAD, DINAMIC, REFRESH, BEEP
	}

	public static final String F = "F";
	public static final String A = "A";
	public static final String V = "V";
	public static final String P = "P";
	public static final String INPUT = "INPUT";
	public static final String G = "G";
	public static final String SG = "SG";
	public static final String SS = "SS";
	public static final String NOTIFY = "NOTIFY";
	public static final String CRO = "CRO";
	/**
	 * Objects are numbered 1 to 6 in the text and stored at 0 to 5.
	 */
	static final int OBJS = 6;

	/** {name, raw value} of each part, in text order */
	private final List<String[]> parts = new ArrayList<>();
	/**
	 * Never holds null: the constructor fills it and setTelbetixObjs turns null into an empty
	 * object.
	 */
	private final TelbetixObject[] objs = new TelbetixObject[OBJS];
	/** canonical form of each object as parsed: an object still equal to it is written as it was read */
	private final String[] parsedObjs = new String[OBJS];

	FUN() {
		for (int i = 0; i < OBJS; i++) {
			objs[i] = new TelbetixObject();
		}
	}

	/** Adds a part read from the text; only the first part of each object number is live. */
	void add(String name, String value) {
		int o = objIndex(name);
		// Checked before the part is added, so only the first part with this number sets the
		// object; a repeat is kept as text only.
		if (o >= 0 && indexOf(name) < 0) {
			objs[o] = new TelbetixObject(value);
			parsedObjs[o] = objs[o].getCanonicalForm();
		}
		parts.add(new String[] { name, value });
	}

	private static int objIndex(String name) {
		// Only the names "1" to "6" are objects: '1' + OBJS is '7'.
		return name.length() == 1 && name.charAt(0) >= '1' && name.charAt(0) < '1' + OBJS ? name.charAt(0) - '1' : -1;
	}

	private static boolean isHead(String name) {
		return F.equals(name) || A.equals(name) || V.equals(name);
	}

	private int indexOf(String name) {
		for (int i = 0; i < parts.size(); i++) {
			if (parts.get(i)[0].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private int headIndex() {
		for (int i = 0; i < parts.size(); i++) {
			if (isHead(parts.get(i)[0])) {
				return i;
			}
		}
		return -1;
	}

	private String get(String name) {
		int i = indexOf(name);
		return i < 0 ? null : parts.get(i)[1];
	}

	/** Replaces the first part with this name, or appends it; null removes it. */
	private void set(String name, String value) {
		int i = indexOf(name);
		if (null == value) {
			if (i >= 0) {
				parts.remove(i);
			}
		} else if (i >= 0) {
			parts.get(i)[1] = value;
		} else {
			parts.add(new String[] { name, value });
		}
	}

	/** Piece n (0-based) of the head, split on ';' outside parentheses; null without an F/A head. */
	private String headPiece(int n) {
		int h = headIndex();
		// A V head has no program, service or method pieces.
		if (h < 0 || V.equals(parts.get(h)[0])) {
			return null;
		}
		String[] p = FUNParser.split(parts.get(h)[1], 3);
		// Missing pieces give "": F(PGM) has program PGM and empty service and method; F(A;B;C;D)
		// has method "C;D".
		return n < p.length ? p[n] : "";
	}

	/** "FUN" for an F(...) FUN, "A" for the A form, "V" for a virtual FUN, null without a head. */
	public String getMessaggio() {
		int h = headIndex();
		return h < 0 ? null : F.equals(parts.get(h)[0]) ? "FUN" : parts.get(h)[0];
	}

	public String getProgramma() {
		return headPiece(0);
	}

	public String getFunzione() {
		String s = headPiece(1);
		return null == s ? "" : s;
	}

	public String getService() {
		return getFunzione();
	}

	public String getMetodo() {
		String s = headPiece(2);
		return null == s ? "" : s;
	}

	public String getParametro() {
		String s = get(P);
		return null == s ? "" : s;
	}

	public void setParametro(String parametro) {
		set(P, parametro);
	}

	public String getInput() {
		String s = get(INPUT);
		return null == s ? "" : s;
	}

	public void setInput(String input) {
		set(INPUT, input);
	}

	public String getNotify() {
		return get(NOTIFY);
	}

	public void setNotify(String notify) {
		set(NOTIFY, notify);
	}

	public String getSetupGrafico() {
		return get(SG);
	}

	public void setSetupGrafico(String setupGrafico) {
		set(SG, setupGrafico);
	}

	public String getSetupSetup() {
		return get(SS);
	}

	public void setSetupSetup(String setupSetup) {
		set(SS, setupSetup);
	}

	public String getGraphicMode() {
		return get(G);
	}

	public String getCro() {
		return get(CRO);
	}

	/** The live objects, always OBJS of them (an absent object is empty). */
	public TelbetixObject[] getTelbetixObjs() {
		return objs;
	}

	/** The live object i (0-based: 0 is part "1(...)"). */
	public TelbetixObject getTelbetixObjs(int i) {
		return objs[i];
	}

	public void setTelbetixObjs(int i, TelbetixObject o) {
		objs[i] = null == o ? new TelbetixObject() : o;
	}

	public boolean isVirtual() {
		return null != getVirtualFUN();
	}

	/** The kind of a V(kind;param) FUN, null if this is no virtual FUN or the kind is unknown. */
	public VirtualFUN getVirtualFUN() {
		String v = get(V);
		// The V part counts only when it is the head, that is the first F, A or V part.
		if (null == v || headIndex() != indexOf(V)) {
			return null;
		}
		try {
			// Only the text before the first ';' is the kind: V(reload;X) gives RELOAD.
			return VirtualFUN.valueOf(FUNParser.split(v, 2)[0].trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The text after the kind of a virtual FUN (a component id, a dialog target or a FUN); null if blank. */
	public String getVirtualFUNParam() {
		if (!isVirtual()) {
			return null;
		}
		String[] p = FUNParser.split(get(V), 2);
		// The parameter is returned untrimmed.
		return p.length < 2 || p[1].trim().isEmpty() ? null : p[1];
	}

	/**
	 * Copies every part of other into this FUN: its head replaces this one's, its other parts and
	 * objects replace or join those of this FUN, and parts other lacks are kept.
	 */
	public void updateFun(FUN other) {
		// This also adds parts to other, for objects set in code, so the loop below sees them.
		other.addObjectParts();
		for (String[] p : other.parts) {
			String name = p[0];
			int o = objIndex(name);
			if (isHead(name)) {
				int h = headIndex();
				if (h >= 0) {
					// Cloned because set changes part arrays in place, so the two FUNs must not
					// share them.
					parts.set(h, p.clone());
				} else {
					parts.add(0, p.clone());
				}
			} else if (o >= 0) {
				// A repeated object part in other is appended as plain text; only its first part
				// carries the live object.
				if (other.indexOf(name) != other.parts.indexOf(p)) {
					parts.add(p.clone());
					continue;
				}
				objs[o] = other.objs[o].clone();
				// parsedObjs is copied too, so toString decides as other would whether to keep
				// other's text.
				parsedObjs[o] = other.parsedObjs[o];
				int i = indexOf(name);
				if (i >= 0) {
					parts.get(i)[1] = p[1];
				} else {
					// A new object part goes after the head and the lower-numbered objects.
					parts.add(objInsertPoint(o), p.clone());
				}
			} else {
				set(name, p[1]);
			}
		}
	}

	/** After the head and the objects numbered before o+1. */
	private int objInsertPoint(int o) {
		int at = 0;
		for (int i = 0; i < parts.size(); i++) {
			String name = parts.get(i)[0];
			int k = objIndex(name);
			// Example: parts F, 2, P, 4 and o = 2 (object 3) give 2, so the part goes before P.
			if (isHead(name) || (k >= 0 && k < o)) {
				at = i + 1;
			}
		}
		return at;
	}

	/** Gives a part to every non-empty object that has none (e.g. one set or edited in code). */
	private void addObjectParts() {
		for (int o = 0; o < OBJS; o++) {
			// An object whose canonical form is ";;" gets no part; the null value makes toString
			// write the canonical form.
			if (indexOf(String.valueOf(o + 1)) < 0 && !";;".equals(objs[o].getCanonicalForm())) {
				parts.add(objInsertPoint(o), new String[] { String.valueOf(o + 1), null });
			}
		}
	}

	@Override
	public String toString() {
		// Side effect: toString adds parts for objects set in code, changing parts.
		addObjectParts();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			String name = parts.get(i)[0];
			String value = parts.get(i)[1];
			int o = objIndex(name);
			// Only the first part of each number is written from the live object; repeats are
			// written as read.
			if (o >= 0 && indexOf(name) == i) {
				String c = objs[o].getCanonicalForm();
				// An object equal to its parsed form keeps the text as read; an edited one, or one
				// added without text, is written in canonical form.
				value = c.equals(parsedObjs[o]) && null != value ? value : c;
			}
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(name).append('(').append(value).append(')');
		}
		return sb.toString();
	}
}
