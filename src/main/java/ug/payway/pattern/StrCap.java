package ug.payway.pattern;

/**
 * Holds one captured regex group as a string; null when the group did not take part.
 */
public class StrCap implements ICapture {
    private String m_Value;

    @Override
    public void setValue(String value) {
        m_Value = value;
    }

    @Override
    public String getValue() {
        return m_Value;
    }

    public boolean isEmpty() {
        return PatternUtils.isEmpty(m_Value);
    }

    public int getAsInt() {
        // Integer.parseInt throws NumberFormatException on null or non-numeric text, so check
        // isEmpty first.
        return Integer.parseInt(m_Value);
    }
}
