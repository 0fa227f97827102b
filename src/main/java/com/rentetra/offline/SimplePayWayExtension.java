/*
 * Base for pay-way extensions that ignore incoming chat messages; subclasses supply the remaining
 * interface methods.
 */
package com.rentetra.offline;

import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;
import com.rentetra.xmpp.extensions.IPayWayExtension;

public abstract class SimplePayWayExtension implements IPayWayExtension {

	@Override
	public void onIncomingMessage(XmppChat chat, IncomingMessageEvent event) {
		// Do nothing
	}

}
