package it.zenviro.transformer.smeupobj.input;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

/**
 * Reads the extension of a field or column: an assignment list such as "AcpDrp(true) EncodeTo(X)",
 * where each name is a graphic component code followed by the attribute name.
 */
public final class ExtensionsManager {

	private ExtensionsManager() {
	}

	/**
	 * The value of the named assignment of the extension; "" when the extension is null or blank or
	 * does not hold it.
	 */
	public static String getExtAttributeByName(String extension, String attribute) {
		if (extension == null || extension.trim().isEmpty() || attribute == null) {
			return "";
		}
		// The extension is compiled on every call. A null or blank one never reaches the compiler.
		AssignmentList st = AssigmentExecutor.compile(extension);
		VariableAssignment va = st.getAssignment(attribute);
		// A missing assignment or value gives "", so callers never get null.
		if (va == null || va.getVariableValue() == null || va.getVariableValue().getValue() == null) {
			return "";
		}
		return va.getVariableValue().getValue();
	}
}
