/*
 * Character and string tests shared by the pattern code; IsDigit accepts only ASCII 0 to 9, unlike
 * Character.isDigit, and isEmpty treats null as empty.
 */
package ug.payway.pattern;

public class PatternUtils {
    public static boolean isCrLfTabOrSpace(char b) {
        return isCrOrLf(b) || isTabOrSpace(b);
    }

    public static boolean isEmpty(String source) {
        return source == null || source.isEmpty();
    }

    public static boolean IsDigit(char c) {
        return ((c >= '0') && (c <= '9'));
    }

    public static boolean isCrOrLf(char b) {
        return b == '\n' || b == '\r';
    }

    public static boolean isTabOrSpace(char b) {
        return b == '\t' || b == ' ';
    }
}
