package com.rentetra.support.ui.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.rentetra.R;
import com.rentetra.RenteTraApplication;
import com.rentetra.core.Logger;

/**
 * Holds the theme chosen in settings ("Theme": Light or Dark) and gives its resources, colours
 * and tinted icons.
 */
public class ThemeHelper {
    private static final Logger log = Logger.get(ThemeHelper.class);

    /**
     * Only this exact name selects dark; null or any other value gives the light theme.
     */
    private static final String THEME_DARK = "Dark";

    /**
     * One shared instance, so the name set through it applies to every later call.
     */
    private static final ThemeHelper instance = new ThemeHelper();

    private String mCurrentThemeName;

    public static ThemeHelper getInstance() {
        return instance;
    }

    public void setCurrentThemeName(String themeName) {
        log.debug("setCurrentThemeName %s", themeName);
        mCurrentThemeName = themeName;
    }

    private boolean isDark() {
        return THEME_DARK.equals(mCurrentThemeName);
    }

    public int getThemeResource() {
        return isDark() ? R.style.AppTheme_Dark : R.style.AppTheme_Light;
    }

    public int getDialogThemeResource() {
        return isDark() ? R.style.AppTheme_Dark_Dialog : R.style.AppTheme_Light_Dialog;
    }

    public int getAlertDialogThemeResource() {
        return getDialogThemeResource();
    }

    /**
     * setTheme must run before the activity inflates its views.
     */
    public void applyTheme(Activity activity) {
        activity.setTheme(getThemeResource());
    }

    public int getThemeColor(Resources.Theme theme, int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        // References are followed; a value ending as anything but a colour int, such as a colour
        // state list, gives defaultColor.
        if (theme.resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return defaultColor;
    }

    public int getTintColor() {
        // Black when the theme has no colour for colorPrimary.
        return getThemeColor(getThemedContext().getTheme(), R.attr.colorPrimary, Color.BLACK);
    }

    public Drawable getTintedDrawable(int drawableRes) {
        return applyTint(getThemedContext().getDrawable(drawableRes));
    }

    public Drawable applyTint(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // mutate keeps the tint from spreading to other drawables loaded from the same resource.
        Drawable tinted = drawable.mutate();
        tinted.setTint(getTintColor());
        return tinted;
    }

    /**
     * A new wrapper each call, so it always follows the current theme name.
     */
    private Context getThemedContext() {
        return new ContextThemeWrapper(RenteTraApplication.getInstance(), getThemeResource());
    }
}
