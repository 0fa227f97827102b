/*
 * In-memory text buffer that directives use as a scratch target when they need a body or variable
 * as a string. The text can be read back as an integer or a boolean. Images and font changes are
 * ignored, so only text is kept.
 */
package ug.payway.pattern;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MemoryBuffer implements IBuffer {
    /**
     * Dates are written as two-digit day and month, four-digit year and 24-hour time.
     */
    private static final SimpleDateFormat m_DateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private StringBuilder m_Buffer = new StringBuilder();

    public void append(String value) {
        if (value == null) {
            return;
        }
        m_Buffer.append(value);
    }

    @Override
    public void append(Object value) {
        // Null is skipped, and any other non-Date value is written with toString.
        if (value instanceof Date) {
            append(m_DateFormat.format(value));
        } else {
            if (value == null) {
                return;
            }
            append(value.toString());
        }
    }

    @Override
    public void append(IMonoImage image) {

    }

    private boolean contains(char c, char[] values) {
        for (int i = 0; i < values.length; i++) {
            if (c == values[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the number of characters after the last matching one, not its position: 2 for ab\ncd
     * with \n given, 0 when the text ends in \n, and -1 when the buffer is empty, no characters
     * are given or none match.
     */
    public int lastIndexOfAny(char... values) {
        if (m_Buffer.length() == 0 || values.length == 0)
            return -1;
        int l = m_Buffer.length();
        for (int i = l - 1; i >= 0; i--) {
            if (contains(m_Buffer.charAt(i), values)) {
                return l - i - 1;
            }
        }
        return -1;
    }

    public int getLength(){
        return m_Buffer.length();
    }
    @Override
    public byte[] toByteArray() {
        // String.getBytes uses the platform's default charset.
        return toString().getBytes();
    }

    @Override
    public byte[] toByteArrayPartial() {
        return toByteArray();
    }

    @Override
    public void startFont(String mode) {

    }

    @Override
    public void stopFont(String mode) {

    }

    @Override
    public String toString() {
        return m_Buffer.toString();
    }

    public boolean isEmpty() {
        return m_Buffer.length() == 0;
    }

    /**
     * True only when the whole text parses as an int, so 12 passes while " 12" or 3.5 fails.
     */
    public boolean isInteger() {
        try {
            asInteger();
            return true;
        } catch (Exception exc) {
            return false;
        }
    }

    public int asInteger() {
        return Integer.parseInt(m_Buffer.toString());
    }

    /**
     * True for true or yes in any case, or for any nonzero integer; empty text, 0 and anything
     * else give false.
     */
    public boolean asBoolean() {
        return !isEmpty() && (m_Buffer.toString().equalsIgnoreCase("true") ||
                m_Buffer.toString().equalsIgnoreCase("yes") ||
                (isInteger() && asInteger() != 0));
    }
}
