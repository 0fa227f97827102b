/*
 * Contract for submitting a Runnable to run in the background.
 */
package com.rentetra.core;

public interface IBackgroundExecutor {

    void runInBackground( Runnable r );

}
