package com.rentetra.event;

/**
 * This event will fire when a password change has finished, with its result
 */
public class NewPasswordEvent extends Event {
    /**
     * Mutable, so a later listener may see a changed result.
     */
    private boolean mResult;

    public NewPasswordEvent(boolean result) {
        mResult = result;
    }

    public boolean getResult() {
        return mResult;
    }

    public void setResult(boolean mResult) {
        this.mResult = mResult;
    }
}
