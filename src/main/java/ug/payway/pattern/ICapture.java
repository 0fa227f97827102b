package ug.payway.pattern;

/**
 * Holder that matchStart fills with one regex group's text.
 */
public interface ICapture {
    void setValue(String value);

    String getValue();
}
