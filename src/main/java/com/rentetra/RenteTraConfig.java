/*
 * Holds the terminal's setting keys, and reads and writes each setting through PrefUtils or the
 * default SharedPreferences using the injected Context. Most accessors pair a key constant with a
 * direct get or set call. Several getters instead go through getSett, which layers a coded
 * default, a matching ConfigProfileService entry and the value stored on the device. Each such
 * setting is described by a Sett built from SettSup, which joins the key name, a ToValue converter
 * for the stored text and the default. Setters for enum settings take the raw string, so the
 * stored text must equal a constant name for getSett to read it back.
 */
package com.rentetra;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.inject.Inject;
import com.rentetra.core.IdentityUtils;
import com.rentetra.core.profile.ConfigProfileItem;
import com.rentetra.core.services.ConfigProfileService;

public class RenteTraConfig {

    // --- system preferences ---

    public final static String SETT_SERVER = "Server";
    public final static String SETT_USER_ALIAS = "UserAlias";
    public final static String SETT_USER_NAME = "UserName";
    public final static String SETT_PASSWORD = "Password";
    public final static String SETT_SERVICES_SERVER = "ServicesServerUrl";
    public final static String SETT_RETAILER_NAME = "RetailerName";
    public final static String SETT_IMAGES_PATH = "ImagesPath";
    public final static String SETT_SELECTED_PRINTER = "SelectedPrinter";
    public final static String SETT_OFFLINE_AUTO_PRINT = "OfflineAutoPrint";
    public final static String SETT_SEND_SMS_TO = "SendSmsTo";
    public final static String SETT_PREV_VERSION = "PrevVersion";
    public final static String SETT_DEFAULT_TEMPLATE_ID = "DefaultTemplateId";
    public static final String SETT_LOCK_MODE = "LockMode";
    public static final String SETT_SEND_LOCATION = "SendLocation";
    public static final String SETT_AUTO_PREFERRED_PARTNER = "AutoPreferredPartner";
    /**
     * Stored under SETT_SHOW_KEYBOARD_MODE as the constant's name and read back through
     * KeyboardShowMode_ToValue; when nothing applies, ShowKeyboardModeSett falls back to
     * ALWAYS_SHOW.
     */
    public enum ShowKeyboardMode {
        DON_NOT_SHOW, SHOW_NON_DIGIT, ALWAYS_SHOW
    };
    public final static String SETT_SHOW_KEYBOARD_MODE = "ShowKeyboardMode";
    public final static String SETT_LANGUAGE = "Language";
    public final static String SETT_TERMINAL_LOCATION = "TerminalLocation";

    public final static String SETT_TERMINAL_NAME = "TerminalName";
    public final static String SETT_DEVICE_MODEL = "DeviceModel";
    public final static String SETT_SHOW_ERROR_POPUP = "ShowErrorPopup";
    public final static String SETT_OFFLINE_CONFIG_VERSION = "OfflineConfigVersion";
    public final static String SETT_OFFLINE_ADMIN_PASSWORD = "OfflineAdminPassword";
    public final static String SETT_OFFLINE_MODE = "OfflineMode";
    public enum ActivationMode {
        NONE, SMARTPOS
    };
    public final static String SETT_ACTIVATION_MODE = "ActivationMode";
    public final static String SETT_PRINTER_ENABLED = "PrinterEnabled";
    public final static String SETT_AUDIO_ENABLED = "AudioEnabled";

    // --- selectable preferences ---

    public enum UpgradeMode {
        UPGRADE_DISABLED, UPGRADE_NORMAL, UPGRADE_ROOT
    };
    public final static String SETT_UPGRADE_MODE = "UpgradeMode";
    public enum UserInterfaceMode {
        MODE_CHAT, MODE_GRAPHIC
    };
    public final static String SETT_LOGIN_STATE = "LoginState";
    public enum LoginState {
        NONE, LOGGED_IN
    };
    public final static String SETT_USER_INTERFACE_MODE = "UserInterfaceMode";

    /**
     * Turns stored text into a typed setting value. getSett runs it on both the profile value and
     * the device value, and a null result makes it skip the profile layer.
     */
    public static interface ToValue<T> {
        public T toValue(String value);
    }

    public static class String_ToValue implements ToValue<String> {
        @Override
        public String toValue(String value) {
            return value;
        }
    }

    public static class Boolean_ToValue implements ToValue<Boolean> {
        @Override
        public Boolean toValue(String value) {
            // Returns true only for "true" in any letter case; any other text, null included,
            // gives false, so a Boolean sett never yields null.
            return Boolean.parseBoolean(value);
        }
    }
    public static class Integer_ToValue implements ToValue<Integer> {
        @Override
        public Integer toValue(String value) {
            // Returns null instead of throwing for non-numeric text such as "12a" or null, so
            // getSett skips a malformed profile value rather than failing.
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }


    public static class KeyboardShowMode_ToValue implements ToValue<ShowKeyboardMode> {
        @Override
        public ShowKeyboardMode toValue(String value) {
            // valueOf is case-sensitive and needs the exact constant name, so "always_show" gives
            // null here; the other enum converters below follow the same rule.
            try {
                return ShowKeyboardMode.valueOf(value);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    public static class UpgradeMode_ToValue implements ToValue<UpgradeMode> {
        @Override
        public UpgradeMode toValue(String value) {
            try {
                return UpgradeMode.valueOf(value);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    public static class UserInterfaceMode_ToValue implements ToValue<UserInterfaceMode> {
        @Override
        public UserInterfaceMode toValue(String value) {
            try {
                return UserInterfaceMode.valueOf(value);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    public static class LoginState_ToValue implements ToValue<LoginState> {
        @Override
        public LoginState toValue(String value) {
            try {
                return LoginState.valueOf(value);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    public static class ActivationMode_ToValue implements ToValue<ActivationMode> {
        @Override
        public ActivationMode toValue(String value) {
            try {
                return ActivationMode.valueOf(value);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    /**
     * Describes one setting for getSett: the preference key, how to parse its stored text, and the
     * value used when neither the profile nor the device supplies one.
     */
    public static interface Sett<T> {
        public String getName();
        public T toValue(String value);

        public T getDefaultValue();
    }

    /**
     * This is an inner (non-static) class, so instances can only be created from a
     * RenteTraConfig instance. That is why the Sett fields below are instance fields. The type
     * field is stored but never read here.
     */
    public class SettSup<T> implements Sett<T> {
        ToValue<T> converter;
        Class<T> type;
        String name;
        T defaultValue;

        public SettSup(ToValue<T> converter, Class<T> type, String name, T defaultValue) {
            super();
            this.converter = converter;
            this.type = type;
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public T toValue(String value) {
            return converter.toValue(value);
        }

        @Override
        public T getDefaultValue() {
            return defaultValue;
        }
    }

    // --- sett values ---

    Sett<String> SelectedPrinter = new SettSup<String>(new String_ToValue(), String.class,
            SETT_SELECTED_PRINTER, null);

    /**
     * Each Sett field binds one key constant to its converter and default. The matching getter
     * passes it to getSett, while the matching setter writes the key directly with PrefUtils.
     */
    Sett<Boolean> PrinterEnabled = new SettSup<Boolean>(new Boolean_ToValue(), Boolean.class,
            SETT_PRINTER_ENABLED, false);

    Sett<Boolean> AudioEnabled = new SettSup<Boolean>(new Boolean_ToValue(), Boolean.class,
            SETT_AUDIO_ENABLED, false);

    /**
     * The keyboard is shown in every case unless the profile or a stored value says otherwise.
     */
    Sett<ShowKeyboardMode> ShowKeyboardModeSett = new SettSup<ShowKeyboardMode>(
            new KeyboardShowMode_ToValue(), ShowKeyboardMode.class, SETT_SHOW_KEYBOARD_MODE,
            ShowKeyboardMode.ALWAYS_SHOW);

    Sett<Boolean> ShowErrorPopup = new SettSup<Boolean>(new Boolean_ToValue(), Boolean.class,
            SETT_SHOW_ERROR_POPUP, true);

    /**
     * Upgrades stay off unless a profile entry or a stored value names another UpgradeMode
     * constant.
     */
    Sett<UpgradeMode> UpgradeModeSett = new SettSup<UpgradeMode>(new UpgradeMode_ToValue(),
            UpgradeMode.class, SETT_UPGRADE_MODE, UpgradeMode.UPGRADE_DISABLED);

    Sett<UserInterfaceMode> UserInterfaceModeSett = new SettSup<UserInterfaceMode>(
            new UserInterfaceMode_ToValue(), UserInterfaceMode.class, SETT_USER_INTERFACE_MODE,
            UserInterfaceMode.MODE_GRAPHIC);

    Sett<LoginState> LoginStateSett = new SettSup<LoginState>(new LoginState_ToValue(),
            LoginState.class, SETT_LOGIN_STATE, LoginState.NONE);

    Sett<ActivationMode> ActivationModeSett = new SettSup<ActivationMode>(
            new ActivationMode_ToValue(), ActivationMode.class, SETT_ACTIVATION_MODE,
            ActivationMode.NONE);

    /**
     * Source of the profile entries that getSett consults before the device value; set once by the
     * constructor.
     */
    private ConfigProfileService profileService;
    private Context context;

    /**
     * Both dependencies come from the injector; RenteTraModule binds ConfigProfileService to a
     * single prebuilt instance.
     */
    @Inject
    public RenteTraConfig(Context context, ConfigProfileService profileService) {
        this.context = context;
        this.profileService = profileService;
    }

    public boolean isSendLocationEnabled() {
        // Reads straight from PrefUtils with false when unset, so a profile entry has no effect on
        // this setting.
        return PrefUtils.getSetting(context, SETT_SEND_LOCATION, false);
    }

    public void setSendLocationEnabled(boolean value) {
        PrefUtils.setSetting(context, SETT_SEND_LOCATION, value);
    }

    public boolean isLockMode() {
        return PrefUtils.getSetting(context, SETT_LOCK_MODE, false);
    }

    public void setLockMode(boolean isLock) {
        PrefUtils.setSetting(context, SETT_LOCK_MODE, isLock);
    }

    public String getImagesPath() {
        // Falls back to the path in the images_path_default string resource when no path has been
        // stored.
        return PrefUtils.getSetting(context, SETT_IMAGES_PATH,
                context.getString(R.string.images_path_default));
    }

    public void setImagesPath(String path) {
        PrefUtils.setSetting(context, SETT_IMAGES_PATH, path);
    }

    public String getUserAlias() {
        // No default is passed here, so PrefUtils decides what an unset key returns.
        return PrefUtils.getSetting(context, SETT_USER_ALIAS);
    }

    public void setUserAlias(String userAlias) {
        PrefUtils.setSetting(context, SETT_USER_ALIAS, userAlias);
    }

    public String getUserName() {
        return PrefUtils.getSetting(context, SETT_USER_NAME);
    }

    public void setUserName(String userName) {
        PrefUtils.setSetting(context, SETT_USER_NAME, userName);
    }

    public String getPassword() {
        return PrefUtils.getSetting(context, SETT_PASSWORD);
    }

    public void setPassword(String password) {
        PrefUtils.setSetting(context, SETT_PASSWORD, password);
    }

    public String getServer() {
        return PrefUtils.getSetting(context, SETT_SERVER);
    }

    public void setServer(String server) {
        PrefUtils.setSetting(context, SETT_SERVER, server);
    }

    public String getServicesServer() {
        // Falls back to the server_url_default string resource. RenteTraEndpoint returns this
        // value as the service URL.
        return PrefUtils.getSetting(context, SETT_SERVICES_SERVER,
                context.getString(R.string.server_url_default));
    }

    public void setServicesServer(String server) {
        PrefUtils.setSetting(context, SETT_SERVICES_SERVER, server);
    }

    public String getPreferredPartner() {
        return PrefUtils.getSetting(context, SETT_PREFERRED_PARTNER);
    }

    public void setPreferredPartner(String partner) {
        PrefUtils.setSetting(context, SETT_PREFERRED_PARTNER, partner);
    }

    public void setOfflineAdminPasword(String password) {
        PrefUtils.setSetting(context, SETT_OFFLINE_ADMIN_PASSWORD, password);
    }

    public String getOfflineAdminPasword() {
        // Passes an explicit null default, so an unset password reads as null.
        return PrefUtils.getSetting(context, SETT_OFFLINE_ADMIN_PASSWORD, null);
    }

    public static final String SETT_PREFERRED_PARTNER = "PreferredPartner";

    public String getAutoPreferredPartner() {
        return PrefUtils.getSetting(context, SETT_AUTO_PREFERRED_PARTNER);
    }

    public void setAutoPreferredPartner(String partner) {
        PrefUtils.setSetting(context, SETT_AUTO_PREFERRED_PARTNER, partner);
    }

    public void setSendSmsTo(String smsTo) {
        PrefUtils.setSetting(context, SETT_SEND_SMS_TO, smsTo);
    }

    public String getSendSmsTo() {
        return PrefUtils.getSetting(context, SETT_SEND_SMS_TO);
    }

    public boolean isOfflineAutoPrintEnabled() {
        // Defaults to true, so auto printing in offline mode is on until it is stored as false.
        return PrefUtils.getSetting(context, SETT_OFFLINE_AUTO_PRINT, true);
    }

    public String getSelectedPrinter() {
        // Goes through getSett, so a fixed profile entry overrides the printer chosen with
        // setSelectedPrinter; the coded default is null.
        return getSett(SelectedPrinter);
    }

    public void setSelectedPrinter(String printerName) {
        // Writes only the device value. getSelectedPrinter ignores it while the profile marks this
        // setting fixed.
        PrefUtils.setSetting(context, SETT_SELECTED_PRINTER, printerName);
    }

    public boolean isPrinterEnabled() {
        return getSett(PrinterEnabled);
    }

    public void setPrinterEnabled(boolean printer) {
        PrefUtils.setSetting(context, SETT_PRINTER_ENABLED, printer);
    }

    public boolean isAudioEnabled() {
        return getSett(AudioEnabled);
    }

    public void setAudioEnabled(boolean audio) {
        PrefUtils.setSetting(context, SETT_AUDIO_ENABLED, audio);
    }

    public ShowKeyboardMode getShowKeyboardMode() {
        return getSett(ShowKeyboardModeSett);
    }

    /**
     * Stores the text as given. getShowKeyboardMode parses it with valueOf, so only a constant
     * name such as "SHOW_NON_DIGIT" reads back as a value.
     */
    public void setShowKeyboardMode(String value) {
        PrefUtils.setSetting(context, SETT_SHOW_KEYBOARD_MODE, value);
    }

    public boolean isShowErrorPopup() {
        return getSett(ShowErrorPopup);
    }

    public void setShowErrorPopup(boolean value) {
        PrefUtils.setSetting(context, SETT_SHOW_ERROR_POPUP, value);
    }

    public String getDeviceId() {
        // Computed by IdentityUtils on each call rather than stored among these settings.
        return IdentityUtils.getIdentifier(context);
    }

    public String getLanguage() {
        // An unset language reads as the empty string rather than null.
        return PrefUtils.getSetting(context, SETT_LANGUAGE, "");
    }

    public void setLanguage(String lang) {// store language
        // The language is written to both the regular settings and the shared settings store, but
        // getLanguage reads only the regular one.
        PrefUtils.setSetting(context, SETT_LANGUAGE, lang);
        PrefUtils.setSharedSettings(context, SETT_LANGUAGE, lang);
    }

    public UpgradeMode getUpgradeMode() {
        return getSett(UpgradeModeSett);
    }

    public void setUpgradeMode(String value) {
        PrefUtils.setSetting(context, SETT_UPGRADE_MODE, value);
    }

    /**
     * Accepts any key, including the SETT_ constants, and passes the question straight to
     * PrefUtils.
     */
    public boolean hasSetting(String sett) {
        return PrefUtils.hasSetting(context, sett);
    }

    public UserInterfaceMode getUserInterfaceMode() {
        return getSett(UserInterfaceModeSett);
    }

    public void setUserInterfaceMode(String value) {
        PrefUtils.setSetting(context, SETT_USER_INTERFACE_MODE, value);
    }

    public LoginState getLoginState() {
        return getSett(LoginStateSett);
    }

    public void setLoginState(String value) {
        PrefUtils.setSetting(context, SETT_LOGIN_STATE, value);
    }

    public void setLoginState(LoginState value) {
        // toString on an enum gives its constant name, the same text LoginState_ToValue parses
        // back.
        PrefUtils.setSetting(context, SETT_LOGIN_STATE, value.toString());
    }

    public static final String SETT_SHOW_IMAGES = "ShowImages";

    public boolean isShowImages() {
        return PrefUtils.getSetting(context, SETT_SHOW_IMAGES, true);
    }

    public void setShowImages(boolean value) {
        PrefUtils.setSetting(context, SETT_SHOW_IMAGES, value);
    }

    public String getTerminalName() {
        return PrefUtils.getSetting(context, SETT_TERMINAL_NAME);
    }

    public void setTerminalName(String terminalName) {
        PrefUtils.setSetting(context, SETT_TERMINAL_NAME, terminalName);
    }

    public String getRetailerName() {
        return PrefUtils.getSetting(context, SETT_RETAILER_NAME);
    }

    public void setRetailerName(String retailerName) {
        PrefUtils.setSetting(context, SETT_RETAILER_NAME, retailerName);
    }

    public String getTerminalLocation() {
        return PrefUtils.getSetting(context, SETT_TERMINAL_LOCATION);
    }

    public void setTerminalLocation(String location) {
        PrefUtils.setSetting(context, SETT_TERMINAL_LOCATION, location);
    }

    public String getDeviceModel() {
        // Falls back to Build.MODEL, the device's own model string, until a model has been stored.
        return PrefUtils.getSetting(context, SETT_DEVICE_MODEL, Build.MODEL);
    }

    public void setDefaultTemplateId(Long id) {
        // Writes straight to the default SharedPreferences; commit saves synchronously. The id
        // must be non-null because putLong takes a primitive long.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(SETT_DEFAULT_TEMPLATE_ID, id).commit();
    }

    public Long getDefaultTemplateId() {
        // Returns -1 when nothing has been stored; the primitive long is boxed into the returned
        // Long.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(
                SETT_DEFAULT_TEMPLATE_ID, -1);
    }

    public void setOfflineConfigVersion(String version) {
        // Like the template id, this bypasses PrefUtils and commits synchronously to the default
        // SharedPreferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SETT_OFFLINE_CONFIG_VERSION, version).commit();
    }

    public String getOfflineConfigVersion() {
        // An unset version reads as null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                SETT_OFFLINE_CONFIG_VERSION, null);
    }

    public ActivationMode getActivationMode() {
        return getSett(ActivationModeSett);
    }

    public void setActivationMode(String value) {
        PrefUtils.setSetting(context, SETT_ACTIVATION_MODE, value);
    }

    public void setActivationMode(ActivationMode value) {
        // Stores the constant name, which ActivationMode_ToValue parses back in getActivationMode.
        PrefUtils.setSetting(context, SETT_ACTIVATION_MODE, value.toString());
    }

    public void setOfflineMode(boolean offlineMode) {
        PrefUtils.setSetting(context, SETT_OFFLINE_MODE, offlineMode);
    }

    public boolean isOfflineMode() {
        // Read directly with false as the default, so the profile layer does not apply.
        return PrefUtils.getSetting(context, SETT_OFFLINE_MODE, false);
    }

    /**
     * Resolves a setting in three layers: the coded default, then a profile entry with the same
     * name, then the device-stored value. For UpgradeModeSett the default is UPGRADE_DISABLED. A
     * profile entry "UPGRADE_NORMAL" marked default raises it to UPGRADE_NORMAL, and a stored
     * "UPGRADE_ROOT" then gives UPGRADE_ROOT. Had the entry been marked fixed, UPGRADE_NORMAL
     * would be returned at once and the stored value never read.
     */
    public <T> T getSett(Sett<T> sett) {
        T result = sett.getDefaultValue();
        ConfigProfileItem item = profileService.findByName(sett.getName());
        // A missing entry, or a value the converter rejects, yields null, and the profile layer is
        // then skipped.
        T fixedOrDefaultValue = item == null ? null : sett.toValue(item.getValue());
        if (fixedOrDefaultValue != null) {
            // A fixed entry ends the lookup, so no device value can override it. An entry marked
            // neither fixed nor default leaves the coded default in place.
            if (item.isFixed()) {
                return fixedOrDefaultValue;
            } else if (item.isDefault()) {
                result = fixedOrDefaultValue;
            }
        }

        // An IllegalArgumentException while reading the stored value is swallowed, leaving the
        // default or profile result.
        try {
            Object customTypeValue = PrefUtils.getSettingCustomType(context, sett.getName());
            // The stored value is rendered with toString and reparsed, so a stored boolean true
            // becomes "true" and parses back. The converted result replaces the earlier one even
            // when the converter returns null, for example for an unknown enum name.
            if (customTypeValue != null) {
                result = sett.toValue(customTypeValue.toString());
            }
        } catch (IllegalArgumentException e) {
            // ignore
        }
        return result;
    }

}
