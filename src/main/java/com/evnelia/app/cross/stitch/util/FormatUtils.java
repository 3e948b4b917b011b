/*
 * Formats numbers for display: integers with comma thousands separators, and millisecond durations
 * as zero-padded hours:minutes:seconds.
 */
package com.evnelia.app.cross.stitch.util;

public abstract class FormatUtils {

    /**
     * Peels off three digits at a time from the right, zero-padding each group. Example: 1005
     * gives group 5, then ",005", then "1,005". Values below 1000, including all negatives, come
     * back unchanged.
     */
    public static String formatThousands(int value) {
        String str = new String();
        while (value >= 1000) {
            int res = value % 1000;
            if (res < 10) {
                str = ",00" + res + str;
            } else if (res < 100) {
                str = ",0" + res + str;
            } else {
                str = "," + res + str;
            }
            value /= 1000;
        }
        return value + str;
    }

    public static String formatDuration(long duration) {
        // duration is in milliseconds; 60000 * 60 is one hour. Example: 3723000 gives 1 hour,
        // 123000 left, 2 minutes, 3 seconds, so "01:02:03".
        int hours = (int)(duration / (60000 * 60));
        long h = duration % (60000 * 60);
        int minutes = (int)(h / 60000);
        // Leftover milliseconds below a full second are dropped, not rounded.
        int seconds = (int)(h % 60000 / 1000);
        StringBuffer strBuf = new StringBuffer();
        // Only values below 10 get a leading zero, so 100 hours or more print with three or more
        // digits.
        if (hours < 10)
            strBuf.append('0');
        strBuf.append(hours);
        strBuf.append(':');
        if (minutes < 10)
            strBuf.append('0');
        strBuf.append(minutes);
        strBuf.append(':');
        if (seconds < 10)
            strBuf.append('0');
        strBuf.append(seconds);

        return strBuf.toString();
    }

}
