/*
 * Internal service, registered under a fixed service code, that lets a FUN add one random row to
 * the injected current DynamicChart and read back the chart data.
 */
package com.telbetix.internalservices.dynchart;

import com.telbetix.annotation.Current;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.graph.dynamic.DynamicChart;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;

import javax.inject.Inject;

@Service("JB_00_03")
@ServiceDescription("Funzioni utili al grafico dinamico")
public class DynamicChartService implements Serializable {
	private static final long serialVersionUID = 1L;

	@Inject
	@Current
	private DynamicChart dynamicChart;
	
	@Function
	@FunctionDescription("Ritorna una riga random")
	public TelbetixTable getTelbetixTable(FUN f){
		// The FUN argument is ignored. The row is added before getData, so the data is read after
		// the change.
		dynamicChart.addRandomRow();
		return dynamicChart.getData();
	}
}
