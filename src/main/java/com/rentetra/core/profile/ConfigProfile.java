/*
 * Holds a named list of profile items and looks items up by name.
 */
package com.rentetra.core.profile;

import com.rentetra.core.Logger;

import java.util.List;

public class ConfigProfile {
    private static final Logger log = Logger.get(ConfigProfile.class);

    List<ConfigProfileItem> profileItemList;
    String profileName;

    public ConfigProfile(String profileName, List<ConfigProfileItem> profileItemList) {
        this.profileName = profileName;
        this.profileItemList = profileItemList;
    }

    /**
     * Scans the list in order and returns the first item with this name, or null when none
     * matches, including for a null name.
     */
    public ConfigProfileItem findByName(String name) {
        for (ConfigProfileItem item : profileItemList) {
            if (item.getName().equals(name)) return item;
        }
        return null;
    }

    public List<ConfigProfileItem> getProfileItemList() {
        return profileItemList;
    }

    public String getProfileName() {
        return profileName;
    }
}
