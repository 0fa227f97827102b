package com.rentetra.api;

import com.rentetra.xmpp.extensions.Button;

import java.util.List;

/**
 * The navigation bar's buttons.
 */
public interface INavigation {
    List<Button> getButtonList();
}
