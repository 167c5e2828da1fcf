/*
 * Formats a millisecond timestamp, given as decimal text, with a caller-supplied pattern in the
 * default locale. It uses either the device time zone or a GMT offset such as "+0300".
 */
package app;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {

    public static String formatTimestamp(String unixMillis, String queriedOffset, String formatString)
    {
        Locale locale = Locale.getDefault();
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString, locale);

        if(queriedOffset==null) {
            dateFormat.setTimeZone(TimeZone.getDefault());
        }
        else {
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + queriedOffset));
        }

        // Long.valueOf throws NumberFormatException for non-numeric text, and nothing here catches
        // it.
        return dateFormat.format(new Date(Long.valueOf(unixMillis)));
    }

}
