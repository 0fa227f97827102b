/*
 * Maps a country-code string to a default domain by exact string match against six codes. "211"
 * and "634" both map to the same domain, and null, empty or any other code gives null.
 */
package com.rentetra.support;

public class DomainResolver {
    public static String getDefaultDomain(String countryCode) {
        if (countryCode != null && !countryCode.isEmpty()) {
            if ("211".equals(countryCode)) {
                return "ss.voicehub.example";
            } else if ("641".equals(countryCode)) {
                return "ug.voicehub.example";
            } else if ("642".equals(countryCode)) {
                return "bi.voicehub.example";
            } else if ("624".equals(countryCode)) {
                return "cm.voicehub.example";
            } else if ("645".equals(countryCode)) {
                return "zm.voicehub.example";
            } else if ("634".equals(countryCode)) {
                return "ss.voicehub.example";
            }
        }
        return null;
    }
}
