package ug.payway.pattern;

/**
 * Monochrome image with a per-pixel black test, raw bytes and dimensions.
 */
public interface IMonoImage {
    String getPath();

    String getName();

    boolean isBlack(int x, int y);

    byte[] getRawImage();

    int getWidth();

    int getHeight();
}
