/*
 * Holds a UITelbetixTable as a component's data and computes footer aggregates over lists of its
 * rows. The static aggregation methods take a map from column name to an aggregation keyword.
 * calculateFooterRow runs rowSum, rowCount and rowAVG in that order and merges their non-empty
 * cells into one map keyed by column. Each of these reduces the row list with a BinaryOperator
 * that builds a fresh row from table.newEmptyRow() at every step, so it only reads the input rows.
 * The export flags come from the component's attributes.
 */
package it.zenviro.comp;

import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BinaryOperator;

/**
 * Classe astratta che rappresenta i componenti che possono contenere un oggetto UITelbetixTable.
 */
public abstract class TelbetixDataComponent extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;	
	/**
	 * Keywords compared with the values of the column-to-aggregation map; ALL is used instead as a
	 * column key, meaning every column.
	 */
	public static final String ALL = "*ALL";
	public static final String SUM = "SUM";
	public static final String COUNT = "COUNT";
	public static final String AVERAGE = "AVG";
	public static final String MATH = "MATH";
	public static final String MIN = "MIN";
	public static final String MAX = "MAX";
	public static final String DISTINCT = "DISTINCT";
	
	// dati
	UITelbetixTable data = null;
	
	private TelbetixTreeNode defaultRowObjectMenu;
	
	public List<TelbetixObject> originalVisibleColumns;
	
	public TelbetixDataComponent() {		
	}
	
	public TelbetixDataComponent(String id) {
		super(id);
	}
	
	public UITelbetixTable getData() {
		return data;
	}

	/**
	 * Associa dati al dashboard component.
	 * 
	 * @param data
	 */
	public void setData(UITelbetixTable data) {
		// The table keeps a back-reference to this component; a null argument fails here with a
		// NullPointerException.
		this.data = data;
		data.setComponent(this);
	}

	/**
	 * Sets a raw table as data, wrapped in a UITelbetixTable.
	 */
	public void setData(TelbetixTable data) {
		// A table that is already a UITelbetixTable is used as it is, so it is never wrapped
		// twice.
		setData(data instanceof UITelbetixTable ? (UITelbetixTable) data : new UITelbetixTable(data));
	}
	
	@Override
	public boolean showExportToExcel() {
		// Export is on when the attribute is missing or empty; otherwise only a resolved value
		// equal to Yes, in any letter case, turns it on.
		if (existsAndNotEmptyAttribute("ToExcel"))
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ToExcel"));
		else
			return true;
	}

	@Override
	public boolean showExportToPdf() {
		// Same rule as ToExcel, applied to the ToPdf attribute.
		if (existsAndNotEmptyAttribute("ToPdf"))
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ToPdf"));
		else
			return true;
	}

	@Override
	public boolean showExportToTxt() {
		// Same rule as ToExcel, applied to the ToTxt attribute.
		if (existsAndNotEmptyAttribute("ToTxt"))
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ToTxt"));
		else
			return true;
	}

	@Override
	public Boolean getShowCmdBar() {
		return true;
	}

    public TelbetixTreeNode getDefaultRowObjectMenu() {
        return this.defaultRowObjectMenu;
    }
    
    public void setDefaultRowObjectMenu(TelbetixTreeNode defaultRowObjectMenu) {
        this.defaultRowObjectMenu = defaultRowObjectMenu;
    }
	
    public List<Column> getVisibleColumnsFromComp() {
        // Returns null, not an empty list, when no data is set.
        return null == getData() ? null : getData().getVisibleColumnsFromComp();
    }
    
    /**
     * Case-insensitive match of aggFunction against the aggregation of any column; it only decides
     * whether an aggregate row is built at all.
     */
    private static boolean isPresent(Map<String, String> columnsAggregationValues, String aggFunction) {
        return columnsAggregationValues.values().stream()
            .filter(v -> aggFunction.equalsIgnoreCase(v)).findAny().isPresent();
    }
    
    /**
     * Returns an empty Optional when the list is null or no column asks for AVG. The sum and count
     * rows are built with all=true, so every numeric column without a formula is summed and every
     * column's non-blank cells are counted. Only columns whose own aggregation is exactly AVG get
     * a value in the result. Example: a sum of 10, a count of 4 and a minimum scale of 2 give
     * 2.50; with scale 0 the same 2.5 rounds HALF_EVEN to 2.
     */
    public static Optional<Row> rowAVG(Map<String, String> columnsAggregationValues, UITelbetixTable table, List<Row> l) {
        Row r = null;
        if (null != l && isPresent(columnsAggregationValues, AVERAGE)){
            // come prima cosa calcolo la riga di somma, per poi calcolare a quanto ammonta la media (somma/righe)
            Row sumRowTmp = l.stream().reduce(table.newEmptyRow(), sumAccumulator(table, columnsAggregationValues, true));
            // Formula columns of the temporary sum row are computed from the totals; the filter
            // below leaves them out of the average.
            table.applyFormulas(sumRowTmp);
            Row countRowTmp = l.stream().reduce(table.newCountRow(), countAccumulator(table, columnsAggregationValues, true));
            
            r = table.newEmptyRow();
            // Candidates are the numeric cells of columns with no formula; a formula that is blank
            // after trimming counts as none.
            r.entrySet().stream().filter(e -> e.getValue().getTelbetixObject().isNumber())
                                 .filter(e -> null == table.getColumnByName(e.getKey()).getFormula() || table.getColumnByName(e.getKey()).getFormula().trim().isEmpty())
                                 .filter(e -> getColumnHasAverage(columnsAggregationValues, e.getKey()))
                                 .forEach(e -> {
                                     TelbetixObject v = new TelbetixObject(e.getValue().getTelbetixObject().getCanonicalForm());
                                     TelbetixObject sumObject = sumRowTmp.get(e.getKey()).getTelbetixObject();
                                     BigDecimal avg = BigDecimal.ZERO;
                                     // A zero count leaves the average at zero instead of dividing
                                     // by zero.
                                     if (countRowTmp.get(e.getKey()).getTelbetixObject().asNumber().signum() != 0) {
                                         avg = sumObject.asNumber().divide(countRowTmp.get(e.getKey()).getTelbetixObject().asNumber(), 
                                             sumObject.getMinimumScale(), RoundingMode.HALF_EVEN);
                                     }
                                     v.setCodiceFromNumber(avg);
                                     e.getValue().setTelbetixObject(v);
                                 });
        }
        return Optional.ofNullable(r);
    }

    public static Optional<Row> rowSum(Map<String, String> columnsAggregationValues, UITelbetixTable table, List<Row> l) {
        Row r = null;
        if (null != l && isPresent(columnsAggregationValues, SUM)){
            // With all=false, only columns with SUM on themselves or on *ALL are summed, and the
            // rest keep the empty row's values. Formulas are then applied to the totals row.
            r = l.stream().reduce(table.newEmptyRow(), sumAccumulator(table, columnsAggregationValues, false));
            table.applyFormulas(r);
        }
        return Optional.ofNullable(r);
    }
    
    public static Optional<Row> rowCount(Map<String, String> columnsAggregationValues, UITelbetixTable table, List<Row> l) {
        Row r = null;
        if (null != l && isPresent(columnsAggregationValues, COUNT)) {
            // Counts non-blank cells only in columns whose aggregation is COUNT; the reduce starts
            // from table.newCountRow().
            r = l.stream().reduce(table.newCountRow(), countAccumulator(table, columnsAggregationValues, false));
        }
        return Optional.ofNullable(r);
    }

    /**
     * Controlla se sulla colonna va aggiunta la media
     * @param columnsAggregationValues mappa delle colonne e dei tipi di aggregazione
     * @param colName colonna da controllare
     * @return TRUE se sulla colonna c'è una media
     */
    public static Boolean getColumnHasAverage(Map<String, String> columnsAggregationValues, String colName) {
        // Arrays.asList of a single String makes a one-element list, so contains is an exact,
        // case-sensitive match on the whole value: "AVG" matches but "avg" does not.
        return (null != columnsAggregationValues && null != columnsAggregationValues.get(colName)
                && Arrays.asList(columnsAggregationValues.get(colName)).contains(AVERAGE)) ? Boolean.TRUE : Boolean.FALSE;
    }

    public static Boolean getColumnHasCount(Map<String, String> columnsAggregationValues, String colName) {
        // Same exact match as getColumnHasAverage, checked against COUNT.
        return (null != columnsAggregationValues && null != columnsAggregationValues.get(colName)
                && Arrays.asList(columnsAggregationValues.get(colName)).contains(COUNT)) ? Boolean.TRUE : Boolean.FALSE;
    }

    public static Boolean getColumnHasTotal(Map<String, String> columnsAggregationValues, String colName) {
        // A column is totalled if its own aggregation is exactly SUM or if the *ALL key holds SUM;
        // for example {*ALL=SUM} totals every column.
        if (null != columnsAggregationValues) {
            // controllo se ho dichiarato un totale sulla singola colonna
            if (null != columnsAggregationValues.get(colName) 
                    && Arrays.asList(columnsAggregationValues.get(colName)).contains(SUM) ) {
                return Boolean.TRUE;
            }
            // controllo se ho dichiarato un totale generale su tutte le colonne
            if (null != columnsAggregationValues.get(ALL) 
                    && Arrays.asList(columnsAggregationValues.get(ALL)).contains(SUM)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    private static BinaryOperator<Row> sumAccumulator(UITelbetixTable table, Map<String, String> columnsAggregationValues, boolean all) {
        // Combines the running row m1 with the next row m2 into a new empty row. A column
        // qualifies when it has no formula, its empty-row cell is numeric, and either all is true
        // or getColumnHasTotal holds. Each qualifying column becomes m1 + m2, and every other
        // column keeps the empty row's value.
        return (m1, m2) -> {
            Row r = table.newEmptyRow();
            r.entrySet().forEach(e -> {
                if ((null == table.getColumnByName(e.getKey()).getFormula() || table.getColumnByName(e.getKey()).getFormula().isEmpty())
                       && e.getValue().getTelbetixObject().isNumber()
                       && (all || getColumnHasTotal(columnsAggregationValues, e.getKey()))){
                    e.getValue().getTelbetixObject().setCodiceFromNumber((m1.get(e.getKey()).getTelbetixObject().asNumber().add(m2.get(e.getKey()).getTelbetixObject().asNumber())));
                }
            });
            return r;
        };
    }
    
    private static BinaryOperator<Row> countAccumulator(UITelbetixTable table, Map<String, String> columnsAggregationValues, boolean all) {
        // For each counted column, adds 1 to the running count in m1 when m2 has a cell whose code
        // is not blank after trimming, and 0 otherwise; for example the codes "5", " " and "x"
        // count 2. Counted cells get class NR with an empty parameter, whatever the column's own
        // class.
        return (m1, m2) -> {
            Row r = table.newEmptyRow();
            r.entrySet().forEach(e -> {
                if (all || getColumnHasCount(columnsAggregationValues, e.getKey())){        
                    e.getValue().getTelbetixObject().setTelbetixClass(new TelbetixClass("NR", ""));
                    e.getValue().getTelbetixObject().setCodiceFromNumber(((m1.get(e.getKey()).getTelbetixObject().asNumber()).add(
                        null != m2.get(e.getKey()) && ! "".equals(m2.get(e.getKey()).getTelbetixObject().getCodice().trim()) ? BigDecimal.ONE : BigDecimal.ZERO)));
                }
            });
            return r;
        };
    }

    /**
     * Calcola da una lista di righe la riga dei totali.
     * @param table la tabella dalla quale calcolare i totali
     * @param l la lista delle righe sulla quale eseguire il conteggio
     * @return footerRow riga di totali
     */
    public static Map<String, TelbetixObject> calculateFooterRow(UITelbetixTable table, Map<String, String> columnsAggregationValues, List<Row> l) {
        // Later steps overwrite earlier ones for the same column, so an average replaces a count
        // and a count replaces a sum. For example, with *ALL=SUM and column Q=COUNT, Q's count is
        // what ends up in the footer.
        Map<String, TelbetixObject> footerRow = new HashMap<>();
        // prima cosa eseguo le somme per colonna            
        rowSum(columnsAggregationValues, table, l).ifPresent(row -> row.entrySet().forEach(entry -> {
        	// Cells whose code is null or empty are left out of the footer map.
        	if ((entry.getValue().getTelbetixObject().getCodice() != null)
        			&& (!(entry.getValue().getTelbetixObject().getCodice().isEmpty())))
        		footerRow.put(entry.getKey(), entry.getValue().getTelbetixObject());
        }));
        // quindi eseguo i conteggi per colonna
        rowCount(columnsAggregationValues, table, l).ifPresent(row -> row.entrySet().forEach(entry -> {
        	if ((entry.getValue().getTelbetixObject().getCodice() != null)
        			&& (!(entry.getValue().getTelbetixObject().getCodice().isEmpty())))
        		footerRow.put(entry.getKey(), entry.getValue().getTelbetixObject());
        }));
        // quindi eseguo le media per colonna
        rowAVG(columnsAggregationValues, table, l).ifPresent(row -> row.entrySet().forEach(entry -> {
        	if ((entry.getValue().getTelbetixObject().getCodice() != null)
        			&& (!(entry.getValue().getTelbetixObject().getCodice().isEmpty())))
        		footerRow.put(entry.getKey(), entry.getValue().getTelbetixObject());
        }));
        return footerRow;
    }
    
    public boolean hasNextButton() {
        // True only when a popup is set and that popup has a next button.
        return getUIPopup() != null && getUIPopup().getNextButton() != null;
    }

    public List<Row> getSelectedRows() {
    	// Returns null here, not an empty list.
    	return null;
    }

    public void setSelectedRows(final List<Row> selectedRows) {

    }
    
	@Override
	public TelbetixDataStructure getTelbetixDataStructure() {
		// The table itself is the data structure this component exposes.
		return getData();
	}
}
