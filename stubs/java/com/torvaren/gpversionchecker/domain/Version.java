// Stand-in for the Play-store version checker's result: whether a newer version is published.
package com.torvaren.gpversionchecker.domain;

public class Version {
    private final boolean needToUpdate;

    public Version(boolean needToUpdate) {
        this.needToUpdate = needToUpdate;
    }

    public boolean isNeedToUpdate() {
        return needToUpdate;
    }
}
