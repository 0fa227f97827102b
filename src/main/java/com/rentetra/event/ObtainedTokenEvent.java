package com.rentetra.event;

/**
 * This event will fire when we have successfully obtained a token
 */
public class ObtainedTokenEvent extends Event {
    /**
     * Mutable through setToken, so listeners share and may replace the value.
     */
    private String mToken;

    public ObtainedTokenEvent(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }
}
