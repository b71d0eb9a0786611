package com.telbetix.comp.gantt.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.gantt.Gantt;

import java.io.Serializable;

/**
 * DAO contract for gantt components.
 */
public interface GanttDAO extends Serializable, ComponentDAO<Gantt> {
}
