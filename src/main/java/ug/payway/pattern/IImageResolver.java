package ug.payway.pattern;

/**
 * Looks up a monochrome image for a printer by name, optionally passing data.
 */
public interface IImageResolver {
    IMonoImage getImage(String printerName, String name);
    IMonoImage getImage(String printerName, String name, String data);
}
