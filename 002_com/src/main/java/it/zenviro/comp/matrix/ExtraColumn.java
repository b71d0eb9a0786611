/*
 * Models one extra column parsed from a semicolon-separated formula, and fills in a lookup object
 * from a data table. The constructor reads the source column and parameter type from the
 * backslash-separated first field and the requested object from the second field. Unless the
 * formula ends in a DEC marker, it also reads the attribute from the third field. Callers then set
 * the column to add, the computed code, the data and the object. resolveObject replaces each
 * bracketed column reference in the object with the single code found in that data.
 */
package it.zenviro.comp.matrix;

import it.zenviro.transformer.table.TelbetixTable;

import java.util.Optional;
import java.util.StringJoiner;

public class ExtraColumn {

	private String formula;
	private Optional<String> attribute = Optional.ofNullable(null);
	private String sourceColumn;
	private String requestedObject;
	private String object;
	private String paramType;
	private String columnToAdd;
	private String calculatedColumnCode;
	private TelbetixTable data;

	/**
	 * Matches the whole string, so it is true only when the formula ends with ";DEC;" plus
	 * optional trailing whitespace.
	 */
	private static final String DEC_REGEX = ".*;DEC;\\s*";

	public ExtraColumn(String formula) {
		this.formula = formula;

		String[] params = getFormula().split(";");
		if (params.length > 1) {

                    // The pattern splits on one literal backslash. For example, "P\B\C" gives
                    // sourceColumn "B" and paramType "C"; any other field count leaves both null.
                    String[] sourceAndTarget = params[0].split("\\\\");
                    if (sourceAndTarget.length == 3) {
                        sourceColumn = sourceAndTarget[1];
                        paramType = sourceAndTarget[2];
                    }

                    if (!isDecColumn(this.formula)) {
                        attribute = Optional.ofNullable(params[2]);
                    }

                    requestedObject = params[1];
                }
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public Optional<String> getAttribute() {
		return attribute;
	}

	public void setAttribute(Optional<String> attribute) {
		this.attribute = attribute;
	}

	public void setSourceColumn(String sourceColumn) {
		this.sourceColumn = sourceColumn;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public String getRequestedObject() {
		return requestedObject;
	}

	public void setRequestedObject(String object) {
		this.requestedObject = object;
	}

	public String getSourceColumn() {
		return sourceColumn;
	}

	/**
	 * Returns the text from the first "ATT(" through the first ")". For example, "A;B;ATT(X)"
	 * yields "ATT(X)".
	 */
	String getFormula(String formula) {
		int startIndex = formula.indexOf("ATT(");
		int endIndex = formula.indexOf(")");
		return formula.substring(startIndex, endIndex + 1);
	}

	public TelbetixTable getData() {
		return data;
	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	public String getColumnToAdd() {
		return columnToAdd;
	}

	public void setColumnToAdd(String columnToAdd) {
		this.columnToAdd = columnToAdd;
	}

	public String getCalculatedColumnCode() {
		return calculatedColumnCode;
	}

	public void setCalculatedColumnCode(String calculatedColumnCode) {
		this.calculatedColumnCode = calculatedColumnCode;
	}

	static boolean isDecColumn(String formula) {
		return formula.matches(DEC_REGEX);
	}

	public String resolveObject(TelbetixTable data) {
		if (null == object || object.isEmpty()) {
			return "";
		}

		// Without both brackets there is nothing to substitute, so the object is returned as set.
		if (!object.contains("[") || !object.contains("]")) {
			return object;
		}

		String resObject = object;

		// Each pass replaces every occurrence of one placeholder, so the loop ends once no bracket
		// pair is left. With null data the object comes back with its brackets intact.
		while (null != data && resObject.contains("[") && resObject.contains("]")) {

			String colname = resObject.substring(resObject.indexOf("[") + 1, resObject.indexOf("]"));

			StringJoiner codeJoiner = new StringJoiner("|");
			String dis = "";

			if (!colname.isEmpty()) {
				// Codes of the column's distinct values are joined with "|". One value with code
				// "42" turns "OB[X]" into "OB42", while two different codes blank the placeholder
				// and "[]" is just removed.
				data.getColumnValues(colname).stream().distinct().forEach(so -> {
					codeJoiner.add(so.getCodice());
				});
				dis = codeJoiner.toString().trim();

				if (dis.contains("|")) {
					// da valutare se, quando trovo un multivalore, riesco a gestirlo
					dis = "";
				}
			}

			resObject = resObject.replace("[" + colname + "]", dis);
		}

		return resObject;
	}
}
