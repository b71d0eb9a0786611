/*
 * Converts an image component into a KetchupImageDTO. A null image gives null. The data is a
 * single tree node with the object and its text, set only when the image has an object, and the
 * config is always a fresh default.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.image.KetchupImageConfigDTO;
import com.telbetix.ketchup.dto.comp.image.KetchupImageDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import it.zenviro.comp.img.Image;

public class KetchupImage2DTOConverter {

  public KetchupImageDTO convert(Image img, String contextRoot, KetchupOptions options) {
    if (img == null)
      return null;

    KetchupImageDTO imgDTO = new KetchupImageDTO(img.getKey());

    if (img.getTelbetixObject()!=null){
    	KetchupTreeNodeDTO node = new KetchupTreeNodeDTO();
    	node.setObj(new KetchupObjectDTO(img.getTelbetixObject()));
    	node.setValue(img.getTelbetixObject().getTesto());
    	imgDTO.setData(node);
    }
    
    imgDTO.setConfig(createConfig(img));

    return imgDTO;
  }

  private KetchupImageConfigDTO createConfig(Image img) {
    return new KetchupImageConfigDTO();
  }

}
