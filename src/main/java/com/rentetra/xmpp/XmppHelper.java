/*
 * Assembles the ClientInfo that describes this handheld client from injected services. It combines
 * a fixed feature list, the printer's name and type when printing is possible, and a client name
 * built from app and plugin versions. It also adds the app version, the device name and the
 * collected device properties.
 */
package com.rentetra.xmpp;

import android.os.Build;

import com.google.inject.Inject;
import com.melvalor.proto.chat.ClientInfo;
import com.rentetra.core.VersionInfo;
import com.rentetra.plugin.PluginManager;
import com.rentetra.printer.PrinterManager;
import com.rentetra.service.CollectDeviceInfoService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@Singleton
public class XmppHelper {

    @Inject
    PrinterManager printerManager;

    @Inject
    VersionInfo versionInfo;

    @Inject
    PluginManager pluginManager;

    @Inject
    CollectDeviceInfoService collectDeviceInfoService;

    /**
     * Builds a new list of the same five feature URNs on each call.
     */
    public List<String> getFeatures() {

        List<String> features = new ArrayList<>();
        features.add("urn:payway:feature:path");
        features.add("urn:payway:feature:reports");
        features.add("urn:payway:feature:scenario");
        features.add("urn:payway:feature:offlinesales");
        features.add("urn:payway:feature:startapp");
        return features;
    }

    /**
     * Joins the app entry and each plugin with '/', each as name and version split by ':'.
     * Example: app "App" code 12 with one plugin "p.x" version 3 gives "App:12/p.x:3".
     */
    public String getClientName() {
        StringBuilder sb = new StringBuilder();
        sb.append(versionInfo.getName()).append(':').append(versionInfo.getVersionCode());
        for (PluginManager.PluginVersion plugin : pluginManager.getPluginVersions()) {
            sb.append('/').append(plugin.getPackage()).append(':').append(plugin.getVersion());
        }
        return sb.toString();
    }

    public ClientInfo getClientInfo() {

        // Both printer fields are null when printing is not possible; the getPrinter calls happen
        // only otherwise.
        return new ClientInfo.Builder()
                .client_feature(getFeatures())
                .printer_name(printerManager.isPrintPossible() ? printerManager.getPrinter().getName() : null)
                .printer_type(printerManager.isPrintPossible() ? printerManager.getPrinter().getType() : null)
                .client_name(getClientName())
                .client_type(getClientType())
                .client_version(versionInfo.getVersion())
                .device_info(Build.DEVICE).device_property(collectDeviceInfoService.getAsArgumentList())
                .build();
    }


    public String getClientType() {
        return "handheld";
    }
}
