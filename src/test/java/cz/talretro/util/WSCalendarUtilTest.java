/*
 * Checks WSCalendarUtil's quarter and month boundaries, its yyyyMMdd codes, signed differences
 * between two calendars, and XML timestamps with their zone offset.
 */
package cz.talretro.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class WSCalendarUtilTest {

	/**
	 * Months are zero-based Calendar constants, and the time is midnight in the default zone.
	 */
	private static Calendar date(int year, int month, int day) {
		return new GregorianCalendar(year, month, day);
	}

	@Test
	public void endsOfPeriodsAndCodes() {
		Calendar end = WSCalendarUtil.getEndOfThisQuarter(date(2026, Calendar.JANUARY, 31));
		assertEquals("20260331", WSCalendarUtil.getKodFromCalendar(end));
		// The end of the quarter is its last day at 23:59:59, as the hour and second checks show.
		assertEquals(23, end.get(Calendar.HOUR_OF_DAY));
		assertEquals(59, end.get(Calendar.SECOND));
		assertEquals("20251231", WSCalendarUtil.getKodFromCalendar(WSCalendarUtil.getEndOfPreviousQuarter(date(2026, Calendar.FEBRUARY, 10))));
		assertEquals("20260301", WSCalendarUtil.getKodFromCalendar(WSCalendarUtil.getStartOfNextMonth(date(2026, Calendar.FEBRUARY, 28))));
		Calendar may = date(2026, Calendar.MAY, 31);
		WSCalendarUtil.adjustMonthToStartOfQuarter(may);
		// Changes the calendar in place. A date in May moves back to April, and the expected 30
		// shows the 31st cannot be kept; the date in August keeps its 15th in July.
		assertEquals("20260430", WSCalendarUtil.getKodFromCalendar(may));
		Calendar august = date(2026, Calendar.AUGUST, 15);
		WSCalendarUtil.adjustMonthToStartOfQuarter(august);
		assertEquals("20260715", WSCalendarUtil.getKodFromCalendar(august));
	}

	@Test
	public void differencesInMonthsDaysAndHours() {
		// The result is the first date minus the second. 31 January to 1 March counts as 1 month
		// but 29 days, and 1 March minus 3 March is -48 hours.
		assertEquals(1, WSCalendarUtil.diffCalendars(Calendar.MONTH, date(2026, Calendar.MARCH, 1), date(2026, Calendar.JANUARY, 31)));
		assertEquals(-1, WSCalendarUtil.diffCalendars(Calendar.MONTH, date(2026, Calendar.JANUARY, 31), date(2026, Calendar.MARCH, 1)));
		assertEquals(29, WSCalendarUtil.diffCalendars(Calendar.DAY_OF_MONTH, date(2026, Calendar.MARCH, 1), date(2026, Calendar.JANUARY, 31)));
		assertEquals(-48, WSCalendarUtil.diffCalendars(Calendar.HOUR_OF_DAY, date(2026, Calendar.MARCH, 1), date(2026, Calendar.MARCH, 3)));
		try {
			// Years are not supported and throw UnsupportedOperationException, which the empty
			// catch accepts.
			WSCalendarUtil.diffCalendars(Calendar.YEAR, date(2026, 0, 1), date(2025, 0, 1));
			throw new AssertionError("counted years");
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void xmlDatesCarryTheirZone() {
		// A fixed offset makes the result independent of the machine's zone, and clear() zeroes
		// the milliseconds.
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT+01:00"));
		cal.clear();
		cal.set(2026, Calendar.DECEMBER, 12, 17, 5, 0);
		assertEquals("2026-12-12T17:05:00+01:00", WSCalendarUtil.formatToXml(cal));
		assertEquals("", WSCalendarUtil.formatToXml((Calendar) null, true));
	}
}
