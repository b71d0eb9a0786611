package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.imagesList.KetchupImagesListConfigDTO;
import com.telbetix.ketchup.dto.comp.imagesList.KetchupImagesListDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.util.ImageUtil;

import it.zenviro.comp.iml.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.comp.iml.ImageListUtils;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import org.apache.commons.lang3.StringUtils;

public class KetchupImagesList2DTOConverter {

	public KetchupImagesListDTO convert(ImageList imageList, String contextRoot, KetchupOptions options) {
		if (imageList == null)
			return null;
		KetchupImagesListDTO kupImageListDTO = new KetchupImagesListDTO(imageList.getKey());
		// The root is converted with an empty path and index, so its id is "". Its children get
		// "0", "1" and so on, and a grandchild gets "0,0".
		KetchupTreeNodeDTO ketchupTreeNodeDTO = convert(imageList, imageList.getRoot(), contextRoot, "", "");
		kupImageListDTO.setData(ketchupTreeNodeDTO.getChildren());
		kupImageListDTO.setConfig(getConfig(imageList));
		return kupImageListDTO;
	}

	public KetchupTreeNodeDTO convert(ImageList imageList, TelbetixTreeNode telbetixTreeNode, String contextRoot, String parentTreeNodePath, String index) {
		if (telbetixTreeNode == null) {
			return null;
		}
		KetchupTreeNodeDTO kupTreeNodeDTO = new KetchupTreeNodeDTO();
		Image image = ImageListUtils.buildImage(imageList, telbetixTreeNode);
		if (StringUtils.isEmpty(parentTreeNodePath)) {
			kupTreeNodeDTO.setId(index);
		} else {
			kupTreeNodeDTO.setId(parentTreeNodePath + "," + index);
		}
		TelbetixObject telbetixObject = image.getTelbetixObject();
		if (telbetixObject != null) {
			kupTreeNodeDTO.setObj(new KetchupObjectDTO(telbetixObject));
			kupTreeNodeDTO.setValue(image.getTesto());
			String icon = null;
			if (!StringUtils.isEmpty(image.getI())) {
				icon = ImageUtil.calculateImageUrlResource(contextRoot, image.getI());
			} else {
				icon = ImageUtil.calculateImageUrlResource(contextRoot, getImageName(imageList, image));
			}
			kupTreeNodeDTO.setIcon(icon);
		}

		if (telbetixTreeNode.getChildCount() > 0) {
			int i = 0;
			for (TelbetixTreeNode childNode : telbetixTreeNode.getChildren()) {
				// Children are appended in source order, with indices counted from 0.
				KetchupTreeNodeDTO ketchupTreeNode = convert(imageList, childNode, contextRoot, kupTreeNodeDTO.getId(), "" + i);
				kupTreeNodeDTO.getChildren().add(ketchupTreeNode);
				i++;
			}
		}
		// Only true is set, so collapsed nodes keep the DTO's default.
		if (telbetixTreeNode.isExpanded()) {
			kupTreeNodeDTO.setIsExpanded(true);
		}
		return kupTreeNodeDTO;
	}

	private KetchupImagesListConfigDTO getConfig(ImageList img) {
		KetchupImagesListConfigDTO configDTO = new KetchupImagesListConfigDTO();
		if (img.existsUnsetuppedAttribute(ImageList.unsettupped_attribute.selectedTreeNodePath)) {
			configDTO.setSelectedTreeNodePath(img.getUnsetuppedAttribute(ImageList.unsettupped_attribute.selectedTreeNodePath).toString());
		}
		return configDTO;
	}
	
	
	/**
	 * The object's image name is evaluated as an expression of this image list before being turned
	 * into a URL.
	 */
	public static String getImageName(ImageList iml, Image image) {
		return iml.evaluateExpression(image.getTelbetixObject().getImageName());
	}

}
