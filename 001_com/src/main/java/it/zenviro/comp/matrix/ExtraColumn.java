/*
 * Parses an extra column formula into source column, parameter type, requested object and
 * attribute. It also carries values filled in later: the table it draws from, the column to copy,
 * its calculated code, object and caption. resolveObject fills the [column] placeholders of the
 * object from a table's values.
 */
package it.zenviro.comp.matrix;

import it.zenviro.transformer.smeupobj.TelbetixObject;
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
    private String caption;

    public String getCaption() {
	return caption;
    }

    public void setCaption(String caption) {
	this.caption = caption;
    }

    /**
     * Matches formulas ending in ;DEC; plus optional spaces; such formulas keep an empty
     * attribute.
     */
    private static final String DEC_REGEX = ".*;DEC;\\s*";

	public ExtraColumn(String formula) {
		this.formula = formula;
		// Example: A\B\C;OBJ;ATTR gives source column B, parameter type C, requested object OBJ
		// and attribute ATTR; the first part is split on single backslashes and is used only when
		// it yields exactly three pieces.
		String[] params = getFormula().split(";");
		if (params.length > 1) {
			String[] sourceAndTarget = params[0].split("\\\\");
			if (sourceAndTarget.length == 3) {
				sourceColumn = sourceAndTarget[1];
				paramType = sourceAndTarget[2];
			}
			if (!isDecColumn(this.formula)) {
				// Outside DEC formulas, a third part is expected at this point.
				attribute = Optional.ofNullable(params[2]);
			}
			requestedObject = params[1];
		}
	}
	
	public ExtraColumn() {}
	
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
	 * Example: X;C;ATT(A;B) returns ATT(A;B), cut at the first closing parenthesis.
	 */
	String getFormula(String formula) {
		int startIndex = formula.indexOf("ATT(");
		int endIndex = formula.indexOf(")");
		return formula.substring(startIndex, endIndex+1);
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

	public static boolean isDecColumn(String formula) {
		return formula.matches(DEC_REGEX);
	}

	/**
	 * Returns an empty string when there is no object, and the object unchanged when it has no
	 * brackets or the table is null.
	 */
	public String resolveObject(TelbetixTable data) {
		if (object != null && !object.isEmpty()) {
			if (object.contains("[") && object.contains("]")) {
				String resObject = object;
				// Replace each [column] placeholder with the column's single distinct value, or empty if it has several
				while (data != null && resObject.contains("[") && resObject.contains("]")) {
					String colname = resObject.substring(resObject.indexOf("[") + 1, resObject.indexOf("]"));
					StringJoiner codeJoiner = new StringJoiner("|");
					String dis = "";
					// Example: [TIPO] whose codes are A, A becomes A; with A and B it becomes
					// empty; an empty [] is simply removed.
					if (!colname.isEmpty()) {
						data.getColumnValues(colname).stream().distinct().forEach(so -> codeJoiner.add(so.getCodice()));
						dis = codeJoiner.toString().trim();
						if (dis.contains("|")) {
							dis = "";
						}
					}
					resObject = resObject.replace("[" + colname + "]", dis);
				}
				return resObject;
			} else {
				return object;
			}
		} else {
			return "";
		}

	}

}
