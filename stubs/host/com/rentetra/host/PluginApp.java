// Host part: stands in for a plugin, another app installed beside the terminal app. Registered
// with Robolectric's package manager as a phone's package manager would list it: a printer
// service (action com.rentetra.api.IPrinterApi, meta-data PrinterName) whose IPrinterApi.Stub
// prints into a buffer, a config activity (com.rentetra.api.IConfigApi, meta-data
// ConfigDescription: an array of {locale, title, summary} arrays), a toolbar action
// (com.rentetra.api.IActionApi, meta-data Label and Icon) and, when asked, the application
// meta-data config_profile naming its XML resource (stubs/host/plugin-config-profile.xml).
// Its resources are served by PluginResources, by id, as the plugin's APK would.
package com.rentetra.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Xml;
import android.widget.TextView;

import com.rentetra.api.ICallback;
import com.rentetra.api.IPrinterApi;
import com.rentetra.api.PrintTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.lang.reflect.Proxy;

import static org.robolectric.Shadows.shadowOf;

public class PluginApp {
    public static final String PACKAGE = "org.example.terminal.plugin";
    public static final String PRINTER_NAME = "Plugin Printer";
    public static final String CONFIG_TITLE = "Plugin printer setup";
    public static final String ACTION_LABEL = "Scan card";

    private static final int CONFIG_DESCRIPTIONS = 0x7f010001;
    private static final int CONFIG_DESCRIPTION_EN = 0x7f010002;
    private static final int ACTION_ICON = 0x7f020001;
    private static final int CONFIG_PROFILE = 0x7f030001;

    /** What the plugin printer printed, job after job. */
    public final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** The plugin's printer service; bound through Robolectric, it hands over the printer's binder. */
    public static class PrinterService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return installed.printerService;
        }
    }

    private static PluginApp installed;

    /** The plugin's config activity: what the user sees when the entry is chosen in settings. */
    public static class ConfigActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText(CONFIG_TITLE);
            setContentView(text);
        }
    }

    /** The plugin's toolbar action. */
    public static class ActionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText(ACTION_LABEL + ": ready");
            setContentView(text);
        }
    }

    private final IPrinterApi.Stub printerService = new IPrinterApi.Stub() {
        @Override
        public void print(PrintTask task, ICallback callback) throws RemoteException {
            synchronized (printed) {
                printed.write(task.getContent(), 0, task.getContent().length);
            }
            callback.onSuccess();
        }
    };

    /** Installs the plugin; with a config profile when asked. */
    public static PluginApp install(boolean withConfigProfile) {
        Application app = RuntimeEnvironment.getApplication();
        PluginApp plugin = new PluginApp();
        installed = plugin;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());

        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        if (withConfigProfile) {
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putInt("config_profile", CONFIG_PROFILE);
        }

        ServiceInfo printer = new ServiceInfo();
        printer.name = PrinterService.class.getName();
        printer.packageName = PACKAGE;
        printer.applicationInfo = info.applicationInfo;
        printer.metaData = new Bundle();
        printer.metaData.putString("PrinterName", PRINTER_NAME);

        Bundle configMeta = new Bundle();
        // The proxy forwards each call to a plain pull parser, so only the XmlPullParser calls and
        // close work; the AttributeSet calls of Android's XmlResourceParser have nothing to run on
        // here.
        configMeta.putInt("ConfigDescription", CONFIG_DESCRIPTIONS);
        Bundle actionMeta = new Bundle();
        actionMeta.putString("Label", ACTION_LABEL);
        actionMeta.putInt("Icon", ACTION_ICON);

        pm.installPackage(info);
        pm.addOrUpdateService(printer);
        pm.addOrUpdateActivity(activity(info.applicationInfo, ConfigActivity.class, configMeta));
        pm.addOrUpdateActivity(activity(info.applicationInfo, ActionActivity.class, actionMeta));
        pm.addIntentFilterForService(new ComponentName(PACKAGE, printer.name), new IntentFilter("com.rentetra.api.IPrinterApi"));
        pm.addIntentFilterForActivity(new ComponentName(PACKAGE, ConfigActivity.class.getName()), new IntentFilter("com.rentetra.api.IConfigApi"));
        pm.addIntentFilterForActivity(new ComponentName(PACKAGE, ActionActivity.class.getName()), new IntentFilter("com.rentetra.api.IActionApi"));
        ShadowPackageManager.resources.put(PACKAGE, new PluginResources(app.getResources()));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(PACKAGE, printer.name), plugin.printerService);
        return plugin;
    }

    public String printedText() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    private static ActivityInfo activity(ApplicationInfo application, Class<? extends Activity> cls, Bundle metaData) {
        // Android's TypedArray would coerce a non-string value to a string; here an item that is a
        // resource id makes this cast throw ClassCastException.
        ActivityInfo activity = new ActivityInfo();
        activity.name = cls.getName();
        activity.packageName = PACKAGE;
        activity.applicationInfo = application;
        activity.exported = true;
        activity.metaData = metaData;
        return activity;
    }

    /** The plugin APK's resources, by id. */
    static class PluginResources extends Resources {
        PluginResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public Drawable getDrawable(int id) {
            if (id != ACTION_ICON) {
                throw new NotFoundException("0x" + Integer.toHexString(id));
            }
            return new ColorDrawable(Color.rgb(0x20, 0x80, 0x40));
        }

        @Override
        public TypedArray obtainTypedArray(int id) {
            if (id == CONFIG_DESCRIPTIONS) {
                return new Array(this, new Object[] {CONFIG_DESCRIPTION_EN});
            } else if (id == CONFIG_DESCRIPTION_EN) {
                return new Array(this, new Object[] {"en", CONFIG_TITLE, "Paper width and darkness"});
            }
            throw new NotFoundException("0x" + Integer.toHexString(id));
        }

        @Override
        public XmlResourceParser getXml(int id) {
            if (id != CONFIG_PROFILE) {
                throw new NotFoundException("0x" + Integer.toHexString(id));
            }
            try {
                XmlPullParser parser = Xml.newPullParser();
                FileReader reader = new FileReader("stubs/host/plugin-config-profile.xml");
                parser.setInput(reader);
                return (XmlResourceParser) Proxy.newProxyInstance(PluginApp.class.getClassLoader(),
                        new Class<?>[] {XmlResourceParser.class}, (proxy, method, args) -> {
                            if (method.getName().equals("close")) {
                                reader.close();
                                return null;
                            }
                            return method.invoke(parser, args);
                        });
            } catch (Exception e) {
                throw new NotFoundException(e.toString());
            }
        }
    }

    /** A resource array: strings and resource ids. */
    static class Array extends TypedArray {
        private final Object[] items;

        Array(Resources resources, Object[] items) {
            super(resources);
            this.items = items;
        }

        @Override
        public int length() {
            return items.length;
        }

        @Override
        public String getString(int index) {
            return (String) items[index];
        }

        @Override
        public int getResourceId(int index, int defValue) {
            return items[index] instanceof Integer ? (Integer) items[index] : defValue;
        }

        @Override
        public void recycle() {
        }
    }
}
