package ug.payway.pattern;

/**
 * Expansion settings that also act as a resolver: named values, paper width, logo, fill, paddings,
 * thousands separator and printer name.
 */
public interface IOptions extends IResolver {
    String getValue(String name);

    void setValue(String name, String value);

    int getWidth();

    String getLogo();

    String getFill();

    String getLeftPadding();

    String getRightPadding();

    String getThousandsSeparator();

    String getPrinterName();
}
