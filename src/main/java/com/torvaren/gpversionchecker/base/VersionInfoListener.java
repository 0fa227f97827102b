/*
 * Callback that receives the Version produced by a version check.
 */
package com.torvaren.gpversionchecker.base;

import com.torvaren.gpversionchecker.domain.Version;

public interface VersionInfoListener {

    public void onVersionResulted(Version version);
}
