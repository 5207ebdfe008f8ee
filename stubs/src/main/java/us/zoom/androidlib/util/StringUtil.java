package us.zoom.androidlib.util;

/**
 * Stand-in for the meeting SDK's us.zoom.androidlib.util.StringUtil (the members the meeting screens
 * call).
 */
public class StringUtil {

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static String formatConfNumber(long confNumber) {
        return formatConfNumber(confNumber, '-');
    }

    /** Groups a meeting number's digits: 9 as 3-3-3, 10 as 3-3-4, 11 as 3-4-4; others unchanged. */
    public static String formatConfNumber(long confNumber, char separator) {
        String s = String.valueOf(confNumber);
        int first = 3;
        int second;
        switch (s.length()) {
        case 9: second = 3; break;
        case 10: second = 3; break;
        case 11: second = 4; break;
        default: return s;
        }
        return s.substring(0, first) + separator + s.substring(first, first + second) + separator
                + s.substring(first + second);
    }
}
