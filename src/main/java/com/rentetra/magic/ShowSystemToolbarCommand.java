/*
 * Publishes a ShowSystemToolbarEvent through the publisher given at construction when its password
 * path is traced. The password string is held unchanged for MagicCommandDetector to parse into
 * grid points.
 */
package com.rentetra.magic;

import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.event.ShowSystemToolbarEvent;

public class ShowSystemToolbarCommand implements IMagicCommand {
    private static final Logger log = Logger.get(ShowSystemToolbarCommand.class);

    /**
     * The format is whitespace-separated letter-digit cells such as "a1 b2".
     */
    String password;
    IEventPublisher publisher;

    public ShowSystemToolbarCommand(String password, IEventPublisher publisher) {
        this.password = password;
        this.publisher = publisher;
    }

    @Override
    public void execute() {
        log.debug("ShowSystemToolbarCommand.execute");
        publisher.publish(new ShowSystemToolbarEvent());
    }

    @Override
    public String getPassword() {
        return password;
    }
}
