package com.telbetix.util;

import it.zenviro.setup.TelbetixVariables;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * The class is used to replace in sessions and expressions unwanted quotes e.g. ’, ‘ be normal '.
 * 
 *
 */
public class RemappingCharactersUtils {

	/**
	 * Single quotes "'."
	 */
	public static final Set<Integer> SINGLE_QUOTES = new HashSet<Integer>(Arrays.asList(
		180, 756, 712, 697, 714, 699, 715, 700, 715, 701, 702, 703, 8216, 8217, 8218, 8219, 8242, 8245
	));

	/**
	 * Double quotes "".
	 */
	public static final Set<Integer> DOUBLE_QUOTES = new HashSet<Integer>(Arrays.asList(
		757, 758, 698, 733, 750, 8243, 8246, 8220, 8221, 8222, 8223
	));

	/**
	 * Dashes "-".
	 */
	public static final Set<Integer> DASHES = new HashSet<Integer>(Arrays.asList(
		8211, 8212, 8213
	));

	/**
	 * Normal single quote: '.
	 */
	public static final char U_0027 = '\'';

	/**
	 * Normal double quote: ".
	 */
	public static final char U_0022 = '"';

	/**
	 * Normal dash: -.
	 */
	public static final char U_002D = '-';

	/**
	 * Given a Variable_Map, create a new map replacing unwanted characters.
	 * 
	 * 
	 * @param variables variable_map
	 * @return new map
	 */
	public static Map<String, String> replaceFromMap(Map<String, String> variables) {
		// A null map gives null back rather than an empty map.
		if (variables != null) {
			Map<String, String> newMap = new TelbetixMap();
			variables.forEach((k, v) -> {
				// Entries with a null, empty or whitespace-only key are dropped, so the new map
				// can hold fewer entries than the input.
				if (StringUtils.isNotBlank(k)) {
					newMap.put(k, checkString(v) );
				}
			});
			return newMap;
		}

		return null;
	}

	/**
	 * Given a smeupvaribles, create a new smeupvariables replacing unwanted characters.
	 * 
	 * @param variables smeuvaribles
	 * @return new smeupvariables
	 */
	public static TelbetixVariables replaceFromTelbetixVariables(TelbetixVariables variables) {
		if (variables != null) {

			TelbetixVariables newVars = new TelbetixVariables();
			// Each of the five expression lists is rebuilt, and nothing else is copied into the
			// new object.
			newVars.setComExpressions( variables.getComExpressions().stream().map( var -> checkString(var) ).collect(Collectors.toList()) );
			newVars.setLooExpressions( variables.getLooExpressions().stream().map( var -> checkString(var) ).collect(Collectors.toList()) );
			newVars.setSchExpressions( variables.getSchExpressions().stream().map( var -> checkString(var) ).collect(Collectors.toList()) );
			newVars.setSecExpressions( variables.getSecExpressions().stream().map( var -> checkString(var) ).collect(Collectors.toList()) );
			newVars.setSscExpressions( variables.getSscExpressions().stream().map( var -> checkString(var) ).collect(Collectors.toList()) );

			return newVars;
		}

		return null;
	}

	/**
	 * Check character by character to cannonize the string character by character.
	 * 
	 * @param s
	 */
	public static String checkString(String s) {
		// Null passes through unchanged, so callers can map values without checking them first.
		if (s == null)
			return s;

		final char [] chars = s.toCharArray();
		// Each UTF-16 char is checked on its own, and the length never changes: one char in gives
		// one char out.
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int ic = (int) c;
			// A code point is tested against the sets in order: single quote, then double quote,
			// then dash. Any char in none of the sets is kept.
			if ( SINGLE_QUOTES.contains(ic) ) {
				chars[i] = U_0027;
			} else
				if ( DOUBLE_QUOTES.contains(ic) ) {
					chars[i] = U_0022;
				} else
					if ( DASHES.contains(ic) ) {
						chars[i] = U_002D;
					}
		}

		return String.valueOf(chars);
	}

}
