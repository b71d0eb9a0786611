package it.zenviro.comp.matrix;

import it.zenviro.transformer.table.Column;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 
 * Utility class to parse the Formula String, getting calculated columns in a {@link Column} {@link Map} whose _key_ is the column code. 
 *
 */
public class Formulas {

	public static final String ATTRIBUTE_NAME = "Formulas";

	private final String formulas;
	
	private final Map<String, Column> formulasColumnMap;

	public Formulas(String formulas) {
		this.formulas = formulas;
		formulasColumnMap = new LinkedHashMap<>();
		init();
	}

	/**
	 * Initialize the formulas column map
	 */
	private void init() {
		
		String fs= getFormulas();
		
		if (null != fs) {
			// Entries are separated by "|" with any surrounding spaces dropped; the -1 limit keeps
			// empty trailing entries, such as the one after a final "|".
			String [] formulaArray= fs.trim().split("\\s*\\|\\s*", -1);			
			
			// on duplicate codes the first column is kept
			Map<String, Column> formulasColumnMapAdd= Arrays.stream(excludeExtraColumns(formulaArray))
				.map(Formulas::build)
				.collect(Collectors.toMap(c -> c.getCode(), c -> c, (c1, c2) -> c1, LinkedHashMap::new));
			
			formulasColumnMap.putAll(formulasColumnMapAdd);
		}
	}

	/**
	 * @return the formulas column map
	 */
	public Map<String, Column> getFormulasColumnMap() {
		return formulasColumnMap;
	}

	
	
	  /**
	   * Each entry has the layout code;text;formula...;len;dec;object. The formula may itself
	   * contain ";", so only the first two and last three fields are fixed. For
	   * "C1;Total;A;B;10;2;NR" the formula is "A;B" and lun is "10;2". With fewer than five fields
	   * the limit goes negative and the stream throws.
	   */
	  private static Column build(String v) {
		  Column column= new Column();
		  String [] vs= v.split(";", -1);
		  
		  String text = vs[1];
		  String object= vs[vs.length-1];
		  
		  column.setText(text);
		  column.setOgg(object);			
		  column.setLun(vs[vs.length-3]+";"+vs[vs.length-2]);
		  
		  
		  column.setFormula(Arrays.stream(vs)
				  .skip(2)
				  .limit(vs.length-3-2) // remove also len, dec and object columns
				  .collect(Collectors.joining(";")));
		  
		  // When the code field is blank, the formula text serves as the map key.
		  String code = vs[0].trim().isEmpty() ? column.getFormula() : vs[0];
		  
		  column.setCode(code);
 
		  return column;
	  }	  

	public String getFormulas() {
		return formulas;
	}

	/**
	 * Exclude hidden extra columns whose third field starts with ATT
	 */
	private static String[] excludeExtraColumns(String[] formulasArray) {
		// The pattern needs at least two ";" before "ATT", so "x;y;ATT1" is dropped. Because ".*"
		// is greedy, "ATT" after any later ";" also matches.
		return Arrays.stream(formulasArray)
				.filter(f -> !f.matches(".*;.*;ATT(.*)"))
				.toArray(String[]::new);
	}
}
