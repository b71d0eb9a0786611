package com.telbetix.webui;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.gui.Webup;

import java.io.Serializable;

/**
 * Interface for accessing the underlying persistence layer,
 * which will store instances of {@link Webup}.
 *
 */
public interface WebupDAO extends Serializable, ComponentDAO<Webup> {

}
