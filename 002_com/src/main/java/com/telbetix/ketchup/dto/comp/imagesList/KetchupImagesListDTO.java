/*
 * Serializable holder for an images-list component, holding a fixed key, a list of tree nodes and
 * a KetchupImagesListConfigDTO. The constructor creates a default config, so getConfig returns a
 * non-null value unless setConfig is given null. getData returns null until setData runs.
 */
package com.telbetix.ketchup.dto.comp.imagesList;

import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;

import java.io.Serializable;
import java.util.List;

public class KetchupImagesListDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<KetchupTreeNodeDTO> data;
    private KetchupImagesListConfigDTO config;
    private final String key;

    public KetchupImagesListDTO(String key) {
        this.key = key;
        this.config = new KetchupImagesListConfigDTO();
    }

    public KetchupImagesListConfigDTO getConfig() {
        return config;
    }

    public List<KetchupTreeNodeDTO> getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public void setConfig(KetchupImagesListConfigDTO config) {
        this.config = config;
    }

    public void setData(List<KetchupTreeNodeDTO> data) {
        this.data = data;
    }
}
