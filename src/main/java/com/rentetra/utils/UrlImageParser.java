/*
 * Image getter for Html.fromHtml that downloads each img source from its URL and scales it by a
 * fixed factor. A null or empty source, or any failure while loading, yields null, which leaves
 * the image unresolved.
 */
package com.rentetra.utils;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.rentetra.activity.WebActivity;
import com.rentetra.core.Logger;

import java.net.URL;

public class UrlImageParser implements Html.ImageGetter {

    private static final Logger log = Logger.get(WebActivity.class);
    private float mScaleFactor;
    public UrlImageParser(float scaleFactor){
        mScaleFactor = scaleFactor;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable d;
        if (source == null || source.isEmpty()) {
            return null;
        }
        try {
            // Blocking network read, so callers must run it off the main thread. If
            // createFromStream returns null, setBounds throws, and the catch returns null.
            d = Drawable.createFromStream(new URL(source).openStream(), "src");
            // For example, a 100×50 image at a factor of 1.5 is bounded to 150×75, with fractions
            // truncated.
            d.setBounds(0, 0, (int) (d.getIntrinsicWidth()  * mScaleFactor),(int) (d.getIntrinsicHeight()  * mScaleFactor));
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return d;
    }

}
