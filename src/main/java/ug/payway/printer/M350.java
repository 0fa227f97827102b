/*
 * A driver reporting a width of 32 that writes Init before the buffered chunks and two trailing
 * bytes after them. Images are printed as bands of 24 dot rows with three bytes per column,
 * wrapped in line-spacing changes.
 */
package ug.payway.printer;

import java.io.IOException;
import java.io.OutputStream;

import ug.payway.pattern.IMonoImage;

/**
 * Printer observer for the M350 thermal printer.
 * 
 *
 */
public class M350 extends SimpleDriver
{
    private static final IProperties Properties = new IProperties()
    {
        @Override
        public int getWidth()
        {
            return 32;
        }
    };


    private static final byte[] Init = new byte [] { 27, 64 };
    private static final byte[] Fini = new byte [] { 13, 13 };
    private static final byte[] SuppressLineSpacing = new byte [] { };
    private static final byte[] NormalLineSpacing = new byte [] { 0x1b, 0x32 };
    private static final byte[] LineFeed = new byte [] { 0xa };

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
        ostream.write(new byte[] { 10, 10 }); // spaces after text
    }


    @Override
    protected void onImage(ChunkedBuffer buffer, IMonoImage image)
    {
        int h = image.getHeight();
        int w = image.getWidth();

        // Wider images are cut at 384 columns, which also keeps w within the two count bytes of
        // the band header.
        if (w > 384)
        {
            w = 384;
        }

        // bands of 24 dot rows, three bytes per column
        int nbands = (h / 24);
        // rest rounds the band count up. 50 rows give 2 full bands plus 2 rows, so 3 bands, and
        // rows 50 to 71 are sent white.
        int rest = (h - nbands * 24);

        if (rest > 0)
        {
            nbands++;
        }
        
        buffer.add(SuppressLineSpacing);

        for (int band = 0; band < nbands; band++)
        {
            byte[] rows = new byte [w * 3];

            for (int x = 0; x < w; x++)
            {
                for (int i = 0; i < 24; i++)
                {
                    int row = band * 24 + i;
                    boolean isBlack = row<h && image.isBlack(x, row);
                    if (isBlack)
                    {
                        // Row i of a band lands in byte i / 8 of its column, highest bit first: i
                        // = 10 sets 0x20 in the column's second byte.
                        rows[x * 3 + (i / 8)] |= 1 << (7 - (i % 8));
                    }
                }
            }

            // ESC * 33 nL nH: a band of w columns, 24 dots each
            buffer.add(new byte [] { 0x1b, 0x2a, 33, (byte) w, (byte) (w >> 8) });

            buffer.add(rows);
            buffer.add(LineFeed);
        }

        // Restored once after the last band; SuppressLineSpacing is added once before the first.
        buffer.add(NormalLineSpacing);
    }
}
