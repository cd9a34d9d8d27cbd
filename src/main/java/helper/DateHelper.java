/*
 * Static helpers that convert server timestamps between text and Date. parse reads the server
 * format with English rules, and format writes the device-locale form.
 */
package helper;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's "yyyy-MM-dd'T'HH:mm:ss" dates and shows them as "yyyy-MM-dd HH:mm", the
 * same way OrderActivity.setDateTime does.
 */
public class DateHelper {

    private static Context context;

    public static void init(Context c) {
        context = c;
    }

    /**
     * Returns null for a null text or one that does not parse.
     */
    public static Date parse(String dateTime) {
        if (dateTime == null)
            return null;
        try {
            // A new SimpleDateFormat is made on each call, because the class is not thread-safe.
            // The device's default time zone is used, so "2024-05-06T14:30:00" is read as 14:30
            // local time.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A null date gives "".
     */
    public static String format(Date date) {
        // That date formats back as "2024-05-06 14:30", without the seconds.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
