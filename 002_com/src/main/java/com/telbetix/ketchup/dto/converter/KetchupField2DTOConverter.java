/*
 * Converts a field component into a KetchupFieldDTO whose data is a flat list of tree nodes. There
 * is one node per original object, in order, each holding the object descriptor and the object's
 * text as its value. A null field gives null, and the config is always a fresh default.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.field.KetchupFieldConfigDTO;
import com.telbetix.ketchup.dto.comp.field.KetchupFieldDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import it.zenviro.comp.fld.Fld;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.ArrayList;
import java.util.List;

public class KetchupField2DTOConverter {

  public KetchupFieldDTO convert(Fld fld, String contextRoot, KetchupOptions options) {
    if (fld == null)
      return null;

    KetchupFieldDTO fldDTO = new KetchupFieldDTO(fld.getKey());

    List<KetchupTreeNodeDTO> nodes = new ArrayList<>();
    for (TelbetixObject obj : fld.getOriginalObjects()) {
      KetchupTreeNodeDTO nodeDTO = new KetchupTreeNodeDTO();
      nodeDTO.setObj(new KetchupObjectDTO(obj));
      nodeDTO.setValue(obj.getTesto());

      nodes.add(nodeDTO);
    }
    fldDTO.setData(nodes);
    fldDTO.setConfig(createConfig(fld));

    return fldDTO;
  }

  private KetchupFieldConfigDTO createConfig(Fld fld) {
    return new KetchupFieldConfigDTO();
  }

}
