/*
 * Publishes a LogoutEvent through the publisher given at construction when its password path is
 * traced. The password is only stored and returned for MagicCommandDetector to parse, and
 * execution does nothing besides this and a debug log.
 */
package com.rentetra.magic;

import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.event.LogoutEvent;

public class LogoutCommand implements IMagicCommand {
    private static final Logger log = Logger.get(LogoutCommand.class);

    String password;
    IEventPublisher publisher;

    public LogoutCommand(String password, IEventPublisher publisher) {
        this.password = password;
        this.publisher = publisher;
    }

    @Override
    public void execute() {
        log.debug("LogoutCommand.execute");
        publisher.publish(new LogoutEvent());
    }

    @Override
    public String getPassword() {
        return password;
    }
}
