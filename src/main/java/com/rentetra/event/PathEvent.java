package com.rentetra.event;

/**
 * This event fires when the server tells where in its menu the chat is now
 */
public class PathEvent extends Event {
    private String path;

    /**
     * Stored as given; nothing here parses or checks it.
     */
    public PathEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
