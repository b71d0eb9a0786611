package com.telbetix.comp.gauge.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.gauge.Gauge;

import java.io.Serializable;

/**
 * DAO contract for gauge components.
 */
public interface GaugeDAO extends Serializable, ComponentDAO<Gauge> {
}
