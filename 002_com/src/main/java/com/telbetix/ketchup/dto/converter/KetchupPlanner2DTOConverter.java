/*
 * Turns a Planner component into a KetchupPlannerDTO for the client. config() copies planner
 * settings into a fresh config DTO. The injected table converter turns the planner's main data,
 * its optional detail and each phase component into table DTOs. All these table conversions share
 * one StylesContainer, taken from the parent component of the planner's section, or null when
 * there is no section. Phases are keyed in the DTO by the task id the planner resolves from each
 * phase entry's key, so a phase whose key maps to no task id is left out.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.pln.KetchupPlannerConfigDTO;
import com.telbetix.ketchup.dto.comp.pln.KetchupPlannerDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.pln.Planner;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

public class KetchupPlanner2DTOConverter {

	
	@Inject
	private KupTable2DTOConverter tableConverter;
	
	
	public KetchupPlannerDTO convert(Planner pln, KetchupOptions options) {
		KetchupPlannerDTO dto = new KetchupPlannerDTO(pln.getKey());
		
		dto.setConfig(new KetchupPlannerConfigDTO());
		// The config is attached before config() runs because config() writes into the instance
		// returned by dto.getConfig().
		config(pln, dto.getConfig());
		
		StylesContainer container = pln.getSection() != null ? pln.getSection().getParentComponent() : null;
		dto.setData(convert(pln, container, options));
		if ( pln.getDetail() != null ) {
			dto.setDetailData(convert(pln.getDetail(), container, options));
		}
		
		if ( !pln.getPhases().isEmpty() ) {
			
			pln.getPhases().entrySet().stream().forEach( e ->{
				// Phases whose key resolves to a null task id are skipped rather than added under
				// a null id.
				String taskId=pln.getTaskId(e.getKey());
				if (taskId !=null) {
					dto.addPhase(taskId, convert( e.getValue() , container, options));
				}
				
				}
			);
		}
		
		return dto;
	}
	
	
	/**
	 * Shared by the data, detail and phase conversions; the second argument of the table converter
	 * is always passed as null here.
	 */
	private KetchupTableDTO convert(TelbetixDataComponent comp, StylesContainer container, KetchupOptions options) {
		return tableConverter.convert(comp, null ,container, options);
	}
	

	private void config(Planner pln, KetchupPlannerConfigDTO config) {	
		
		config.setShowSecondaryDates(pln.isShowSecondaryDates());
		config.setTitleMess(pln.getTitleMess());
		// Blank strings are not copied, so the matching config value stays as the config DTO holds
		// it; the same applies to listCellWidth, taskHeight and detailHeight.
		String prop = pln.getMaxWidth();
		if (StringUtils.isNotBlank(prop)) {
			config.setMaxWidth(prop);
		}
		prop = pln.getListCellWidth();
		if (StringUtils.isNotBlank(prop)) {
			config.setListCellWidth(prop);
		}
		config.setReadOnly(pln.isReadOnly());
		
		config.setTaskIdCol(pln.getTaskIdCol());
		config.setTaskNameCol(pln.getTaskNameCol());
		config.setTaskColumns(pln.getTaskColumns());
		config.setTaskDates(pln.getTaskDates());
		config.setTaskPrevDates(pln.getTaskPrevDates());
		prop = pln.getTaskHeight();
		if (StringUtils.isNotBlank(prop)) {
			config.setTaskHeight(prop);
		}
		config.setTaskIconCol(pln.getTaskIconCol());
		
		
		// Phase and detail settings are copied only when the matching flag is on; otherwise
		// setPhaseEnabled and setDetailEnabled are not called at all.
		if ( pln.isPhaseEnabled()){
			
			config.setPhaseEnabled(true);
			config.setPhaseFun(pln.getPhaseFun());
			
			config.setPhaseColumns(pln.getPhaseColumns());
			
			config.setPhaseDates(pln.getPhaseDates());
			config.setPhaseIdCol(pln.getPhaseIdCol());
			config.setPhaseNameCol(pln.getPhaseNameCol());
			config.setPhasePrevDates(pln.getPhasePrevDates());
			config.setPhaseColorCol(pln.getPhaseColorCol());
			config.setPhaseIconCol(pln.getPhaseIconCol());
			config.setPhaseColParDep(pln.getPhaseColParDep());
			
			
		}
		
		if ( pln.isDetailEnabled()){
			
			config.setDetailEnabled(true);
			config.setDetailFun(pln.getDetailFun());
			
			config.setDetailColumns(pln.getDetailColumns());
			config.setDetailColorCol(pln.getDetailColorCol());
			config.setDetailDates(pln.getDetailDates());
			config.setDetailIdCol(pln.getDetailIdCol());
			config.setDetailNameCol(pln.getDetailNameCol());
			config.setDetailPrevDates(pln.getDetailPrevDates());
			config.setDetailIconCol(pln.getDetailIconCol());
			prop = pln.getDetailHeight();
			if (StringUtils.isNotBlank(prop)) {
				config.setDetailHeight(prop);
			}
			
			
		}
		
		// unsettupped_attribute
		if ( pln.existsUnsetuppedAttribute(Planner.unsettupped_attribute.viewMode) ) {
			// The stored value must already be a VIEW_MODE because it is cast directly; any other
			// type raises a ClassCastException.
			config.setViewMode( (KetchupPlannerConfigDTO.VIEW_MODE) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.viewMode));
		}
		if ( pln.existsUnsetuppedAttribute(Planner.unsettupped_attribute.detailFilter) ) {
			config.setDetailFilter( pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.detailFilter).toString());
		}
		if ( pln.existsUnsetuppedAttribute(Planner.unsettupped_attribute.taskFilter) ) {
			config.setTaskFilter( pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.taskFilter).toString());
		}
		Number ps=null;
		// Each initial scroll value is cast to Number and copied only when present and above zero,
		// so 0 or -5 leaves the config unset while 12.5 is copied.
		ps=(Number) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.detailInitialScrollX);
		if (ps!=null && ps.doubleValue()>0) {
			config.setDetailInitialScrollX(ps);
		}
		ps=(Number) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.detailInitialScrollY);
		if (ps!=null && ps.doubleValue()>0) {
			config.setDetailInitialScrollY(ps);
		}
		 ps=(Number) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.taskInitialScrollX);
		if (ps!=null && ps.doubleValue()>0) {
			config.setTaskInitialScrollX(ps);
		}
		ps=(Number) pln.getUnsetuppedAttribute(Planner.unsettupped_attribute.taskInitialScrollY);
		if (ps!=null && ps.doubleValue()>0) {
			config.setTaskInitialScrollY(ps);
		}
		
	}
	
}
