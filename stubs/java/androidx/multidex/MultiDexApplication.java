// Stand-in for androidx.multidex.MultiDexApplication (not served by Maven Central):
// a plain Application, since the JVM loads every class without a secondary dex.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
