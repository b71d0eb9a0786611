package com.telbetix.ketchup.dto.comp.inputPanel;

import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

/**
 * Empty configuration, set on each new KetchupInputPanelDTO.
 */
public class KetchupInputPanelConfigDTO implements KetchupConfigDTO{
 
}
