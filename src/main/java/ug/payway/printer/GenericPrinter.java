/*
 * A configurable driver factory. getDriver() returns a Driver bound to one shared default
 * Settings, while getDriver(options) builds fresh Settings from the options width, printImage,
 * noInitEscSeq and imageText. Driver reads its Settings for the width it reports and for whether
 * the init sequence is written. The Settings also decide how images are handled: the
 * PrintImageType value selects either nothing or a centered line of text in place of the picture.
 */
package ug.payway.printer;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.lang.StringUtils;

import ug.payway.pattern.IMonoImage;

/**
 * Printer observer for the generic kpos printer.
 *
 *
 */
public class GenericPrinter implements IPrinterDriverFactory
{
    /**
     * Each constant carries the image strategy that Driver.onImage calls, so adding a mode means
     * adding a constant with its own IImagePrinter.
     */
    public enum PrintImageType
    {
        None(NonePrinter),
        AsText(AsTextPrinter);

        IImagePrinter imagePrinter;

        PrintImageType(IImagePrinter imagePrinter)
        {
            this.imagePrinter = imagePrinter;
        }

        public IImagePrinter getImagePrinter()
        {
            return imagePrinter;
        }
    }


    private static interface IImagePrinter
    {
        void onImage(DriverSupport.ChunkedBuffer buffer, IMonoImage image, Driver driver);
    }


    private static final IImagePrinter NonePrinter = new IImagePrinter()
    {
        @Override
        public void onImage(DriverSupport.ChunkedBuffer buffer, IMonoImage image, Driver driver)
        {
        }
    };


    private static final IImagePrinter AsTextPrinter = new IImagePrinter()
    {
        @Override
        public void onImage(DriverSupport.ChunkedBuffer buffer, IMonoImage image, Driver driver)
        {
            String text = driver.getSettings().getImageText();

            // Only a null imageText falls back to the image name; an empty setting prints nothing.
            if (text == null)
                text = image.getName();

            if (text != null && !text.isEmpty())
            {
                int width = driver.getProperties().getWidth();

                if (text.length() > width)
                {
                    text = text.substring(0, width);
                }

                // Centers the text in the line width. With width 32 and a 5-character name,
                // leftPad is (32 - 5) / 2 = 13 and rightPad is 14, so the odd space goes right.
                int leftPad = (width - text.length()) / 2;
                int rightPad = width - text.length() - leftPad;

                text = StringUtils.repeat(" ", leftPad) + text + StringUtils.repeat(" ", rightPad);

                // Goes through ChunkedBuffer.append, so it is stored as a text chunk and converted
                // by the driver's string conversion.
                buffer.append(text + "\n");
            }
        }
    };


    /**
     * Doubles as the driver's IProperties, so width here is the reported line width. Defaults are
     * width 32, no image printing, init sequence written and no image text.
     */
    public static class Settings implements IPrinterDriver.IProperties
    {
        int width = 32;
        PrintImageType printImage = PrintImageType.None;
        boolean noInitEscSeq;
        String imageText;


        @Override
        public int getWidth()
        {
            return width;
        }


        public void setWidth(int width)
        {
            this.width = width;
        }


        public PrintImageType getPrintImage()
        {
            return printImage;
        }


        public void setPrintImage(PrintImageType type)
        {
            this.printImage = type;
        }


        public boolean isNoInitEscSeq()
        {
            return noInitEscSeq;
        }


        public void setNoInitEscSeq(boolean noInitEscSeq)
        {
            this.noInitEscSeq = noInitEscSeq;
        }


        public String getImageText()
        {
            return imageText;
        }


        public void setImageText(String imageText)
        {
            this.imageText = imageText;
        }
    }


    public class Driver extends DriverSupport
    {
        Settings settings;


        public Driver(Settings settings)
        {
            this.settings = settings;
        }


        public Settings getSettings()
        {
            return this.settings;
        }


        @Override
        public String getName()
        {
            // Reports the owning factory's name rather than this inner class's name.
            return GenericPrinter.this.getName();
        }


        @Override
        public IProperties getProperties()
        {
            return settings;
        }


        @Override
        protected void onInitializeStream(OutputStream ostream)
            throws IOException
        {
            if (!settings.isNoInitEscSeq())
                ostream.write(new byte[] { 0x1B, 64 }); // init printer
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
            // Dispatches on the PrintImageType chosen in the Settings; None adds nothing to the
            // buffer.
            getSettings().getPrintImage().getImagePrinter().onImage(buffer, image, this);
        }
    }


    /**
     * One instance shared by every driver from getDriver(), so changing it through one driver's
     * getSettings changes them all.
     */
    private static final Settings DefaultSettings = new Settings();


    @Override
    public String getName()
    {
        return getClass().getSimpleName();
    }


    @Override
    public IPrinterDriver getDriver()
    {
        return new Driver(DefaultSettings);
    }


    @Override
    public IPrinterDriver getDriver(IPrinterDriver.IOptions options)
    {
        Settings settings = new Settings();
        // A null option value keeps the Settings default; each of the four options is checked the
        // same way.
        Integer width = options.getOption("width", Integer.class);

        if (width != null)
        {
            settings.setWidth(width);
        }

        PrintImageType printImage = options.getOption("printImage", PrintImageType.class);

        if (printImage != null)
        {
            settings.setPrintImage(printImage);
        }

        Boolean noInitEscSeq = options.getOption("noInitEscSeq", Boolean.class);

        if (noInitEscSeq != null)
        {
            settings.setNoInitEscSeq(noInitEscSeq);
        }

        String imageText = options.getOption("imageText", String.class);

        if (imageText != null)
        {
            settings.setImageText(imageText);
        }

        return new Driver(settings);
    }
}
