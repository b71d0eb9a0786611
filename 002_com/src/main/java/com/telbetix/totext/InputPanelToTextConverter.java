/*
 * Renders the first data row of an input panel as one "label: value" line per shown column,
 * reading each cell's code and formatting it by the column's object type.
 */
package com.telbetix.totext;

import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.util.Collection;

public class InputPanelToTextConverter implements ComponentToTextConverter<InputPanel> {

    @Override
    public String convert(InputPanel input) {

        StringBuilder text = new StringBuilder();
        Collection<Column> columns = input.getData().getColumns();

        // A panel with no rows gives a null row and an empty text.
        Row row = input.getData().getRows().isEmpty() ? null : input.getData().getRows().get(0);
        if (row != null) {
            for (Column column:columns) {
                // Image, button and icon columns are skipped entirely, so they produce neither a
                // label nor a line.
                if (!TelbetixObjectUtils.isImage(column.getOgg()) && !TelbetixObjectUtils.isButton(column.getOgg()) && !TelbetixObjectUtils.isIcon(column.getOgg())) {
                    text.append(column.getText() + ": ");
                    if (TelbetixObjectUtils.isProgressBar(column.getOgg())) text.append(row.get(column.getCode()).getTelbetixObject().getCodice() + " %");
                    else if (TelbetixObjectUtils.isRadioButton(column.getOgg()) || TelbetixObjectUtils.isCheckbox(column.getOgg())) {
                        // Checkbox and radio cells print "si" only when the trimmed code is
                        // exactly "1"; any other value, including "0" or blank, prints "no".
                        String value = "1".equals(row.get(column.getCode()).getTelbetixObject().getCodice().trim()) ? "si" : "no";
                        text.append(value);
                    }
                    else if (TelbetixObjectUtils.isDate(column.getOgg())) {
                        String americanDate = row.get(column.getCode()).getTelbetixObject().getCodice();
                        String date;
                        // Codes of at least eight characters are read as year, month, day:
                        // "yyyyMMdd" becomes "dd/MM/yyyy", and any characters past the eighth are
                        // dropped; shorter codes pass through unchanged.
                        if (americanDate.length() >= 8)
                            date = americanDate.substring(6,8) + "/" + americanDate.substring(4,6) + "/" + americanDate.substring(0,4);
                        else
                            date = americanDate;
                        text.append(date);
                    }
                    else if (TelbetixObjectUtils.isTime(column.getOgg())) {
                        String americanTime = row.get(column.getCode()).getTelbetixObject().getCodice();
                        String time;
                        // A code of six or more characters is read as "HHmmss" and printed as
                        // "HH:mm", so the seconds are dropped; a shorter code is printed as is.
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
        }

        return text.toString();

    }

}
