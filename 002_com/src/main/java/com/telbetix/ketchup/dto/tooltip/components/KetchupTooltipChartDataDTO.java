/*
 * Serializable holder that pairs an ordered list of tooltip column objects with an ordered list of
 * tooltip row objects, used as the chart DTO's data field.
 */
package com.telbetix.ketchup.dto.tooltip.components;

import com.telbetix.ketchup.dto.tooltip.KetchupTooltipColumnDTO;
import com.telbetix.ketchup.dto.tooltip.KetchupTooltipRowDTO;

import java.io.Serializable;
import java.util.LinkedList;

public class KetchupTooltipChartDataDTO implements Serializable {

    protected static long serialVersionUID = 1L;
	
	protected LinkedList<KetchupTooltipColumnDTO> columns;
	
	protected LinkedList<KetchupTooltipRowDTO> rows;
}
