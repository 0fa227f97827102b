// Host part: starts, once per run, what the app talks to on this machine: the XMPP server
// (prosody, through stubs/xmpp/start) and the partner bot logged in as partner@localhost (again,
// where another login as the partner has replaced it).
package com.rentetra.host;

import java.io.File;

import partner.PartnerBot;

public class Hosts {
    public static final String SERVER = "localhost";
    public static final String TERMINAL = "terminal";

    private static PartnerBot partner;

    public static synchronized PartnerBot partner() {
        // A bot whose login another one replaced (same account and resource) is started again.
        if (partner == null || !partner.isConnected()) {
            try {
                Process start = new ProcessBuilder("stubs/xmpp/start").redirectErrorStream(true)
                        .redirectOutput(new File("target/prosody-start.out")).start();
                if (start.waitFor() != 0) {
                    throw new IllegalStateException("prosody did not start: see target/prosody-start.out");
                }
                PartnerBot bot = new PartnerBot("127.0.0.1", SERVER);
                bot.start("partner", "partner");
                partner = bot;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return partner;
    }
}
