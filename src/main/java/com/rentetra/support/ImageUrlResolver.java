/*
 * Builds an image URL as imagesPath/partner/folder/name.png, lowercasing each part and replacing
 * unsafe characters. It then passes the URL through
 * ImageDownloader.getLocalStoredImageUriIfPossible so paths with a bundled drawable point at the
 * common image. For example, name "Orders", folder "MainMenu" and no partner give
 * ".../common/mainmenu/orders.png".
 */
package com.rentetra.support;

import com.rentetra.RenteTraConfig;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang.StringUtils;

@Singleton
public class ImageUrlResolver {
    @Inject
    RenteTraConfig config;

    public String resolve(String name, String folder) {
        // name and folder must not be null, because toLowerCase runs before replaceSymbols' null
        // check.
        String partner = replaceSymbols(getPartnerPrefix().toLowerCase()) + "/";
        String f = replaceSymbols(folder.toLowerCase()) + "/";
        String n = replaceSymbols(name.toLowerCase());
        return ImageDownloader.getLocalStoredImageUriIfPossible(
                config.getImagesPath() + "/" + partner + f + n + ".png");
    }

    String getPartnerPrefix() {
        String partner = config.getPreferredPartner();
        if (StringUtils.isEmpty(partner)) {
            partner = config.getAutoPreferredPartner();
        }
        // Tries the preferred partner first, then the auto-preferred one, and uses "common" when
        // both are empty.
        return StringUtils.isEmpty(partner) ? "common" : partner;
    }

    String replaceSymbols(String name) {
        // Every character except '-', '.' and word characters becomes '_'. For example, "call me"
        // gives "call_me".
        return name != null ? name.replaceAll("[^-\\w\\d_.]", "_") : name;
    }
}
