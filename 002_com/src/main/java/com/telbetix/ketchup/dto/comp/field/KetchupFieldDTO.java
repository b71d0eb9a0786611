package com.telbetix.ketchup.dto.comp.field;

import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;

import java.util.List;

/**
 * This class has no serialVersionUID and does not implement Serializable.
 */
public class KetchupFieldDTO {

    private KetchupFieldConfigDTO config;
    private List<KetchupTreeNodeDTO> data;
    private final String key;

    /**
     * The no-argument constructor leaves the key null, and that can never change later.
     */
    public KetchupFieldDTO() {
        this(null);
    }

    /**
     * Config is created here, but data stays null until setData is called.
     */
    public KetchupFieldDTO(String key) {
        this.key = key;
        this.config = new KetchupFieldConfigDTO();
    }

    /**
     * Set config
     *
     * @param config
     */
    public void setConfig(KetchupFieldConfigDTO config) {
        this.config = config;
    }

    /**
     * Get config
     *
     * @return
     */
    public KetchupFieldConfigDTO getConfig() {
        return config;
    }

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
