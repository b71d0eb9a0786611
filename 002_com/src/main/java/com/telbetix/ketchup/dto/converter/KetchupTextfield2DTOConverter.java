/*
 * Builds a KetchupTextfieldDTO keyed by the field's secure ID and fills the config object the DTO
 * already holds. Non-numeric fields only get the disabled flag. Numeric fields without a symbol
 * become number inputs with bounds, decimals, step and an initial value formatted for Locale.US.
 * Numeric fields with a symbol become text inputs that show the value with the symbol attached.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.textfield.KetchupTextfieldConfigDTO;
import com.telbetix.ketchup.dto.comp.textfield.KetchupTextfieldDTO;

import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class KetchupTextfield2DTOConverter {
	
	
	public KetchupTextfieldDTO convert(InputField field, KetchupOptions options) {
		
		KetchupTextfieldDTO dto = new KetchupTextfieldDTO(field.getSecureID());
		
		config(field, dto.getConfig(), options);
		
		return dto;
		
	}
	
	
	private void config(InputField field, KetchupTextfieldConfigDTO config, KetchupOptions options) {
		
		config.setDisabled(field.isDisabled());
		
		String symbol = field.getExtAttributeByName("Inr", "Sym");
		
		if ( field.isNumber() ) {
			
			if ( StringUtils.isEmpty(symbol) ) {
			
				config.setInputType("number");
				config.setInputMode("numeric");
				
				// Only table-backed fields are handled here; any other numeric field without a
				// symbol throws a RuntimeException.
				if ( field instanceof InputFieldTelbetixTable) {
					InputFieldTelbetixTable fieldST = (InputFieldTelbetixTable)field;
					
					config.setMin(fieldST.getMinValueAsString());
					config.setMax(fieldST.getMaxValueAsString());
					
					String step = "1";
					
					Integer decimals = 0;
					
					if ( field.getExtAttributeByName("Inr", "Dec") != null) {
						decimals = Integer.parseInt(field.getExtAttributeByName("Inr", "Dec"));
					}
					
					// A Dec of zero or an absent Dec falls back to the column's decimal precision.
					if ( decimals == 0) {
						// read decimals from the column
						decimals = fieldST.getColumn().decimalPrecision();
					}
					
					
					TelbetixObjectFormatter formatter= new TelbetixObjectFormatter();
					// The initial value is formatted with Locale.US rather than a user locale.
					String value=formatter.format( field.getTelbetixObject(), Locale.US  );
					
					config.setInitialValue(value);
					
					// The step is one unit of the last decimal: 3 decimals build "0.0", then
					// "0.00", then "0.001"; with no decimals the step stays "1" and the mode stays
					// numeric.
					if ( decimals > 0) {
						config.setInputMode("decimal");
						config.setDecimals(decimals);
						step = "0.";
						
						for( int i=0; i<decimals; i++) {
							if (i < decimals-1 ) {
								step += "0";
							} else {
								step += "1";
							}
						}
					}
					
					config.setStep(step);

				} else {
					// TODO not yet implemented!
					throw new RuntimeException("not yet implemented!");
				}
				
			} else {
				
				config.setInputType("text");
				
				// A Syp of "s" in any case puts the symbol after the value, e.g. "10%"; otherwise
				// the symbol goes before it.
				if(!StringUtils.isEmpty(field.getExtAttributeByName("Inr", "Syp")) && "s".equalsIgnoreCase(field.getExtAttributeByName("Inr", "Syp"))) {
					config.setInitialValue(field.getValue() + symbol);
				}else {
					config.setInitialValue(symbol + field.getValue());
				}
			}
			
		   
		}
		
	}

}
