package com.rentetra.support;

import com.rentetra.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the condition of an XMPP error message (e.g. "service-unavailable") into the text shown
 * in the chat.
 */
public class XmppMessageUtils {

    /**
     * Carries only the string resource, not the condition or message text.
     */
    public static class XmppErrorInfo {
        private final int resourceId;

        public XmppErrorInfo(int resourceId) {
            this.resourceId = resourceId;
        }

        public int getResourceId() {
            return resourceId;
        }
    }

    /**
     * Filled once when the class loads and never changed after.
     */
    private static final Map<String, Integer> texts = new HashMap<>();

    static {
        // Several conditions share one text; matching is exact, case included.
        texts.put("service-unavailable", R.string.xmpp_error_partner_unavailable);
        texts.put("recipient-unavailable", R.string.xmpp_error_partner_unavailable);
        texts.put("item-not-found", R.string.xmpp_error_partner_unavailable);
        texts.put("remote-server-not-found", R.string.xmpp_error_server_unreachable);
        texts.put("remote-server-timeout", R.string.xmpp_error_server_unreachable);
        texts.put("not-authorized", R.string.xmpp_error_not_allowed);
        texts.put("forbidden", R.string.xmpp_error_not_allowed);
        texts.put("not-allowed", R.string.xmpp_error_not_allowed);
    }

    /**
     * Any condition without its own text gets the generic one.
     */
    public static XmppErrorInfo getErrorInfo(String condition) {
        // A null or unknown condition finds no entry and gets the generic text.
        Integer resourceId = texts.get(condition);
        return new XmppErrorInfo(resourceId != null ? resourceId : R.string.xmpp_error_generic);
    }
}
