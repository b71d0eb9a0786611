package com.telbetix.comp.geo.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.setup.wizard.SetupWizardUtils;

import it.zenviro.comp.geo.Geo;
import it.zenviro.comp.geo.TelbetixGeoMarker;
import it.zenviro.comp.gui.Webup;
import it.zenviro.setup.SetupField;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;
import it.zenviro.util.TelbetixID;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a map: the table of its FUN, with the setup, variables, messages and actions it answers,
 * then one marker per row from the columns the setup names (LatCol, LngCol, LatSwCol, LngSwCol,
 * TitCol, ValCol, AddCol, IcoCol, GrpCol, ValFCo, ValSCo); a row without a position has no marker.
 */
public class GeoDAOTelbetix extends TelbetixTableDAO<Geo> implements GeoDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Geo buildComponent(String fun) {
		Geo c = new Geo();
		c.setKey(TelbetixID.nextUUID());
		c.setFun(fun);
		return c;
	}

	@Override
	protected Geo reload(Geo comp, String fun, Webup webup) {
		loadTableInto(comp, fun);
		// Rebuilt from the freshly loaded table on every reload, replacing the previous markers.
		comp.setMarkers(markers(comp));
		return comp;
	}

	/**
	 * One marker per row with both a numeric latitude and a numeric longitude. No data gives an
	 * empty list.
	 */
	static List<TelbetixGeoMarker> markers(Geo geo) {
		List<TelbetixGeoMarker> l = new ArrayList<>();
		if (geo.getData() == null) {
			return l;
		}
		for (Row row : geo.getData().getRows()) {
			Double lat = number(row, geo.getLatitudeColumn());
			Double lng = number(row, geo.getLongitudeColumn());
			if (lat == null || lng == null) {
				continue;
			}
			TelbetixGeoMarker m = new TelbetixGeoMarker();
			m.setRow(row);
			m.setLatitude(lat);
			m.setLongitude(lng);
			Double latSw = number(row, geo.getLatitudeSouthWestColumn());
			Double lngSw = number(row, geo.getLongitudeSouthWestColumn());
			// The south-west corner is set only when both of its coordinates are numbers. One
			// alone is ignored.
			if (latSw != null && lngSw != null) {
				m.setLatitudeSouthWest(latSw);
				m.setLongitudeSouthWest(lngSw);
			}
			Double value = number(row, geo.getValueColumn());
			if (value != null) {
				m.setValue(value);
			}
			m.setTitle(text(row, geo.getTitleColumn(), ""));
			m.setAddress(text(row, geo.getAddressColumn(), ""));
			// Icon and group default to null, while title and address default to "", so a missing
			// icon or group stays unset rather than empty.
			m.setIcon(text(row, geo.getIconColumn(), null));
			m.setGroup(text(row, geo.getGroupColumn(), null));
			// Colours are set only when a cell gives one, so otherwise the marker keeps its own
			// default.
			String fill = text(row, geo.getFillColorColumn(), "");
			if (!fill.isEmpty()) {
				m.setFillColor(fill);
			}
			String stroke = text(row, geo.getStrokeColorColumn(), "");
			if (!stroke.isEmpty()) {
				m.setStrokeColor(stroke);
			}
			l.add(m);
		}
		return l;
	}

	/**
	 * The trimmed code of the cell's object. A null column, or a missing cell, object or code,
	 * gives none.
	 */
	private static String text(Row row, String column, String none) {
		Cell c = column == null ? null : row.get(column);
		return c == null || c.getTelbetixObject() == null || c.getTelbetixObject().getCodice() == null ? none
				: c.getTelbetixObject().getCodice().trim();
	}

	/** The number of the cell (decimal comma or dot); null when empty or not a number. */
	private static Double number(Row row, String column) {
		String s = text(row, column, "");
		try {
			// A decimal comma is turned into a dot, e.g. "45,46" gives 45.46. "1.234,5" becomes
			// "1.234.5", which is not a number and gives null.
			return s.isEmpty() ? null : Double.valueOf(s.replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public void initComboValuesFromData(SetupField sf, Geo comp) {
		SetupWizardUtils.initComboValuesFromTelbetixTable(comp.getData(), sf);
	}
}
