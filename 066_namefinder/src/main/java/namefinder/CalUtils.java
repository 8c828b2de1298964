package namefinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time helpers for the entries' time zone attribute.
 */
public class CalUtils {

    /**
     * Returns the current time in the given time zone (an id such as Europe/Berlin or GMT+01:00).
     *
     * @param showZone append the time zone id
     * @param timeZone time zone id of the entry
     * @return String - current time there, e.g. "Mon 14:05 (Europe/Berlin)"
     */
    public static String getCurrentTimeStr(boolean showZone, String timeZone) {
        // Weekday and 24-hour time in the default locale, e.g. Mon 14:05.
        SimpleDateFormat format = new SimpleDateFormat("EEE HH:mm");
        // An unknown id falls back to GMT instead of failing. timeZone must not be null.
        format.setTimeZone(TimeZone.getTimeZone(timeZone.trim()));
        String timeStr = format.format(new Date());
        if (showZone) {
            timeStr += " (" + timeZone.trim() + ")";
        } // if
        return timeStr;
    } // getCurrentTimeStr
} // CalUtils
