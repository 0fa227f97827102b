package com.rentetra.data;

/**
 * Describes a printer by its validity, name and connection type. No setters are provided, so the
 * values are fixed once it is constructed.
 */
public class PrinterModel {
    private boolean valid;
    private String name;
    private Type type;

    public PrinterModel(boolean valid, String name, Type type) {
        this.valid = valid;
        this.name = name;
        this.type = type;
    }

    /**
     * This constructor leaves valid false and type null, so such a printer reports itself as
     * invalid.
     */
    public PrinterModel(String name) {
        this.name = name;
    }

    public boolean isValid() {
        return valid;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        USB,
        BLUETOOTH,
        PLUGIN
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PrinterModel{");
        sb.append("valid=").append(valid);
        sb.append(", name='").append(name).append('\'');
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }
}
