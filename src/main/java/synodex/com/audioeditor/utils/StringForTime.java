package synodex.com.audioeditor.utils;

import java.util.Locale;

/**
 * Formats milliseconds as HH:MM:SS, e.g. 65000 gives 00:01:05, with the milliseconds after a dot
 * when there are any (1500 gives 00:00:01.500). The text has no spaces, so it is also a valid
 * ffmpeg -ss / -t value. Negative values give 00:00:00.
 */
public class StringForTime {

    public static String stringForTime(long ms) {
        long totalSeconds = Math.max(ms, 0) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        String time = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        // For negative input ms % 1000 is not positive, so no fraction is added and the result
        // stays 00:00:00.
        return ms % 1000 > 0 ? time + String.format(Locale.US, ".%03d", ms % 1000) : time;
    }
}
