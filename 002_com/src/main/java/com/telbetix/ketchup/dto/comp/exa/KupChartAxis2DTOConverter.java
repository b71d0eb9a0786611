package com.telbetix.ketchup.dto.comp.exa;

import it.zenviro.comp.graph.ChartAxis;
import it.zenviro.comp.graph.Graph;
import it.zenviro.setup.SetupFieldType;

public class KupChartAxis2DTOConverter {

	/**
	 * Data la classe passata in ingresso {@link ChartAxis} converte i dati in {@link KupChartAxisDTO} e li restituisce.
	 * <p>
	 * Se è stato impostato esplicitamente un tick interval (o x tick interval), non vengono copiati i dati della view window.
	 */
	public KupChartAxisDTO convert(Graph graph, ChartAxis chartAxis) {
		KupChartAxisDTO kupChartAxisDTO = new KupChartAxisDTO();

		// Gridlines, se impostate
		if (chartAxis.getGridlines() != null) {
			KupChartAxisGridlinesDTO kupChartAxisGridlinesDTO = new KupChartAxisGridlinesDTO();
			kupChartAxisGridlinesDTO.setCount(chartAxis.getGridlines().getCount());
			kupChartAxisDTO.setGridlines(kupChartAxisGridlinesDTO);
		}

		String xtickInterval = graph.getResolvedAttrValue(SetupFieldType.EXA_X_TICK_INTERVAL);
		String tickInterval = graph.getResolvedAttrValue(SetupFieldType.EXA_TICK_INTERVAL);

		// The view window is copied only when neither a tick interval nor an X tick interval is
		// set; if either one is set, min and max are left to the chart.
		if ((xtickInterval == null || xtickInterval.isEmpty()) && (tickInterval == null || tickInterval.isEmpty())) {
			if (chartAxis.getViewWindow() != null) {
				KupChartAxisViewWindowDTO kupChartAxisViewWindowDTO = new KupChartAxisViewWindowDTO();
				kupChartAxisViewWindowDTO.setMax(chartAxis.getViewWindow().getMax());
				kupChartAxisViewWindowDTO.setMin(chartAxis.getViewWindow().getMin());
				kupChartAxisDTO.setViewWindow(kupChartAxisViewWindowDTO);
			}
		}

		// Ticks
		kupChartAxisDTO.setTicks(chartAxis.getTicks());

		kupChartAxisDTO.setTextPosition(chartAxis.getTextPosition());

		return kupChartAxisDTO;
	}

}
