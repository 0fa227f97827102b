/*
 * Holder for a package name, version name and version code, built from the running application's
 * package info.
 */
package com.rentetra.core;

import android.app.Application;
import android.content.pm.PackageInfo;

public class VersionInfo {

    String name;
    String version;
    long versionCode;

    public VersionInfo(String packageName, String version, long versionCode ) {
        this.name = packageName;
        this.version = version;
        this.versionCode = versionCode;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public long getVersionCode() {
        return versionCode;
    }

    /**
     * When the package lookup throws, the result keeps the package name, puts the exception
     * message where the version name goes and uses -1 as the version code, so callers always get a
     * value instead of an exception.
     */
    public static VersionInfo toValue(Application application){
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return  new VersionInfo(packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode);
        } catch (Exception e) {
            return  new VersionInfo(application.getPackageName(), e.getMessage(), -1 );
        }
    }
}
