package com.rentetra.api;

import android.content.Intent;

import java.util.List;

/**
 * The configuration screens that plugins offer.
 */
public interface IConfigRegistry {

    interface IConfig {
        String getTitle();

        String getSummary();

        Intent getAction();
    }

    List<IConfig> getConfigs();
}
