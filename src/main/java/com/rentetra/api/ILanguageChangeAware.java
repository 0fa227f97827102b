package com.rentetra.api;

/**
 * Told when the app's language changes.
 */
public interface ILanguageChangeAware {
    void onLanguageChanged(String language);
}
