package it.zenviro.comp.cal;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

public class TelbetixCalendarUtils {

	public static LocalDate fromDateToLocalDate(final Date d) {
	    // The calendar day is taken in the JVM default time zone, so the same instant can map to
	    // different dates on servers in different zones.
	    return d.toInstant().atZone( ZoneId.systemDefault()).toLocalDate();
	}
	
	public static Date getFirstDayOfMonth (final Date fromDate){
    return getDate(fromDate, false);
  }
  
  public static Date getLastDayOfMonth (final Date fromDate){
    return getDate(fromDate, true);
  }
  
  /**
   * Only the day of month changes; the time of day of fromDate is kept, so the result is not
   * midnight.
   */
  private static Date getDate(final Date fromDate, boolean isMaximum) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(fromDate);
    int firstDay;
    if (isMaximum) {
      // Actual maximum follows the month and leap year, e.g. 29 for February 2024 and 31 for
      // January.
      firstDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    else {
      firstDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
    }
    calendar.set(Calendar.DAY_OF_MONTH, firstDay);
    return calendar.getTime();
  }
  
  public static Date getFirstDayOfWeek(final Date fromDate) {
    Calendar calendar = Calendar.getInstance() ;
    // The first day of the week must be set before DAY_OF_WEEK, so a Sunday resolves to the Monday
    // six days earlier rather than the following one.
    calendar.setFirstDayOfWeek(Calendar.MONDAY);
    calendar.setTime(fromDate);
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    return calendar.getTime();
  }
  
  public static Date getLastDayOfWeek(final Date fromDate) {
    Date firstDay = getFirstDayOfWeek(fromDate);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(firstDay);
    // Monday plus 6 days gives Sunday; add rolls over month and year ends, e.g. Mon 29 Dec becomes
    // Sun 4 Jan.
    calendar.add(Calendar.DAY_OF_MONTH, 6);
    return calendar.getTime();
  }
}
