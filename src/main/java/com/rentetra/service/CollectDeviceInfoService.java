/*
 * On the startup event, gathers device identifiers and build details into a string map under fixed
 * key names. It then hands that map out as XMPP properties or as a list of protocol arguments. The
 * collectors run one after another inside a single try, so an exception in one skips every
 * collector after it but keeps what was already stored. Readers see only what has been cached when
 * they are called, so both exports are empty until startup has run. The wifi entry uses the same
 * key prefix as the per-interface entries.
 */
package com.rentetra.service;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melvalor.proto.core.Argument;
import com.rentetra.RenteTraApplication;
import com.rentetra.core.Logger;
import com.rentetra.events.StartUpEvent;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;

@Singleton
public class CollectDeviceInfoService {
    private static final Logger log = Logger.get(CollectDeviceInfoService.class);
    /**
     * Joined with an interface display name or with WIFI_IFACE to form a key, e.g. an interface
     * shown as "eth0" gives the key "iface.mac.eth0".
     */
    private static final String NETWORK_INTERFACE = "iface.mac.";
    private static final String WIFI_IFACE = "wifi";
    private static final String BLUETOOTH_MAC = "bluetooth.mac";
    private static final String DEVICE_IMEI = "device.imei";
    private static final String DEVICE_IMSI = "device.imsi";
    /**
     * If the adapter reports exactly this address, the Bluetooth address is read again from secure
     * settings instead.
     */
    private static final String ANDROID_ADDRESS_STUB = "02:00:00:00:00:00";
    private static final String ANDROID_VERSION = "android.version";
    private static final String ANDROID_ID = "android.id";
    private static final String ANDROID_BUILD = "android.build";
    private static final String MANUFACTURER = "device.manufacturer";
    private static final String MODEL = "device.model";
    private static final String HARDWARE = "device.hardware";
    private static final String OS_VERSION = "os.version";

    /**
     * Shared by every collector and both exporters; because it is a HashMap, the order of exported
     * entries is not fixed.
     */
    private final Map<String, String> cache = new HashMap<>();

    /**
     * Field-injected; the collectors that read settings, permissions or system services need it
     * set before the startup event arrives.
     */
    @Inject
    RenteTraApplication renteTraApplication;

    public CollectDeviceInfoService() {
    }

    /**
     * The call order decides what survives a failure: if cacheBluetoothMacAddress throws,
     * manufacturer, model, hardware, OS, wifi, IMEI/IMSI, version and build are never collected,
     * while the Android id and interface entries stay cached.
     */
    @Subscribe
    public void onStartUp(StartUpEvent event) {
        try {
            cacheAndroidId();
            cacheNetworkInterfaces();
            cacheBluetoothMacAddress();
            cacheDeviceManufacturer();
            cacheDeviceModel();
            cacheDeviceHardware();
            cacheOsVersion();
            cacheWifiMacAddress();
            cacheImeiAndImsi();
            cacheAndroidVersion();
            cacheAndroidBuild();
        } catch (Exception e) {
            log.error(e, "Failed to collect device info");
        }
    }

    private void cacheAndroidId() {
        log.info("Collecting android id ...");
        String androidId = Settings.Secure.getString(renteTraApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id is replaced by a readable message, so the ANDROID_ID key is always present
        // once this method returns.
        if (androidId == null) {
            androidId = "Android id is not present on current device";
            log.info("Android id is not present on current device");
        }
        cache.put(ANDROID_ID, androidId);
    }

    private void cacheAndroidVersion() {
        log.info("Collecting android version ...");
        // SDK level and codename joined by a space, e.g. level 29 with codename "REL" gives "29
        // REL".
        String androidVersion = Build.VERSION.SDK_INT + " " + Build.VERSION.CODENAME;

        cache.put(ANDROID_VERSION, "" + androidVersion);
    }


    private void cacheAndroidBuild() {
        log.info("Collecting android build version ...");
        // RELEASE is stored as is, without the empty check that the other Build fields get.
        String buildVersion = Build.VERSION.RELEASE;
        cache.put(ANDROID_BUILD, buildVersion);
    }

    private void cacheNetworkInterfaces() {
        log.info("Collecting network interfaces ...");

        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hardwareAddress = intf.getHardwareAddress();
                // Interfaces that report no hardware address get no entry.
                if (hardwareAddress == null) {
                    continue;
                }
                StringBuilder curAddress = new StringBuilder();
                // Each byte is masked to 0..255 and printed as two uppercase hex digits joined by
                // colons, e.g. bytes 0x0A and -1 give "0A:FF".
                for (byte b : hardwareAddress) {
                    if (curAddress.length() > 0)
                        curAddress.append(":");
                    curAddress.append(String.format("%02X", (b & 0xFF)));
                }
                log.debug("Collect " + intf.getDisplayName() + " interface with " + curAddress.toString() + " mac address");
                // The display name forms the key, so an interface sharing a display name with an
                // earlier one overwrites its entry.
                cache.put(NETWORK_INTERFACE + intf.getDisplayName(), curAddress.toString());
            }
        } catch (SocketException ex) {
            log.error(ex, "Could not collect network interfaces");
        }
    }

    private void cacheWifiMacAddress() {
        log.info("Collecting wifi mac address ...");
        log.debug("Check ACCESS_WIFI_STATE permission ...");
        // Without ACCESS_WIFI_STATE nothing is stored and the method only logs.
        if (ContextCompat.checkSelfPermission(renteTraApplication,
                Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {     // permission has been granted, proceed with wifi mac address collection
            WifiManager wifiMan = (WifiManager) renteTraApplication.getSystemService(
                    Context.WIFI_SERVICE);
            if (wifiMan != null) {
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                String macAddr = wifiInf.getMacAddress();
                // An empty or null address leaves no entry; a stored one is uppercased to match
                // the hex form of the interface entries.
                if (!TextUtils.isEmpty(macAddr)) {
                    cache.put(NETWORK_INTERFACE + WIFI_IFACE, macAddr.toUpperCase());
                }
            } else {
                log.debug("Can't obtain WifiManager");
            }
        } else {
            log.debug("Permission DENIED");
        }
    }

    private void cacheImeiAndImsi() {
        log.info("Collecting IMEI and IMSI ...");
        log.debug("Check permission ...");
        // Without READ_PHONE_STATE neither IMEI nor IMSI is stored.
        if (ContextCompat.checkSelfPermission(renteTraApplication,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {     // permission has been granted, proceed with IMEI and IMSI collection
            TelephonyManager telephonyManager = (TelephonyManager) renteTraApplication.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                log.debug("Can't obtain TelephonyManager");
                return;
            }
            // getDeviceId is only called below API level 29 (Q); on newer levels no DEVICE_IMEI
            // entry is written.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                String deviceId = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    cache.put(DEVICE_IMEI, deviceId);
                } else {
                    log.debug("IMEI is not available for this device");
                }
            }

            // The value stored under DEVICE_IMSI is whatever getSimSerialNumber returns; an empty
            // or null value leaves no entry.
            String imsi = telephonyManager.getSimSerialNumber();
            if (!TextUtils.isEmpty(imsi)) {
                cache.put(DEVICE_IMSI, imsi);
            } else {
                log.debug("IMSI is not available for this device");
            }

        } else {
            log.debug("Permission DENIED");
        }
    }

    private void cacheBluetoothMacAddress() {
        log.info("Collecting bluetooth mac address ...");
        String address = null;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, and then nothing is stored.
        if (bluetoothAdapter == null) {
            log.info("Current device does not support bluetooth");
        } else {
            address = bluetoothAdapter.getAddress();

            if (address.equals(ANDROID_ADDRESS_STUB)) {
                log.debug("Try to get bluetooth mac on API >= 23 device");
                address = Settings.Secure.getString(renteTraApplication.getContentResolver(),
                        "bluetooth_address");
            }

            // An empty or null result from the settings lookup leaves no BLUETOOTH_MAC entry.
            if (TextUtils.isEmpty(address)) {
                log.debug("Bluetooth address is empty");
                return;
            }
            cache.put(BLUETOOTH_MAC, address.toUpperCase());
        }
    }

    private void cacheDeviceManufacturer() {
        log.info("Collecting device manufacturer info ...");
        // Manufacturer, model and hardware are each stored only when non-empty, so a blank Build
        // field leaves its key absent rather than empty.
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            cache.put(MANUFACTURER, manufacturer);
        }
    }

    private void cacheDeviceModel() {
        log.info("Collecting device model info ...");
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            cache.put(MODEL, model);
        }
    }

    private void cacheDeviceHardware() {
        log.info("Collecting device hardware info ...");
        String hardware = Build.HARDWARE;
        if (!TextUtils.isEmpty(hardware)) {
            cache.put(HARDWARE, hardware);
        }
    }

    private void cacheOsVersion() {
        log.info("Collecting os version info ...");
        // Read from the JVM system property, which on Android holds the kernel version string.
        String osVersion = System.getProperty("os.version");
        if (!TextUtils.isEmpty(osVersion)) {
            cache.put(OS_VERSION, osVersion);
        }
    }


    public JivePropertiesExtension getAsExtension() {
        // A new extension is built on each call from the cache as it stands, so entries cached
        // later do not appear in it.
        JivePropertiesExtension ext = new JivePropertiesExtension();
        for (Map.Entry<String, String> entry : cache.entrySet()) {
            ext.setProperty(entry.getKey(), entry.getValue());
        }
        return ext;
    }

    public List<Argument> getAsArgumentList() {
        // The same pairs as in getAsExtension, as a new list whose order follows the map's
        // iteration.
        List<Argument> args = new ArrayList<>();
        for (Map.Entry<String, String> entry : cache.entrySet()) {
            args.add(new Argument(entry.getKey(), entry.getValue()));
        }
        return args;
    }
}
