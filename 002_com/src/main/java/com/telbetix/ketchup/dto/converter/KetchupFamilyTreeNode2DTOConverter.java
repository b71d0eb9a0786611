/*
 * Specializes tree-node conversion for an Organigram. After the base conversion, each node is
 * expanded as in the source, its staff cell is read into a flag and removed, and a box layout is
 * attached from the organigram's default layout. The overrides make recursion go through this
 * class's convert, build KetchupFamilyTreeNodeDTO instances, give ids as comma-separated
 * child-index paths, and supply the default layout. The injected section converter must be present
 * before getKupBoxLayoutDTO runs.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutDTO;
import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutSection2DTOConverter;
import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutSectionDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.ogn.KetchupFamilyTreeNodeDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.organigram.Organigram;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class KetchupFamilyTreeNode2DTOConverter extends KetchupTreeNode2DTOConverter {

	@Inject
	private KupBoxLayoutSection2DTOConverter layoutSectionConverter;

	public KetchupTreeNodeDTO convert(TelbetixTreeNode node, String contextRoot, boolean specificIcons, StylesContainer container, KetchupOptions options, Organigram ogn, boolean isFixedLayout, List<KetchupColumnDTO> kupColumns, boolean showIcon, boolean hasRowKey, String parentId) {
		// getKetchupTreeNodeDTOInstance below returns KetchupFamilyTreeNodeDTO, which this cast
		// expects back from the base conversion.
		KetchupFamilyTreeNodeDTO dto = (KetchupFamilyTreeNodeDTO) super.convert(node, contextRoot, specificIcons, container, options, ogn, isFixedLayout, kupColumns, showIcon, hasRowKey, parentId);
		dto.setIsExpanded(node.isExpanded());
		if (dto.getCells() != null) {
			// The staff column is named "STAFF" unless the organigram configures OGN_STAFF_COLUMN.
			String nameStaffCol = "STAFF";
			KetchupCellDTO toCheck = null;
			if (ogn.existsAndNotEmptyAttr(SetupFieldType.OGN_STAFF_COLUMN)) {
				nameStaffCol = ogn.getResolvedAttrValue(SetupFieldType.OGN_STAFF_COLUMN);
				toCheck = dto.getCells().get(nameStaffCol);
			} else {
				toCheck = dto.getCells().get("STAFF");
			}
			KetchupCellDTO staff = dto.getCells().get(nameStaffCol);
			if (staff != null) {
				// Staff when the value is "Yes" or "1", ignoring case: "yes" gives true and "0"
				// gives false.
				dto.setIsStaff(staff.getValue().equalsIgnoreCase("Yes") || staff.getValue().equalsIgnoreCase("1"));
			}
			// The staff cell is removed so it is not sent as ordinary data; removing an absent key
			// leaves the cells unchanged.
			dto.getCells().remove(nameStaffCol);
		}
		// Null when the organigram has no default layout.
		dto.setLayout(getKupBoxLayoutDTO(ogn, node.getRow()));
		return dto;
	}

	@Override
	protected void setId(KetchupTreeNodeDTO dto, TelbetixTreeNode node, String parentId) {
		// The root (null parent id) gets "". A child appends its index among its parent's
		// children, with no leading comma at the first level: the root's third child is "2", and
		// that child's first child is "2,0".
		if( parentId == null )
		{
			dto.setId("");
		}
		else
		{
			dto.setId(parentId + (parentId.equals("") ? "" : ",") + node.getParent().getChildren().indexOf(node));
		}
	}

	@Override
	protected KetchupTreeNodeDTO convertChild(TelbetixTreeNode node, String contextRoot, boolean specificIcons, StylesContainer container, KetchupOptions options, BasicTelbetixUIComponent component, boolean isFixedLayout,  List<KetchupColumnDTO> kupColumns, boolean showIcon, boolean hasRowKey, String parentId ) {
		// Components that are not an Organigram cause a ClassCastException here.
		return convert( node, contextRoot, specificIcons, container, options, (Organigram)component, isFixedLayout, kupColumns, showIcon, hasRowKey, parentId );
	}

	@Override
	protected KetchupFamilyTreeNodeDTO getKetchupTreeNodeDTOInstance() {
		return new KetchupFamilyTreeNodeDTO();
	} 

	private KupBoxLayoutDTO getKupBoxLayoutDTO(Organigram ogn, Row row) {
		if (ogn.getDefaultLayout() != null) {
			KupBoxLayoutDTO layoutDto = new KupBoxLayoutDTO();
			// When the section conversion returns null, an empty layout DTO is still returned.
			KupBoxLayoutSectionDTO sectionDto = layoutSectionConverter.convertSection(ogn, null, row, ogn.getDefaultLayout());
			if (sectionDto != null) {
				layoutDto.setHorizontal(sectionDto.isHorizontal());
				layoutDto.setSections(sectionDto.getSections());
			}
			return layoutDto;
		}
		return null;
	}

	@Override
	protected NodeLayout<LinkedList<BoxObject>> getLayout( BasicTelbetixUIComponent component ) {
		return ((Organigram)component).getDefaultLayout();
	}
}
