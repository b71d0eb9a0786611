package com.telbetix.comp.fbk.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.fbk.FBK;

import java.io.Serializable;

/**
 * DAO contract for feedback components (types FBK, ACT, INT, FLU).
 */
public interface FBKDAO extends Serializable, ComponentDAO<FBK> {
}
