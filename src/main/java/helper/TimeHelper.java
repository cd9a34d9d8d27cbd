/*
 * Converts server time text to epoch milliseconds by parsing it through DateHelper.
 */
package helper;

import android.content.Context;

import java.util.Date;

/**
 * Turns the server's "yyyy-MM-dd'T'HH:mm:ss" times into epoch milliseconds for TimeAgo.
 */
public class TimeHelper {

    private static Context context;

    public static void initialize(Context c) {
        context = c;
    }

    /**
     * Returns 0 for a null text or one that does not parse.
     */
    public static long parseTime(String time) {
        Date date = DateHelper.parse(time);
        // A failed parse gives 0, the epoch start, instead of an error.
        return date == null ? 0 : date.getTime();
    }
}
