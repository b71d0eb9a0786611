package com.telbetix.comp.iml.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.iml.ImageList;

import java.io.Serializable;

/**
 * DAO contract for image list components.
 */
public interface ImageListDAO extends Serializable, ComponentDAO<ImageList> {
}
