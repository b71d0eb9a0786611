/*
 * Serializable data-access contract for OPN components, with nothing beyond ComponentDAO.
 */
package com.telbetix.comp.opn.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.opn.OPN;

import java.io.Serializable;

public interface OPNDAO extends Serializable, ComponentDAO<OPN> {
}
