package com.telbetix.ketchup.dto.comp.image;

import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;

/**
 * Holds a single tree node as data, not a list, and the key is fixed once built.
 */
public class KetchupImageDTO {

    private KetchupImageConfigDTO config;
    private KetchupTreeNodeDTO data;
    private final String key;

    /**
     * The key stays null for good, because key is final.
     */
    public KetchupImageDTO() {
        this(null);
    }

    /**
     * Only config gets a value here; data stays null until setData.
     */
    public KetchupImageDTO(String key) {
        this.key = key;
        this.config = new KetchupImageConfigDTO();
    }

    /**
     * Set config
     *
     * @param config
     */
    public void setConfig(KetchupImageConfigDTO config) {
        this.config = config;
    }

    /**
     * Get config
     *
     * @return
     */
    public KetchupImageConfigDTO getConfig() {
        return config;
    }

    public KetchupTreeNodeDTO getData() {
        return data;
    }

    /**
     * Set data to show
     *
     * @param data
     */
    public void setData(KetchupTreeNodeDTO data) {
        this.data = data;
    }

    /**
     * Get the associated key
     *
     * @return the associated key
     */
    public String getKey() {
        return key;
    }
}
