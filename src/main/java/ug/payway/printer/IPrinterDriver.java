package ug.payway.printer;

import java.util.List;

import ug.payway.pattern.IBuffer;

/**
 * A printer observer, i.e. listener for imaging events.
 *
 *
 */
public interface IPrinterDriver
{
    public static interface IProperties
    {
        int getWidth();
    }


    public static interface IOptions
    {
        List<String> getNames();


        public abstract <T> T getOption(String name, Class<T> clazz);
    }


    /**
     * Get the name of the printer, i.e. display product name.
     * @return the friendly name of the printer
     */
    String getName();


    /**
     * @return the {@link IProperties}.
     */
    IProperties getProperties();


    /**
     * Convert the string into an array of bytes prior to writing to
     * the printer output stream.
     *
     * @param str The input string.
     * @return The output byte array.
     */
    byte[] toByteArray(String str);


    /**
     * Create a new buffer.
     *
     * @return A new buffer class.
     */
    IBuffer newBuffer();
}
