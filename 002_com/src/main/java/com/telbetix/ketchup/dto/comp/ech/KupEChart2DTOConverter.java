/*
 * Builds a chart DTO for the front end from a Graph. convert first fills the chart config from the
 * graph: types, axes, series, size, title, colours, geo map, label angle, gauge ranges and style
 * classes. Then, when the graph has data, it turns that data into a table through the injected
 * table converter. It may regroup the table's rows by series, and for gauge charts it copies
 * series values into cell titles. Geo map JSON comes either from a URL download or from a geojson
 * file looked up under a maps folder, trying the customer subfolder before the telbetix one.
 */
package com.telbetix.ketchup.dto.comp.ech;

import com.telbetix.ketchup.dto.comp.KetchupEChartDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KupTable2DTOConverter;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;
import com.telbetix.ketchup.style.KupCustomStyleHandler;

import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.graph.GraphChartSeries;
import it.zenviro.comp.graph.GraphType;
import it.zenviro.comp.graph.GraphUtil;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.util.TelbetixUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.util.IOUtils;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class KupEChart2DTOConverter {

	// Turns the graph's data into the table attached to the chart; it is called only when the
	// graph has data.
	@Inject
	private KupTable2DTOConverter tableConverter;
	// Resolves custom CSS for the graph's ancestor style classes under the "kup-echart" component.
	@Inject
	private KupCustomStyleHandler kupCustomStyleHandler;

	// Fallback ends of a two-colour pair, used when only one of StartCol or EndCol is given.
	private static final String DEFAULT_START_COLOR = "#efe6dc";
	private static final String DEFAULT_END_COLOR = "#109618";

	// The config is always filled; when graph.getData() is null the returned DTO has no data
	// table.
	public KetchupEChartDTO convert(Graph graph, KetchupOptions options) throws Exception {
		KetchupEChartDTO dto = new KetchupEChartDTO(graph.getKey());

		config(graph, dto.getConfig(), options);

		if (graph.getData() != null) {
			KetchupTableDTO table = tableConverter.convert(graph, null, null, options);
			// Grouping replaces the rows before updateInfo, so gauge titles are set on the grouped
			// rows.
			if (graph.isGroupData())
				groupData(table, graph);
			updateInfo(table, dto, graph.getMainGraphType());
			dto.setData(table);
		}

		return dto;
	}

	private void config(Graph graph, KupEChartConfigDTO dto, KetchupOptions options) throws Exception {
		List<String> types = new LinkedList<String>();
		// An UNK main type falls back to a single vertical bar type; otherwise every graph type's
		// class is added in order.
		if (graph.getMainGraphType() != GraphType.UNK)
			graph.getGraphTypes().forEach(t -> types.add(t.getKetchupClass()));
		else
			types.add(GraphType.VBAR.getKetchupClass());
		dto.setTypesFromString(types);

		// Only the first axis is passed to the config.
		if (graph.getAxes() != null && !graph.getAxes().isEmpty())
			dto.setAxis(graph.getAxes().get(0).getCode());

		if (!graph.getSeriesColumns().isEmpty()) {
			List<String> series = new ArrayList<>();
			List<Column> sCols = graph.getSeriesColumns();
			sCols.forEach(col -> series.add(col.getCode()));
			dto.setSeries(series);
		}

		dto.setConsistencyCheck(true);

		// Default height is 460 for a funnel without a forced height attribute, else 300; a
		// numeric value gets "px", so "200" becomes "200px" while "50%" is kept as is.
		String height = graph.getHeight();
		if (height == null || height.isEmpty()) {
			if(graph.getMainGraphType()==GraphType.FUNNEL && graph.getResolvedAttrValue(SetupFieldType.EXA_FORCE_HEIGHT)==null)
				height = "460";
			else
				height = "300";
		}
		height = height.trim();
		if (StringUtils.isNumeric(height))
			height += "px";
		dto.setSizeY(height);

		String width = graph.getWidth();
		// A funnel without a forced width always gets "750" with no "px" suffix; otherwise a null
		// or blank width is passed on unchanged.
		if(graph.getMainGraphType()==GraphType.FUNNEL && graph.getResolvedAttrValue(SetupFieldType.EXA_FORCE_WIDTH)==null) {
			width = "750";
		}else if (width != null && !width.trim().isEmpty()){
			width = width.trim();
			if (StringUtils.isNumeric(width))
				width += "px";
		}
		dto.setSizeX(width);

		dto.setLegendFromString(graph.getLegendPosition());

		KupEChartConfigDTO.ChartTitle chartTitle = new KupEChartConfigDTO.ChartTitle();
		dto.setChartTitle(chartTitle);

		String title = graph.getGraphTitle();
		if (StringUtils.isNotEmpty(title))
			chartTitle.setValue(title);

		String titleSize = graph.getResolvedAttrValue(SetupFieldType.EXA_TITLE_SIZE);
		// isNumeric rejects signs and decimal points, so "12.5" leaves the title size unset.
		if (StringUtils.isNotEmpty(titleSize) && StringUtils.isNumeric(titleSize))
			chartTitle.setSize(Integer.parseInt(titleSize));

		String titleColor = graph.getResolvedAttrValue(SetupFieldType.EXA_TITLE_COLOR);
		if (StringUtils.isNotEmpty(titleColor))
			chartTitle.setColor(TelbetixUtils.getRGB(titleColor));

		// Explicit colours are pipe-separated, so "A|B" gives two entries, and any entry getRGB
		// maps to null is dropped. Without them, the main type's StartCol and EndCol attributes
		// form a pair, with a default filling the missing end; if neither is set, colours stay
		// unset.
		String colorsAsString = graph.getColors();
		if (colorsAsString != null) {
			String[] colors = colorsAsString.split("\\|");
			dto.setColors(Arrays.asList(colors).stream().map(color -> TelbetixUtils.getRGB(color))
					.filter(rgb -> rgb != null).collect(Collectors.toList()));
		} else {
			String startColor = graph.getExtAttributeByName(graph.getMainGraphType().name(), "StartCol");
			String endColor = graph.getExtAttributeByName(graph.getMainGraphType().name(), "EndCol");
			List<String> colors = new ArrayList<>();

			if (StringUtils.isNotBlank(startColor) && StringUtils.isNotBlank(endColor)) {
				colors.add(startColor);
				colors.add(endColor);
			} else if (StringUtils.isNotBlank(startColor)) {
				colors.add(startColor);
				colors.add(DEFAULT_END_COLOR);
			} else if (StringUtils.isNotBlank(endColor)) {
				colors.add(DEFAULT_START_COLOR);
				colors.add(endColor);
			}

			if (!colors.isEmpty())
				dto.setColors(colors);
		}

		String titlePos = graph.getResolvedAttrValue(SetupFieldType.EXA_TITLE_POS);
		if (StringUtils.isNotEmpty(titlePos))
			chartTitle.setPosition(KupEChartConfigDTO.KupEchartTitlePlacement.valueOfIgnoreCaseByString(titlePos));

		// GEO charts start from the world map; an EXA_GEOMAP value below can replace it.
		if (graph.getMainGraphType().equals(GraphType.GEO))
			dto.setMapObj(KupEChartConfigDTO.KupEchartMaps.world); // default

		// The map name is parsed as an object. Tipo J1 with parametro URL downloads JSON from its
		// codice, and PATHFILE sets nothing. An empty tipo treats the whole name as a built-in map
		// name. Any other tipo looks for a geojson file under the maps path.
		String mapName = graph.getResolvedAttrValue(SetupFieldType.EXA_GEOMAP);
		if (StringUtils.isNotEmpty(mapName)) {
			TelbetixObject so = new TelbetixObject(mapName);
			switch (so.getTipo()) {
			case "J1":
				switch (so.getParametro()) {
				case "URL":
					dto.setMapJson(getGeoMapJsonFromLink(so.getCodice()));
					break;
				case "PATHFILE":
					break;
				}
				break;
			case "":
				dto.setMapObj(KupEChartConfigDTO.KupEchartMaps.valueOfIgnoreCaseByString(mapName));
				break;
			default:
				dto.setMapJson(getGeoMapJsonFromTelbetixObj(so, options.getGeoMapsPath()));
				break;
			}
		}

		String labelAngle = graph.getResolvedAttrValue(SetupFieldType.EXA_LABEL_ANGLE);
		// Minus signs are removed only for the numeric check, so "-45" passes and is parsed as
		// -45.
		if (StringUtils.isNotEmpty(labelAngle) && StringUtils.isNumeric(labelAngle.replaceAll("-", "")))
			dto.getxAxis().getAxisLabel().setRotate(Integer.parseInt(labelAngle));

		setRanges(graph, dto);

		setClasses(graph, dto);

		// A custom style is set only when the handler returns a non-empty string.
		if(!StringUtils.isEmpty(graph.getAncestorsStyleClasses())) {
			String customStyle = this.kupCustomStyleHandler.getCustomStyleByClassesAndComponent(graph.getAncestorsStyleClasses(), "kup-echart");
			if(!StringUtils.isEmpty(customStyle))
				dto.setCustomStyle(customStyle);
		}
		
	}

	// Reads the whole file and decodes it with the platform default charset; it returns null when
	// the file does not exist.
	private String getGeoMapJsonFromPath(String mapPath) throws IOException {

		File f = new File(mapPath);
		if (f.exists()) {
			try (FileInputStream fi = new FileInputStream(f)) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(IOUtils.toByteArray(fi));
				return baos.toString();
			}
		}
		return null;
	}

	private String getGeoMapJsonFromTelbetixObj(TelbetixObject so, String mapsPath) throws IOException {

		// The canonical form's ';' separators become folders, so a canonical form "A;B;C" gives
		// "A/B/C.geojson".
		String objPath = so.getCanonicalForm().replace(";", "/") + ".geojson";

		// A trailing slash is needed because the subfolder names are concatenated directly.
		if (!mapsPath.endsWith("/"))
			mapsPath += "/";

		File f = new File(mapsPath + "customer/" + objPath);
		// A file whose resolved path leaves the customer folder yields null without trying the
		// telbetix folder.
		if (!isInsideFolder(new File(mapsPath + "customer/"), f))
			return null;
		// The telbetix folder is tried only when no customer file exists.
		if (!f.exists()) {
			f = new File(mapsPath + "telbetix/" + objPath);
			if (!isInsideFolder(new File(mapsPath + "telbetix/"), f))
				return null;
		}

		if (f.exists()) {
			try (FileInputStream fi = new FileInputStream(f)) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(IOUtils.toByteArray(fi));
				return baos.toString();
			}
		}

		return null;
	}

	// Canonical paths resolve ".." and links before comparing. Appending the separator keeps
	// folder "maps/customer" from matching "maps/customer2/x".
	private static boolean isInsideFolder(File folder, File f) throws IOException {
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator))
			folderPath += File.separator;
		return f.getCanonicalPath().startsWith(folderPath);
	}

	// Splits the style class on whitespace and maps three tokens, case-insensitively, to kup class
	// names; other tokens are ignored.
	private void setClasses(Graph graph, KupEChartConfigDTO config) {
		if (!StringUtils.isEmpty(graph.getStyleClass())) {
			String[] classes = graph.getStyleClass().split("\\s+");
			for (String c : classes) {
				if (c.equalsIgnoreCase("-UP-BOX-Radius"))
					config.addClassName("kup-shaped");
				if (c.equalsIgnoreCase("-UP-BOX-BigRadius"))
					config.addClassName("kup-round");
				if (c.equalsIgnoreCase("-UP-BOX-noShadow"))
					config.addClassName("kup-borderless");
			}
		}
	}

	private void setRanges(Graph graph, KupEChartConfigDTO config) throws Exception {
		// Ranges are set only for GAUSS charts.
		if (!graph.getMainGraphType().equals(GraphType.GAUSS))
			return;

		config.setRanges(graph.getRanges());
	}

	// Leaves the table unchanged when it has no rows, no series columns or no axes. Otherwise it
	// builds one row per key of the first extracted series and numbers the row ids "0", "1" and so
	// on. Series i is matched by index to series column i, so there must be no more extracted
	// series than series columns.
	private void groupData(KetchupTableDTO table, Graph g) {
		if (table.getRows().isEmpty())
			return;
		List<Column> columns = g.getSeriesColumns();
		if (columns.isEmpty())
			return;
		if (g.getAxes().isEmpty())
			return;

		KetchupRowDTO copyFromRow = (KetchupRowDTO) GraphUtil.cloneSerializable(table.getRows().get(0));
		List<KetchupRowDTO> rows = new ArrayList<>();

		List<GraphChartSeries> groupedSeries = g.extractSeries();

		groupedSeries.get(0).getData().forEach((k, v) -> {
			// Each row starts from a clone of the original first row, but its cells are cleared,
			// so only the rebuilt cells remain.
			KetchupRowDTO row = (KetchupRowDTO) GraphUtil.cloneSerializable(copyFromRow);
			row.setId(rows.size() + "");
			Map<String, KetchupCellDTO> cells = row.getCells();
			cells.clear();

			// Axis cells hold the key itself, and updateMaxAndMin lets object keys update the
			// graph's max and min; they get no mark cells.
			g.getAxes().forEach(
					c -> addColumnByType(c.getCode(), c.getColumnObject(), k, cells, g, false, true/*update MaxMin*/));

			for (int i = 0; i < groupedSeries.size(); i++) {
				// A series with no value for this key passes null, which becomes "no data".
				addColumnByType(columns.get(i).getCode(), columns.get(i).getColumnObject(),
						groupedSeries.get(i).getData().get(k), cells, g, true, false);
			}

			row.setCells(cells);
			rows.add(row);
		});

		table.setRows(rows);
	}

	// Reuses or creates the cell under cellCode and sets its value by runtime type: null gives "no
	// data", a String is used as is, and a Number or object is formatted by the overloads. Other
	// types leave the value untouched. The cell's obj is the column object unless the value is
	// itself an object.
	private static void addColumnByType(String cellCode, TelbetixObject columnObject, Object obj,
			Map<String, KetchupCellDTO> cells, Graph g, boolean checkShowMarks,boolean updateMaxAndMin) {
		String markStr = "";
		KetchupCellDTO cell = cells.get(cellCode);
		if (cell == null) {
			cell = new KetchupCellDTO();
			cells.put(cellCode, cell);
		}

		KetchupObjectDTO objDto = new KetchupObjectDTO(columnObject);

		if (obj == null) {
			cell.setValue("no data");
			markStr = "no data";
		} else if (obj instanceof String) {
			cell.setValue((String) obj);
			markStr = obj.toString();
		} else if (obj instanceof Number) {
			cell = addColumnByType(cellCode, (Number) obj, cells);
			markStr = obj.toString();
		} else if (obj instanceof TelbetixObject) {
			TelbetixObject o = (TelbetixObject) obj;
			objDto = new KetchupObjectDTO(o);
			cell = addColumnByType(cellCode, o, cells);
			markStr = null == o.getTesto() ? o.getCodice() : o.getTesto();
			if(updateMaxAndMin)
				g.updateMaxAndMin(o);
		}
		cell.setObj(objDto);
		// A null showMarks counts as false. When marks are shown, a companion cell "<code>_mark"
		// holds the display text; for an object that is its testo, or its codice when testo is
		// null.
		if (checkShowMarks && Optional.ofNullable(g.getShowMarks()).orElse(Boolean.FALSE)) {
			cell = new KetchupCellDTO();
			cells.put(cellCode + "_mark", cell);
			cell.setValue(markStr);
		}
	}

	private static KetchupCellDTO addColumnByType(String cellCode, Number n, Map<String, KetchupCellDTO> cells) {
		KetchupCellDTO cell = cells.get(cellCode);
		if (cell == null) {
			cell = new KetchupCellDTO();
			cells.put(cellCode, cell);
		}

		cell.setValue(n.toString());

		return cell;
	}

	// The first matching case wins: number, date, time, timestamp, a non-empty testo, and finally
	// codice.
	private static KetchupCellDTO addColumnByType(String cellCode, TelbetixObject o, Map<String, KetchupCellDTO> cells) {
		KetchupCellDTO cell = cells.get(cellCode);
		if (cell == null) {
			cell = new KetchupCellDTO();
			cells.put(cellCode, cell);
		}

		if (o.isNumber())
			cell.setValue(o.asNumber().toString());
		else if (o.isDate())
			cell.setValue(GraphUtil.formatDateValue(o.asLocalDate()) + "");
		else if (o.isTime())
			cell.setValue(GraphUtil.formatTimeValue(o.asLocalTime()) + "");
		else if (o.isTimestamp())
			cell.setValue(GraphUtil.formatDateTimeValue(o.asLocalDatetime()) + "");
		else if (o.getTesto() != null && !o.getTesto().equals(""))
			cell.setValue(o.getTesto());
		else
			cell.setValue(o.getCodice());

		return cell;
	}

	// Only for gauge charts: every row's series cells get their value copied into their title, and
	// rows missing a series cell are skipped.
	private void updateInfo(KetchupTableDTO table, KetchupEChartDTO dto, GraphType mainType) {
		if (!mainType.equals(GraphType.GAUSS))
			return;

		List<KetchupRowDTO> rows = table.getRows();

		if (rows == null || rows.isEmpty())
			return;

		List<String> series = dto.getConfig().getSeries();
		if (series == null || series.isEmpty())
			return;

		for (KetchupRowDTO r : rows) {
			for (String s : series) {
				KetchupCellDTO cell = r.getCells().get(s);
				if (cell == null)
					continue;

				cell.setTitle(cell.getValue());
			}
		}

	}

	// The one-minute timeout applies separately to connecting and to each read. The body is read
	// fully into memory and decoded with the default charset, and any failure propagates out of
	// convert.
	private String getGeoMapJsonFromLink(String mapLink) throws Exception {
		URL url = new URL(mapLink);
		URLConnection conn = url.openConnection();

		int timeout = 60 * 1000; // aspetto massimo di 1 minuto per il download di un .json
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.connect();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(IOUtils.toByteArray(conn.getInputStream()));
		return baos.toString();
	}

}
