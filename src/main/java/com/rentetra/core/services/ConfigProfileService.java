package com.rentetra.core.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;

import com.rentetra.core.Logger;
import com.rentetra.RenteTraException;
import com.rentetra.core.profile.ConfigProfile;
import com.rentetra.core.profile.ConfigProfileFactory;
import com.rentetra.core.profile.ConfigProfileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Обеспечивает составление общего профиля конфигурации из профилей установленных пакетов
 */
public class ConfigProfileService {
    /**
     * Merge rules: a fixed item always wins, and a default item gives way to any later one.
     */
    private final static Logger log = Logger.get(ConfigProfileService.class);

    private Context mContext;
    private String mKey;
    private PackageManager mPackageManager;
    /**
     * Static, so every instance shares the last profile built by create(). It starts as an empty
     * "dummy" profile, so reads before create() return no items.
     */
    private static ConfigProfile profile = new ConfigProfile("dummy", new ArrayList<ConfigProfileItem>());

    /**
     * Приватный конструктор
     * @param context - контекст
     * @param key - ключ для файла с профилем
     */
    private ConfigProfileService(final Context context, final String key) {
        mKey = key;
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    /**
     * Метод получения экземпляра сервиса профайла конфигурации
     * @param context - контекст
     * @param key - ключ для файла с профилем
     * @return экземпляр сервиса профайла конфигурации
     */
    public static ConfigProfileService getInstance(final Context context, final String key) {
        // Builds a new service on every call, but all of them share the static profile.
        return new ConfigProfileService(context, key);
    }

    /**
     * Метод создания общего профайла конфигурации из профайлов найденных пакетов
     * @return экземпляр сервиса профайла конфигурации
     */
    public ConfigProfileService create() {
        // Replaces the shared profile for every instance, not just this one.
        profile = createMergedConfigProfile(getPackages(mKey));
        return this;
    }

    /**
     * Метод применения фиксированных данных из профайла к настройкам приложения
     * @return экземпляр сервиса профайла конфигурации
     */
    public ConfigProfileService apply() {
        // Only fixed items are written, and each one overwrites any value the user already saved.
        // Items that are not fixed stay as the user left them. "true" and "false" are written as
        // booleans, the type the settings screen and the boolean getters read.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (profile.getProfileItemList() != null) {
            for (ConfigProfileItem item : profile.getProfileItemList()) {
                if (item.isFixed()) {
                    if ("true".equals(item.getValue()) || "false".equals(item.getValue())) {
                        sp.edit().putBoolean(item.getName(), item.getBooleanValue()).apply();
                        continue;
                    }
                    sp.edit().putString(item.getName(), item.getValue()).apply();
                }
            }
        }

        return this;
    }

    /**
     * Метод получения массива имен пакетов, в метаданных которых есть ключ профиля
     * @param key - ключ для файла с профилем
     * @return массив имен пакетов, основной пакет приложения первым
     */
    public String[] getPackages(String key) {
        final List<String> packages = new ArrayList<String>();
        // Scans every installed app that declares the profile key in its manifest metadata.
        List<ApplicationInfo> packageInfos = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (final ApplicationInfo packageInfo : packageInfos) {
            final android.os.Bundle metaData = packageInfo.metaData;

            if (metaData != null && metaData.containsKey(key)) {
                log.debug("packageInfo.name " + packageInfo.packageName);

                // Keeping the main app first makes it the first profile merged, so other packages
                // can override its default items but not its fixed ones.
                if (packageInfo.packageName.equals("com.rentetra")) {
                    packages.add(0, packageInfo.packageName);
                } else {
                    packages.add(packageInfo.packageName);
                }
            }
        }
        // Packages other than the main one keep the order PackageManager returned them in, and
        // that order decides which of them wins in the merge.
        return packages.toArray(new String[packages.size()]);
    }

    /**
     * Метод поиска значения в списке записей из файла с профилем
     * @param name - имя записи из файла с профилем
     * @return значение искомой записи
     */
    public ConfigProfileItem findByName(final String name) {
        return profile.findByName(name);
    }

    /**
     * Метод получения профайла
     * @return профайл
     */
    public ConfigProfile getProfile() {
        return profile;
    }

    /**
     * Создаёт профиль: для пустого списка - профиль "dummy"; для списка из профилей создаёт объединеннный,
     * для списка из одного профиля - не создаёт, возвращает только что загруженный одиночный профиль
     */
    protected ConfigProfile createMergedConfigProfile(String... packages) {
        // Failures are logged and dropped, so one broken package only reduces the count here.
        List<ConfigProfile> profiles = loadConfigProfilesSilent(packages);

        if (profiles.size() == 0) {
            log.warn("No config profiles loads, use dummy.");
            return new ConfigProfile("dummy", new ArrayList<ConfigProfileItem>());
        }
        if (profiles.size() == 1) {
            log.debug("Found exact one config profile: " + profiles.get(0).getProfileName());
            // A single profile is returned as loaded, with no merge, so any duplicate names inside
            // it stay as they are.
            return profiles.get(0);
        }
        log.debug("Found %s config profiles.", profiles.size());

        return mergeProfiles(profiles);
    }

    /**
     * Пытается загрузить все профили из списка, не обращая внимания на возможные отсутствия профилей и ошибки.
     * Профили, вызвавшие исключения, будут пропущены.
     */
    protected List<ConfigProfile> loadConfigProfilesSilent(String... packages) {
        List<ConfigProfile> resultConfigs = new ArrayList<>();

        for (String packageName : packages) {
            addConfigProfileSilent(resultConfigs, packageName);
        }

        return resultConfigs;
    }

    /**
     * Later profiles replace an existing item only if the new item is fixed or the old one is
     * default. Example: main sets A default, a plugin sets A plain, and the plugin's A wins. If
     * main's A were fixed and plain, it would stay.
     */
    private ConfigProfile mergeProfiles(List<ConfigProfile> profiles) {
        Map<String, ConfigProfileItem> profileMap = new HashMap<String, ConfigProfileItem>();
        ConfigProfileItem oldItem;
        for (ConfigProfile profile : profiles) {
            log.debug("Merging: " + profile.getProfileName());
            for (ConfigProfileItem newItem : profile.getProfileItemList()) {
                oldItem = profileMap.get(newItem.getName());
                if (oldItem == null) {
                    log.debug("New parameter: " + newItem);
                    profileMap.put(newItem.getName(), newItem);
                } else if (newItem.isFixed() || oldItem.isDefault()) {
                    log.debug("Override parameter: " + newItem);
                    profileMap.put(newItem.getName(), newItem);
                }

            }
        }
        // The result comes from HashMap values, so the order of items from the source profiles is
        // lost.
        List<ConfigProfileItem> profileItemList = new ArrayList<>();
        profileItemList.addAll(profileMap.values());
        return new ConfigProfile("MergedConfigProfile", profileItemList);
    }

    /**
     * Добавляет в список загруженных профилей проверяемые профили.
     * При возникновении ошибок не уведомляет о них, пропускает.
     */
    protected void addConfigProfileSilent(List<ConfigProfile> resultList, String packageName) {
        try {
            ConfigProfile profile = loadConfigProfile(packageName);
            // A null means the package has no profile resource, which is not an error.
            if (profile == null) {
                return;
            }
            resultList.add(profile);
        } catch (Exception e) {
            log.error(e, "Can't load config profile from: " + packageName);
        }
    }

    protected ConfigProfile loadConfigProfile(String packageName) {
        int configResourceId = getProfileResource(packageName);

        // Zero is the "no resource" marker from getProfileResource, since a valid resource id is
        // never 0.
        if (configResourceId != 0) {
            return configProfileFromResource(packageName, configResourceId);
        }

        return null;
    }

    protected int getProfileResource(String packageName) {
        try {
            // Missing metadata throws a NullPointerException here, and that is caught below as
            // "not found".
            return mPackageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    .metaData.getInt(mKey);
        } catch (Exception e) {
            log.debug("Config profile resource not found for: " + packageName);
            return 0;
        }
    }

    protected ConfigProfile configProfileFromResource(String packageName, int resource) {
        XmlResourceParser parser = null;
        try {
            Resources res = mPackageManager.getResourcesForApplication(packageName);
            parser = res.getXml(resource);
            return ConfigProfileFactory.createFromXml(packageName, parser);
        } catch (Exception e) {
            // Wrapped so that addConfigProfileSilent logs it and skips this package.
            throw new RenteTraException(e, "Can't read config profile from: " + packageName);
        } finally {
            // The parser holds resources, so it is closed on both the success and the failure
            // path.
            if (parser != null) {
                parser.close();
            }
        }
    }
}
