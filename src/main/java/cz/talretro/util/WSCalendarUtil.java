package cz.talretro.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.log4j.Logger;

/**
 * Pomocne funkce pro Calendar/Date
 */
public class WSCalendarUtil {

    private static final Logger LOG = Logger.getLogger(WSCalendarUtil.class);

    /**
     * Format kodu odvozeneho z kalendare
     */
    private static final String KOD_FORMAT = "yyyyMMdd";

    /**
     * Konstanta pro vypocet ms na sekundy
     */
    private static final long MILLIS_IN_SECOND = 1000;
    /**
     * Konstanta pro vypocet ms na minuty
     */
    private static final long MILLIS_IN_MINUTE = 60 * MILLIS_IN_SECOND;
    /**
     * Konstanta pro vypocet ms na hodiny
     */
    private static final long MILLIS_IN_HOUR = 60 * MILLIS_IN_MINUTE;
    /**
     * Konstanta pro vypocet ms na dny
     */
    private static final long MILLIS_IN_DAY = 24 * MILLIS_IN_HOUR;

    /**
     * Instance se nevyuzivaji, proto private
     */
    private WSCalendarUtil() {
    }

    /**
     * Vraci kalendar s aktualnim datem; pri oriznuti casu je cas 0:00:00.000.
     * 
     * @param bCutTime
     *            true=oriznu casove udaje z aktualniho data, false=ponecham aktualni casove udaje
     * @return Kalendar
     */
    public static Calendar getActualCalendar(boolean bCutTime) {
        // The no-argument GregorianCalendar holds the current instant in the default time zone and
        // locale.
        Calendar cal = new GregorianCalendar();
        Calendar nCal = cal;
        if (bCutTime) { // oriznu casove udaje z Calendar
            // The year/month/day constructor sets hour, minute, second and millisecond to 0, so
            // this gives local midnight of today.
            nCal = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
        return nCal;
    }

    /**
     * Vraci kalendar jenom s datem (cas je 0:00:00.000).
     * 
     * @return Kalendar
     */
    public static Calendar getActualCalendar() {
        return getActualCalendar(true);
    }

    /**
     * Vraci kalendar s aktualnim datem a casem
     * 
     * @return Kalendar
     */
    public static Calendar getActualCalendarTime() {
        return getActualCalendar(false);
    }

    /**
     * Vraci kalendar s aktualnim datem a casem zarovnanym na cele minuty
     * 
     * @return Kalendar
     */
    public static Calendar getActualCalendarTimeInMinutes() {
        // Rebuilding from the fields, rather than clearing them, drops both seconds and
        // milliseconds. For example, 14:37:52.815 becomes 14:37:00.000.
        Calendar tmp = getActualCalendarTime();
        tmp = new GregorianCalendar(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.get(Calendar.DAY_OF_MONTH),
            tmp.get(Calendar.HOUR_OF_DAY), tmp.get(Calendar.MINUTE), 0);

        return tmp;
    }

    /**
     * Vraci date o definovany pocet dnu od dnesniho data - negativni pocet znamena dni dozadu
     * 
     * @param offsetDays
     * @return
     */
    public static Date getRelativeDate(int offsetDays) {
        return getRelativeCalendar(offsetDays).getTime();
    }

    /**
     * Vraci kalendar o definovany pocet dnu od dnesniho data - negativni pocet znamena dni dozadu
     * 
     * @param offsetDays
     * @return
     */
    public static Calendar getRelativeCalendar(int offsetDays) {
        // The base is today at 0:00:00.000, so the result is always a midnight. DAY_OF_MONTH
        // arithmetic rolls over month and year boundaries.
        Calendar today = getActualCalendar();
        today.add(Calendar.DAY_OF_MONTH, offsetDays);

        return today;
    }

    /**
     * Vraci kalendar o definovany pocet dnu od zadaneho kalendare - negativni pocet znamena dni dozadu
     * 
     * @param from
     *            Kalendar
     * @param offsetDays
     * @return
     */
    public static Calendar getRelativeCalendar(Calendar from, int offsetDays) {
        // The input is cloned, so the caller's calendar is never changed. The time of day of
        // `from` is kept.
        Calendar today = (Calendar) from.clone();
        today.add(Calendar.DAY_OF_MONTH, offsetDays);

        return today;
    }

    /**
     * Vraci kalendar s casem 23:59:59 z predchoziho dne
     * 
     * @param cal
     *            kalendar
     * @return Kalendar
     */
    public static Calendar getEndOfPreviousDay(Calendar cal) {
        Calendar output = (Calendar) cal.clone();
        // predchozi den
        output.add(Calendar.DAY_OF_MONTH, -1);
        // nastav konec dne
        return getEndOfThisDay(output);
    }

    /**
     * Vraci kalendar s casem 23:59:59 v tento den
     * 
     * @param cal
     *            kalendar
     * @return Kalendar
     */
    public static Calendar getEndOfThisDay(Calendar cal) {
        // Only hour, minute and second are set. The millisecond of the input is kept, so a result
        // built from getActualCalendar() ends at 23:59:59.000.
        Calendar output = (Calendar) cal.clone();
        // hodiny
        output.set(Calendar.HOUR_OF_DAY, output.getActualMaximum(Calendar.HOUR_OF_DAY));
        // minuty
        output.set(Calendar.MINUTE, output.getActualMaximum(Calendar.MINUTE));
        // sekundy
        output.set(Calendar.SECOND, output.getActualMaximum(Calendar.SECOND));
        return output;
    }

    /**
     * Vraci kalendar s casem 23:59:59 posledni den predchoziho tydne
     * 
     * @param cal
     *            kalendar
     * @return Kalendar
     */
    public static Calendar getEndOfPreviousWeek(Calendar cal) {
        Calendar output = (Calendar) cal.clone();

        // Going back one week and then walking back to Monday lands in the previous
        // Monday-to-Sunday week, whatever the locale's first day of week. For example, Wed 10th
        // goes to Wed 3rd, then Mon 1st, then Sun 7th at 23:59:59.
        output.add(Calendar.WEEK_OF_YEAR, -1);
        while (output.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            output.add(Calendar.DAY_OF_MONTH, -1); // posun na pondeli
        }
        return getEndOfThisWeek(output);
    }

    /**
     * Vraci kalendar s casem 23:59:59 posledni den (nedele) v tomto tydnu
     * 
     * @param cal
     *            kalendar
     * @return Kalendar
     */
    public static Calendar getEndOfThisWeek(Calendar cal) {
        Calendar output = (Calendar) cal.clone();
        // The loop walks forward at most six days. A Sunday input stays on the same day.
        while (output.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            output.add(Calendar.DAY_OF_MONTH, 1); // posun na nedeli
        }
        return getEndOfThisDay(output);
    }

    /**
     * Vraci kalendar s casem 23:59:59 z predchoziho mesice
     * 
     * @param cal
     *            kalendar
     * @return Kalendar
     */
    public static Calendar getEndOfPreviousMonth(Calendar cal) {
        Calendar output = (Calendar) cal.clone();
        // predchozi mesic
        output.add(Calendar.MONTH, -1);
        // nastav konec mesice
        return getEndOfThisMonth(output);
    }

    /**
     * Vraci kalendar s casem 23:59:59 v tento mesic
     * 
     * @param cal
     *            kalendar
     * @return Kalendar
     */
    public static Calendar getEndOfThisMonth(Calendar cal) {
        Calendar output = (Calendar) cal.clone();
        // den
        output.set(Calendar.DAY_OF_MONTH, output.getActualMaximum(Calendar.DAY_OF_MONTH));
        // nastav konec dne
        return getEndOfThisDay(output);
    }

    /**
     * Vraci kalendar s casem 23:59:59 z predchoziho kvartalu
     * 
     * @param cal
     *            kalendar
     * @return Kalendar
     */
    public static Calendar getEndOfPreviousQuarter(Calendar cal) {
        Calendar output = (Calendar) cal.clone();
        // predchozi kvartal
        output.add(Calendar.MONTH, -3);

        // nastav konec kvartalu
        return getEndOfThisQuarter(output);

    }

    /**
     * Vraci kalendar s casem 23:59:59 v tento kvartal
     * 
     * @param cal
     *            kalendar
     * @return Kalendar
     */
    public static Calendar getEndOfThisQuarter(Calendar cal) {
        // MONTH is 0-based: months 0-2 are quarter 1, 3-5 quarter 2, 6-8 quarter 3 and 9-11
        // quarter 4.
        int quar = cal.get(Calendar.MONTH) / 3 + 1; // 0-2=1quar, 3-5=2quar...

        Calendar output = (Calendar) cal.clone();
        // This must run before the month is set. With day 31 (for example 31 Jan), setting June
        // would give 31 June, which a lenient calendar turns into 1 July, in the next quarter.
        output.set(Calendar.DAY_OF_MONTH, 1); // aby nastaveni mesice nepreteklo do dalsiho mesice
        output.set(Calendar.MONTH, quar * 3 - 1); // 1*3-1=2(brezen), 2*3-1=5(cerven)

        return getEndOfThisMonth(output);
    }

    /**
     * Vraci kalendar s casem 23:59:59 z predchoziho roku
     * 
     * @param cal
     *            kalendar
     * @return Kalendar
     */
    public static Calendar getEndOfPreviousYear(Calendar cal) {
        Calendar output = (Calendar) cal.clone();
        // predchozi rok
        output.add(Calendar.YEAR, -1);
        // nastav konec roku
        return getEndOfThisYear(output);
    }

    /**
     * Vraci kalendar s casem 23:59:59 v tento rok
     * 
     * @param cal
     *            kalendar
     * @return Kalendar
     */
    public static Calendar getEndOfThisYear(Calendar cal) {
        Calendar output = (Calendar) cal.clone();
        // mesic
        output.set(Calendar.MONTH, output.getActualMaximum(Calendar.MONTH));
        // den
        output.set(Calendar.DAY_OF_MONTH, output.getActualMaximum(Calendar.DAY_OF_MONTH));
        // nastav konec dne
        return getEndOfThisDay(output);
    }

    /**
     * Vrati zacatek dalsiho mesice (1. den v 00:00:00)
     * 
     * @param cal
     *            kalendar
     * @return Kalendar
     */
    public static Calendar getStartOfNextMonth(Calendar cal) {
        // DAY_OF_MONTH is set after the add, so a clipped day such as 31 Jan to 28 Feb does no
        // harm. The millisecond is kept from the input.
        Calendar output = (Calendar) cal.clone();
        // nasledujici mesic
        output.add(Calendar.MONTH, 1);
        // den
        output.set(Calendar.DAY_OF_MONTH, output.getActualMinimum(Calendar.DAY_OF_MONTH));
        // hodiny
        output.set(Calendar.HOUR_OF_DAY, output.getActualMinimum(Calendar.HOUR_OF_DAY));
        // minuty
        output.set(Calendar.MINUTE, output.getActualMinimum(Calendar.MINUTE));
        // sekundy
        output.set(Calendar.SECOND, output.getActualMinimum(Calendar.SECOND));
        return output;
    }

    /**
     * Vrati zacatek dne (00:00:00)
     */
    public static Calendar getStartOfThisDay(Calendar cal) {
        // The date and millisecond are kept, and only hour, minute and second are zeroed.
        Calendar output = (Calendar) cal.clone();

        // hodiny
        output.set(Calendar.HOUR_OF_DAY, output.getActualMinimum(Calendar.HOUR_OF_DAY));
        // minuty
        output.set(Calendar.MINUTE, output.getActualMinimum(Calendar.MINUTE));
        // sekundy
        output.set(Calendar.SECOND, output.getActualMinimum(Calendar.SECOND));

        return output;
    }

    /**
     * Vraci rozdil mezi dvema daty v jednotkach podle zadane konstanty. Vraci kladnou nebo zapornou hodnotu podle toho,
     * ktere datum je starsi.
     * 
     * @param field z Calendar konstant typu Calendar.SECOND, ktere vyjadruje v jakych jednotkach se vraci vysledek 
     * @param cal1 od
     * @param cal2 do
     * @return long
     */
    public static long diffCalendars(final int field, final Calendar cal1, final Calendar cal2) {
        // The sign is cal1 minus cal2: positive when cal1 is later. The millisecond-based cases
        // below divide this and truncate toward zero, for example -90 minutes in HOUR gives -1.
        long diffMillis = cal1.getTimeInMillis() - cal2.getTimeInMillis();
        long diff;

        switch (field) {
        case Calendar.ERA:
        case Calendar.YEAR:
        case Calendar.WEEK_OF_YEAR:
        case Calendar.WEEK_OF_MONTH:
            throw new UnsupportedOperationException("Not supported for given field");
        case Calendar.MONTH:
            Calendar from, to;
            // from/to order the two calendars, so the loops always count forward. mark restores
            // the sign of cal1 minus cal2.
            int mark = (cal1.after(cal2) ? 1 : -1); // zajistim, slouzi pro kladne a zaporne cisla
            from = cal1.before(cal2) ? (Calendar) cal1.clone() : (Calendar) cal2.clone();
            to = cal1.after(cal2) ? (Calendar) cal1.clone() : (Calendar) cal2.clone();

            if (from.compareTo(to) == 0) { // stejny, vracim nulu a nemusim zkouset
                diff = 0;
            } else {
                // The first pass tests `from` itself and brings the count to 0. Each later pass
                // tests from + (n+1) months. Adding to the original `from` each time, instead of
                // stepping tmpFrom, stops day clipping from piling up.
                int monthCount = -1; // protoze ve while davam +1 na zacatek -> 1
                Calendar tmpFrom = (Calendar) from.clone();
                // This counts whole months only. For example, 31 Jan to 1 Mar: from+1 is 28 Feb,
                // which is not after 1 Mar, so the count is 1. from+2 is 31 Mar, which is after,
                // so the loop stops and the result is 1.
                while (!tmpFrom.after(to)) {
                    monthCount++; // pripocitam chybejici jeden mesic
                    tmpFrom = (Calendar) from.clone(); // posledni tmp uz je posunuty od from
                    tmpFrom.add(Calendar.MONTH, monthCount + 1);
                }
                diff = monthCount * mark;
            }
            break;
        case Calendar.DAY_OF_MONTH:
        case Calendar.DAY_OF_YEAR:
        case Calendar.DAY_OF_WEEK:
        case Calendar.DAY_OF_WEEK_IN_MONTH:
            mark = (cal1.after(cal2) ? 1 : -1); // zajistim, slouzi pro kladne a zaporne cisla
            from = cal1.before(cal2) ? (Calendar) cal1.clone() : (Calendar) cal2.clone();
            to = cal1.after(cal2) ? (Calendar) cal1.clone() : (Calendar) cal2.clone();

            Calendar date = (Calendar) from.clone();
            long daysBetween = 0;
            // A started day counts as a whole one. For example, 10:00 to 09:00 the next day gives
            // 1. The loop runs once per day, so long ranges take linear time. All four day fields
            // give the same result.
            while (date.before(to)) {
                date.add(Calendar.DAY_OF_MONTH, 1);
                daysBetween++;
            }
            diff = daysBetween * mark;

            break;
        case Calendar.AM_PM:

            throw new UnsupportedOperationException("Not supported for given field");
        case Calendar.HOUR:
        // HOUR and HOUR_OF_DAY both mean elapsed hours here. A DST change shows as 23 or 25 hours,
        // unlike the calendar-day cases.
        case Calendar.HOUR_OF_DAY:
            diff = diffMillis / MILLIS_IN_HOUR;
            break;
        case Calendar.MINUTE:
            diff = diffMillis / MILLIS_IN_MINUTE;
            break;
        case Calendar.SECOND:
            diff = diffMillis / MILLIS_IN_SECOND;
            break;
        case Calendar.MILLISECOND:
            diff = diffMillis;
            break;
        case Calendar.ZONE_OFFSET:
        case Calendar.DST_OFFSET:

            throw new UnsupportedOperationException("Not supported for given field");
        default:
            // flow reach possible only with newer Calendar

            throw new UnsupportedOperationException("Not supported for given field");
        }
        return diff;
    }

    /**
     * Vraci kod z kalendare
     * 
     * @param cal
     *            Kalendar
     * @return Kod ve formatu yyyyMMdd, nebo null pro null kalendar
     */
    public static String getKodFromCalendar(Calendar cal) {
        if (cal == null) {
            return null;
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // formats in the JVM default time zone, not the zone of `cal`.
        SimpleDateFormat sdf = new SimpleDateFormat(KOD_FORMAT);
        return sdf.format(cal.getTime());
    }

    /**
     * Vyparsuje z datumoveho retezce objekt Calendar
     * 
     * @param str
     *            Date
     * @param df
     *            Format data
     * @return Kalendar
     * @throws ParseException
     *             Pri chybnem parsovani
     */
    public static Calendar getCalendarFromString(String str, DateFormat df) throws ParseException {
        // setTime replaces every field, so the start values do not matter. The result is in the
        // default time zone, whatever zone `df` parsed in.
        Calendar cal = new GregorianCalendar(0, 0, 0, 0, 0, 0);
        cal.setTime(df.parse(str));
        return cal;
    }

    /**
     * Vyparsuje z datumoveho retezce objekt Calendar
     * 
     * @param str
     *            Date
     * @param df
     *            Format data
     * @return Kalendar
     * @throws ParseException
     *             Pri chybnem parsovani
     */
    public static Calendar getCalendarFromString(String str, String df) throws ParseException {
        return getCalendarFromString(str, new SimpleDateFormat(df));
    }

    /**
     * Zmeni mesic v zadanem kalendari na prvni z daneho kvartalu
     * 
     * @param cal
     *            Calendar
     */
    public static void adjustMonthToStartOfQuarter(Calendar cal) {
        // This keeps the day and the time. For example, August (7): (7/3+1)*3-3 = 6, which is
        // July. A day the month lacks becomes its last day: 31 May gives 30 April.
        cal.add(Calendar.MONTH, ((cal.get(Calendar.MONTH) / 3 + 1) * 3) - 3 - cal.get(Calendar.MONTH));
    }

    /**
     * Kontrola, zda jsou oba kalendare ve stejny den
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // DateUtils.isSameDay throws IllegalArgumentException for a null argument. It compares
        // era, year and day of year.
        return DateUtils.isSameDay(cal1, cal2);
    }

    /**
     * @return true, pokud je cal2 po cal1 nebo jsou oba ve stejny den
     */
    public static boolean isAfterOrSameDay(Calendar cal1, Calendar cal2) {
        // The argument order is cal1 and then cal2. The check is true when cal2 is later than
        // cal1, or on the same calendar day even if earlier that day.
        return cal2.after(cal1) || isSameDay(cal1, cal2);
    }

    /**
     * @return true, pokud je cal2 pred cal1 nebo jsou oba ve stejny den
     */
    public static boolean isBeforeOrSameDay(Calendar cal1, Calendar cal2) {
        // This mirrors isAfterOrSameDay: cal2 earlier, or on the same calendar day as cal1.
        return cal2.before(cal1) || isSameDay(cal1, cal2);
    }

    /**
     * Null gives null. Otherwise the instant is put into a calendar in the default time zone and
     * locale.
     */
    public static Calendar toCalendar(Date date) {
        if (date == null) {
            return null;
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal;
    }

    /**
     * Formátuje a vrátí zadaný datum v XML/xs:dateTime formátu
     *
     * @param date datum
     * @return xml formátovaný datum
     */
    public static String formatToXml(Date date) {
        return formatToXml(date, false);
    }

    /**
     * Formátuje a vrátí zadaný datum v XML/xs:dateTime formátu
     *
     * @param date datum
     * @param emptyStringIfNull true = pokud je datum null, vrátí prázdný řetězec
     * @return xml formátovaný datum
     */
    public static String formatToXml(Date date, boolean emptyStringIfNull) {
        return formatToXml(toCalendar(date), emptyStringIfNull);
    }

    /**
     * Formátuje a vrátí zadanou Calendar instanci v XML/xs:dateTime formátu
     *
     * @param calendar instance
     * @return xml formátovaný datum
     */
    public static String formatToXml(Calendar calendar) {
        return formatToXml(calendar, false);
    }

    /**
     * Formátuje a vrátí zadanou Calendar instanci v XML/xs:dateTime formátu
     *
     * @param calendar instance
     * @param emptyStringIfNull true = pokud je datum null, vrátí prázdný řetězec
     * @return xml formátovaný datum
     */
    public static String formatToXml(Calendar calendar, boolean emptyStringIfNull) {
        if (calendar == null) {
            // The caller picks null or an empty string for missing input. The Date overloads pass
            // null through toCalendar to here.
            return emptyStringIfNull ? "" : null;
        }
        // The xs:dateTime output carries the calendar's own zone offset.
        return DatatypeConverter.printDateTime(calendar);
    }

    /**
     * A demo that prints month differences from January and day differences from 1 March 2009.
     */
    public static void main(String[] args) {
        Calendar calm1 = new GregorianCalendar(2009, Calendar.JANUARY, 1);
        for (int i = 0; i < 12; i++) {
            Calendar calm2 = new GregorianCalendar(2009, Calendar.JANUARY + i, 1);
            System.out.println("diffMonths[" + (i + 1) + "-" + (calm1.get(Calendar.MONTH) + 1) + "]="
                + diffCalendars(Calendar.MONTH, calm2, calm1));
        }

        Calendar cald1 = new GregorianCalendar(2009, Calendar.MARCH, 1);
        for (int i = 1; i <= 31; i++) {
            Calendar cald2 = new GregorianCalendar(2009, Calendar.MARCH, i);
            System.out.println("diffDays[" + i + "-" + cald1.get(Calendar.DAY_OF_MONTH) + "]="
                + diffCalendars(Calendar.DAY_OF_MONTH, cald2, cald1));
        }

    }
}
