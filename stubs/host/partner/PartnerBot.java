package partner;

import com.melvalor.proto.chat.AlertRead;
import com.melvalor.proto.chat.BalanceRequest;
import com.melvalor.proto.chat.BalanceResponse;
import com.melvalor.proto.chat.ClientInfo;
import com.melvalor.proto.chat.InitializeSessionRequest;
import com.melvalor.proto.chat.InitializeSessionResponse;
import com.melvalor.proto.chat.ReconfigureClientRequest;
import com.melvalor.proto.chat.ReconfigureClientResponse;
import com.melvalor.proto.chat.ResumeSessionRequest;
import com.melvalor.proto.chat.ResumeSessionResponse;
import com.melvalor.proto.chat.TopOperator;
import com.melvalor.proto.chat.TopOperatorsRequest;
import com.melvalor.proto.chat.TopOperatorsResponse;
import com.melvalor.proto.core.Error;
import com.melvalor.proto.offlinesales.ConfigRequest;
import com.melvalor.proto.offlinesales.DirectPurchaseRequest;
import com.melvalor.proto.offlinesales.DownloadPurchaseRequest;
import com.melvalor.proto.offlinesales.DownloadPurchaseResponse;
import com.rentetra.core.protobuf.IMessageTypeRegistry;
import com.rentetra.core.protobuf.MessageTypeRegistry;
import com.rentetra.xmpp.LocalSmackInitializer;
import com.rentetra.xmpp.iq.ProtobufCallIQ;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.parsing.ExceptionLoggingCallback;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stands in for the payment platform's partner bot, the chat service a terminal talks to over
 * XMPP. It logs in as the partner (resource "Smack", where the terminal sends its IQ calls),
 * answers the session calls (start, resume with core.Error "SessionClosed" for an unknown
 * session, reconfigure), BalanceRequest (a starting balance lowered by each payment the terminal
 * made), TopOperatorsRequest, AlertRead and the offline-sales calls (ConfigRequest,
 * DirectPurchaseRequest, DownloadPurchaseRequest, from OfflineCatalogue), whether they come as a "call" IQ or as a protobuf
 * extension in a chat message, and the text commands ("XXX", "??", "???", "ZZZ", "0", "@start id",
 * "ActivationData"). Its menu sends every extension the client parses, each computed from what
 * the terminal sent; its pages (url-resource, alert links) are served by a PageServer. It keeps
 * what terminals report: their client info, locations and read alerts.
 */
public class PartnerBot {

    public static final String NS = "urn:payway:extension:0";
    private static final double START_BALANCE = 100000;
    private static final String CURRENCY = "UGX";
    /** The account an activation issues (stubs/xmpp/start registers it; password = name). */
    public static final String ISSUED = "pos1";

    private static final IMessageTypeRegistry registry = MessageTypeRegistry.getInstance();

    private static final Map<String, String> operators = new LinkedHashMap<>();

    static {
        operators.put("mtn", "MTN Airtime");
        operators.put("airtel", "Airtel Airtime");
    }

    /**
     * Where a terminal is in the menu, and what it chose on the way.
     */
    static class Session {
        String page = "main";
        String operator;
        long amount;
    }

    private final String host;
    private final String domain;
    private XMPPTCPConnection conn;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Long> paid = new ConcurrentHashMap<>();
    private long txIds = 1000;
    private OfflineCatalogue catalogue;
    private PageServer pages;
    /** The last ClientInfo each terminal (bare JID) sent with a session start or reconfigure. */
    public final Map<String, ClientInfo> clientInfos = new ConcurrentHashMap<>();
    /** The locations terminals sent, each as its location element. */
    public final List<String> locations = new CopyOnWriteArrayList<>();
    /** The uids of the alerts terminals reported read. */
    public final List<String> alertsRead = new CopyOnWriteArrayList<>();

    /**
     * Whether the partner takes the session calls; a partner that does not answers them with an
     * error, and the terminal falls back to the text commands.
     */
    public volatile boolean sessionCalls = true;

    /**
     * Forgets a terminal's session, as the platform does when a session expires.
     */
    public void forget(String client) {
        sessions.remove(bare(client));
    }

    public PartnerBot(String host, String domain) {
        this.host = host;
        this.domain = domain;
    }

    public void start(String user, String password) throws Exception {
        new LocalSmackInitializer().initialize();
        // Reads the protobuf element itself only while the app's own provider is not loaded.
        if (ProviderManager.getExtensionProvider("protobuf", NS) == null) {
            ProviderManager.addExtensionProvider("protobuf", NS, new RawProvider());
        }
        ProviderManager.addExtensionProvider("location", NS, new LocationProvider());
        pages = new PageServer();
        conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(domain).setHost(host).setPort(5222)
                .setUsernameAndPassword(user, password).setResource("Smack")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        // A call of a type it does not know must not drop the bot's connection.
        conn.setParsingExceptionCallback(new ExceptionLoggingCallback());
        conn.registerIQRequestHandler(new AbstractIqRequestHandler(ProtobufCallIQ.ELEMENT, ProtobufCallIQ.NAMESPACE,
                IQ.Type.set, IQRequestHandler.Mode.async) {
            @Override
            public IQ handleIQRequest(IQ request) {
                com.squareup.wire.Message answer = answer(request.getFrom(), ((ProtobufCallIQ) request).getMessage());
                ProtobufCallIQ result = new ProtobufCallIQ(answer);
                result.setType(IQ.Type.result);
                result.setStanzaId(request.getStanzaId());
                result.setTo(request.getFrom());
                return result;
            }
        });
        conn.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {
                try {
                    onMessage((Message) stanza);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, MessageTypeFilter.CHAT);
        conn.connect();
        conn.login();
    }

    /**
     * Whether the bot is still logged in (another login as the partner replaces it).
     */
    public boolean isConnected() {
        return conn != null && conn.isConnected() && conn.isAuthenticated();
    }

    public void stop() {
        if (conn != null) {
            conn.disconnect();
        }
        if (pages != null) {
            pages.stop();
        }
    }

    private static String bare(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    /**
     * The offline-sales catalogue (stubs/host/offline-catalogue.json), loaded on first use.
     */
    public synchronized OfflineCatalogue catalogue() {
        if (catalogue == null) {
            try {
                catalogue = OfflineCatalogue.load();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return catalogue;
    }

    /**
     * The address of one of the partner's pages, as its messages name it.
     */
    public String pageUrl(String path) {
        return pages.url(path);
    }

    public double balance(String client) {
        Long sum = paid.get(bare(client));
        return START_BALANCE - (sum == null ? 0 : sum);
    }

    /**
     * The answer to one call; a session start also sends the main menu.
     */
    com.squareup.wire.Message answer(String client, com.squareup.wire.Message request) {
        String key = bare(client);
        if (!sessionCalls && (request instanceof InitializeSessionRequest || request instanceof ResumeSessionRequest
                || request instanceof ReconfigureClientRequest)) {
            return new Error("NotSupported", "Session calls are not supported", null, null);
        }
        if (request instanceof InitializeSessionRequest) {
            keep(key, "client info", ((InitializeSessionRequest) request).client_info);
            clientInfos.put(key, ((InitializeSessionRequest) request).client_info);
            Session session = new Session();
            sessions.put(key, session);
            send(client, mainMenu(session));
            return new InitializeSessionResponse();
        }
        if (request instanceof ResumeSessionRequest) {
            return sessions.containsKey(key) ? new ResumeSessionResponse()
                    : new Error("SessionClosed", "No session for " + key, null, null);
        }
        if (request instanceof ReconfigureClientRequest) {
            keep(key, "client info", ((ReconfigureClientRequest) request).client_info);
            clientInfos.put(key, ((ReconfigureClientRequest) request).client_info);
            return new ReconfigureClientResponse();
        }
        if (request instanceof BalanceRequest) {
            return new BalanceResponse(balance(client), CURRENCY);
        }
        if (request instanceof TopOperatorsRequest) {
            return new TopOperatorsResponse(Arrays.asList(new TopOperator("mtn", operators.get("mtn")),
                    new TopOperator("airtel", operators.get("airtel"))));
        }
        if (request instanceof AlertRead) {
            keep(key, "alert read", ((AlertRead) request).uid);
            alertsRead.add(((AlertRead) request).uid);
            return request;
        }
        if (request instanceof ConfigRequest) {
            return catalogue().configResponse((ConfigRequest) request);
        }
        if (request instanceof DirectPurchaseRequest) {
            return catalogue().directPurchase((DirectPurchaseRequest) request);
        }
        if (request instanceof DownloadPurchaseRequest) {
            DownloadPurchaseResponse purchase = catalogue().downloadPurchase((DownloadPurchaseRequest) request);
            return purchase != null ? purchase
                    : new Error("NoPurchase", "No purchase " + ((DownloadPurchaseRequest) request).local_tx_id, null, null);
        }
        return new Error("NotSupported", String.valueOf(registry.getTypeForClass(request.getClass())), null, null);
    }

    /** What the partner keeps from a terminal, one line on the run's output. */
    private static void keep(String client, String what, Object value) {
        System.out.println("(partner keeps the " + what + " of " + client + ": " + String.valueOf(value).replace('\n', ' ') + ")");
    }

    /**
     * The language (xml:lang) of the last chat message a terminal sent.
     */
    public volatile String lastLanguage;

    void onMessage(Message message) throws Exception {
        String client = message.getFrom();
        lastLanguage = message.getLanguage();
        ExtensionElement call = message.getExtension("protobuf", NS);
        if (call != null) {
            onCall(client, message.getBody(), call);
            return;
        }
        String text = message.getBody() == null ? "" : message.getBody().trim();
        String key = bare(client);
        Session session = sessions.get(key);
        if (text.equals("XXX") || (text.equals("??") && session == null)) {
            session = new Session();
            sessions.put(key, session);
            send(client, mainMenu(session));
        } else if (text.equals("ZZZ")) {
            sessions.remove(key);
        } else if (text.equals("???")) {
            send(client, reply("Settings received"));
        } else if (text.equals("!{SM}!")) {
            // the terminal's location: kept, nothing to answer
            ExtensionElement location = message.getExtension("location", NS);
            if (location != null) {
                keep(key, "location", location.toXML());
                locations.add(location.toXML().toString());
            }
        } else if (text.equals("ActivationData")) {
            send(client, reply("Terminal activated", ext("activate-response", attrs("name", "Terminal " + key,
                    "regNum", "R-" + Math.abs(key.hashCode()), "identity", ISSUED + "@" + domain, "password", ISSUED), null)));
        } else if (session == null) {
            send(client, reply("The session has ended", ext("exit", "", null)));
        } else {
            send(client, onInput(client, session, text));
        }
    }

    /**
     * A protobuf call inside a chat message: the answer goes back with the same id.
     */
    private void onCall(String client, String text, ExtensionElement call) throws Exception {
        XmlPullParser parser = PacketParserUtils.newXmppParser(new StringReader(call.toXML().toString()));
        parser.next();
        String type = parser.getAttributeValue("", "type");
        String id = parser.getAttributeValue("", "id");
        byte[] content = Base64.decode(parser.nextText());
        com.squareup.wire.Message answer = answer(client, (com.squareup.wire.Message) registry.getTypeAdapter(type).decode(content));
        send(client, reply(text, protobuf(answer, id)));
    }

    /**
     * The menu: each page answers the input of the page before it.
     */
    Message onInput(String client, Session session, String text) {
        if (text.equals("0")) {
            return mainMenu(session);
        }
        if (text.startsWith("@start ")) {
            return amountPage(session, text.substring(7).trim());
        }
        switch (session.page) {
            case "main":
                switch (text) {
                    case "1":
                        session.page = "operator";
                        StringBuilder items = new StringBuilder();
                        for (Map.Entry<String, String> operator : operators.entrySet()) {
                            items.append(option(operator.getKey(), operator.getValue()));
                        }
                        return reply("Airtime", ext("options", attrs("elem_id", "operators", "style", "List",
                                "label", "Choose the operator"), items.toString()), path("Main Menu/Airtime"));
                    case "2":
                        return reply("Payments", report(client));
                    case "3":
                        return reply("Statement", ext("url-resource", attrs("name", "statement", "content-type", "text/html"),
                                "<url>" + esc(pages.url("/statement?terminal=" + bare(client))) + "</url>"
                                        + "<header name=\"X-Terminal\">" + esc(bare(client)) + "</header>"));
                    case "4":
                        session.page = "notices";
                        return reply("Notices", ext("options", attrs("elem_id", "notices", "style", "List",
                                "label", "Choose the notice"), option("IMPORTANT", "Important notice") + option("NOTICE", "Notice")));
                    case "5":
                        return reply("Cash out", ext("cashout", "", null));
                    case "6":
                        return reply("Reload the stock", ext("load-stock", attrs("config-version", "2"), null));
                    case "7":
                        return reply("Activation", ext("activate-request", "", null));
                    case "8":
                        sessions.remove(bare(client));
                        return reply("Goodbye", ext("exit", "", null));
                    default:
                        return withHint(mainMenu(session), "Unknown choice " + text, "WARN");
                }
            case "operator":
                return amountPage(session, text);
            case "notices":
                session.page = "main";
                return reply("<p>Prices change on Monday: <a href=\"" + pages.url("/notice") + "\">details</a></p>",
                        ext("alert-hint", attrs("uid", "n" + System.nanoTime(), "from", "Partner", "alert_type", text), "Prices"));
            case "amount":
                try {
                    session.amount = Long.parseLong(text);
                } catch (NumberFormatException e) {
                    return reply("Not an amount: " + text, ext("message-hint", "", "ERROR"),
                            ext("input-hint", "", "NUMERIC"));
                }
                session.page = "confirm";
                return reply("Confirm", ext("question", attrs("label", "Pay " + session.amount + " " + CURRENCY + " to "
                        + operators.get(session.operator) + "?"), option("yes", "Yes") + option("no", "No")));
            case "confirm":
                if (text.equals("yes")) {
                    send(client, reply("Processing the payment", ext("waiting", "", null)));
                    return pay(client, session);
                }
                return withHint(mainMenu(session), "Payment cancelled", "WARN");
            default:
                return mainMenu(session);
        }
    }

    private Message amountPage(Session session, String operator) {
        if (!operators.containsKey(operator)) {
            return withHint(mainMenu(session), "Unknown operator " + operator, "ERROR");
        }
        session.operator = operator;
        session.page = "amount";
        return reply("Amount for " + operators.get(operator), ext("input-hint", "", "NUMERIC"), ext("value", "", "1000"));
    }

    private Message pay(String client, Session session) {
        long id;
        synchronized (this) {
            id = ++txIds;
        }
        paid.merge(bare(client), session.amount, Long::sum);
        String receipt = operators.get(session.operator) + "\nAmount: " + session.amount + " " + CURRENCY
                + "\nTransaction: " + id + "\nBalance: " + balance(client) + " " + CURRENCY + "\n";
        session.page = "done";
        return reply("Paid " + session.amount + " " + CURRENCY + " to " + operators.get(session.operator),
                ext("tx", attrs("id", String.valueOf(id), "status", "success"), null),
                ext("receipt", attrs("printer", "default", "title", "Receipt " + id, "url", "http://localhost/receipts/" + id),
                        Base64.encodeToString(receipt.getBytes(StandardCharsets.UTF_8))),
                ext("navigation", "", "<button reply=\"0\">Main Menu</button>"));
    }

    private Message mainMenu(Session session) {
        session.page = "main";
        String[] items = {"Airtime", "Payments report", "Statement", "Notices", "Cash out", "Reload stock", "Activate", "End session"};
        StringBuilder options = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            options.append(option(String.valueOf(i + 1), items[i]));
        }
        return reply("Main Menu", path("Main Menu"),
                ext("options", attrs("elem_id", "main", "style", "MainMenu", "label", "Main Menu", "default", "1"), options.toString()),
                ext("navigation", "", "<button reply=\"0\" category=\"home\">Home</button>"));
    }

    private ExtensionElement report(String client) {
        Long sum = paid.get(bare(client));
        String paidLine = "Paid: " + (sum == null ? 0 : sum) + " " + CURRENCY;
        String balanceLine = "Balance: " + balance(client) + " " + CURRENCY;
        String html = "<h3>Payments</h3><p>" + paidLine + "</p><p>" + balanceLine + "</p>";
        // The web view shows the HTML; the printer prints plain lines.
        String printable = "Payments\n" + paidLine + "\n" + balanceLine + "\n";
        return ext("report", attrs("name", "payments", "content-type", "text/html", "as-fragment", "true"),
                "<raw>" + esc(html) + "</raw><printable>"
                        + Base64.encodeToString(printable.getBytes(StandardCharsets.UTF_8)) + "</printable>");
    }

    private static Message withHint(Message menu, String text, String hint) {
        menu.setBody(text);
        menu.addExtension(ext("message-hint", "", hint));
        return menu;
    }

    private static ExtensionElement path(String path) {
        return ext("path", "", esc(path));
    }

    private static String option(String reply, String label) {
        return "<option reply=\"" + esc(reply) + "\">" + esc(label) + "</option>";
    }

    private static ExtensionElement protobuf(com.squareup.wire.Message message, String id) {
        return ext("protobuf", attrs("type", registry.getTypeForClass(message.getClass()), "id", id),
                Base64.encodeToString(message.encode()));
    }

    private static String esc(String text) {
        return StringUtils.escapeForXML(text).toString();
    }

    private static String attrs(String... pairs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] == null) {
                continue;
            }
            sb.append(' ').append(pairs[i]).append("=\"").append(esc(pairs[i + 1])).append('"');
        }
        return sb.toString();
    }

    private static Message reply(String body, ExtensionElement... extensions) {
        Message message = new Message();
        message.setType(Message.Type.chat);
        message.setBody(body);
        for (ExtensionElement extension : extensions) {
            message.addExtension(extension);
        }
        return message;
    }

    /**
     * Sent without a thread, so the terminal's chat with the partner takes it.
     */
    private void send(String client, Message message) {
        message.setTo(client);
        try {
            conn.sendStanza(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An extension element of the client's namespace: attributes and inner XML as given.
     */
    static ExtensionElement ext(final String name, final String attributes, final String inner) {
        return new ExtensionElement() {
            @Override
            public String getElementName() {
                return name;
            }

            @Override
            public String getNamespace() {
                return NS;
            }

            @Override
            public CharSequence toXML() {
                String head = "<" + name + " xmlns=\"" + NS + "\"" + attributes;
                return inner == null ? head + "/>" : head + ">" + inner + "</" + name + ">";
            }
        };
    }

    /**
     * Keeps a location element whole (its longitude and latitude attributes).
     */
    static class LocationProvider extends ExtensionElementProvider<ExtensionElement> {
        @Override
        public ExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            String attributes = attrs("longitude", parser.getAttributeValue("", "longitude"),
                    "latitude", parser.getAttributeValue("", "latitude"));
            parser.nextTag();
            return ext("location", attributes, null);
        }
    }

    /**
     * Keeps a protobuf element whole (type, id and content) when the app's provider is not loaded.
     */
    static class RawProvider extends ExtensionElementProvider<ExtensionElement> {
        @Override
        public ExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            String type = parser.getAttributeValue("", "type");
            String id = parser.getAttributeValue("", "id");
            return ext("protobuf", attrs("type", type, "id", id), parser.nextText());
        }
    }
}
