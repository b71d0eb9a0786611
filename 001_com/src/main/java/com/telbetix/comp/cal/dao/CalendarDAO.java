/*
 * Binds the shared component DAO contract to Calendar components, adding nothing.
 */
package com.telbetix.comp.cal.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.cal.Calendar;

public interface CalendarDAO extends ComponentDAO<Calendar> {

}
