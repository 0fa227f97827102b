/*
 * Turns an HTML string into styled Spanned text for TextViews. setImageSpannedTo shows the text at
 * once without images. LoadImageTask then rebuilds it on a background thread with images fetched
 * by UrlImageParser and swaps the result in when done.
 */
package com.rentetra.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class HtmlParser {

    private String mSource;

    public HtmlParser(String source){
        mSource = source;
    }

    public void setImageSpannedTo(TextView textView){
        textView.setText(getSpanned());
        new LoadImageTask(textView).execute();
    }

    /**
     * Each image is sized at its intrinsic dimensions multiplied by this coefficient.
     */
    public Spanned getImageSpanned(float scaleCoeifficient){
        return Html.fromHtml(mSource, new UrlImageParser(scaleCoeifficient), null);
    }

    public Spanned getSpanned(){
        return Html.fromHtml(mSource);
    }


    //------------------- Private Class -------------------

    private class LoadImageTask extends AsyncTask<Void, Void, Spanned>{

        /**
         * Held weakly so a pending load does not keep the view alive; if the view is collected,
         * the result is dropped.
         */
        private WeakReference<TextView> mTextViewWeakReference;
        private Context mContext;

        public LoadImageTask(TextView textView){
            mTextViewWeakReference = new WeakReference<TextView>(textView);
            mContext = textView.getContext();
        }

        @Override
        protected Spanned doInBackground(Void... params) {
            // Runs in the background because UrlImageParser opens network streams. Screen density
            // is the scale, so 2.0 doubles each image's size.
            return getImageSpanned(mContext.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onPostExecute(Spanned spanned) {
            TextView textView = mTextViewWeakReference.get();
            if (textView != null){
                textView.setText(spanned);
            }
        }
    }
}
