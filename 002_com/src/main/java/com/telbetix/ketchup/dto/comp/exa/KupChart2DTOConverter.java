package com.telbetix.ketchup.dto.comp.exa;

import com.telbetix.ketchup.dto.comp.KetchupChartDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KupTable2DTOConverter;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import it.zenviro.comp.graph.ChartAxis;
import it.zenviro.comp.graph.ChartAxisViewWindow;
import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.graph.GraphChartSeries;
import it.zenviro.comp.graph.GraphType;
import it.zenviro.comp.graph.GraphUtil;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.util.TelbetixUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class KupChart2DTOConverter {
	@Inject
	private KupTable2DTOConverter tableConverter;
	@Inject
	private KupChartAxis2DTOConverter chartAxisConverter;

	/**
	 * Converte SMS C Graph in KetchupChartDTO per l'uso in Angular.
	 * <p>
	 * Questo metodo trasforma un oggetto Graph di SMS C in un
	 * oggetto che possa essere usato per rappresentare un grafico con Angular. In
	 * particolare l'obiettivo è di renderlo compatibile con la libreria
	 * <a href=
	 * 'https://angular-google-charts.github.io/angular-google-charts/'>Angular
	 * Google Charts</a>.
	 * <p>
	 * Oltre ad impostare i dati, questo metodo gestisce anche molti paramentri
	 * relativi all'aspetto del grafico. Per un elenco più completo, consultare la
	 * documentazione di {@link #config(Graph, KupChartConfigDTO)}.
	 * <p>
	 * Si noti che questo metodo gestisce già la pulizia dei dati anche per quanto
	 * riguarda il raggruppamento (cioè nel caso in cui nel GraphComp si sia
	 * specificata la proprietà <b>Raggruppa dati</b>), esclusi i grafici Sankey e
	 * i candlestick con quattro colonne serie.
	 * 
	 * 
	 * @param c       - Oggetto di tipo Graph di SMS C.
	 * @param options - Opzioni di conversione della tabella dei dati.
	 * 
	 * @return Oggetto KetchupChartDTO per Angular
	 * 
	 * @see com.telbetix.ketchup.dto.comp.KetchupChartDTO KetchupChartDTO
	 * 
	 * */
	public KetchupChartDTO convert(Graph c, KetchupOptions options) {
		KetchupChartDTO dto = new KetchupChartDTO(c.getKey());
		config(c, dto.getConfig());
		if (c.getData() != null) {
			// The table is built only when the graph has data; otherwise the DTO carries the
			// configuration alone.
			KetchupTableDTO table = this.tableConverter.convert(c, null, null, options);

			// Grouping is skipped for Sankey charts and for candlesticks with exactly four series
			// columns; their table rows pass through unchanged.
			if (c.isGroupData() && !c.getGraphType().equals(GraphType.SANKEY.getGoogleClass())
					&& !(c.isCandlestick() && (c.getSeriesColumns().size() == 4)))
				groupData(table, c);

			dto.setData(table);
		}

		return dto;
	}

	/**
	 * 
	 * Imposta la configurazione del grafico.
	 * <p>
	 * Questo metodo gestisce molti paramentri relativi all'aspetto del grafico. In
	 * particolare gestisce:
	 * <ul>
	 * <li>Tipi di grafico (anche multipli)
	 * <li>Asse dei dati
	 * <li>Proprietà serie
	 * <li>Dimensioni
	 * <li>Legenda
	 * <li>Ordinamento dei dati
	 * <li>Trendlines
	 * <li>Stilizzazione del titolo
	 * <li>Proprietà degli assi x e y.
	 * </ul>
	 * 
	 * @param graph - Oggetto di tipo Graph
	 * @param dto   - Oggetto di tipo KupChartConfigDTO
	 */
	private void config(Graph graph, KupChartConfigDTO dto) {
		// An unknown main type falls back to a single vertical bar type, so the list of types is
		// never empty.
		List<String> types = new LinkedList<String>();
		if (graph.getMainGraphType() != GraphType.UNK) {
			graph.getGraphTypes().forEach(t -> {
				types.add(t.getKetchupClass());
			});
		} else {
			types.add(GraphType.VBAR.getGoogleClass());
		}
		dto.setTypes(types);
		if (graph.getAxes() != null && !graph.getAxes().isEmpty()) {
			// Only the first axis code is exposed; any further axes are ignored here.
			dto.setAxis(graph.getAxes().get(0).getCode());
		}
		if (!graph.getSeriesColumns().isEmpty()) {
			List<KupChartConfigDTO.SerieObj> series = new ArrayList<KupChartConfigDTO.SerieObj>();
			List<Column> sCols = graph.getSeriesColumns();
			// i is the position of the column within the series list and is passed to
			// getAxesNumber to pick the target Y axis.
			int i = 0;
			for (Column col : sCols) {
				KupChartConfigDTO.SerieObj serie = new KupChartConfigDTO.SerieObj();
				serie.setCode(col.getCode());
				// When the column has no text, its code doubles as the label shown for the series.
				serie.setDecode(StringUtils.isEmpty(col.getText()) ? col.getCode() : col.getText());

				if (graph.hasYAxes()) {
					serie.setTargetAxisIndex(graph.getAxesNumber(i, sCols));
				}
				series.add(serie);
				i++;
			}
			dto.setSeries(series);
		}
		if (graph.is3D()) {
			dto.setAsp("3D");
		}
		String colorsAsString = graph.getColors();
		if (colorsAsString != null) {
			// Colors arrive pipe-separated, e.g. "R255G0B0|R0G0B255"; entries that getRGB cannot
			// resolve to a value are dropped rather than kept as null.
			String[] colors = colorsAsString.split("\\|");
			dto.setColors(
					Arrays.asList(colors).stream().map(color -> TelbetixUtils.getRGB(color)).filter(rgb -> rgb != null).collect(Collectors.toList()));
		}

		String height = graph.getHeight();
		// A missing or empty height defaults to 300, which becomes "300px" below.
		if (height == null || height.isEmpty()) {
			height = "300";
		}
		height = height.trim();
		// Purely numeric sizes get a "px" suffix, e.g. "300" becomes "300px"; values that already
		// have a unit, such as "50%", are kept as they are.
		if (StringUtils.isNumeric(height)) {
			height += "px";
		}
		dto.setSizeY(height);
		String width = graph.getWidth();
		// Width is left unset when blank, unlike height, which always gets a value.
		if (width != null && !width.trim().isEmpty()) {
			width = width.trim();
			if (StringUtils.isNumeric(width)) {
				width += "px";
			}
			dto.setSizeX(width);
		}
		dto.setLegend(graph.getLegendPosition());
		// Stacking is applied only to a single chart type that is unknown, horizontal bar or
		// vertical bar.
		if (graph.getGraphTypes().size() == 1
				&& (GraphType.UNK.equals(graph.getMainGraphType()) || GraphType.HBAR.equals(graph.getMainGraphType())
						|| GraphType.VBAR.equals(graph.getMainGraphType()))
				&& graph.isStacked()) {
			dto.setStacked(Boolean.TRUE);
		}
		hAxis(graph, dto);
		vAxis(graph, dto);
		sorting(graph, dto);
		if (graph.hasTrendLine()) {
			Map<String, Map<String, String>> trend = new HashMap<>();
			// One empty trendline entry keyed "0" is added, so the trendline applies to the first
			// series with default settings.
			trend.put("0", new HashMap<String, String>());
			dto.setTrendlines(trend);
		}

		// A title object is always set, even when its value, size and color all stay null.
		KupChartConfigDTO.ChartTitle chartTitle = new KupChartConfigDTO.ChartTitle();
		dto.setChartTitle(chartTitle);

		String title = graph.getGraphTitle();
		if (title != null && !title.trim().isEmpty()) {
			chartTitle.setValue(title);
		}

		String titleSize = graph.getResolvedAttrValue(SetupFieldType.EXA_TITLE_SIZE);
		// A size is parsed only when all characters are digits, so values like "12.5" or "-3" are
		// ignored instead of throwing.
		if (null != titleSize && !titleSize.trim().isEmpty() && StringUtils.isNumeric(titleSize)) {
			chartTitle.setSize(Integer.parseInt(titleSize));
		}
		String titleColor = graph.getResolvedAttrValue(SetupFieldType.EXA_TITLE_COLOR);
		if (titleColor != null && !titleColor.trim().isEmpty()) {
			chartTitle.setColor(TelbetixUtils.getRGB(titleColor));
		}
		
		// A null ShowMarks setting is sent as false.
		dto.setShowMarks(Optional.ofNullable(graph.getShowMarks()).orElse(Boolean.FALSE));
	}

	/**
	 * Gestisce e imposta la proprietà hAxis (asse x)
	 * 
	 * @param graph - Grafico di cui si desidera impostare hAxis
	 * @param dto   - Oggetto KupChartConfigDTO da analizzare
	 */
	private void hAxis(Graph graph, KupChartConfigDTO dto) {
		//	PARTE asse delle X
		ChartAxis hChartAxis = new ChartAxis();

		// MIN MAX
		GraphUtil.calculateMaxAndMin(graph);

		// TICK INTERVAL
		GraphUtil.calculateHTickInterval(graph, hChartAxis);

		// TICKS
		GraphUtil.calculateHTicks(graph, hChartAxis);

		// The axis DTO is built only after the min/max, tick interval and ticks have been computed
		// on hChartAxis, because the converter reads them from it.
		KupChartAxisDTO hAxis = chartAxisConverter.convert(graph, hChartAxis);

		dto.sethAxis(hAxis);

		List<KupChartAxisDTO> hAxes = new ArrayList<>();

		for (String pos : GraphUtil.calculateVTextPosition(graph, hChartAxis)) {
			KupChartAxisDTO axe = new KupChartAxisDTO();
			axe.setTextPosition(pos);
			hAxes.add(axe);
		}

		dto.sethAxes(hAxes);

	}

	/**
	 * Gestisce e imposta la proprietà vAxis (asse y)
	 * 
	 * @param graph - Grafico di cui si desidera impostare vAxis
	 * @param dto   - Oggetto KupChartConfigDTO da analizzare
	 */
	private void vAxis(Graph graph, KupChartConfigDTO dto) {
		//	PARTE asse delle Y
		ChartAxis vChartAxis = new ChartAxis();

		// TICKS
		GraphUtil.calculateVTicks(graph, vChartAxis);

		// MIN MAX
		if ((graph.getAxesYMin() != null && !graph.getAxesYMin().isEmpty())
				|| ((graph.getAxisYMax()) != null && !graph.getAxisYMax().isEmpty())) {
			// Min and max must be integer strings; any other non-empty value makes Long.parseLong
			// throw NumberFormatException.
			ChartAxisViewWindow cWin = new ChartAxisViewWindow();

			if ((graph.getAxesYMin() != null && !graph.getAxesYMin().isEmpty()))
				cWin.setMin(Long.parseLong(graph.getAxesYMin()));

			if ((graph.getAxisYMax()) != null && !graph.getAxisYMax().isEmpty())
				cWin.setMax(Long.parseLong(graph.getAxisYMax()));

			vChartAxis.setViewWindow(cWin);
		}

		KupChartAxisDTO vAxis = chartAxisConverter.convert(graph, vChartAxis);

		dto.setvAxis(vAxis);

		List<KupChartAxisDTO> vAxes = new ArrayList<>();

		for (String pos : GraphUtil.calculateVTextPosition(graph, vChartAxis)) {
			KupChartAxisDTO axe = new KupChartAxisDTO();
			axe.setTextPosition(pos);
			vAxes.add(axe);
		}

		dto.setvAxes(vAxes);
	}

	/**
	 * Gestisce e imposta la proprietà sorting (ordinamento).
	 * <p>
	 * Nel caso possiede due target: sort su asse x e sort su asse y. In questo modo si riesce a modificare sia l'ordine delle categorie
	 * da mostrare sull'asse x, sia l'ordine dei valori da mostrare sull'asse y:
	 * <ul>
	 * <li>L'ordinamento sull'asse x è automaticamente impostato se l'asse x (dati) è riconosciuto come temporale. Si ordina quindi
	 * l'asse x cronologicamente.
	 * <li>Se il grafico ha un ordinamento "ASC" o "DES", viene impostato un ordinamento sulla colonna dei valori.
	 * </ul>
	 * 
	 * @param graph - Grafico di cui impostare il riordinamento
	 * @param dto   - Oggetto KupChartConfigDTO da analizzare
	 */
	private void sorting(Graph graph, KupChartConfigDTO dto) {
		List<KupChartSortingDTO> sortList = new ArrayList<>();

		KupChartSortingDTO sort = new KupChartSortingDTO();

		// The sort on the values column (index 1) is matched case-insensitively, and any value
		// other than "ASC" or "DES" adds no value sort.
		if ("DES".equalsIgnoreCase(graph.getSort())) {
			sort.setDesc(true);
			sort.setColumn(1);
			sortList.add(sort);
		} else if ("ASC".equalsIgnoreCase(graph.getSort())) {
			sort.setColumn(1);
			sortList.add(sort);
		}

		// A new instance is required here, because the value sort may already be in the list.
		sort = new KupChartSortingDTO();
		// The category column (index 0) is sorted ascending when the graph or its first axis is a
		// date or time.
		if (graph.hasTimeOrDateAxis()) {
			sort.setColumn(0);
			sortList.add(sort);

		} else {
			if (!graph.getAxes().isEmpty()) {
				if (graph.getAxes().get(0).isDate() || graph.getAxes().get(0).isTime()) {
					sort.setColumn(0);
					sortList.add(sort);
				}
			}
		}

		// Sorting stays null rather than an empty list when neither rule applies.
		if (!sortList.isEmpty()) {
			dto.setSorting(sortList);
		}

	}

	/**
	 * Raggruppa i dati del grafico in base alle serie estratte dal {@link Graph}.
	 * <p>
	 * Per ogni chiave della prima serie viene creata una riga, clonata dalla prima riga della tabella, contenente una cella per
	 * ogni asse (con la chiave del gruppo) e una cella per ogni colonna serie (con il valore della serie per quella chiave).
	 * 
	 * @param table - Oggetto KetchupTableDTO in cui estrarre di dati da riordinare
	 *              e in cui inserire i dati riordinati.
	 * @param g     - Oggetto {@link Graph} da cui estrarre informazioni sui dati da
	 *              aggregare
	 * 
	 */
	private void groupData(KetchupTableDTO table, Graph g) {
		// Without rows there is no first row to clone, so the table is left untouched.
		if (table.getRows().isEmpty()) {
			return;
		}

		//Ottengo le colonne serie
		List<Column> columns = g.getSeriesColumns();

		//Copio con una clone la prima riga
		//Siccome è serializable utilizzo GraphUtil che gestisce la clone per le classi 
		//       che implementano Serializable
		KetchupRowDTO copyFromRow = (KetchupRowDTO) GraphUtil.cloneSerializable(table.getRows().get(0));
		// Each grouped row is a clone of the first row with its cells cleared, so row-level
		// properties such as Obj are kept while the cells are rebuilt.
		List<KetchupRowDTO> rows = new ArrayList<>();

		//Ottengo le serie
		List<GraphChartSeries> groupedSeries = g.extractSeries();


		//A questo punto, per ogni elemento dell'asse
		groupedSeries.get(0).getData().forEach((k, v) -> {

			//Clono la prima riga: in questo modo avrò la proprietà Obj già inserita.
			KetchupRowDTO row = (KetchupRowDTO) GraphUtil.cloneSerializable(copyFromRow);
			// Row ids are the positions in the new list: "0", "1", "2", and so on.
			row.setId(rows.size() + "");
			Map<String, KetchupCellDTO> cells = row.getCells();
			cells.clear();

			//Per ogni asse aggiungo la cella con la chiave del gruppo
			g.getAxes().forEach(c -> addColumnByType(c.getCode(), c.getColumnObject(), k, cells, g,false,true));

			//Per ogni serie aggiungo la cella con il valore relativo alla chiave
			for (int i = 0; i < groupedSeries.size(); i++) {
				// Series i is paired with series column i, so there must be at least as many
				// series columns as extracted series. A key missing from a series gives null,
				// which is written as "no data".
				addColumnByType(columns.get(i).getCode(), columns.get(i).getColumnObject(), groupedSeries.get(i).getData().get(k), cells, g,true, false);
			}

			row.setCells(cells);
			rows.add(row);
		});

		// The original rows are replaced entirely by one row per key of the first series.
		table.setRows(rows);
	}

	/**
	 * Aggiunge una cella alle celle passate in ingresso a seconda del tipo di
	 * oggetto passato in ingresso.
	 * <p>
	 * Questo metodo gestisce l'aggiunta di celle a seconda del tipo di oggetto (String, Number, TelbetixObject)
	 * e lo lascia nella cella specificata se esiste altrimenti la crea.
	 * 
	 * @param cellId          - String che rappresenta il codice quale identificare
	 *                        l'oggetto <code>cells</code>.
	 * @param columnObject    - Oggetto della colonna.
	 * @param o               - Oggetto da analizzare.
	 * @param cells           - Oggetto <code>Map&lt;String, KetchupCellDTO&gt;</code>
	 *                        da modificare.
	 * @param g               - Grafico di riferimento.
	 * @param checkMarks      - Determina se controllare la proprietà ShowMarks del
	 *                        Graph e, se presente, inserire una cella aggiuntiva con lo
	 *                        stesso nome della cella originale con l'aggiunta di
	 *                        <code>"_mark"</code>.
	 *                        Questo valore si imposta generalmente a
	 *                        <code>true</code> quando si aggiungono colonne che sono
	 *                        delle serie e rappresenta il valore del punto.
	 * @param updateMaxAndMin Determina se si debba aggiornare il minimo e il massimo dell'oggetto Graph.
	 * 
	 * @see Graph#getShowMarks()
	 * 
	 */
	private static void addColumnByType(String cellId, TelbetixObject columnObject, Object o, Map<String, KetchupCellDTO> cells, Graph g, boolean checkMarks,
			boolean updateMaxAndMin) {
		// markStr stays "" when o is of a type not handled below, and that is the value the mark
		// cell then receives.
		String markStr = "";
		KetchupCellDTO cell = cells.get(cellId);

		if (cell == null) {
			cell = new KetchupCellDTO();
			cells.put(cellId, cell);
		}

		// The object defaults to the column's object; only a TelbetixObject value replaces it with
		// the value's own object.
		KetchupObjectDTO objDto = new KetchupObjectDTO(columnObject);

		if (o == null) {
			cell.setValue("no data");
			markStr = "no data";
		} else if (o instanceof String) {
			cell.setValue((String) o);
			markStr = o.toString();
		} else if (o instanceof Number) {
			cell = addColumnByType(cellId, (Number) o, cells);
			markStr = o.toString();
		} else if (o instanceof TelbetixObject) {
			TelbetixObject so = (TelbetixObject) o;
			objDto = new KetchupObjectDTO(so);

			cell = addColumnByType(cellId, so, cells);
			markStr = null == so.getTesto() ? so.getCodice() : so.getTesto();

			if (updateMaxAndMin) {
				g.updateMaxAndMin(so);
			}
		}

		// K is taken from the cell value after it has been set, so it matches what the cell shows.
		objDto.setK(cell.getValue());
		cell.setObj(objDto);

		// The mark cell is stored under cellId + "_mark", e.g. "VAL" gives "VAL_mark", and it
		// holds the readable form: the text or code, the number, or "no data".
		if (checkMarks && (boolean) Optional.ofNullable(g.getShowMarks()).orElse(Boolean.FALSE)) {
			cell = new KetchupCellDTO();
			cells.put(cellId + "_mark", cell);
			cell.setValue(markStr);
		}
	}

	/**
	 * Aggiunge una cella alle celle passate in ingresso.
	 * <p>
	 * Il metodo inserisce un numero come cella nell'oggetto <code>cells</code> passato in ingresso sotto il codice <code>cellId</code>.
	 * 
	 * @param cellId - String che rappresenta il codice quale identificare
	 *               l'oggetto <code>cells</code>.
	 * @param n      - Numero da inserire.
	 * @param cells  - Oggetto <code>Map&lt;String, KetchupCellDTO&gt;</code> da
	 *               modificare.
	 * 
	 */
	private static KetchupCellDTO addColumnByType(String cellId, Number n, Map<String, KetchupCellDTO> cells) {
		// An existing cell for cellId is reused and overwritten; otherwise a new one is created
		// and stored.
		KetchupCellDTO cell = cells.get(cellId);

		if (cell == null) {
			cell = new KetchupCellDTO();
			cells.put(cellId, cell);
		}

		cell.setValue(n.toString());

		return cell;
	}

	/**
	 * Aggiunge una cella alle celle passate in ingresso a partire da uno TelbetixObject.
	 * <p>
	 * La cella specificata viene riutilizzata se esiste, altrimenti viene creata. Il valore
	 * della cella è il numero, la data o l'ora formattati dell'oggetto, altrimenti il suo codice.
	 * 
	 * @param cellId - String che rappresenta il codice quale identificare
	 *               l'oggetto <code>cells</code>.
	 * @param o      - Oggetto da analizzare.
	 * @param cells  - Oggetto <code>Map&lt;String, KetchupCellDTO&gt;</code> da
	 *               modificare.
	 * 
	 */
	private static KetchupCellDTO addColumnByType(String cellId, TelbetixObject o, Map<String, KetchupCellDTO> cells) {
		// An existing cell for cellId is reused; otherwise a new one is created and stored under
		// that id.
		KetchupCellDTO cell = cells.get(cellId);
		if (cell == null) {
			cell = new KetchupCellDTO();
			cells.put(cellId, cell);
		}

		if (o.isNumber()) {
			cell.setValue(o.asNumber().toString());
		} else if (o.isDate()) {
			cell.setValue(GraphUtil.formatDateValue(o.asLocalDate()) + "");
		} else if (o.isTime()) {
			cell.setValue(GraphUtil.formatTimeValue(o.asLocalTime()) + "");
		} else if (o.isTimestamp()) {
			cell.setValue(GraphUtil.formatDateTimeValue(o.asLocalDatetime()) + "");
		} else {
			cell.setValue(o.getCodice());
		}

		return cell;
	}

}
