/*
 * A driver that reports a width of 40 and wraps the buffered chunks between InitSeq and FinSeq.
 * Images become a row-by-row bit raster, and font start and stop calls become byte sequences
 * looked up by font name. Text chunks use the inherited string conversion. onImage, onStartFont
 * and onStopFont add raw byte chunks straight into the ChunkedBuffer, in the order they are
 * called.
 */
package ug.payway.printer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import ug.payway.pattern.IMonoImage;

public class CustomVkpII extends SimpleDriver
{
    public static final byte[] InitSeq = {};

    public static final byte[] FinSeq = {12};

    public static final byte[] RasterImage = {};

    public static final IProperties Properties = new IProperties()
    {
        @Override
        public int getWidth()
        {
            return 40;
        }
    };

    /**
     * Keyed by the font names passed to startFont and stopFont; escSeq adds nothing for a name
     * that is not a key here.
     */
    private static final Map<String,EscapeSequence> EscapeSequences = new HashMap<String,EscapeSequence>()
    {
        {
            put("wide", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("bold", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("italic", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("underline", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("left", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("center", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("right", new EscapeSequence(new byte[] {}, new byte[] {}));
            put("", new EscapeSequence(new byte[] {}, new byte[] {}));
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
        ostream.write(InitSeq);
    }


    @Override
    protected void onFinalizeStream(OutputStream ostream)
        throws IOException
    {
        ostream.write(FinSeq);
    }


    @Override
    protected void onImage(ChunkedBuffer buffer, IMonoImage image)
    {
        buffer.add(RasterImage);

        // Bytes per raster line round up to whole bytes: a 100-dot wide image gives 100 / 8 = 12
        // with remainder 4, so 13 bytes.
        int bytesPerLine = image.getWidth() / 8;
        int nrows = image.getHeight();

        if (image.getWidth() % 8 > 0)
        {
            bytesPerLine++;
        }

        // raster width in bytes and height in dots, low byte first
        buffer.add(
            new byte[] {
                (byte) (bytesPerLine % 256), (byte) (bytesPerLine / 256), (byte) (nrows % 256), (byte) (nrows / 256)
            });

        for (int row = 0; row < image.getHeight(); row++)
        {
            byte[] bytes = new byte[bytesPerLine];
            for (int col = 0; col < bytesPerLine; col++)
            {
                for (int i = 0; i < 8; i++)
                {
                    int x = col * 8 + i;
                    int y = row;
                    // Padding bits past the image width stay white, so in the last byte of a
                    // 100-dot line only the top four bits can be set.
                    boolean isBlack = x < image.getWidth() && image.isBlack(x, y);
                    if (isBlack)
                    {
                        // Pixels fill each byte from the highest bit, so x = 0 sets 0x80 and x = 7
                        // sets 0x01 in byte 0.
                        bytes[col] |= 1 << (7 - i);
                    }
                }
            }
            buffer.add(bytes);
        }
    }


    @Override
    protected void onStartFont(ChunkedBuffer buffer, String font)
    {
        escSeq(buffer, font, true);
    }


    @Override
    protected void onStopFont(ChunkedBuffer buffer, String font)
    {
        escSeq(buffer, font, false);
    }


    /**
     * Appends the open or close bytes of the named font. A name missing from the map adds no
     * chunk. So does an entry whose chosen side is null, as the one-argument EscapeSequence
     * constructor leaves close.
     */
    private void escSeq(ChunkedBuffer buffer, String font, boolean open)
    {
        if (EscapeSequences.containsKey(font))
        {
            EscapeSequence escSeq = EscapeSequences.get(font);
            byte[] seq = (open ? escSeq.getOpen() : escSeq.getClose());
            if (seq != null)
            {
                buffer.add(seq);
            }
        }
    }
}
