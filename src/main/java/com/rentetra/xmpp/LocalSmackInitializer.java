/*
 * Points Smack's URL-based initializer at a configuration file and a providers file loaded from
 * the classpath under res/raw.
 */
package com.rentetra.xmpp;

import org.jivesoftware.smack.initializer.UrlInitializer;

public class LocalSmackInitializer extends UrlInitializer {

    @Override
    protected String getConfigUrl() {
        return "classpath:res/raw/smack_config.xml";
    }

    @Override
    protected String getProvidersUrl() {
        return "classpath:res/raw/smack.providers";
    }
}
