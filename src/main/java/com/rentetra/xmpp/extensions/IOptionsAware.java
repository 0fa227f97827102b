/*
 * Marks extensions that expose options. InputHint counts such extensions on an incoming message.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IOption;

import java.util.List;

public interface IOptionsAware {
    List<? extends IOption> getOptions();
}
