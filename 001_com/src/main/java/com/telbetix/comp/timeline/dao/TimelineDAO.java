/*
 * Marks the serializable data-access contract for timeline components, adding no extra methods.
 */
package com.telbetix.comp.timeline.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.timeline.Timeline;

import java.io.Serializable;

public interface TimelineDAO extends Serializable,ComponentDAO<Timeline>{}
