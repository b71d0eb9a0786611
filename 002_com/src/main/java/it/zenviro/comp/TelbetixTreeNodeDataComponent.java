/*
 * Gives a component tree-shaped data held in root and prepares its rows for display. updateRows
 * sets the visible columns on the root and joins extra-column values into each row. applyFormulas
 * evaluates each row's formula cells against a variable context built from that row's values, then
 * adds the columns declared in the Formulas attribute. Both walk getRoot().getRows(), so setRoot
 * must be called first or they fail with a NullPointerException.
 */
package it.zenviro.comp;

import com.telbetix.interpreter.RowVariableContext;

import it.zenviro.comp.matrix.Formulas;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.ExtraColumnsBuilder;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Base for components whose data is a tree of TelbetixTreeNode rooted at root.
 */
public abstract class TelbetixTreeNodeDataComponent extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;

    public boolean isDynExpand() {
        return false;
    }
    
    /**
     * True when at least one dynamism named Expand is declared; a null list counts as none.
     */
    public boolean hasExpandDyn() {
    	List<Dynamism> expandDyn = getDynamisms("Expand");
    	return expandDyn != null && !expandDyn.isEmpty();
    }


	private TelbetixTreeNode root;
	
	public TelbetixTreeNodeDataComponent() {
	}
	
	public TelbetixTreeNodeDataComponent(String id) {
		super(id);
	}
	
	public TelbetixTreeNode getRoot() {
		return root;
	}

	/**
	 * Associa dati al component.
	 * 
	 * @param root
	 */
	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}
	
	@Override
	public TelbetixDataStructure getTelbetixDataStructure() {
		return root;
	}
	
	// Update Rows Setup

	public void updateRows() {
		// Visible columns come from the Columns attribute when it is set, and otherwise from the
		// non-hidden columns.
		getRoot().setVisibleColumns(getVisibleColumnsFromComp());
        // For every row and every extra column, the source cell is compared on the join column
        // with the extra column's data rows, and the first match's columnToAdd cell is put under
        // the calculated column code. The cost is rows × extra columns × extra-data rows
        // comparisons. A row with no cell in the source column is left unchanged.
        getRoot().getRows().stream().forEach(row ->
            	      getRoot().getExtraColumns().stream().forEach(extCol -> {
            	        // Get source value
            	        Cell     cell     = row.get(extCol.getSourceColumn());              
        	        if ( cell != null) {
        	          TelbetixObject mergeObj = cell.getTelbetixObject();
        	          // Search row to be added to action response
                      Optional<Row> rowToAdd = extCol.getData().getRows().stream()
                        .filter(extRow -> extRow.get(ExtraColumnsBuilder.getJoinColumn(extCol).getCode()).getTelbetixObject().equals(mergeObj)).findFirst();
        	          // Add Extra Columns to Row
        	          if ( rowToAdd.isPresent()) {
        	            row.put(extCol.getCalculatedColumnCode(), rowToAdd.get().get(extCol.getColumnToAdd()));
        	          } else {
        	            // With no match, the calculated column still gets a cell, holding an empty
        	            // object.
        	            TelbetixObject emptyTelbetixObject = new TelbetixObject();
        	            row.putTelbetixObject(extCol.getCalculatedColumnCode(), emptyTelbetixObject);
        	          }
        	        }
            	      }));
		  }

	public void applyFormulas() {
		// Each row is evaluated independently; see applyFormulas(Row).
		getRoot().getRows().stream().forEach(map -> applyFormulas(map));
    }
    
    public void applyFormulas(Row row) {
    	RowVariableContext rowVariableContext = new RowVariableContext();
    	rowVariableContext.setParentVariableContext(this);
    	// Each cell with a non-null object becomes a variable named after its column. A number is
    	// wrapped in parentheses, so -3 becomes (-3). A non-numeric null literal becomes ""
    	// because Collectors.toMap rejects null values.
    	rowVariableContext.putAll(row.entrySet().stream()
          .filter(e -> e.getValue().getTelbetixObject() != null)
          .collect(Collectors.toMap(e -> e.getKey(), e ->
                                        e.getValue().getTelbetixObject().isNumber() ?
                                            "(" + e.getValue().getTelbetixObject().getAsPrimitiveLiteral() + ")"
                                            : e.getValue().getTelbetixObject().getAsPrimitiveLiteral() == null ? "" 
                            						: e.getValue().getTelbetixObject().getAsPrimitiveLiteral())));

        // The variables were captured before this loop, so a formula sees the row's values as they
        // were before any formula cell in the row was replaced. Each replacement uses the column
        // definition from root.
        row.entrySet().forEach(e -> {
            if (null != e.getValue() && e.getValue().getTelbetixObject() != null && 
            	null != e.getValue().getTelbetixObject().getFormula()
                    && !e.getValue().getTelbetixObject().getFormula().trim().isEmpty()) {
                e.setValue(new Cell(createCellTelbetixObject(rowVariableContext, getRoot().getColumnByName(e.getKey()))));
            }
        });
        // Columns declared in the Formulas attribute are added last, share the same row context
        // and overwrite any cell with the same code.
        getFormulas().ifPresent(formulas -> row.putAll(formulas.getFormulasColumnMap().values()
                .stream().collect(Collectors.toMap(e -> e.getCode(), e -> new Cell(createCellTelbetixObject(rowVariableContext, e))))));
    }
    
    // Calculated Columns Setup
	protected Optional<Formulas> getFormulas() {
        Optional<Formulas> formulas = Optional.ofNullable(null);
        // Uses the raw attribute value, while the Columns attribute is resolved first.
        if (existsAndNotEmptyAttribute("Formulas")) {
            formulas = Optional.of(new Formulas(getAttributeValue("Formulas")));
        }
        return formulas;
    }
	
    /**
     * The class comes from the column's Ogg. A value longer than two characters is split into a
     * two-character type and the rest as the parameter, so ABCDE gives type AB and parameter CDE;
     * a value of two characters or fewer becomes the type as a whole. Change listeners stay off
     * while class, formula, context and scale are set, and are switched back on at the end.
     */
    private TelbetixObject createCellTelbetixObject(RowVariableContext rowVariableContext, Column c) {
        TelbetixClass telbetixClass = new TelbetixClass();
        telbetixClass.setDisableChangeListener(true);
        if (c.getOgg().length() > 2) {
            telbetixClass.setTipo(c.getOgg().substring(0, 2));
            telbetixClass.setParametro(c.getOgg().substring(2));
        } else {
            telbetixClass.setTipo(c.getOgg());
        }
        UITelbetixObject telbetixObject = new UITelbetixObject();
        telbetixObject.setDisableChangeListener(true);
        telbetixObject.setTelbetixClass(telbetixClass);
        // la formula e il contesto delle variabili sono impostati su ciascuno telbetixObject di riga
        String formula = c.getFormula();
        if (null != formula && !formula.trim().isEmpty()) {
            telbetixObject.setScriptEngine(getRoot().scriptEngine());
            telbetixObject.setFormula(c.getFormula());
        }
        telbetixObject.setVariableContext(rowVariableContext);
        if (telbetixObject.isNumber()) {
            telbetixObject.setMinimumScale(c.decimalPrecision());
        }
        telbetixClass.setDisableChangeListener(false);
        telbetixObject.setDisableChangeListener(false);
        return telbetixObject;
    }
    
    public List<Column> getVisibleColumnsFromComp() {
		List<Column> result = new LinkedList<>();
        Optional<String> overridenCols = getOverridenColumns();
        if (overridenCols.isPresent()) {
        	// The attribute's order decides the column order, and unknown codes are skipped, so
        	// A|B|X with no X gives [A, B]. split takes a regex, hence the escaped pipe.
        	for (String columnsCode : overridenCols.get().split("\\|")) {
        		Column c = getRoot().getColumnByName(columnsCode);
        		if ( c != null) 
        			result.add(c);
        	}
        } else
        	result.addAll(getRoot().getColumnsMap().values().stream().filter(c -> !c.isHidden()).collect(Collectors.toList()));
		return result;
    }

	private Optional<String> getOverridenColumns() {
        Optional<String> cols = Optional.ofNullable(null);
        if (existsAndNotEmptyAttribute("Columns")) {
            cols = Optional.of(getResolvedAttributeValue("Columns"));
        }
        return cols;
	}
}
