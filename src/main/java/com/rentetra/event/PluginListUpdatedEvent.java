package com.rentetra.event;

import com.rentetra.plugin.PluginManager;

import java.util.ArrayList;

/**
 * This event fires when the list of plugins has been updated
 */
public class PluginListUpdatedEvent {
    private ArrayList<PluginManager.PluginVersion> pluginList;

    /**
     * Keeps the caller's list, not a copy, so changes made after posting remain visible.
     */
    public PluginListUpdatedEvent(ArrayList<PluginManager.PluginVersion> pluginList) {
        this.pluginList = pluginList;
    }

    public ArrayList<PluginManager.PluginVersion> getPluginList() {
        return pluginList;
    }
}
