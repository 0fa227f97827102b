package com.rentetra.api;

/**
 * A partner the terminal can chat with.
 */
public interface IPartner {
    /**
     * Only the name and title are exposed; callers cannot get an identifier from this interface.
     */
    String getName();

    String getTitle();

    /**
     * Online state as the implementation reports it.
     */
    boolean isOnline();
}
