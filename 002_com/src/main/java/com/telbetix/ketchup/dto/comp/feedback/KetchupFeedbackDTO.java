/*
 * Serializable holder that pairs a fixed key with a list of messages and a feedback configuration.
 * The constructor creates an empty config, while the data list stays null until setData is called.
 */
package com.telbetix.ketchup.dto.comp.feedback;

import com.telbetix.ketchup.dto.comp.KetchupMessageDTO;

import java.io.Serializable;
import java.util.List;

public class KetchupFeedbackDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<KetchupMessageDTO> data;
    private KetchupFeedbackConfigDTO config;
    /**
     * Set once in the constructor and never changed afterwards.
     */
    private final String key;

    public KetchupFeedbackDTO(String key) {
        this.key = key;
        this.config = new KetchupFeedbackConfigDTO();
    }

    public KetchupFeedbackConfigDTO getConfig() {
        return config;
    }

    public List<KetchupMessageDTO> getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public void setConfig(KetchupFeedbackConfigDTO config) {
        this.config = config;
    }

    public void setData(List<KetchupMessageDTO> data) {
        this.data = data;
    }
}
