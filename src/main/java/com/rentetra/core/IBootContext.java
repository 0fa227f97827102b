/*
 * Contract that lets startup code show a formatted message or start an Activity by class.
 */
package com.rentetra.core;

import android.app.Activity;

public interface IBootContext {

    void showMessage(String message, Object... args);

    <A extends Activity> void showActivity( Class<A> activityClass );

}
