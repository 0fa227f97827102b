/*
 * Serves as both the editor-action listener and the key listener of a field, running onAction when
 * the configured IME action arrives or the configured key is pressed down. It returns true only in
 * those cases, so other events stay unhandled.
 */
package com.rentetra.support;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public abstract class SimpleEditorAction implements TextView.OnEditorActionListener, View.OnKeyListener {

    private int mEditorAction;
    private int mKeyCode;

    public SimpleEditorAction(int editorAction, int keyCode) {
        this.mEditorAction = editorAction; 
        this.mKeyCode = keyCode;
    }
    
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean res = actionId == mEditorAction;
        if (res) {
            onAction();
        }
        return res;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up events are ignored, so a single press runs onAction once.
        boolean res = event.getAction() == KeyEvent.ACTION_DOWN && keyCode == mKeyCode;
        if (res) {
            onAction();
        }
        return res;
    }

    public abstract void onAction();
    
}
