/*
 * A text watcher that, after each change, checks the whole text against a regular expression and
 * passes the result to validation.
 */
package com.rentetra.support;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleInputValidator implements TextWatcher {

    private String mPattern;

    public SimpleInputValidator(final String pattern) {
        this.mPattern = pattern;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String str = s.toString();
        // String.matches needs the entire text to match; for example pattern "\\d+" on "12a" gives
        // false.
        boolean st = str.matches(mPattern);
        validation(st);
    }

    public abstract void validation(boolean st);
    
}
