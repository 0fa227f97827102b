package ug.payway.pattern;

import java.util.HashMap;
import java.util.Map;

import ug.payway.printer.IPrinterDriver;

/**
 * Options for one printer: the width comes from the driver's properties (read on every call, as a
 * font may change it); the other settings are values that {set} can change and that patterns can
 * read as variables.
 */
public class DefaultOptions implements IOptions {
    /**
     * These keys are also the variable names that patterns see through hasVariable and
     * resolveVariable.
     */
    private static final String PRINTER_NAME = "printerName";
    private static final String LOGO = "logo";
    private static final String FILL = "fill";
    private static final String LEFT_PADDING = "leftPadding";
    private static final String RIGHT_PADDING = "rightPadding";
    private static final String THOUSANDS_SEPARATOR = "thousandsSeparator";

    private final IPrinterDriver.IProperties m_Properties;
    private final Map<String, String> m_Values = new HashMap<String, String>();

    public DefaultOptions(String printerName, IPrinterDriver.IProperties properties) {
        m_Properties = properties;
        // Logo has no default, so getLogo returns null and hasVariable("logo") is false until
        // something sets it.
        m_Values.put(PRINTER_NAME, printerName);
        m_Values.put(FILL, "-");
        m_Values.put(LEFT_PADDING, " ");
        m_Values.put(RIGHT_PADDING, " ");
        m_Values.put(THOUSANDS_SEPARATOR, ",");
    }

    @Override
    public String getValue(String name) {
        return m_Values.get(name);
    }

    @Override
    public void setValue(String name, String value) {
        // Any name is accepted, so setting a new name adds a variable that patterns can read.
        m_Values.put(name, value);
    }

    @Override
    public int getWidth() {
        // Not stored here. The driver's properties are asked on every call, so a width change is
        // seen at once.
        return m_Properties.getWidth();
    }

    @Override
    public String getLogo() {
        return getValue(LOGO);
    }

    @Override
    public String getFill() {
        return getValue(FILL);
    }

    @Override
    public String getLeftPadding() {
        return getValue(LEFT_PADDING);
    }

    @Override
    public String getRightPadding() {
        return getValue(RIGHT_PADDING);
    }

    @Override
    public String getThousandsSeparator() {
        return getValue(THOUSANDS_SEPARATOR);
    }

    @Override
    public String getPrinterName() {
        return getValue(PRINTER_NAME);
    }

    @Override
    public boolean hasVariable(String name) {
        return m_Values.containsKey(name);
    }

    @Override
    public void resolveVariable(String name, IBuffer buffer) {
        buffer.append(m_Values.get(name));
    }

    @Override
    public boolean hasList(String name) {
        // These options hold no lists, so a {for} over them finds nothing.
        return false;
    }

    @Override
    public IList resolveList(String name) {
        return null;
    }
}
