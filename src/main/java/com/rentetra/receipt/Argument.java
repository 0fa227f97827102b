package com.rentetra.receipt;

/**
 * A plain name and value pair for a payment's receipt.
 */
public class Argument implements IArgument {
    /**
     * Both are final and set once; null is stored as given.
     */
    private final String mName;
    private final String mValue;

    public Argument(String name, String value) {
        mName = name;
        mValue = value;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getValue() {
        return mValue;
    }
}
