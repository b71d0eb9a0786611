package com.telbetix.ketchup.dto.comp.label;

import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;

import java.util.List;

/**
 * This class is not Serializable, and the key can never be reassigned.
 */
public class KetchupLabelDTO {

    private KetchupLabelConfigDTO config;
    private List<KetchupTreeNodeDTO> data;
    private final String key;

    /**
     * The no-argument constructor gives a key that stays null for good.
     */
    public KetchupLabelDTO() {
        this(null);
    }

    /**
     * Config is created here, but data stays null until setData is called.
     */
    public KetchupLabelDTO(String key) {
        this.key = key;
        this.config = new KetchupLabelConfigDTO();
    }

    /**
     * Set config
     *
     * @param config
     */
    public void setConfig(KetchupLabelConfigDTO config) {
        this.config = config;
    }

    /**
     * Get config
     *
     * @return
     */
    public KetchupLabelConfigDTO getConfig() {
        return config;
    }

    /**
     * Get data
     *
     * @return
     */
    public List<KetchupTreeNodeDTO> getData() {
        return data;
    }

    /**
     * Set data to show
     *
     * @param data
     */
    public void setData(List<KetchupTreeNodeDTO> data) {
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
