/*
 * Formats time spans between two dates, and byte counts, as short readable strings.
 * formatDifference splits the gap into days, hours, minutes, seconds and milliseconds and prints
 * only the coarser parts, with long or short unit labels. formatBytes scales a count to the
 * largest fitting SI or binary prefix.
 */
package cz.talretro.net.brotherdiscovery;

import java.util.Calendar;
import java.util.Date;

public class DisplayTool {
 
    private final static String[] LONG_UNITS = {" days ", " hours ", " mins ", " secs ", " ms "};
    private final static String[] SHORT_UNITS = {" d ", " h ", " m ", " s ", " ms "};

    /**
     * Indexes into LONG_UNITS and SHORT_UNITS, so both arrays must keep this order.
     */
    private final static int DAYS = 0, HOURS = 1, MINUTES = 2, SECONDS = 3, MILLIS = 4;
 
    public static String formatDifference(final Date first, final Date second ) {
        return formatDifference(first, second, LONG_UNITS);
    }
    public static String formatDifferenceShort(final Date first, final Date second ) {
        return formatDifference(first, second, SHORT_UNITS );
    }
    
    private static String formatDifference(final Date first, final Date second , String[] units) {
        if ((first == null)||(second==null))
            return "";
 
        Calendar a = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
 
        a.setTime(first);
        b.setTime(second);
 
        long millis1 = a.getTimeInMillis();
        long millis2 = b.getTimeInMillis();

 
	// Positive when second is later. For any negative gap every part comes out zero or below, so
	// it falls through to now.
	long diff = millis2 - millis1;
	long diffms = diff;
 
        
        long diffDays = diffms / (24 * 60 * 60 * 1000);
	diffms -= diffDays * (24 * 60 * 60 * 1000);
        
        long diffHours = diffms / (60 * 60 * 1000);
	diffms -= diffHours * (60 * 60 * 1000);
        
        long diffMinutes =diffms / (60 * 1000);
	diffms -= diffMinutes * (60 * 1000);
        
        long diffSeconds = diffms / 1000;
	diffms -= diffSeconds * 1000;
        
        StringBuilder sb = new StringBuilder();

        if (diffDays>0) {
            sb.append(diffDays);
            sb.append(units[DAYS]);
        }
        if (diffHours>0) {
            sb.append(diffHours);
            sb.append(units[HOURS]);
        }
        // Minutes are left out once the gap reaches two days.
        if (diffMinutes>0 && diffDays<2) {
            sb.append(diffMinutes);
            sb.append(units[MINUTES]);
        }
        // Seconds are left out once the gap reaches a day or two hours. Otherwise gaps up to 5 ms,
        // and negative ones, read now, and gaps up to 2000 ms print raw milliseconds. E.g. 1500 ms
        // has one second, fails diffSeconds>1 and yields 1500 ms, while 90061001 ms yields 1 days
        // 1 hours 1 mins.
        if (diffSeconds>1 && diffDays==0 && diffHours<2) {
            sb.append(diffSeconds);
            sb.append(units[SECONDS]);
        } else  if (diff<=5) {
            sb.append(" now ");
        } else  if (diff<=2000) {
            sb.append(diff);
            sb.append(units[MILLIS]);
        }
        
        return sb.toString().trim();
    }
    
    
    

/**
 * Human readable size, e.g. 1500 with si gives "1.5&nbsp;kB"; the non-breaking space is HTML, so
 * the result is meant for HTML output.
 */
public static String formatBytes(final long bytes, boolean si) {
	    int unit = si ? 1000 : 1024;
	    if (bytes < unit) return bytes + " B";
	    // exp is the whole power of unit below bytes: 1500 with si gives log 1500 / log 1000 ≈
	    // 1.06, so exp is 1 and the prefix is k. 2048 in binary gives exp 1, prefix Ki and
	    // 2.0&nbsp;KiB.
	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	    // String.format uses the default locale, so the decimal separator may be a comma.
	    return String.format("%.1f&nbsp;%sB", bytes / Math.pow(unit, exp), pre);
	}
}
