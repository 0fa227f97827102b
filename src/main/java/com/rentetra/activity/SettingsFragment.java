/*
 * Builds the settings screen from the settings XML. It then adds one entry per registered config
 * intent, fills the printer list with the printers left after PrinterUtils removes invalid ones,
 * applies the configuration profile's default, read-only and hidden flags, and appends an About
 * entry. From onCreate to onDestroy the fragment listens to shared preference changes and turns
 * edits of language, theme, interface mode and printer into config updates, event bus posts or a
 * restart through SplashActivity. The profile pass finds each preference's group through a screen
 * list cached on first use.
 */
package com.rentetra.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Patterns;

import com.google.inject.Inject;
import com.rentetra.RenteTraApplication;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.adapter.ExtendedListPreference;
import com.rentetra.api.IConfigRegistry;
import com.rentetra.core.Logger;
import com.rentetra.core.profile.ConfigProfileItem;
import com.rentetra.core.services.ConfigProfileService;
import com.rentetra.data.PrinterModel;
import com.rentetra.event.DefaultPrinterChangedEvent;
import com.rentetra.event.LanguageChangedEvent;
import com.rentetra.offline.OfflineService;
import com.rentetra.plugin.PluginManager;
import com.rentetra.printer.PrinterUtils;
import com.rentetra.support.ActivityManager;
import com.rentetra.support.CommonUtils;
import com.rentetra.support.ui.theme.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.provided.RoboPreferenceFragment;

public class SettingsFragment extends RoboPreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceChangeListener {

	public static final String SYSTEM_LANGUAGE = "system";
	private static final Logger log = Logger.get(SettingsFragment.class);
	public static final String THEME_KEY_NAME="Theme";
	@Inject
	RenteTraConfig config;

	@Inject
	OfflineService offlineService;

	@Inject
	IConfigRegistry configRegistry;

	@Inject
	ConfigProfileService profileService;

	@Inject
	RenteTraApplication application;

	@Inject
	PluginManager pluginManager;

	/**
	 * True only while the body of onPrinterChanged runs; a second change notification that arrives
	 * during that time is dropped.
	 */
	boolean printerChanging = false;

	/**
	 * Preference screens of the settings, collected lazily by
	 * getAllPreferenceScreens().
	 */
	List<PreferenceGroup> preferenceScreenList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The XML must be loaded first, because every later step looks up preferences by key or
		// appends to the screen it creates.
		addPreferencesFromResource(R.xml.settings);
		initPrinterPreference();
		applyConfigProfile();
		addAboutIntentPreference();

		findPreference("WIFISettings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				CommonUtils.showSettings(getActivity(), Settings.ACTION_WIFI_SETTINGS);
				return true;
			}
		});

		findPreference("OfflineReloadConfiguration").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The progress dialog stays up until updateConfig reports either success or an
				// error.
				final ProgressDialog dialog = new ProgressDialog(getActivity());
				dialog.setMessage(getString(R.string.pref_offline_update_configuration_loading));
				dialog.show();

				offlineService.updateConfig(new OfflineService.IConfigCallback() {
					@Override
					public void onSuccess(boolean isUpdated) {
						// A callback may arrive after the fragment is detached; getActivity() is
						// then null and neither dialog is touched.
						if (getActivity() != null) {
							dialog.dismiss();
							// isUpdated picks between the "updated" and the "not required"
							// message.
							new AlertDialog.Builder(getActivity())
									.setMessage(isUpdated ? R.string.pref_offline_update_configuration_updated : R.string.pref_offline_update_configuration_not_required)
									.setPositiveButton(android.R.string.ok, null)
									.show();
						}
					}

					@Override
					public void onError(String message) {
						if (getActivity() != null) {
							dialog.dismiss();
							new AlertDialog.Builder(getActivity())
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, null)
									.show();
						}
					}
				});

				return true;
			}
		});

		// Paired with the unregister in onDestroy; every change to the preference manager's shared
		// preferences reaches onSharedPreferenceChanged.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Adds one launcher entry per registered config to the root screen, then fills the
	 * SelectedPrinter list. Each printer's name is the stored value and its label adds the type,
	 * so a printer named Desk of type T is listed as "Desk [T]". The list is disabled when
	 * removeInvalidPrinters leaves no printer.
	 */
	protected void initPrinterPreference() {
		// add preferences of the registered configs
		for (IConfigRegistry.IConfig config : configRegistry.getConfigs()) {
			addIntentConfigPreference(config);
		}

		List<PrinterModel> printers = PrinterUtils.getAllPrinters(getActivity(), pluginManager.getPluginPrinters());
		PrinterUtils.removeInvalidPrinters(printers);

		CharSequence[] entries = new CharSequence[printers.size()];
		CharSequence[] entryValues = new CharSequence[printers.size()];

		for (int i = 0; i < printers.size(); i++) {
			PrinterModel printer = printers.get(i);

			entryValues[i] = printer.getName();
			entries[i] = String.format("%s [%s]", printer.getName(), printer.getType().name());
		}

		ExtendedListPreference printerListPreference = (ExtendedListPreference) findPreference("SelectedPrinter");
		printerListPreference.setEntries(entries);
		printerListPreference.setEntryValues(entryValues);
		printerListPreference.setEnabled(printers.size() > 0);
	}

	/**
	 * Walks the profile items in order and skips any name without a matching preference. Default
	 * and fixed items both set the preference's default value, read-only items are disabled but
	 * stay visible, and hidden items are removed from their group. Visible items get this fragment
	 * as change listener and are removed and re-added so the new default takes effect.
	 */
	protected void applyConfigProfile() {
	 	for (ConfigProfileItem configItem : profileService.getProfile().getProfileItemList()) {
			boolean settingOverridden = config.hasSetting(configItem.getName());

			Preference preference = getPreferenceManager().findPreference(configItem.getName());
	 		if (preference == null) {
	 			continue;
			}

			if (configItem.isDefault() || configItem.isFixed()) {
				preference.setDefaultValue(configItem.getValue());
			}

			if (configItem.isReadonly()) {
	 			preference.setEnabled(false);
			}

			PreferenceGroup group = getPreferenceGroup(configItem.getName());
	 		if (group != null) {
	 			if (configItem.isHidden()) {
	 				group.removePreference(preference);
	 			} else {
	 				preference.setOnPreferenceChangeListener(this);

					// re-add the preference, not persisting it while the setting is not set
	 				if (!settingOverridden) {
	 					preference.setPersistent(false);
					}
					group.removePreference(preference);
	 				group.addPreference(preference);
					if (!settingOverridden) {
						preference.setPersistent(true);
					}
				}
	 		}
		}
	}

	/**
	 * Returns the first group from getAllPreferenceScreens whose findPreference locates the name,
	 * or null when none does. Nested screens are listed before the root, so a preference under a
	 * sub-screen resolves to that sub-screen.
	 */
	protected PreferenceGroup getPreferenceGroup(String name) {
		for (PreferenceGroup group : getAllPreferenceScreens()) {
			if (group.findPreference(name) != null) {
				return group;
			}
		}

		return null;
	}


	/**
	 * The entry carries only the config's title, summary and intent, so tapping it launches that
	 * intent; it is appended to the root screen.
	 */
	private void addIntentConfigPreference(IConfigRegistry.IConfig config) {
		Preference notification = new Preference(getActivity());
		notification.setTitle(config.getTitle());
		notification.setSummary(config.getSummary());
		notification.setIntent(config.getAction());

		getPreferenceScreen().addPreference(notification);
	}

	private void addAboutIntentPreference() {
		Preference aboutPreference = new Preference(getActivity());
		aboutPreference.setTitle(application.getString(R.string.about));
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		aboutPreference.setIntent(intent);

		getPreferenceScreen().addPreference(aboutPreference);
	}

	@Override
	public void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only these five keys are handled and all others are ignored. Language falls back to
		// SYSTEM_LANGUAGE when absent; the other keys fall back to null.
		if ("Language".equals(key)) {
			onLanguageChanged(sharedPreferences.getString("Language", SYSTEM_LANGUAGE));
		} else if ("SelectedPrinter".equals(key)) {
			onPrinterChanged(sharedPreferences.getString("SelectedPrinter", null));
		} else if (THEME_KEY_NAME.equals(key)) {
			onThemeChanged(sharedPreferences.getString(THEME_KEY_NAME, null));
		} else if ("UserInterfaceMode".equals(key)) {
			onUserInterfaceChanged(sharedPreferences.getString("UserInterfaceMode", null));
		} else if ("ImagesPath".equals(key)) {
			// An images path that does not match Patterns.WEB_URL is replaced by the default path
			// from resources through config.setImagesPath.
			String imagesPath = sharedPreferences.getString("ImagesPath", null);
			if (!Patterns.WEB_URL.matcher(imagesPath).matches()) {
				config.setImagesPath(getString(R.string.images_path_default));
			}
		}
	}

	/**
	 * The new language is stored and announced on the event bus before the activity stack is
	 * cleared and the app restarts through SplashActivity.
	 */
	private void onLanguageChanged(String selectedLanguage) {
		config.setLanguage(selectedLanguage);
		application.getEventBus().post(new LanguageChangedEvent());
		ActivityManager.getInstance().clearStack(true);
		startActivity(SplashActivity.createIntent(getActivity()));
	}

	/**
	 * The theme name is handed to ThemeHelper before the stack is cleared, so the restarted
	 * activities pick it up.
	 */
	private void onThemeChanged(String selectedTheme) {
		ThemeHelper.getInstance().setCurrentThemeName(selectedTheme);
		ActivityManager.getInstance().clearStack(true);
		startActivity(SplashActivity.createIntent(getActivity()));
	}

	private void onUserInterfaceChanged(String selectedTheme) {
		ActivityManager.getInstance().clearStack(true);
		startActivity(SplashActivity.createIntent(getActivity()));
	}

	/**
	 * A missing, unknown or invalid printer clears the selected printer and turns printing off,
	 * while a valid match stores its name and enables printing. DefaultPrinterChangedEvent is
	 * posted in both cases.
	 */
	private void onPrinterChanged(String selectedPrinter) {
		if (!printerChanging) {
			// guard against re-entrant calls
			printerChanging = true;

			PrinterModel printerModel = getPrinterModel(selectedPrinter);
			if (printerModel != null && printerModel.isValid()) {
				config.setSelectedPrinter(printerModel.getName());
				config.setPrinterEnabled(true);
			} else {
				config.setSelectedPrinter(null);
				config.setPrinterEnabled(false);
			}

			application.getEventBus().post(new DefaultPrinterChangedEvent());

			printerChanging = false;
		}
	}

	/**
	 * Looks the name up among all printers, plugin printers included, without the invalid-printer
	 * filter used for the list. Returns null when the fragment is detached, when the name is null
	 * or when nothing matches.
	 */
	protected PrinterModel getPrinterModel(String selectedPrinter) {
		if (getActivity() != null) {
			List<PrinterModel> printers = PrinterUtils.getAllPrinters(getActivity(), pluginManager.getPluginPrinters());
			for (PrinterModel printerModel : printers) {
				if (selectedPrinter != null && selectedPrinter.equals(printerModel.getName())) {
					return printerModel;
				}
			}
		}

		return null;
	}

	/**
	 * Accepts every new value, and first makes the preference persistent so the user's own choice
	 * is stored.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		preference.setPersistent(true);

		return true;
	}

	/**
	 * Built once: the root screen's direct children that are PreferenceScreens, in order, followed
	 * by the root screen itself. Later changes to the hierarchy do not refresh this cache.
	 */
	private List<PreferenceGroup> getAllPreferenceScreens() {
		if (preferenceScreenList == null) {
			preferenceScreenList = new ArrayList<PreferenceGroup>();
			for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
				Preference preference = getPreferenceScreen().getPreference(i);
				if (preference instanceof PreferenceScreen) {
					preferenceScreenList.add((PreferenceScreen) preference);
				}
			}

			preferenceScreenList.add(getPreferenceScreen());
		}

		return preferenceScreenList;
	}
}
