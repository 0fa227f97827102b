package com.rentetra.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.melvalor.proto.chat.BalanceRequest;
import com.melvalor.proto.chat.BalanceResponse;
import com.melvalor.proto.chat.ClientInfo;
import com.melvalor.proto.chat.InitializeSessionRequest;
import com.melvalor.proto.chat.InitializeSessionResponse;
import com.melvalor.proto.chat.ResumeSessionRequest;
import com.rentetra.xmpp.iq.ProtobufCallIQ;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import partner.PartnerBot;

/**
 * The client's side of the protocol against prosody (stubs/xmpp/start) and the partner stand-in:
 * login, and the session and balance calls as "call" IQs read through the app's providers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmppProtocolTest {

    private static boolean startedServer;
    private static PartnerBot partner;

    @BeforeClass
    public static void startHosts() throws Exception {
        File out = File.createTempFile("prosody", ".out");
        Process start = new ProcessBuilder("stubs/xmpp/start").redirectErrorStream(true).redirectOutput(out).start();
        assertEquals(0, start.waitFor());
        startedServer = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).startsWith("prosody listens");
        new LocalSmackInitializer().initialize();
        partner = new PartnerBot("127.0.0.1", "localhost");
        partner.start("partner", "partner");
    }

    @AfterClass
    public static void stopHosts() throws Exception {
        partner.stop();
        if (startedServer) {
            new ProcessBuilder("stubs/xmpp/stop").inheritIO().start().waitFor();
        }
    }

    private static XMPPTCPConnection login(String password) throws Exception {
        XMPPTCPConnection conn = new PayWayXmppTcpConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("localhost").setHost("127.0.0.1").setPort(5222)
                .setUsernameAndPassword("terminal", password).build());
        conn.connect();
        try {
            conn.login();
        } catch (Exception e) {
            conn.disconnect();
            throw e;
        }
        return conn;
    }

    private static com.squareup.wire.Message call(XMPPTCPConnection conn, com.squareup.wire.Message request) throws Exception {
        ProtobufCallIQ iq = new ProtobufCallIQ(request);
        iq.setTo("partner@localhost/Smack");
        iq.setType(IQ.Type.set);
        IQ reply = conn.createPacketCollectorAndSend(iq).nextResultOrThrow(10000);
        return ((ProtobufCallIQ) reply).getMessage();
    }

    @Test
    public void loginTakesTheRightPasswordOnly() throws Exception {
        XMPPTCPConnection conn = login("terminal");
        assertTrue(conn.isAuthenticated());
        conn.disconnect();
        try {
            login("wrong");
            fail("logged in with a wrong password");
        } catch (SASLErrorException expected) {
            assertEquals("not-authorized", expected.getSASLFailure().getSASLErrorString());
        }
    }

    @Test
    public void sessionAndBalanceCallsComeBackAsCallIqs() throws Exception {
        XMPPTCPConnection conn = login("terminal");
        try {
            com.melvalor.proto.core.Error error = (com.melvalor.proto.core.Error) call(conn, new ResumeSessionRequest());
            assertEquals("SessionClosed", error.code);

            assertTrue(call(conn, new InitializeSessionRequest(new ClientInfo.Builder()
                    .client_name("test:1").client_type("handheld").client_version("1.0").build())) instanceof InitializeSessionResponse);

            BalanceResponse balance = (BalanceResponse) call(conn, new BalanceRequest());
            assertEquals(PartnerBot.START_BALANCE, balance.amount, 0.001);
            assertEquals(PartnerBot.CURRENCY, balance.currency);
        } finally {
            conn.disconnect();
        }
    }
}
