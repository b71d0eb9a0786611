/*
 * Binds the shared component DAO contract to Countdown components, adding nothing.
 */
package com.telbetix.comp.cnd.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.cdn.Countdown;

public interface CountdownDAO extends ComponentDAO<Countdown> {

}
