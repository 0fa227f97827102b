package com.rentetra.support.ui.font;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a text view's typeface from a font file in the app's assets, loading each file once.
 */
public class FontHelper {
    /**
     * Keyed by asset path and never cleared, so each typeface is kept for the life of the process.
     */
    private static final Map<String, Typeface> fonts = new HashMap<>();

    public static void setFont(TextView view, String fontAsset) {
        Typeface typeface = fonts.get(fontAsset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(view.getContext().getAssets(), fontAsset);
            fonts.put(fontAsset, typeface);
        }
        view.setTypeface(typeface);
    }
}
