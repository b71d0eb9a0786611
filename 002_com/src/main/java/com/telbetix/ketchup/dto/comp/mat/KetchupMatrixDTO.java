/*
 * Serializable holder for a matrix component, holding a fixed key, a KetchupTableDTO as its data,
 * a list of row actions and a KetchupMatrixConfigDTO.
 */
package com.telbetix.ketchup.dto.comp.mat;

import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;
import java.util.List;

public class KetchupMatrixDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Final and created in the constructor, with no setter, so callers change settings by mutating
     * the object that getConfig returns.
     */
    private final KetchupMatrixConfigDTO config;
    private KetchupTableDTO data;
    private final String key;
    /**
     * Null until setRowActions is called.
     */
    private List<KetchupActionDTO> rowActions;

    public KetchupMatrixDTO(String key) {
        this.key = key;
        this.config = new KetchupMatrixConfigDTO();
    }

    public KetchupMatrixConfigDTO getConfig() {
        return config;
    }

    public KetchupTableDTO getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public List<KetchupActionDTO> getRowActions() {
        return rowActions;
    }

    public void setData(KetchupTableDTO data) {
        this.data = data;
    }

    public void setRowActions(List<KetchupActionDTO> rowActions) {
        this.rowActions = rowActions;
    }


}
