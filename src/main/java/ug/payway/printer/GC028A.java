/*
 * A driver reporting a width of 31 that brackets output with the printer init bytes and two
 * trailing bytes. Images go to PrintingUtils.onImage_TPS550.
 */
package ug.payway.printer;

import java.io.IOException;
import java.io.OutputStream;

import ug.payway.pattern.IMonoImage;

/**
 * Printer observer for the GC028A thermal printer.
 *
 *
 */
public class GC028A extends SimpleDriver
{
    private static final IProperties Properties = new IProperties()
    {
        @Override
        public int getWidth()
        {
            return 31;
        }
    };


    @Override
    public IProperties getProperties()
    {
        return Properties;
    }


    @Override
    protected void onInitializeStream(OutputStream ostream)
        throws IOException
    {
        ostream.write(new byte[] { 0x1B, 0x40 }); // init printer
    }


    @Override
    protected void onFinalizeStream(OutputStream ostream)
        throws IOException
    {
        ostream.write(new byte[] { 10, 10 }); // spaces after text
    }


    @Override
    protected void onImage(ChunkedBuffer buffer, IMonoImage image)
    {
        // Passed unchanged as the first argument of onImage_TPS550.
        int dpi = 384;

        PrintingUtils.onImage_TPS550(dpi, buffer, image);
    }
}
