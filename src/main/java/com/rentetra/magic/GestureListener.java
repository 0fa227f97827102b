/*
 * Supplies the injected MagicService to the inherited scroll and touch-down handling.
 */
package com.rentetra.magic;

import com.google.inject.Inject;
import com.rentetra.service.MagicService;

public class GestureListener extends GestureListenerBase {
    @Inject
    MagicService service;

    @Override
    public MagicService getMagicService() {
        return service;
    }
}
