/*
 * Generates a rolling sample series for a live chart: a table with an x column of HHmmss times and
 * a y column of random digits 0 to 9. The constructor defines the columns first and then fills 100
 * rows; each later addRandomRow appends one row two seconds after the previous one and drops the
 * oldest, keeping 100 rows.
 */
package it.zenviro.comp.graph.dynamic;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class DynamicChart implements Serializable{

	private  static final long serialVersionUID = 1L;
	private static final int MAX_ROWS = 100;
	private static final String X = "x";
	private static final String Y = "y";

	private Date lastDate;

	private TelbetixTable data = new TelbetixTableImpl();

	
	
    /**
     * The LinkedHashMap keeps the column order x then y when merged into the table.
     */
    private static void initColumnsMap(TelbetixTable t) {
		Map<String, Column> map = new LinkedHashMap<>();
		Column x = new Column("x");
		x.setText(X);
		x.setOgg("I12");
		map.put(X, x);
		Column y = new Column("y");
		y.setText(Y);
		y.setOgg("NR");
		map.put(Y, y);
		t.getColumnsMap().putAll(map);
	}
	
	private void initRows(TelbetixTable t) {
		for (int i = 0; i < MAX_ROWS; i++) {
			addRandomRow();
		}
	}

	public void addRandomRow() {
		Map<String, TelbetixObject> row = new LinkedHashMap<>();
		row.put(X, new TelbetixObject("I1;2;" + getRowValue()));
		row.put(Y, new TelbetixObject("NR;;" + String.valueOf(new Random().nextInt(10))));
		getData().addRow(new Row(row));
		// Trims from the front, so the 101st row pushes out the first and the window slides
		// forward.
		if(getData().getRowCount()>MAX_ROWS) {
			getData().getRows().remove(0);
		}
	}

	/**
	 * The first call starts from the current time; each call returns the stored time, then
	 * advances it two seconds, so 9:05:07 gives "090507" and the next call "090509".
	 */
	private String getRowValue() {
		Calendar cal = Calendar.getInstance();
		if (lastDate == null) {
			lastDate = new Date();
		}
		cal.setTime(lastDate);
		
		String h = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		String m = String.valueOf(cal.get(Calendar.MINUTE));
		String s = String.valueOf(cal.get(Calendar.SECOND));

		if (h.length() < 2) {
			h = "0" + h;
		}
		if (m.length() < 2) {
			m = "0" + m;
		}
		if (s.length() < 2) {
			s = "0" + s;
		}

		cal.add(Calendar.SECOND, 2);
		lastDate = cal.getTime();
		return h + m + s;
	}
	
	public DynamicChart()
	{
		initColumnsMap(getData());
		initRows(getData());
	}

	public TelbetixTable getData() {
		return data;
	}
	
	public void setData(TelbetixTable data) {
		this.data=data;
	}    
}
