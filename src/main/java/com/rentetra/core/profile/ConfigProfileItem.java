/*
 * Holds one profile setting: its name, its text value, how it is shown and whether the value is
 * fixed or a default. Its typed readers parse the text value on each call.
 */
package com.rentetra.core.profile;

public class ConfigProfileItem {
    String name;
    String value;
    ShowMode showMode;
    ValueMode valueMode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }

    public ValueMode getValueMode() {
        return valueMode;
    }

    public void setValueMode(ValueMode valueMode) {
        this.valueMode = valueMode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * True only for "true" in any letter case; null or any other text gives false.
     */
    public boolean getBooleanValue() {
        return Boolean.valueOf(value);
    }

    /**
     * Text that is not a whole number, or null, gives 0, so "12" gives 12 and "1.5" gives 0.
     */
    public Integer getIntegerValue() {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * These mode checks compare against the stored enum, so all of them are false while a mode is
     * unset.
     */
    public boolean isFixed() {
        return valueMode == ValueMode.FIXED;
    }

    public boolean isDefault() {
        return valueMode == ValueMode.DEFAULT;
    }

    public boolean isHidden() {
        return showMode == ShowMode.HIDDEN;
    }

    public boolean isNormal() {
        return showMode == ShowMode.NORMAL;
    }

    public boolean isReadonly() {
        return showMode == ShowMode.READONLY;
    }

    /**
     * Needs the exact constant name in matching case; unknown or null text gives null.
     */
    public <T extends Enum<T>> T getEnumValue(Class<T> enumType) {
        try {
            return Enum.valueOf(enumType, value);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "ConfigProfileItem{" +
                "name='" + name + '\'' +
                ", showMode=" + showMode +
                ", valueMode=" + valueMode +
                ", value='" + value + '\'' +
                '}';
    }

    public enum ShowMode {
        HIDDEN,
        READONLY,
        NORMAL
    }

    public enum ValueMode {
        DEFAULT,
        FIXED
    }
}
