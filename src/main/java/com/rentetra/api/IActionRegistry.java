package com.rentetra.api;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The toolbar actions that plugins offer.
 */
public interface IActionRegistry {

    interface IAction {
        Drawable getIcon();

        String getLabel();

        Intent getAction();
    }

    List<IAction> getActions();
}
