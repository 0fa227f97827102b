/*
 * A driver reporting a width of 32 that turns newlines in text into carriage returns and adds the
 * Fini bytes after all chunks. Images go through convertImageMode1 as bands of 8 dot rows, one
 * byte per column. Each band is a header carrying the column count, then the column bytes, then an
 * Eol byte. The line-spacing sequences are added once before and once after the whole image.
 */
package ug.payway.printer;

import java.io.IOException;
import java.io.OutputStream;

import ug.payway.pattern.IMonoImage;

/**
 * Printer observer for the MP300 thermal printer.
 * 
 *
 */
public class MP300 extends SimpleDriver
{
    private static final IProperties Properties = new IProperties()
    {
        @Override
        public int getWidth()
        {
            return 32;
        }
    };


    private static final byte[] Init = new byte [] { };
    private static final byte[] Fini = new byte [] { 13, 13 };
    private static final byte[] SuppressLineSpacing = new byte []
    {
    };
    private static final byte[] NormalLineSpacing = new byte []
    {
    };
    private static final byte[] Eol = new byte [] { 13 };

    @Override
    public byte[] toByteArray(final String str)
    {
        // Applies to every text chunk, so '\n' reaches the printer as '\r', the same byte value as
        // Eol.
        return str.replace('\n', '\r').getBytes();
    }


    @Override
    public IProperties getProperties()
    {
        return Properties;
    }


    /**
     * Prints the image as bands of 8 dot rows, one byte per column
     * with the top row in the highest bit.
     */
    private void convertImageMode1(ChunkedBuffer buffer, IMonoImage image)
    {
        int h = image.getHeight();
        int w = image.getWidth();
        
        // Images wider than 384 dots are cut to their first 384 columns.
        if (w > 384)
        {
            w = 384;
        }
        
        // Bands round up: a 20-row image gives 2 full bands and a third in which rows 20 to 23
        // stay white.
        int nbands = (h / 8);

        if (h % 8 > 0)
        {
            nbands++;
        }
        
        byte[] low = new byte [] { };
        // Header for narrow images. It carries w as its low count byte, with the high count byte
        // fixed at zero, which fits only while w is below 256, as the branch below checks.
        byte[] low1 = new byte [] { (byte) 27, (byte) 0x4b, (byte) w, (byte) 0 };
        byte[] high = new byte [] { };

        buffer.add(SuppressLineSpacing);

        for (int band = 0; band < nbands; band++)
        {
            // One byte per column, holding that column's 8 rows of the band.
            byte[] rows = new byte [w];

            for (int x = 0; x < w; x++)
            {
                for (int i = 0; i < 8; i++)
                {
                    int row = band * 8 + i;
                    boolean isBlack = row < h && image.isBlack(x, row);
                    if (isBlack)
                    {
                        rows[x] |= 1 << (7 - i);
                    }
                }
            }

            // Up to 255 columns, the band goes out as low1 followed by the w column bytes.
            if (w < 256)
            {
                buffer.add(low1);
                buffer.add(rows);
            }
            else
            {
                byte[] a1 = new byte [255];
                System.arraycopy(rows, 0, a1, 0, a1.length);

                buffer.add(low);
                buffer.add(a1);

                high[2] = (byte) (rows.length - a1.length);
                a1 = new byte [high[2]];
                System.arraycopy(rows, 255, a1, 0, a1.length);

                buffer.add(high);
                buffer.add(a1);
            }
            // Each band ends with one Eol byte.
            buffer.add(Eol);
        }
        
        buffer.add(NormalLineSpacing);
    }
    

    /**
     * Builds the same 8-row, highest-bit-first bands as convertImageMode1, but adds low rather
     * than low1 before a narrow band.
     */
    private void convertImageMode2(ChunkedBuffer buffer, IMonoImage image)
    {
        int h = image.getHeight();
        int w = image.getWidth();
        
        if (w > 384)
        {
            w = 384;
        }
        
        int nbands = (h / 8);

        if (h % 8 > 0)
        {
            nbands++;
        }

        byte[] low = new byte [] { };
        byte[] high = new byte [] { };

        buffer.add(SuppressLineSpacing);

        for (int band = 0; band < nbands; band++)
        {
            byte[] rows = new byte [w];

            for (int x = 0; x < w; x++)
            {
                for (int i = 0; i < 8; i++)
                {
                    int row = band * 8 + i;
                    boolean isBlack = row < h && image.isBlack(x, row);
                    if (isBlack)
                    {
                        rows[x] |= 1 << (7 - i);
                    }
                }
            }

            if (w < 256)
            {
                buffer.add(low);
                buffer.add(rows);
            }
            else
            {
                byte[] a1 = new byte [255];
                System.arraycopy(rows, 0, a1, 0, a1.length);

                buffer.add(low);
                buffer.add(a1);

                high[3] = (byte) (rows.length - a1.length);
                a1 = new byte [high[3]];
                System.arraycopy(rows, 255, a1, 0, a1.length);

                buffer.add(high);
                buffer.add(a1);
            }
            buffer.add(Eol);
        }

        buffer.add(NormalLineSpacing);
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
        ostream.write(Fini); // spaces after text
    }


    @Override
    protected void onImage(ChunkedBuffer buffer, IMonoImage image)
    {
        // Images always go through mode 1.
        convertImageMode1(buffer, image);
    }
}
