/*
 * Serializable holder for an input panel, holding a fixed key, a KetchupTableDTO as its data and a
 * panel configuration.
 */
package com.telbetix.ketchup.dto.comp.inputPanel;

import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;

public class KetchupInputPanelDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String key;
    private KetchupTableDTO data;
    private KetchupInputPanelConfigDTO config;


    public KetchupInputPanelDTO(String key) {
        this.key = key;
        // Goes through setConfig rather than writing the field directly, so a new panel starts
        // with an empty config. The data stays null until setData is called.
        this.setConfig(new KetchupInputPanelConfigDTO());
    }

    public KetchupTableDTO getData() {
        return data;
    }

    public void setData(KetchupTableDTO data) {
        this.data = data;
    }

    public KetchupInputPanelConfigDTO getConfig() {
        return config;
    }

    public void setConfig(KetchupInputPanelConfigDTO ketchupIntputPanelConfigDTO) {
        this.config = ketchupIntputPanelConfigDTO;
    }

    public String getKey() {
        return key;
    }

}
