/*
 * Discovers installed plugins by querying PackageManager for printer services, config activities
 * and action activities, and exposes them as printers, settings entries and actions to the rest of
 * the app. updatePluginsInfo rebuilds all three lists and the package-version table. It runs on
 * startup, on a language change and on package add, remove or replace broadcasts, then applies a
 * fresh config profile and posts a PluginListUpdatedEvent. Each plugin printer binds to its remote
 * service lazily on first print, queues jobs until PrinterConnection delivers the binder, and
 * rebinds after a dead remote up to a fixed limit. Lists are replaced rather than edited, so a
 * caller holding an earlier list keeps that earlier snapshot.
 */
package com.rentetra.plugin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import com.rentetra.RenteTraApplication;
import com.rentetra.api.IActionRegistry;
import com.rentetra.api.ICallback;
import com.rentetra.api.IConfigRegistry;
import com.rentetra.api.IPrinterApi;
import com.rentetra.api.PrintTask;
import com.rentetra.core.Logger;
import com.rentetra.core.services.ConfigProfileService;
import com.rentetra.event.AppExitEvent;
import com.rentetra.event.LanguageChangedEvent;
import com.rentetra.event.PluginListUpdatedEvent;
import com.rentetra.events.StartUpEvent;
import com.rentetra.printer.IPrinter;
import com.rentetra.service.LocaleService;
import com.rentetra.support.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves the config and action registries by returning its current plugin lists; printers are
 * handed out separately through getPluginPrinters.
 */
@Singleton
public class PluginManager implements IConfigRegistry, IActionRegistry {

    private static final Logger log = Logger.get(PluginManager.class);

    /**
     * Intent actions that plugin components declare; printers are looked up as services, configs
     * and actions as activities.
     */
    public static final String PRINTER_API = "com.rentetra.api.IPrinterApi";
    public static final String CONFIG_API = "com.rentetra.api.IConfigApi";
    public static final String ACTION_API = "com.rentetra.api.IActionApi";
    public static final String EVENT_API = "com.rentetra.api.IEventApi";

    /**
     * Limit on consecutive rebinds after a dead remote; the counter starts at zero and resets on a
     * print call that returns normally or when the limit is exceeded.
     */
    public static final int MaxReconnectAttempts = 10;

    @Inject PackageManager packageManager;
    @Inject ConfigProfileService configProfileService;
    @Inject RenteTraApplication renteTra;
    @Inject LocaleService localeService;

    /**
     * Keyed by package name, so a package contributing several printers, configs or actions is
     * listed once; cleared and refilled on every updatePluginsInfo.
     */
    Map<String, PluginVersion> pluginVersions = new HashMap<>();
    List<PluginPrinter> pluginPrinters = new LinkedList<>();
    List<IConfig> pluginConfigs = new LinkedList<>();
    List<IAction> pluginActions = new LinkedList<>();

    /**
     * A print job held until the printer's remote service is bound, then replayed by drainQueue in
     * submission order.
     */
    private class PendingTask{
        String title;
        byte[] content;
        IPrinter.IPrintCallback callback;

        public PendingTask(String title, byte[] content, IPrinter.IPrintCallback callback) {
            this.title = title;
            this.content = content;
            this.callback = callback;
        }
    }

    /**
     * Printer backed by a plugin service. State is read from two fields: connection set with
     * printer null means a bind is in progress, both set means connected, both null means idle.
     */
    public class PluginPrinter implements IPrinter {
        PrinterConnection connection;
        IPrinterApi printer;
        /**
         * Jobs submitted while not connected, plus jobs requeued after a dead remote; emptied by
         * drainQueue once the binder arrives.
         */
        List<PendingTask> queue = new LinkedList<>();
        String name;
        String packageName;
        String api;
        int reconnectAttempt;

        private PluginPrinter(String name, String packageName, String api) {
            this.name = name;
            this.packageName = packageName;
            this.api = api;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Clears both fields before unbinding, so the printer reads as idle at once and a later
         * print starts a new bind.
         */
        void disconnect() {
            if (connection == null) {
                log.warn("Attempt to disconnect not connected printer");
                return;
            }
            PrinterConnection c = connection;
            connection  = null;
            printer = null;
            renteTra.unbindService(c);
        }

        public boolean isConnected() {
            return printer != null;
        }

        public boolean isConnecting() {
            return connection != null && printer == null;
        }

        /**
         * The intent names the service explicitly by package and service class; api holds the
         * discovered service class name. If bindService returns false, PluginException is thrown
         * to the caller of print or reconnect.
         */
        void connect() {
            connection = new PrinterConnection(this);
            Intent intent = new Intent(api);
            intent.setComponent(new ComponentName(packageName, api));
            if (!renteTra.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                throw new PluginException("Could not connect to: " + api);
            }
        }

        @Override
        public void print(String title, byte[] content, final IPrinter.IPrintCallback callback) {
            log.debug("print [%s]", title);
            if (printer != null) {
                print(new PrintTask(title, content), callback);
            } else {
                queue.add(new PendingTask(title, content, callback));
                if (!isConnecting())
                    connect();
            }
        }

        @Override
        public String getType() {
            return "Plugin";
        }

        /**
         * Counts the attempt before rebinding: with a limit of 10, attempts 1 to 10 rebind and the
         * 11th resets the counter and throws instead. The job that triggered it stays queued.
         */
        private void reconnect() {
            printer = null;
            connection = null;
            if (++reconnectAttempt > MaxReconnectAttempts) {
                log.warn("Cannot reconnect printer, max attempts reached");
                reconnectAttempt = 0;
                throw new PluginException("Printer not available");
            }
            connect();
        }

        /**
         * Wraps the caller's callback in an ICallback.Stub so the remote can report back across
         * the binder. DeadObjectException means the service process is gone: the job is requeued
         * and a rebind starts, and the job replays when onConnected drains the queue. If the retry
         * limit is exceeded, reconnect's PluginException propagates out of this method. Any other
         * failure goes straight to callback.onError.
         */
        private void print(final PrintTask task, final IPrinter.IPrintCallback callback) {
            try {
                printer.print(task, new ICallback.Stub() {
                    @Override
                    public void onSuccess() throws RemoteException {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(String reason) throws RemoteException {
                        callback.onError(reason);
                    }
                });
                // Reached only when the remote call returns without throwing, so the limit counts
                // consecutive failures.
                reconnectAttempt = 0;
            } catch (DeadObjectException e) {
                log.warn(e,"Looks like plugin is dead, try to reconnect: %s", reconnectAttempt);
                queue.add(new PendingTask(task.getTitle(), task.getContent(), callback));
                reconnect();
            } catch (Exception e) {
                log.error(e, "Failed to print on plugin printer");
                callback.onError(e.getMessage());
            }
        }

        /**
         * Called by PrinterConnection when the binder arrives. Setting printer first makes
         * drainQueue's print calls take the direct path instead of queueing again.
         */
        public void onConnected(final IPrinterApi printer) {
            this.printer = printer;
            if (!queue.isEmpty()) {
                drainQueue();
            }
        }

        /**
         * Copies and clears the queue before replaying because each print can add to this same
         * list again, for example when a dead remote requeues its job. Iterating the live list
         * would then change it during the loop.
         */
        private void drainQueue() {
            PendingTask[] queue = this.queue.toArray(new PendingTask[this.queue.size()]);
            this.queue.clear();
            for (PendingTask task: queue)
                print(task.title, task.content, task.callback);
        }
    }

    /**
     * Bridges Android's bind callbacks to one PluginPrinter; created fresh by each connect.
     */
    public class PrinterConnection implements ServiceConnection {

        PluginPrinter printer;

        public PrinterConnection(PluginPrinter printer) {
            this.printer = printer;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log.debug("Connected to printer: %s", printer.getName());
            printer.onConnected(IPrinterApi.Stub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            log.debug("Disconnected from printer: %s", name);
        }
    }

    /**
     * Settings entry that launches a plugin activity; its title and summary come from a localized
     * description chosen once, at construction.
     */
    private class PluginConfig implements IConfig {

        Intent intent;
        PluginConfigDescription configDescription;

        /**
         * Meta-data ConfigDescription names a typed array whose items are typed arrays of locale,
         * title and summary. An entry matching the current locale wins and ends the loop.
         * Otherwise the first entry is kept, but a later English entry replaces it. Example with
         * entries de, en, fr: for current locale fr, de is taken, en replaces it, then fr matches
         * and wins; for current locale it, en is the result.
         */
        public PluginConfig(Intent intent, Bundle metaData, ActivityInfo ai) {
            this.intent = intent;

            // Get Config Description based on resource id and current locale
            Integer descriptionId = metaData.getInt("ConfigDescription");
            if (descriptionId != null) {
                try {
                    Resources resources = packageManager.getResourcesForApplication(ai.applicationInfo.packageName);
                    TypedArray allDescriptions = resources.obtainTypedArray(descriptionId);

                    int configsCount = allDescriptions.length();
                    for (int i = 0; i < configsCount; i++) {
                        TypedArray descriptionRes = resources.obtainTypedArray(allDescriptions.getResourceId(i, 0));
                        PluginConfigDescription description = new PluginConfigDescription(descriptionRes);
                        // Safe to recycle at once because the description has already copied the
                        // three strings.
                        descriptionRes.recycle();
                        if (description.isSameLocale(localeService.getCurrentLocale())) {
                            configDescription = description;
                            break;

                        } else if (configDescription == null) {
                            configDescription = description;
                        } else if (description.isEnglishLocale()) {
                            configDescription = description;
                        }
                    }
                    allDescriptions.recycle();
                } catch (Exception e) {
                    log.error(e, "Failed to access Config Description resource: %s");
                }
            }

            // Fallback so getTitle and getSummary never read a null description.
            if (configDescription == null) {
                configDescription = new PluginConfigDescription(localeService.getCurrentLocale(),
                        "Plugin configuration", "");
            }
        }

        @Override
        public String getTitle() {
             return configDescription.title;
        }

        @Override
        public String getSummary() {
            return configDescription.summary;
        }

        @Override
        public Intent getAction() {
            return intent;
        }
    }

    /**
     * Reads locale, title and summary from indices 0, 1 and 2 of a plugin's typed array; locale
     * comparison is left to LocaleService.
     */
    private class PluginConfigDescription {

        String locale;
        String title;
        String summary;

        public PluginConfigDescription(String locale, String title, String summary) {
            this.locale = locale;
            this.title = title;
            this.summary = summary;
        }

        public PluginConfigDescription(TypedArray descriptionRes) {
            this.locale = descriptionRes.getString(0);
            this.title = descriptionRes.getString(1);
            this.summary = descriptionRes.getString(2);
        }

        public boolean isEnglishLocale() {
            return isSameLocale("en");
        }

        public boolean isSameLocale(String locale) {
            return localeService.isSameLocale(this.locale, locale);
        }
    }

    /**
     * Action entry; icon is null when the plugin declares none or its resource cannot be loaded,
     * and label is null without a Label key.
     */
    private class PluginAction implements IAction {
        Drawable icon;
        String label;
        Intent action;

        public PluginAction(Drawable icon, String label, Intent action) {
            this.icon = icon;
            this.label = label;
            this.action = action;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        public Intent getAction() {
            return action;
        }
    }

    /**
     * Forwards package broadcasts to onPackageAction; registered in onStartUp and unregistered in
     * onAppExit.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPackageAction(context, intent);
        }
    };

    /**
     * The higher priority makes EventBus deliver StartUpEvent here before lower-priority
     * subscribers in the same thread mode, so those subscribers see the loaded lists.
     */
    @Subscribe(priority = 888)
    public void onStartUp(StartUpEvent event) {
        updatePluginsInfo();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, and the filter matches none of them
        // without this scheme.
        filter.addDataScheme("package");
        renteTra.registerReceiver(receiver, filter);
    }

    /**
     * Unbinds only printers that are connected; a printer whose bind is still in progress is not
     * passed to disconnect.
     */
    @Subscribe
    public void onAppExit(AppExitEvent event) {
        renteTra.unregisterReceiver(receiver);
        for (PluginPrinter printer: pluginPrinters)
            if (printer.isConnected())
                printer.disconnect();
    }

    /**
     * Reloading rebuilds each PluginConfig, so config titles and summaries are chosen again for
     * the new locale.
     */
    @Subscribe(priority = 100)
    protected void onConfigurationChange(LanguageChangedEvent event) {
        updatePluginsInfo();
    }

    /**
     * Versions are cleared first because each add step below registers its package again. The
     * config profile is applied after all three lists are loaded, and the event is posted last.
     */
    private void updatePluginsInfo() {
        // Clean plugin version map
        pluginVersions.clear();

        reloadPluginPrinters();
        reloadPluginConfigs();
        reloadPluginActions();

        // Invoked once all plugins are loaded
        configProfileService.create().apply();

        // The event gets its own copy of the versions, separate from the map that the next reload
        // clears.
        ArrayList<PluginVersion> versions = new ArrayList<>(pluginVersions.values());
        renteTra.getEventBus().post(new PluginListUpdatedEvent(versions));
    }

    /**
     * Builds the new list before swapping it in, then unbinds connected printers from the old
     * list. New printer objects start unbound, so the first print after any reload binds again,
     * even for plugins that did not change.
     */
    private void reloadPluginPrinters() {

        // Create plugin printers
        LinkedList<PluginPrinter> printers = new LinkedList<>();
        Intent intent = new Intent(PRINTER_API);
        // Asks the system to log how this intent is resolved, which helps when a plugin is not
        // found.
        intent.setFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION);
        final List<ResolveInfo> list = packageManager.queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);
        for (ResolveInfo info : list) {
            addPrinter(printers, info);
        }

        // Keep previous printers to disconnect them
        List<PluginPrinter> deprecatedPrinters = pluginPrinters;
        // Update plugin printers list
        pluginPrinters = printers;

        // Disconnect deprecated printers
        for (PluginPrinter printer: deprecatedPrinters) {
            if (printer.isConnected())
                printer.disconnect();
        }
    }

    /**
     * Queries the service again with GET_META_DATA because the resolved entry carries no
     * meta-data. The service is skipped with a log when the lookup fails, meta-data is absent or
     * the PrinterName key is missing, and only an added printer records its package version.
     */
    private void addPrinter(List<PluginPrinter> printers, ResolveInfo info) {
        ServiceInfo serviceInfo = null;
        try {
            ComponentName componentName = new ComponentName(
                    info.serviceInfo.applicationInfo.packageName,
                    info.serviceInfo.name);
            serviceInfo = packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            log.error(e, "Failed to obtain service info metadata");
            return;
        }
        if (serviceInfo.metaData == null) {
            log.error("ServiceInfo no meta-data found");
            return;
        }

        // Collect plugin information
        String printerName = serviceInfo.metaData.getString("PrinterName");
        if (printerName == null) {
            log.error("ServiceInfo no meta-data PrinterName found");
            return;
        }

        // Update plugin printers list
        PluginPrinter printer = new PluginPrinter(printerName, info.serviceInfo.packageName, info.serviceInfo.name);
        printers.add(printer);

        // Update plugins version table
        addPluginVersion(info.serviceInfo.packageName);
    }

    /**
     * True when one fixed package is installed; unrelated to plugin discovery.
     */
    public boolean isCustomUpdateEnabled () {
        return CommonUtils.isAppInstalled(renteTra, "com.rentetra.updater");
    }

    /**
     * The data URI has the form package:name, so its scheme-specific part is the package name.
     * Each of the three actions runs the same full reload, whichever package changed.
     */
    public void onPackageAction(Context context, Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        log.debug("Action: %s", intent.getAction());
        log.debug("Package affected: %s", packageName);

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            updatePluginsInfo();
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            updatePluginsInfo();
        } else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            updatePluginsInfo();
        }
    }

    /**
     * Keyed by package so repeated calls for one package overwrite; a package the manager cannot
     * find is logged and left out.
     */
    protected void addPluginVersion(String packageName) {
        try {
            PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            PluginVersion pluginVersion = new PluginVersion(pi.packageName, pi.versionCode);

            pluginVersions.put(pluginVersion.getPackage(), pluginVersion);
        } catch (PackageManager.NameNotFoundException e) {
            log.error(e, "Can't add package %s to plugin version registry", packageName);
        }
    }

    /**
     * Returns a new list, so callers cannot change the version map.
     */
    public List<PluginVersion> getPluginVersions() {
        ArrayList<PluginVersion> pluginList = new ArrayList<>(pluginVersions.values());
        return pluginList;
    }

    /**
     * Returns the live list reference; a later reload assigns a new list rather than changing this
     * one.
     */
    public List<PluginPrinter> getPluginPrinters() {
        return pluginPrinters;
    }

    /**
     * Immutable package name and versionCode pair reported in PluginListUpdatedEvent.
     */
    public static class PluginVersion {

        private final String _package;
        private final long version;

        public PluginVersion(String _package, long version) {
            this._package = _package;
            this.version = version;
        }

        public String getPackage() {
            return _package;
        }

        public long getVersion() {
            return version;
        }
    }

    /**
     * Config plugins are activities; the list is built fully before it replaces the old one.
     */
    private void reloadPluginConfigs() {
        LinkedList<IConfig> configs = new LinkedList<>();
        Intent intent = new Intent(CONFIG_API);
        intent.setFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION);
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        for (ResolveInfo info : list) {
            addPluginConfig(configs, info);
        }
        pluginConfigs = configs;
    }

    /**
     * Unlike printers, no particular meta-data key is required; an activity is skipped only if its
     * lookup fails or it has no meta-data.
     */
    private void addPluginConfig(List<IConfig> configs, ResolveInfo info) {
        // Collect plugin config records
        log.debug("Adding plugin config: %s", info.activityInfo.name);
        ActivityInfo ai = null;
        try {
            ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName,
                    info.activityInfo.name);
            ai = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            log.error(e, "Failed to obtain activity info metadata");
            return;
        }

        if (ai.metaData == null) {
            log.error("ActivityInfo no meta-data found");
            return;
        }

        // Append plugin config
        final Intent intent = new Intent();
        // Explicit component, so launching the intent opens exactly this plugin activity.
        intent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
        PluginConfig action = new PluginConfig(intent, ai.metaData, ai);
        configs.add(action);

        // Update plugins version table
        addPluginVersion(ai.applicationInfo.packageName);
    }

    @Override
    public List<IConfig> getConfigs() {
        return pluginConfigs;
    }

    @Override
    public List<IAction> getActions() {
        return pluginActions;
    }

    /**
     * Same discovery as configs, but for ACTION_API, producing launchable actions with a label and
     * an icon.
     */
    private void reloadPluginActions() {
        LinkedList<IAction> actions = new LinkedList<>();
        Intent intent = new Intent(ACTION_API);
        intent.setFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION);
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        for (ResolveInfo info : list) {
            addPluginAction(actions, info);
        }
        pluginActions = actions;
    }

    private void addPluginAction(List<IAction> actions, ResolveInfo info) {
        // Collect plugin action records
        log.debug("Adding plugin action: %s", info.activityInfo.name);
        ActivityInfo ai = null;
        try {
            ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName,
                    info.activityInfo.name);
            ai = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            log.error(e, "Failed to obtain activity info metadata");
            return;
        }

        if (ai.metaData == null) {
            log.error("ActivityInfo no meta-data found");
            return;
        }

        String label = ai.metaData.getString("Label");
        // Defaults to 0 when the key is absent, which means no icon is loaded.
        int iconResourceId = ai.metaData.getInt("Icon", 0);

        Drawable icon = null;
        if (iconResourceId != 0) {
            try {
                Resources resources = packageManager.getResourcesForApplication(ai.applicationInfo.packageName);
                // The icon comes from the plugin's own resources. On failure it stays null, and
                // the action is still added below.
                icon = resources.getDrawable(iconResourceId);
            } catch (Exception e) {
                log.error(e, "Failed to access icon resource: %s [%s]", iconResourceId, label);
            }
        }

        // Append plugin action
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
        PluginAction action = new PluginAction(icon, label, intent);
        actions.add(action);

        // Update plugins version table
        addPluginVersion(ai.applicationInfo.packageName);
    }
}
