/*
 * Base for printer drivers that collect output as an ordered list of chunks and turn it into bytes
 * only when asked. Each ChunkedBuffer from newBuffer is tied to the driver that made it. Text
 * becomes a chunk that is converted later through the driver's toByteArray(String), raw bytes are
 * stored as given, and image and font calls go to the driver's on* hooks. toByteArray then writes
 * the init hook's bytes, every chunk in insertion order, and the finalize hook's bytes. Subclasses
 * shape the output by overriding those hooks and the string conversion.
 */
package ug.payway.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import ug.payway.pattern.IBuffer;
import ug.payway.pattern.IMonoImage;
import ug.payway.pattern.MemoryBuffer;

public abstract class DriverSupport implements IPrinterDriver
{
    protected interface IChunk
    {
        public byte[] getBytes();
    }


    /**
     * Inner, not static, so its hook calls and its StringChunks reach the owning driver's
     * overrides.
     */
    public class ChunkedBuffer extends MemoryBuffer
    {
        List<IChunk> mChunks = new LinkedList<IChunk>();


        @Override
        public void append(String str)
        {
            // The chunk is recorded before the superclass append. A non-empty text chunk keeps the
            // string and is converted to bytes only when the buffer is serialized.
            mChunks.add(createChunk(str));
            super.append(str);
        }


        /**
         * Add byte array
         *
         * @param buff byte array
         */
        public void add(byte[] buff)
        {
            // The array is kept by reference, so changing it after add changes what is written
            // later.
            mChunks.add(new ByteArrayChunk(buff));
        }


        @Override
        public void append(IMonoImage image)
        {
            onImage(this, image);
        }


        @Override
        public void startFont(String font)
        {
            onStartFont(this, font);
        }


        @Override
        public void stopFont(String font)
        {
            onStopFont(this, font);
        }


        /**
         * Convert the buffer to a byte array.
         *
         * @return the byte array
         */
        @Override
        public byte[] toByteArray()
        {
            try
            {
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();

                // Order matters: init bytes, then chunks in the order they were added, then
                // finalize bytes. Any failure, including an IOException from a hook, surfaces as
                // PrinterException.
                onInitializeStream(ostream);

                for (IChunk chunk : mChunks)
                {
                    ostream.write(chunk.getBytes());
                }

                onFinalizeStream(ostream);

                return ostream.toByteArray();
            }
            catch (Exception ex)
            {
                throw new PrinterException(ex, "Failed to convert buffer to byte array");
            }
        }


        /**
         * Convert the buffer to a byte array without the stream
         * initialization and finalization sequences.
         *
         * @return the byte array
         */
        @Override
        public byte[] toByteArrayPartial()
        {
            try
            {
                // Same chunk walk as toByteArray, but neither stream hook is called.
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();

                for (IChunk chunk : mChunks)
                {
                    ostream.write(chunk.getBytes());
                }

                return ostream.toByteArray();
            }
            catch (Exception ex)
            {
                throw new PrinterException(ex, "Failed to convert buffer to byte array");
            }
        }
    }


    protected static class ByteArrayChunk implements IChunk
    {
        private final byte[] m_Data;


        public ByteArrayChunk(byte[] data)
        {
            m_Data = data;
        }


        @Override
        public byte[] getBytes()
        {
            return m_Data;
        }
    }


    protected class StringChunk implements IChunk
    {
        private final String m_Data;


        public StringChunk(String data)
        {
            m_Data = data;
        }


        public String getData()
        {
            return m_Data;
        }


        /**
         * Convert text into an array of bytes suitable for a receipt printer.
         *
         * @return the array of bytes
         */
        @Override
        public byte[] getBytes()
        {
            // Resolves to the enclosing driver's toByteArray(String), so per-driver text rules
            // such as newline rewriting apply here.
            return ((m_Data == null || m_Data.isEmpty()) ? EmptyArray : toByteArray(m_Data));
        }
    }


    protected static class FontProperty
    {
        private EscapeSequence mEscapeSequence;
        private int mWidth;


        public FontProperty(EscapeSequence escSeq, int width)
        {
            mEscapeSequence = escSeq;
            mWidth = width;
        }


        public EscapeSequence getEscapeSequence()
        {
            return mEscapeSequence;
        }


        public int getWidth()
        {
            return mWidth;
        }
    }


    protected static class EscapeSequence
    {
        /**
         * close stays null when the one-argument constructor is used.
         */
        byte[] open;
        byte[] close;


        public EscapeSequence(byte[] open)
        {
            this.open = open;
        }


        public EscapeSequence(byte[] open, byte[] close)
        {
            this.open = open;
            this.close = close;
        }


        public byte[] getOpen()
        {
            return open;
        }


        public byte[] getClose()
        {
            return close;
        }
    }


    protected static final byte[] EmptyArray = new byte [0];

    /**
     * Shared by every buffer for null or empty text, so such appends still add a chunk but write
     * no bytes.
     */
    protected static IChunk EmptyChunk = new IChunk()
    {
        @Override
        public byte[] getBytes()
        {
            return EmptyArray;
        }
    };


    @Override
    public String getName()
    {
        return getClass().getSimpleName();
    }


    /**
     * (non-Javadoc)
     * @see ug.payway.printer.IPrinterDriver#toByteArray(java.lang.String)
     */
    @Override
    public byte[] toByteArray(final String str)
    {
        // Uses the platform default charset.
        return str.getBytes();
    }


    protected IChunk createChunk(String str)
    {
        return ((str == null || str.isEmpty()) ? EmptyChunk : new StringChunk(str));
    }


    /**
     * (non-Javadoc)
     * @see ug.payway.printer.IPrinterDriver#newBuffer()
     */
    @Override
    public IBuffer newBuffer()
    {
        return new ChunkedBuffer();
    }


    protected void onInitializeStream(OutputStream ostream)
        throws IOException
    {
    }


    protected void onFinalizeStream(OutputStream ostream)
        throws IOException
    {
    }


    /**
     * The default hooks add nothing. A driver that does not override onImage drops images, and one
     * that does not override the font hooks ignores font changes.
     */
    protected void onImage(ChunkedBuffer buffer, IMonoImage image)
    {
    }


    protected void onStartFont(ChunkedBuffer buffer, String font)
    {
    }


    protected void onStopFont(ChunkedBuffer buffer, String font)
    {
    }
}
