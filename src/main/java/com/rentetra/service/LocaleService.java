/*
 * Applies the configured language as the JVM default locale and the application's resource
 * configuration, both at startup and on every LanguageChangedEvent. An empty or "system" setting
 * falls back to the locale captured when this service was created. That fallback stays the same
 * after later setAppLocale calls. Helpers compare locale strings by their language part.
 */
package com.rentetra.service;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.event.LanguageChangedEvent;
import com.rentetra.events.StartUpEvent;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.Subscribe;

@Singleton
public class LocaleService {

    @Inject RenteTraApplication application;
    @Inject RenteTraConfig config;

    /**
     * Captured when the instance is created, before this service changes any locale, so it keeps
     * the device locale that "system" returns to.
     */
    String defaultSystemLocale = Locale.getDefault().toString();

    /**
     * EventBus runs higher priority first, so this startup subscriber comes before the priority-1
     * NetworkService one on the same event.
     */
    @Subscribe(priority = 10)
    public void onStartup(StartUpEvent event) {
        updateLocale();
    }

    @Subscribe(priority = 1)
    public void updateAppLocale(LanguageChangedEvent event) {
        updateLocale();
    }
    
    public void updateLocale() {
        String language = config.getLanguage();
        if (StringUtils.isEmpty(language) || "system".equals(language)) {
            language = defaultSystemLocale;
        }
        // Skips reconfiguring when the wanted string already equals the current default, e.g. "de"
        // while the default is "de".
        if (!language.equals(getCurrentLocale())) {
            // The string is split at "_" into language, country and variant, so a value like
            // "en_US" keeps its country and equals getCurrentLocale on later calls.
            String[] parts = language.split("_", 3);
            setAppLocale(parts.length == 1 ? new Locale(parts[0])
                    : parts.length == 2 ? new Locale(parts[0], parts[1])
                    : new Locale(parts[0], parts[1], parts[2]));
        }
    }

    public String getCurrentLocale() {
        return Locale.getDefault().toString();
    }

    public String getCurrentLanguage() {
        return getShortLocale(Locale.getDefault().toString());
    }

    public boolean isSameLocale(String locale1, String locale2) {
        // Null or empty on either side gives false; otherwise equal strings, or strings with the
        // same language part, match, e.g. "en_US" and "en_GB" via "en".
        return !StringUtils.isEmpty(locale1) && !StringUtils.isEmpty(locale2) &&
                (locale1.equals(locale2) || getShortLocale(locale1).equals(getShortLocale(locale2)));
    }

    public String getShortLocale(String locale) {
        // Text before the first underscore, or the whole string if there is none, e.g. "pt_BR"
        // gives "pt".
        return locale.contains("_") ? locale.substring(0, locale.indexOf("_")) : locale;
    }

    public void setAppLocale(Locale locale) {
        // The JVM default is set first, so getCurrentLocale reports the new value right away.
        Locale.setDefault(locale);

        Configuration conf = new Configuration();
        conf.locale = locale;

        DisplayMetrics metrics = application.getBaseContext().getResources().getDisplayMetrics();
        application.getBaseContext().getResources().updateConfiguration(conf, metrics);
    }
}
