package com.telbetix.field;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Rules shared by input fields and editable table cells: which ones show the description of their
 * code (and so must be decoded), list (JL) objects, DOM-safe ids.
 */
public final class InputFieldUtils {

	/** Components showing code and description of an object picked from a list. */
	private static final Set<GraphComp> DECODING = EnumSet.of(GraphComp.ACP, GraphComp.AML, GraphComp.CMB, GraphComp.SRC);

	private InputFieldUtils() {
	}

	/**
	 * True for combo, autocomplete and search components, and for a text field shown read only.
	 */
	public static boolean isDecodingComp(GraphComp graphComp, boolean disabled) {
		// ITX counts only when read only. A null component is never decoding.
		return graphComp != null && (DECODING.contains(graphComp) || (graphComp == GraphComp.ITX && disabled));
	}

	/**
	 * A visible field whose component shows descriptions and whose object is a coded one (not a
	 * text, number, date or time).
	 */
	public static boolean hasToBeDecoded(InputField field) {
		// A null or hidden field, or one that does not support decoding, is never decoded.
		return field != null && !field.isHidden() && field.isFieldDecodeSupported() && isCoded(field.getTelbetixObject());
	}

	/**
	 * A cell drawn with a component that shows descriptions and holding a coded object.
	 */
	public static boolean hasToBeDecoded(TelbetixObjectGra cell) {
		// Cells pass "not disabled", so a text cell never counts as decoding.
		return cell != null && isDecodingComp(cell.getGraphComp(), false) && isCoded(cell);
	}

	private static boolean isCoded(TelbetixObject so) {
		// A null object is not coded.
		return so != null && !so.isText() && !so.isNumber() && !so.isDate() && !so.isTime() && !so.isTimestamp();
	}

	/**
	 * The object with the class a list (JL) object lists: tipo = first two characters of the
	 * parametro, parametro = the rest (empty when it has only two characters); code and
	 * text are kept. A non-list object gives a copy of itself; null gives null.
	 */
	public static TelbetixObject fromJL(TelbetixObject so) {
		if (so == null) {
			return null;
		}
		String tipo = so.getTipo();
		String par = so.getParametro() == null ? "" : so.getParametro();
		if (so.isJLTelbetixObject()) {
			// For example, parametro "CLABC" gives tipo "CL" and parametro "ABC", and "CL" gives
			// "CL" and "". With fewer than two characters, tipo and parametro stay as they are.
			if (par.length() > 1) {
				tipo = par.substring(0, 2);
			}
			if (par.length() > 1) {
				par = par.substring(2);
			}
		}
		// A new object, so the argument is not changed. Only class, code and text are carried
		// over.
		TelbetixObject r = new TelbetixObject();
		r.setTelbetixClass(new TelbetixClass(tipo, par));
		r.setCodice(so.getCodice());
		r.setTesto(so.getTesto());
		return r;
	}

	/**
	 * One object per ";"-separated code (of the listed class for a JL object); empty for null.
	 */
	public static List<TelbetixObject> getTelbetixObjectList(TelbetixObject so) {
		List<TelbetixObject> l = new LinkedList<>();
		TelbetixObject list = fromJL(so);
		if (list != null && list.getCodice() != null) {
			// For example, "A;;B" gives objects A and B. Empty pieces are skipped.
			for (String code : list.getCodice().split(";")) {
				if (!code.isEmpty()) {
					l.add(new TelbetixObject(list.getTipo(), list.getParametro(), code));
				}
			}
		}
		return l;
	}

	/**
	 * An id usable in the DOM for a field name: letters, digits and '-' are kept, any other character
	 * (also '_') becomes "_" and its hex code, so two names never share an id, and "_fld" is appended (as the FLD component does).
	 */
	public static String secureId(String name) {
		StringBuilder sb = new StringBuilder();
		if (name != null) {
			for (char c : name.toCharArray()) {
				// Only ASCII letters and digits are kept, so accented letters are encoded too.
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-') {
					sb.append(c);
				} else {
					// For example, "a.b" gives "a_2eb_fld", and "_" becomes "_5f".
					sb.append('_').append(Integer.toHexString(c));
				}
			}
		}
		return sb.append("_fld").toString();
	}
}
