/*
 * Evaluates a cell's formula lazily, the first time its code is read, and caches the outcome in
 * the inherited code value. The variable context first resolves the formula text. A numeric object
 * then runs the resolved text through the script engine, while any other object stores the
 * resolved text directly. The variable context must be set before the first read whenever a
 * formula is present, and for numeric objects so must the script engine.
 */
package it.zenviro.comp;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * esegue le formule sul codice per renderizzare il campo ove necessario
 */
public class UITelbetixObject extends TelbetixObject {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(UITelbetixObject.class);

	private ScriptEngine scriptEngine;

	private boolean alreadyCalculated;

	private VariableContext variableContext;

	/**
	 * Calcola il codice dalla formula alla prima lettura, poi restituisce il
	 * valore già calcolato.
	 */
	@Override
	public String getCodice() {

		// The flag set after evaluation stops later reads from evaluating again, even when the
		// first attempt failed, so every later call returns the stored code.
		if (null != getFormula() && !isAlreadyCalculated()) {

			String resolved = getVariableContext().evaluateExpression(getFormula());
			String r = "";

			try {

				if (isNumber()) {
					Object obj = getScriptEngine().eval(resolved);
					if (null != obj) {

						r += (obj.toString());

						// The text of an infinite result contains "Infinity", which BigDecimal
						// cannot parse, so it is shown as "---" instead.
						if (r.toLowerCase().contains("infinity")) {

							setCodice("---");

						} else {

							setCodiceFromNumber(new BigDecimal(r));
						}
					}
				} else {
					setCodice(resolved);
				}

			} catch (ScriptException e) {

				// A script error stores a readable message with the resolved expression as the
				// code, so the field still renders.
				setCodice("Unexpected expression: " + resolved);
				LOGGER.warn(e.getMessage());

			} catch (NumberFormatException e) {

				// The variable r holds result text that BigDecimal rejects, such as "NaN", so the
				// resolved expression is stored unevaluated.
				LOGGER.warn("NumberFormatException: " + r);
				setCodice(resolved);
			}

			setAlreadyCalculated(true);
		}

		return super.getCodice();
	}

	public VariableContext getVariableContext() {
		return variableContext;
	}

	public void setVariableContext(VariableContext variableContext) {
		this.variableContext = variableContext;
	}

	private boolean isAlreadyCalculated() {
		return alreadyCalculated;
	}

	private void setAlreadyCalculated(boolean alreadyCalculated) {
		this.alreadyCalculated = alreadyCalculated;
	}

	ScriptEngine getScriptEngine() {
		return scriptEngine;
	}

	void setScriptEngine(ScriptEngine scriptEngine) {
		this.scriptEngine = scriptEngine;
	}

}
