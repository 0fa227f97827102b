package com.rentetra.support.ui.shadow;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.rentetra.support.ui.theme.ThemeHelper;

/**
 * Gives a view a shadow of the theme colour and radius that its parameters name.
 */
public class ShadowHelper {

    public static void setShadow(View view, ShadowParameters parameters) {
        // The elevation casts the shadow, so the radius, in pixels, is used as the elevation.
        view.setElevation(parameters.mRadius);
        // Shadow colours exist only from API 28; older devices keep the default shadow colour.
        if (Build.VERSION.SDK_INT >= 28) {
            view.setOutlineAmbientShadowColor(parameters.mColor);
            view.setOutlineSpotShadowColor(parameters.mColor);
        }
    }

    public static class ShadowParameters {
        private final Context mContext;
        /**
         * Black unless colorAttr finds a colour in the theme.
         */
        private int mColor = Color.BLACK;
        /**
         * 0 until radiusRes is called, and an elevation of 0 casts no shadow.
         */
        private float mRadius;

        public ShadowParameters(Context context) {
            mContext = context;
        }

        /**
         * An attribute that does not resolve to a colour leaves the current colour.
         */
        public ShadowParameters colorAttr(int attr) {
            mColor = ThemeHelper.getInstance().getThemeColor(mContext.getTheme(), attr, mColor);
            return this;
        }

        public ShadowParameters radiusRes(int dimenRes) {
            mRadius = mContext.getResources().getDimension(dimenRes);
            return this;
        }
    }
}
