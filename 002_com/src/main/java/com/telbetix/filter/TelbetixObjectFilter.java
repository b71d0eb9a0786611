package com.telbetix.filter;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class TelbetixObjectFilter {

	// Matches a text enclosed in ' (single quotes), preceded by the start of the
	// string, a whitespace or a ! (bang) and followed by the end of the string or
	// a whitespace; the enclosed text contains no single quote.
	//
	// If % is before filter it's end matching (%PRO) return all string ending with
	// PRO;
	// If % is after filter it's about start matching (PRO%) return all string
	// starting with PRO;
	// If % is both before and after filter it's about inserted matching (%PRO%)
	// return all string containing PRO;
	// If % is not present filter is whole matching (PROVA) PROVA = ABCPROVA it
	// doesn't match
	private static final Pattern FILTER_PATTERN = Pattern.compile("(?:^|\\s|!)'([^']*?)'(?:$|\\s)");

	private final String filter;
	private final Matcher matcher;

	public TelbetixObjectFilter(String filter) {
		this.filter = filter;
		this.matcher = FILTER_PATTERN.matcher(filter);
	}

	/**
	 * Without a quoted filter it is a case-insensitive substring search of code or text; e.g.
	 * "pro" matches code "XPROY".
	 */
	public boolean match(TelbetixObject so, Locale locale) {
		boolean ris = true;
		// reset restarts the search, so the same filter object can be reused for each object.
		if (matcher.reset().find() == false || matcher.groupCount() != 1) {
			String filterValue = filter.toLowerCase(locale);
			ris = so.getCodice() != null && so.getCodice().toLowerCase(locale).contains(filterValue);
			if (so.getTesto() != null) {
				ris = ris || so.getTesto().toLowerCase(locale).contains(filterValue);
			}
		} else {
			// group() includes any leading space or bang and the trailing space, which
			// handleQuotedFilter strips with the first and last quotes.
			String flt = matcher.group();
			ris = handleQuotedFilter(filter, so, flt);
		}
		return ris;

	}

	static boolean handleQuotedFilter(final String originalFilter, final TelbetixObject so, final String quotedText) {
		String filterVal = quotedText.substring(quotedText.indexOf("'") + 1, quotedText.lastIndexOf("'"));
		boolean startWithPerc;
		boolean endsWithPerc;
		boolean isValid;
		// The negation depends on the whole filter starting with "!", not on the bang just before
		// the quote.
		boolean negateFilter = originalFilter.startsWith("!");
		String filterValue;
		String codice = so.getCodice();
		
		// An empty quoted value ('') matches a null or blank code, or an empty text.
		if (filterVal.isEmpty()) {
			isValid = codice == null || codice.trim().isEmpty() || (so.getTesto() != null && so.getTesto().isEmpty());
			return negateFilter ? !isValid : isValid;
		}
		
		startWithPerc = filterVal.startsWith("%");
		endsWithPerc = filterVal.endsWith("%");

		// Every % is removed, including inner ones, so '%A%B%' searches for "AB".
		filterValue = filterVal.replaceAll("%", "");

		if (startWithPerc && endsWithPerc) {
			isValid = (codice != null && StringUtils.containsIgnoreCase(codice, filterValue) ||
							(so.getTesto() != null && StringUtils.containsIgnoreCase(so.getTesto(), filterValue)));
		} else if (startWithPerc) {
			isValid = (codice != null && codice.toLowerCase().endsWith(filterValue.toLowerCase()) || 
							(so.getTesto() != null && so.getTesto().toLowerCase().endsWith(filterValue.toLowerCase())));
		} else if (endsWithPerc) {
			isValid = (codice != null && codice.toLowerCase().startsWith(filterValue.toLowerCase())) ||
							(so.getTesto() != null && so.getTesto().toLowerCase().startsWith(filterValue.toLowerCase()));
		} else {
			// Without %, the match compares the whole code or text, ignoring case.
			isValid = (codice != null && codice.equalsIgnoreCase(filterVal) || 
							(so.getTesto() != null && so.getTesto().equalsIgnoreCase(filterVal)));
		}
		return negateFilter ? !isValid : isValid;
	}
}
