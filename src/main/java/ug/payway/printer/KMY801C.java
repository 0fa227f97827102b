/*
 * A driver reporting a width of 32 whose text conversion turns each newline into a carriage
 * return. Images are sent as 8-dot-high slices, each made of a print command, a width header, one
 * byte per dot column and a closing byte.
 */
package ug.payway.printer;

import java.io.IOException;
import java.io.OutputStream;

import ug.payway.pattern.IMonoImage;

/**
 * Printer observer for the KMY801
 *
 */
public class KMY801C extends SimpleDriver
{
    private static final IProperties Properties = new IProperties()
    {
        @Override
        public int getWidth()
        {
            return 32;
        }
    };

    private static final byte[] Init = new byte []
    {
    };

    private static final byte[] ZeroVerticalSpacing = new byte []
    {
    };

    private static final byte[] ImageEnd = new byte []
    {
    };

    private static final byte[] PrintIns = new byte []
    {
        (byte) 0x1B, (byte) 0x39
    };

    private static final byte[] Fini = new byte []
    {
        (byte) 0x0d, (byte) 0x0d
    };

    private static final byte[] LineFeed = new byte []
    {
        (byte) 0x0a
    };


    @Override
    public byte[] toByteArray(final String str)
    {
        // Every text chunk of a buffer passes through here, so '\n' reaches the printer as '\r'.
        return str.replace('\n', '\r').getBytes();
    }


    @Override
    public IProperties getProperties()
    {
        return Properties;
    }


    @Override
    protected void onInitializeStream(OutputStream ostream)
        throws IOException
    {
        ostream.write(Init);
    }


    @Override
    protected void onFinalizeStream(OutputStream ostream)
        throws IOException
    {
        ostream.write(new byte [] { });
    }


    @Override
    protected void onImage(ChunkedBuffer buffer, IMonoImage image)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        // Slices round up to whole groups of 8 rows. A 20-dot high image gives 2 full slices plus
        // 4 rows, so 3 slices, and rows 20 to 23 are sent white.
        int yields = height % 8;
        int slices = height / 8;

        if (yields > 0)
        {
            slices++;
        }

        // Columns past 384 are cut off, not scaled.
        if (width > 384)
        {
            width = 384;
        }

        // Clamped width, low byte first: 384 gives 0x80 then 0x01.
        byte[] pinshigh = new byte [] { (byte) (width & 0xff), (byte) ((width >> 8) & 0xff) };
        byte[] pinslow = new byte [] { (byte) 0x00, (byte) 0x00 };
        byte[] enter = new byte [] { 0x0d };

        buffer.add(ZeroVerticalSpacing);

        // one column byte per dot, covering 8 dot rows with the top row in the lowest bit
        for (int slice = 0; slice < slices; slice++)
        {
            buffer.add(PrintIns);

            buffer.add(pinshigh);
            buffer.add(pinslow);

            // One byte per column, so each slice's data length equals the clamped width sent in
            // pinshigh.
            byte[] bytes = new byte [width];

            for (int x = 0; x < width; x++)
            {
                for (int i = 0; i < 8; i++)
                {
                    int y = slice * 8 + i;
                    boolean isBlack = y < height && image.isBlack(x, y);
                    if (isBlack)
                    {
                        bytes[x] |= 1 << i;
                    }
                }
            }

            buffer.add(bytes);

            buffer.add(enter);
        }

        buffer.add(ImageEnd);
    }
}
