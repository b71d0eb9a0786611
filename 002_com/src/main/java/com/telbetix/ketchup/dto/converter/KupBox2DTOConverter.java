/*
 * Converts a Box component into a KupBoxDTO. convert builds the DTO keyed by the box and fills its
 * config from the box settings. When the box carries data, it hands the table part to the injected
 * table converter, together with the box's default layout and a style container. config copies the
 * view, sort, filter, selection, paging and drag-and-drop settings. It also resolves a custom
 * style through the injected style handler and derives the kanban and card-layout settings, while
 * setClasses maps box style classes to kup class names. The grid column count must be set before
 * the kanban step, because that step reads it back.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.KetchupCardDTO;
import com.telbetix.ketchup.dto.comp.box.KupBoxConfigDTO;
import com.telbetix.ketchup.dto.comp.box.KupBoxDTO;
import com.telbetix.ketchup.dto.comp.box.KupBoxKanbanDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.style.KupCustomStyleHandler;

import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.box.Box;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class KupBox2DTOConverter {

	@Inject
	private KupTable2DTOConverter tableConverter;

	@Inject
	private KupCustomStyleHandler kupCustomStyleHandler;

	public KupBoxDTO convert(Box box, KetchupOptions options) {
        KupBoxDTO dto = new KupBoxDTO(box.getKey());
        
        config(box, dto.getConfig(), options);
        
        if (box.getData() != null) {
        	// The style container is the parent component of the box's section, so a box outside
        	// any section passes null to the table converter.
        	StylesContainer container = box.getSection() != null ? box.getSection().getParentComponent() : null;
        	NodeLayout<LinkedList<BoxObject>> defaultLayout = box.getDefaultLayout();
            
        	dto.setData(tableConverter.convert(box, defaultLayout, container, options));
        }
        
        return dto;
	}

	private void config(Box box, KupBoxConfigDTO config, KetchupOptions options) {
        if (box.isColumnsView()) {
            // A grid column value that is not a number is ignored and leaves columns unset, so the
            // kanban step below then does not set the stacked flag.
            try {
            	config.setColumns(Integer.parseInt(box.getDataGridColumns()));
            	
            } catch(NumberFormatException e) {}
        }
        
        // Class names are added before any other config field is set; setClasses only ever adds
        // names.
        this.setClasses(box, config);

    	config.setSortEnabled(box.isEnableSort());
    	config.setSortBy(box.getSortBy());
    	
    	config.setGlobalFilterValue(box.getGlobalFilter());
    	
    	// The selected row ids are joined with ';', so rows R1 and R2 give "R1;R2". A
    	// single-select box or an empty selection leaves the state unset.
    	if(box.isMultiSelect() && box.getSelectedRows().size() > 0) {
    		String listRowsId = "";
    		for(Row row : box.getSelectedRows()) {
    			if(listRowsId.equals("")) {
    				listRowsId = row.getRowId();
    				
    			}else {
    				listRowsId += ";" + row.getRowId();
    			}
    		}
    		config.setSelectedRowsState(listRowsId);
    	}

    	config.setGlobalFilter(box.isShowGlobalFilter());
    	
    	config.setMultiSelection(box.isMultiSelect());
    	// With select-first on and no explicit row (-1), the first box is preselected. Otherwise
    	// only a positive row index is passed, so 0 leaves the selection unset.
    	if(box.getSelFirst() && box.getSelectRow() == -1) {
    		config.setSelectBox(1);
    		
    	}else {
    		if(box.getSelectRow() > 0) {
        		config.setSelectBox(box.getSelectRow());
        	}
    	}
    	config.setRowsPerPage(box.getPageSize());
    	config.setPagination(box.isPaginator());
    	config.setPageSelected(box.getPageSelected());
    	config.setLazyLoadRows(box.isLoadMRows());
    	
    	// These flags are written in one direction only, so in every other case the DTO's own
    	// defaults stay in place.
    	if(!box.isShowSelection()) {
        	config.setShowSelection(false);
        }
    	
    	if(box.hasNextButton()) {
    		config.setShowLoadMore(true);
    	}
    	
    	config.setSwipeDisabled(box.isSwipeDisabled());
    	
        if(box.hasRowObject()) {
        	config.setEnableRowActions(true);
        }
        
        if(box.isDraggable()) {
    		config.setDragEnabled(true);
    	}
        
       	if(box.hasDropDynamism()) {
       		config.setDropEnabled(true);
       	}
       	
       	if(box.isDropOnSection()) {
       		config.setDropOnSection(true);
       	}
        
        // The custom style is looked up by the ancestors' style classes for the "kup-box"
        // component and is stored only when the lookup returns non-empty text.
        if(!StringUtils.isEmpty(box.getAncestorsStyleClasses())){
    		String customStyle = this.kupCustomStyleHandler.getCustomStyleByClassesAndComponent(
    				box.getAncestorsStyleClasses(), "kup-box");
    		if(!StringUtils.isEmpty(customStyle)){
    			config.setCustomStyle(customStyle);
    		}
    	}
        
        // Tooltips need both the global option and the box's own flag.
        config.setTooltipEnabled(options.isTooltipIsEnabled() && box.isShowTooltip());
        
        String dftGroup = box.getDftGroup();
    	String dftLabel = box.getDftLabel();
    	String dftColSize = box.getDftColSize();
    	// A kanban is built only when a group is given, so labels or a size alone are ignored. For
    	// example, group "A|B" with label "x;y|z" gives columns [A, B] and labels [[x, y], [z]].
    	if(dftGroup.isEmpty() && dftLabel.isEmpty() && dftColSize.isEmpty()) {
    	}else if(dftGroup.isEmpty()) {
    	}else {
    		KupBoxKanbanDTO kanban = new KupBoxKanbanDTO();
    		kanban.setColumns(Arrays.asList(dftGroup.split("\\|")));
    		if(!dftColSize.isEmpty()) {
    			kanban.setSize(dftColSize);
    		}
    		if(!dftLabel.isEmpty()) {
    			List<List<String>> labelsList = new ArrayList<List<String>>();
    			List<String> splitList = Arrays.asList(dftLabel.split("\\|"));
    			for(String element : splitList) {
    				labelsList.add(Arrays.asList(element.split(";")));
    			}
    			kanban.setLabels(labelsList);
    		}
    		if(config.getColumns() != null) {
    			// The kanban is stacked when the grid shows exactly one column.
    			kanban.setIsStacked(config.getColumns().intValue() == 1);
    		}
    		config.setKanban(kanban);
    		// The first kanban column replaces any sortBy set earlier, so in the example above
    		// sorting is by A.
    		config.setSortBy(kanban.getColumns().get(0));
    	}
        
        String layoutInline = box.getResolvedAttrValue(SetupFieldType.BOX_LAYOUT_INLINE);
        // Card data with the "box" layout family is sent only for a positive layout number, and
        // only when neither a layout name nor an inline layout is set.
        if(box.getLayoutNumber() > 0 && 
        		(box.getLayoutName() == null || box.getLayoutName().isEmpty()) &&
        		(layoutInline == null || layoutInline.isEmpty())) {
        	
        	KetchupCardDTO cardData = new KetchupCardDTO();
    		cardData.setLayoutFamily("box");
    		cardData.setLayoutNumber(box.getLayoutNumber());
    		config.setCardData(cardData);
        }
	}

	/**
	 * Splits the style class on whitespace and matches each token case-insensitively. Each
	 * recognised token adds one kup class, and unknown tokens are skipped.
	 */
	private void setClasses(Box box, KupBoxConfigDTO config) {
		if(!StringUtils.isEmpty(box.getStyleClass())) {
        	String[] classes = box.getStyleClass().split("\\s+");
    		for(String c : classes) {
    			if(c.equalsIgnoreCase("-UP-BOX-Radius")) {
    				config.addClassName("kup-shaped");
    				
    			}
    			if(c.equalsIgnoreCase("-UP-BOX-BigRadius")) {
    				config.addClassName("kup-round");
    				
    			}
    			if(c.equalsIgnoreCase("-UP-BOX-noShadow")) {
    				config.addClassName("kup-borderless");
    				
    			}
    		}
        }
	}
}
