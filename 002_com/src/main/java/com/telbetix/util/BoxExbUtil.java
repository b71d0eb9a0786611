/*
 * Static helpers that read display attributes of a box cell from a TelbetixObject's code. Two code
 * formats are handled. A bracketed assignment list is detected by an open bracket as the second
 * character and parsed through getVariableValue. A semicolon-separated list is read by position.
 * Single-letter variables select image, icon, exec fun, style, text, tooltip, color, fill width,
 * hover display and button or link rendering. The graph helpers turn a code of semicolon-separated
 * numbers into JSON.
 */
package com.telbetix.util;

import com.telbetix.interpreter.SyntaxException;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;
import java.util.Arrays;

import javax.inject.Named;
import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

/**
 * I'm a class which hosts some facility methods for boxes
 *
 */
@Named
public class BoxExbUtil {

	private static final String TELBETIX_ICONS = "telbetixIcons";

	/**
	 * Maps '.', ':' and '#' each to '-', e.g. "A.B:C#D" becomes "A-B-C-D".
	 */
	public static String getColumnUniqueID(String columnname){
		return columnname.replace(".","-").replace(":","-").replace("#","-");	
	}
	
	public static String buttonIcon(TelbetixObject so){
		return icon(so);
	}
	
	/**
	 * In bracketed codes a non-empty M value wins over I. Otherwise the first three semicolon
	 * chunks are rejoined, e.g. "X;DB2;MAGART;1" gives "X;DB2;MAGART". A null object, an empty
	 * code or fewer than three chunks yields "".
	 */
	public static String icon(TelbetixObject so){
				if(so != null && so.getCodice()!=null && !so.getCodice().isEmpty()){
					String codice = so.getCodice();
					/* (I(DB2.MAGART.LISTART),H(bottone alternativo),B(No)) */
					if (isOpenBracket(codice)) {
						String image = getVariableValue(codice, "M");
						if (!image.isEmpty()) return image;
						return getVariableValue(codice, "I");
					}
					/* EBGDKGHK;DB2;MAGART */
					String[] chunks = so.getCodice().split(";", 5);
					if (chunks.length > 2) return  chunks[0]+";"+chunks[1]+";"+chunks[2];
				}
				return "";
	}
	
	/**
	 * True only for codes longer than two characters whose second character is '(', e.g. "I(A)" is
	 * true and "(A)" is false.
	 */
	public static boolean isOpenBracket(String codice) {
		return (codice.length() > 2 && "(".equals(codice.substring(1,2)));
	}

	/* In:
	 *  I(DB2.MAGART.LISTART),H(Elenco Articoli,E(AZENTESE), B(Sì))
	 * Out:
	 * AZENTESE
	 * */
	public static String getBtnExec(TelbetixObject so) {
		String[] chunks = null;
		String fun = null;
		// With limit 5, the fifth chunk keeps any later semicolons, e.g. "A;B;C;D;E;F" gives
		// "E;F". The result is null for a null code or for fewer than five chunks.
		if(so.getCodice() != null){			
			if (isOpenBracket(so.getCodice())) {
				fun = getVariableValue(so.getCodice(), "E");
			}else {
				/* EBGDKGHK;DB2;MAGART;1;C4LQAH */
				chunks = so.getCodice().split(";", 5);
				if (chunks.length >= 5) fun = chunks[4];
			}
		}
		return fun;
	}

	/**
	 * This method and the ones like it below require a non-null code, because isOpenBracket calls
	 * length on it; non-bracketed codes yield "".
	 */
	public static String getPrgBarStyle(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "S");
		}
		return "";
	}
	
	public static String getBtnStyle(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "S");
		}
		return "";
	}
	
	public static String getBtnText(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "T");
		}
		return "";
	}
	

	/**
	 * Unlike the other getters, non-bracketed codes fall back to the cell tooltip instead of "".
	 */
	public static String getBtnTooltip(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "H");
		}
		return so.getCellTooltip();
	}
	

	public static String getIcoColor(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "C");
		}
		return "";
	}
	
	public static String getFillSpace(TelbetixObject so) {
		// Variable F is only honored for buttons that render as buttons (B=Yes).
		// The full-width style applies only to an object rendered as a button whose F value is
		// "Yes" in any case.
		if (so != null && so.isButton() && renderButton(so) && "Yes".equalsIgnoreCase(getVariableValue(so.getCodice(), "F"))) return "width: 100%;";
		else return "";
	}
	
	/*** To show element only on Hover
	 */
	public static boolean isShowOnHover(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return "Yes".equalsIgnoreCase(getVariableValue(so.getCodice(), "O"));
		}
		return false;
	}
	
	/**
	 * Strips the "GRA_" prefix and lowercases the rest; bul, dis and lin are expanded, and any
	 * other suffix is returned as is, e.g. "GRA_LIN" gives "line" and "GRA_XYZ" gives "xyz".
	 */
	public static String getGraphType(String parametro){
		if (parametro !=null && parametro.startsWith("GRA_")) {
			String type = parametro.substring(4).toLowerCase();
			switch (type) {
			case "bul":
				return "bullet";
			case "dis":
				return "discrete";
			case "lin":
				return "line";
			case "box":
			case "bar":
			case "pie": return type;
			default:
				return type;
			}
		}
		return "";
	}

	/**
	 * Returns everything after the first semicolon, e.g. "a;1;2" gives "1;2"; the code must be
	 * non-null.
	 */
	public static String getGraphValue(String codice){
		if (codice.contains(";"))
			return codice.substring(codice.indexOf(';') + 1);
		else
			return "";
	}
	
	/**
	 * Compiles the whole code as an assignment list. A null code, a missing variable or a
	 * SyntaxException (whose stack trace is printed) all give "".
	 */
	public static String getVariableValue(String codice, String varName) {
		if (codice != null) {
			try {
				AssignmentList st  = AssigmentExecutor.compile(codice);
				VariableAssignment va = st.getAssignment(varName);
				if (va == null) return "";
				return va.getVariableValue().getValue();
			} catch (SyntaxException e) {
				e.printStackTrace();
			}			
		}
		return "";
	}

	/**
	 * Reports the image library exactly when icon would return the M value, so icon and library
	 * stay consistent.
	 */
	public static String getImageLibrary(TelbetixObject so) {
		if (so != null && isOpenBracket(so.getCodice())) {
			String varValue = getVariableValue(so.getCodice(), "M");
			if (!varValue.isEmpty()) return "telbetixImages";
		}
		return TELBETIX_ICONS;
	}

	public static boolean isIconLibrary(TelbetixObject so) {
		return TELBETIX_ICONS.equalsIgnoreCase(getImageLibrary(so));
	}

	public static boolean renderButton(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return "Yes".equalsIgnoreCase(getVariableValue(so.getCodice(), "B"));
		} 
		return false;
	}

	/**
	 * A command link is rendered when B is absent, empty or No, and always for non-bracketed
	 * codes. A B value other than Yes, No or empty makes both this and renderButton false.
	 */
	public static boolean renderCommandLink(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			String varValue = getVariableValue(so.getCodice(), "B");
			return (varValue.isEmpty() || "No".equalsIgnoreCase(varValue));
		} 
		return true;
	}

	/**
	 * Each semicolon chunk is parsed as a BigDecimal, and unparseable chunks are printed and
	 * skipped. For example, parameter "GRA_BAR" with code "1;x;2.5" gives
	 * {"type":"bar","values":[1,2.5]}.
	 */
	public String getGraphJson(TelbetixObject so){
		 JsonObjectBuilder builder = Json.createObjectBuilder();
			builder.add("type", getGraphType(so.getParametro()));
			// values
			JsonArrayBuilder valuesBuilder = Json.createArrayBuilder();
			Arrays.asList(so.getCodice().split(";")).stream().
			map(v -> {
					try {
						return new BigDecimal(v);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				return null;}).
			filter(v -> v != null).
			forEach(v -> valuesBuilder.add(v));
			builder.add("values", valuesBuilder);
			return builder.build().toString();
	}
	
	/**
	 * Prefers a non-empty text over the code as the source of tags. Returns null when every chunk
	 * is blank, e.g. " ; " or an empty string.
	 */
	public static String[] getTagsFromObject(TelbetixObject so) {
		if (so != null && so.getCodice() != null) {
			String[] split = (so.getTesto()!= null && !so.getTesto().isEmpty())?so.getTesto().split(";"):so.getCodice().split(";");
			return Arrays.stream(split)
					.allMatch(s->s.trim().isEmpty())?null:split;
		}
		return null;
	}
	
	/**
	 * Like getTagsFromObject but always splits the code, e.g. "A;B" gives [A, B] and " ;" gives
	 * null.
	 */
	public static String[] getCodesFromObject(TelbetixObject so) {
		if (so != null && so.getCodice() != null) {
			String[] split = so.getCodice().split(";");
			return Arrays.stream(split)
					.allMatch(s->s.trim().isEmpty())?null:split;
		}
		return null;
	}
}
