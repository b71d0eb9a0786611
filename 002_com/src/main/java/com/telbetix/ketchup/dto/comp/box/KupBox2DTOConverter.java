package com.telbetix.ketchup.dto.comp.box;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupRow2DTOConverter;
import com.telbetix.ketchup.dto.converter.KupTable2DTOConverter;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;

import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.box.Box;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.Row;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * The Class KupBox2DTOConverter.
 *
 */
public class KupBox2DTOConverter {

	/** The table 2 DTO converter. */
	@Inject
	private KupTable2DTOConverter tableConverter;

	/** The row 2 DTO converter. */
	@Inject
	private KetchupRow2DTOConverter rowConverter;

	/**
	 * Convert.
	 *
	 * @param box     the box
	 * @param options the ketchup options
	 * @return the ketchup box DTO
	 */
	public KupBoxDTO convert(Box box, KetchupOptions options) {

		KupBoxDTO dto = new KupBoxDTO(box.getKey());
		
		// Config is filled before data so the DTO is complete even when the box has no data.
		this.config(box, dto.getConfig(), options);

		// Without data the DTO still carries key and config, but no table.
		if (box.getData() != null) {

			// Styles come from the section's parent component; without a section the container
			// passed on is null.
			StylesContainer container = box.getSection() != null ? box.getSection().getParentComponent() : null;

			// get default layout from box
			NodeLayout<LinkedList<BoxObject>> defaultLayout = box.getDefaultLayout();
			
			// calls KupTable2DTOConverter's convert
			dto.setData(tableConverter.convert(box, defaultLayout, container, options));
		}

		return dto;
	}

	/**
	 * Config.
	 *
	 * @param box     the box
	 * @param config  the config's DTO
	 * @param options the ketchup options
	 */
	private void config(Box box, KupBoxConfigDTO config, KetchupOptions options) {

		if (box.isColumnsView()) {
			try {
				// Only used in columns view; a non-numeric value such as "abc" is swallowed and
				// the config keeps its own columns value.
				config.setColumns(Integer.parseInt(box.getDataGridColumns()));
			} catch (NumberFormatException nfe) {
				// non-numeric column count: leave the default
			}
		}
		
		config.addClassName("left-aligned");
		
		config.setSortEnabled(box.isEnableSort());
		
		config.setSortBy(box.getSortBy());
		
		config.setGlobalFilterValueState(box.getGlobalFilter());
	
		// Configuro, se necessario, le eventuali righe selezionate
		if (box.isMultiSelect() && box.getSelectedRows().size() > 0) {
			// Ciclo le selezioni in campo e le aggiungo al DTO
			StylesContainer container = box.getSection() != null ? box.getSection().getParentComponent() : null;
			// Creo la lista
			List<KetchupRowDTO> listKupRow = new LinkedList<>();
			
			// Each selected row is converted against the box data columns, so getData() must be
			// non-null whenever multi-select has selected rows.
			for (Row row : box.getSelectedRows()) {

				// TODO Valutare se settare il container corretto...
				KetchupRowDTO kupRow = rowConverter.convert(box, box.getData().getColumns(), row,
						box.getDefaultLayout(), container, options, null, null, false);
				// Aggiungo il KupRow alla lista
				listKupRow.add(kupRow);
			}
			
			config.setSelectedRowsState(listKupRow);
		}

		config.setFilterEnabled(box.isShowGlobalFilter());
		
		config.setMultiSelection(box.isMultiSelect());
		
		// A selectRow of -1 together with selFirst selects the first box (1); any positive
		// selectRow wins over selFirst; zero or other negatives leave the selection unset.
		if (box.getSelFirst() && box.getSelectRow() == -1) {
			config.setSelectBox(1);
		} else if (box.getSelectRow() > 0) {
			config.setSelectBox(box.getSelectRow());
		}
		
		config.setPageSize(box.getPageSize());
		
		// PAGINATION
		config.setPagination(box.isPaginator());
		
		// Setto la pagina selezionata
		config.setPageSelected(box.getPageSelected());

		// Impostiamo il numero di righe per pagina
		config.setRowsPerPage(box.getRowsPerPage());
		
		// Only a false value is pushed, so a shown selection keeps the config default rather than
		// being set explicitly.
		if (!box.isShowSelection()) {
			config.setShowSelection(false);
		}

		// SWIPE
		config.setSwipeDisabled(box.isSwipeDisabled());

		if (box.hasRowObject()) {
			// impostiamo un dato marcatore che dichiara la presenza dei pulsanti opzione
			// per riga.
			config.setEnableRowActions(true);
		}

		// Drag, drop and drop-on-section are only switched on, never off, so the config defaults
		// hold when the box flags are false.
		if (box.isDraggable()) {
			config.setDragEnabled(true);
		}
		
		if (box.hasDropDynamism()) {
			config.setDropEnabled(true);
		}
		
		if (box.isDropOnSection()) {
			config.setDropOnSection(true);
		}
	}

}
