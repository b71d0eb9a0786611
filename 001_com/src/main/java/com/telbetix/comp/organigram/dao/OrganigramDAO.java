/*
 * Serializable data-access contract for Organigram components, adding one operation that expands a
 * tree node within an organigram.
 */
package com.telbetix.comp.organigram.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.organigram.Organigram;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

public interface OrganigramDAO extends Serializable, ComponentDAO<Organigram> {
	void expand(Organigram organigram, TelbetixTreeNode node);
}
