/*
 * Output sink: text and mono images go in, font modes bracket styled runs, bytes come out.
 */
package ug.payway.pattern;

public interface IBuffer {
    void startFont(String mode);

    void stopFont(String mode);

    void append(Object value);

    void append(IMonoImage image);

    int lastIndexOfAny(char... values);

    int getLength();

    byte[] toByteArray();

    byte[] toByteArrayPartial();
}
