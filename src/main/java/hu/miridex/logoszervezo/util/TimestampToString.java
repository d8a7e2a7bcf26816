/*
 * Formats epoch-millisecond timestamps as display text, creating each pattern's formatter on first
 * use and reusing it from a static field.
 */
package hu.miridex.logoszervezo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimestampToString {

    static SimpleDateFormat dateFormat;
    static SimpleDateFormat dayFormat;

    public static String getShownString(long mills) {
        if (dateFormat == null) {
            // Omits the year, so March 7 at 14:05 in the default time zone gives 03.07. 14:05.
            dateFormat = new SimpleDateFormat("MM.dd. HH:mm", Locale.getDefault());
        }
        return dateFormat.format(new Date(mills));
    }

    public static String getShownDateString(long mills) {
        if (dayFormat == null) {
            dayFormat = new SimpleDateFormat("yyyy.MM.dd.", Locale.getDefault());
        }
        return dayFormat.format(new Date(mills));
    }
}
