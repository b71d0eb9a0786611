/*
 * Declares the serializable DAO contract for ActivityTimeline components.
 */
package com.telbetix.comp.atm.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.atm.ActivityTimeline;

import java.io.Serializable;

public interface ActivityTimelineDAO  extends Serializable, ComponentDAO<ActivityTimeline>{

}
