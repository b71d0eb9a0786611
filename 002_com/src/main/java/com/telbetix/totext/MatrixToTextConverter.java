/*
 * Renders every data row of a matrix as a numbered "Record n" header followed by one value line
 * per shown column. Formatting by type matches the input panel converter, but no column labels are
 * written.
 */
package com.telbetix.totext;

import it.zenviro.comp.matrix.Matrix;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.util.Collection;
import java.util.List;

public class MatrixToTextConverter implements ComponentToTextConverter<Matrix> {

    @Override
    public String convert(Matrix matrix) {
        StringBuilder text = new StringBuilder();
        // A matrix with no data gives an empty string before any columns or rows are read.
        if (matrix.getData() == null) return "";
        Collection<Column> columns = matrix.getData().getColumns();

        List<Row> rows = matrix.getData().getRows();
        // Records are numbered from 1 in row order, so the third row is headed "Record 3".
        int i = 1;
        for (Row row:rows) {
            text.append("Record " + i + System.lineSeparator());
            for (Column column:columns) {
                // Image, button and icon columns are skipped, so each record has one line per
                // remaining column.
                if (!TelbetixObjectUtils.isImage(column.getOgg()) && !TelbetixObjectUtils.isButton(column.getOgg()) && !TelbetixObjectUtils.isIcon(column.getOgg())) {
                    if (TelbetixObjectUtils.isProgressBar(column.getOgg())) text.append(row.get(column.getCode()).getTelbetixObject().getCodice() + " %");
                    else if (TelbetixObjectUtils.isRadioButton(column.getOgg()) || TelbetixObjectUtils.isCheckbox(column.getOgg())) {
                        // Only a trimmed code of "1" gives "si"; everything else gives "no".
                        String value = "1".equals(row.get(column.getCode()).getTelbetixObject().getCodice().trim()) ? "si" : "no";
                        text.append(value);
                    }
                    else if (TelbetixObjectUtils.isDate(column.getOgg())) {
                        String americanDate = row.get(column.getCode()).getTelbetixObject().getCodice();
                        String date;
                        // With eight or more characters, "yyyyMMdd" is rearranged to "dd/MM/yyyy";
                        // shorter codes are copied unchanged.
                        if (americanDate.length() >= 8)
                            date = americanDate.substring(6,8) + "/" + americanDate.substring(4,6) + "/" + americanDate.substring(0,4);
                        else
                            date = americanDate;
                        text.append(date);
                    }
                    else if (TelbetixObjectUtils.isTime(column.getOgg())) {
                        String americanTime = row.get(column.getCode()).getTelbetixObject().getCodice();
                        String time;
                        // With six or more characters, "HHmmss" is cut to "HH:mm"; shorter codes
                        // are copied unchanged.
                        if (americanTime.length() >= 6)
                            time = americanTime.substring(0,2) + ":" + americanTime.substring(2,4);
                        else
                            time = americanTime;
                        text.append(time);
                    }
                    else text.append(row.get(column.getCode()).getTelbetixObject().getCodice());
                    text.append(System.lineSeparator());
                }
               
            }
            i++;
        }
        return text.toString();
    }

}
