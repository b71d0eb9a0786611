/*
 * Classifies a script token by kind (tag, attribute or attribute value) and by the format its
 * attribute takes. Each Format constant pairs a marker character with a mapper, built once in the
 * constructor. The mapper turns a table row of attribute data into a SuggestionItem whose inserted
 * text matches that format.
 */
package com.telbetix.comp.edt;

import it.zenviro.transformer.table.Row;

import java.util.Arrays;
import java.util.function.Function;

public class TokenGroup {
	public static enum Type {
		TAG, ATTRIBUTE, ATTRIBUTE_VALUE
	}

	public static enum Format {
		/**
		 * Each constant's character must equal one of the *_CHAR strings below, because
		 * attributeMapper and fromCharacter both match on it.
		 */
		PARENTHESIS("("), APOS("\""), FREE("D");

		private String character;
		private final Function<Row, SuggestionItem> mapper;

		public static final String PARENTHESIS_CHAR = "(";
		public static final String APOS_CHAR = "\"";
		public static final String FREE_CHAR = "D";

		public static final String ATTRIBUTE_NAME = "£IR1CD";
		public static final String ATTRIBUTE_DESCRIPTION = "£IR1DE";
		public static final String ATTRIBUTE_DESCRIPTION_TEMP = "XIR1DE";
		public static final String ATTRIBUTE_RESPONSE_FILTER = "£IR1FC";
		public static final String ATTRIBUTE_PARAMETER_FILTER = "£IR1FP";

		private Format(String character) {
			this.character = character;
			// The mapper is built from the initial character only; a later setCharacter does not
			// rebuild it.
			mapper = attributeMapper(character);
		}

		public String getCharacter() {
			return this.character;
		}

		public void setCharacter(String character) {
			this.character = character;
		}

		/**
		 * Returns the constant whose character equals the argument, so "(" gives PARENTHESIS; a
		 * string that matches no constant makes Optional.get throw NoSuchElementException.
		 */
		public static Format fromCharacter(String character) {
			return Arrays.stream(Format.values())
					.filter(f -> f.getCharacter().equals(character)
							|| (null == f.getCharacter() && null == character))
					.findAny().get();
		}

		/**
		 * The case labels are compile-time constants, so they can be used while the enum constants
		 * are still being built. Only the three format characters are handled, and any other value
		 * yields null.
		 */
		private static Function<Row, SuggestionItem> attributeMapper(String character) {

			switch (character) {
			case PARENTHESIS_CHAR:
				// The inserted text is the attribute name plus "() ", e.g. "COLOR() ". The
				// description comes from £IR1DE, or from XIR1DE when row.get returns null for
				// £IR1DE.
				return row -> {
					return row.get(TokenGroup.Format.ATTRIBUTE_DESCRIPTION) == null
							? new SuggestionItem(row.get(TokenGroup.Format.ATTRIBUTE_NAME).getTelbetixObject().getCodice()
									+ "() ", row.get(TokenGroup.Format.ATTRIBUTE_DESCRIPTION_TEMP).getTelbetixObject()
											.getCodice(),
									false, PARENTHESIS_CHAR)
							: new SuggestionItem(row.get(TokenGroup.Format.ATTRIBUTE_NAME).getTelbetixObject().getCodice()
									+ "() ", row.get(TokenGroup.Format.ATTRIBUTE_DESCRIPTION).getTelbetixObject()
											.getCodice(),
									false, PARENTHESIS_CHAR);
				};
			case APOS_CHAR:
				// Here the name is followed by an empty quoted value and a space, e.g. COLOR=""
				// followed by a space.
				return row -> {
					return row.get(TokenGroup.Format.ATTRIBUTE_DESCRIPTION) == null
							? new SuggestionItem(row.get(TokenGroup.Format.ATTRIBUTE_NAME).getTelbetixObject().getCodice()
									+ "=\"\" ", row.get(TokenGroup.Format.ATTRIBUTE_DESCRIPTION_TEMP).getTelbetixObject()
											.getCodice(),
									false, APOS_CHAR)
							: new SuggestionItem(row.get(TokenGroup.Format.ATTRIBUTE_NAME).getTelbetixObject().getCodice()
									+ "=\"\" ", row.get(TokenGroup.Format.ATTRIBUTE_DESCRIPTION).getTelbetixObject()
											.getCodice(),
									false, APOS_CHAR);
				};
			case FREE_CHAR:
				// The free format appends only a space to the name.
				return row -> {
					return row.get(TokenGroup.Format.ATTRIBUTE_DESCRIPTION) == null
							? new SuggestionItem(row.get(TokenGroup.Format.ATTRIBUTE_NAME).getTelbetixObject().getCodice()
									+ " ", row.get(TokenGroup.Format.ATTRIBUTE_DESCRIPTION_TEMP).getTelbetixObject()
											.getCodice(),
									false, FREE_CHAR)
							: new SuggestionItem(row.get(TokenGroup.Format.ATTRIBUTE_NAME).getTelbetixObject().getCodice()
									+ " ", row.get(TokenGroup.Format.ATTRIBUTE_DESCRIPTION).getTelbetixObject()
											.getCodice(),
									false, FREE_CHAR);
				};
			}
			return null;
		}

		public Function<Row, SuggestionItem> getMapper() {
			return mapper;
		}

	}

	private Type type;
	private Format format;

	public Type getType() {
		return this.type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Format getFormat() {
		return this.format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

}
