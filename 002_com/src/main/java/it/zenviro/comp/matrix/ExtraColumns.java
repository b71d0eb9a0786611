/*
 * Expands an extra column into one entry per data column it contributes, and names each entry's
 * computed column. Key columns (CODICE, CO_GE) are left out of the expansion; getJoinColumn
 * returns them instead. Description columns are named from the source column and attribute, and
 * other columns from the source column and their own code.
 */
package it.zenviro.comp.matrix;

import it.zenviro.transformer.table.Column;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ExtraColumns {
    
    private static final String DESCRI = "DESCRI";
    private static final String DE_GE = "DE_GE";
    private static final String CODICE = "CODICE";
    private static final String CO_GE = "CO_GE";
    public static final String EXTRA_COLUMN_REGEX = ".*;.*;ATT(.*)";
    
    private List<ExtraColumn> extraColumns = new ArrayList<>();
    
    public List<ExtraColumn> getExtraColumns() {
        return extraColumns;
    }

    public void setExtraColumns(List<ExtraColumn> extraColumns) {
        this.extraColumns = extraColumns;
    }
    
    public void addExtraColumn(ExtraColumn extraColumn, String caption) {
        
        // getData must be set before this call. A table with no columns adds nothing.
        if (extraColumn.getData().getColumns().size() > 0) {
            Collection<Column> colList = extraColumn.getData().getColumns().stream().
                    filter(c -> !c.getCode().equals(CODICE) && !c.getCode().equals(CO_GE))
                    .collect(Collectors.toList());
            
            colList.forEach(c -> {

                String code;

                if (c.getCode().equals(DESCRI) || c.getCode().equals(DE_GE)) {
                    code = calculateSimpleColumnName(extraColumn.getSourceColumn(),
                            extraColumn.getAttribute());
                } else {
                    code = calculateComplexColumnName(extraColumn.getSourceColumn(),
                            c.getCode());
                }

                // With several non-key columns, each one gets a fresh ExtraColumn re-parsed from
                // the same formula, so data, object and caption are not carried over. With exactly
                // one, the given instance itself is completed, its column is captioned and it is
                // added.
                if (colList.size() > 1) {
                    ExtraColumn col = new ExtraColumn(extraColumn.getFormula());
                    col.setColumnToAdd(c.getCode());
                    col.setCalculatedColumnCode(code);
                    getExtraColumns().add(col);
                } else {
                    if (caption != null && !caption.isEmpty()) {
                        c.setText(caption);
                    }
                    extraColumn.setColumnToAdd(c.getCode());
                    extraColumn.setCalculatedColumnCode(code);
                    getExtraColumns().add(extraColumn);
                }
            });
        }
    }
    
    String calculateSimpleColumnName(String joinColumn, Optional<String> attribute) {
        // For example, source "B" with attribute "X/Y" gives "B_X_Y", and an absent attribute
        // gives "B_".
        return joinColumn + "_" + attribute.orElse("").replace("/", "_");
    }

    String calculateComplexColumnName(String joinColumn, String columnName) {
        // For example, source "B" with column "DT/1" gives "B_I_DT_1".
        return joinColumn + "_I_" + columnName.replace("/", "_");
    }
    
    static Column getJoinColumn(ExtraColumn extraColumn) {
        Optional<Column> col = extraColumn.getData().getColumns().stream()
                .filter(c -> c.getCode().equals(CODICE) || c.getCode().equals(CO_GE))
                .findFirst();
        // Returns the first key column in column order, or null when the table has none.
        return col.isPresent() ? col.get() : null;
    }
    
}
