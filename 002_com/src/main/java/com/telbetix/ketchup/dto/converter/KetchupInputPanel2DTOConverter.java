/*
 * Wraps an input panel as a KetchupInputPanelDTO with the panel's key. The injected table
 * converter builds the data, receiving the panel and the options with two null arguments. The
 * config is always a fresh default.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.inputPanel.KetchupInputPanelConfigDTO;
import com.telbetix.ketchup.dto.comp.inputPanel.KetchupInputPanelDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import it.zenviro.comp.inputpanel.InputPanel;

import javax.inject.Inject;

public class KetchupInputPanel2DTOConverter {

  @Inject
  KupTable2DTOConverter tableConverter;

  public KetchupInputPanelDTO convert(InputPanel inp, KetchupOptions options) {
    KetchupInputPanelDTO inputPanelDTO = new KetchupInputPanelDTO(inp.getKey());
    KetchupTableDTO tableDTO = tableConverter.convert(inp, null, null, options);
    inputPanelDTO.setData(tableDTO);
    inputPanelDTO.setConfig(getConfig(inp));
    return inputPanelDTO;
  }

  private KetchupInputPanelConfigDTO getConfig(InputPanel inp) {
    return new KetchupInputPanelConfigDTO();
  }

}
