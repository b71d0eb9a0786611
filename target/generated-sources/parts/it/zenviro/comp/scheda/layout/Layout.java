package it.zenviro.comp.scheda.layout;

import java.io.Serializable;

/**
 * Marker type for serializable layout descriptions.
 */
public interface Layout extends Serializable {
    
}
