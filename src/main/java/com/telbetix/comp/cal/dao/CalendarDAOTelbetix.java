package com.telbetix.comp.cal.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.setup.wizard.SetupWizardUtils;

import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.gui.Webup;
import it.zenviro.setup.SetupField;
import it.zenviro.util.TelbetixID;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Loads a calendar: the table of its FUN (one event per row) and its initial date, taken from the
 * InitialDate attribute (yyyyMMdd) or today.
 */
public class CalendarDAOTelbetix extends TelbetixTableDAO<Calendar> implements CalendarDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Calendar buildComponent(String fun) {
		Calendar c = getComponentBuilder().buildComponent(Calendar.class);
		c.setKey(TelbetixID.nextUUID());
		c.setFun(fun);
		return c;
	}

	@Override
	protected Calendar reload(Calendar cal, String fun, Webup webup) {
		loadTableInto(cal, fun);
		cal.setInitialDate(initialDate(cal.getInitialDateFromSetup()));
		return cal;
	}

	/**
	 * Parses the InitialDate setup value as yyyyMMdd. Null, blank, anything but exactly eight
	 * digits, or an impossible day all fall back to the current moment.
	 */
	static Date initialDate(String value) {
		// The eight-digit check is needed because parse(String) stops where the pattern ends and
		// would otherwise accept trailing text after the date.
		if (value != null && value.trim().matches("\\d{8}")) {
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
				// Non-lenient, so a month 13 or a day 32 throws instead of rolling over into a
				// later month or year.
				f.setLenient(false);
				return f.parse(value.trim());
			} catch (ParseException e) {
				// not a date: today
			}
		}
		return new Date();
	}

	@Override
	public void initComboValuesFromData(SetupField sf, Calendar comp) {
		SetupWizardUtils.initComboValuesFromTelbetixTable(comp.getData(), sf);
	}
}
