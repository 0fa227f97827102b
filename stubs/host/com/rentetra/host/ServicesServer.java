// Host part: stands in for the platform's services server (the sign-in service at the app's
// ServicesServerUrl setting), on 127.0.0.1 at a free port. Password recovery: POST
// /password/recovery takes a PasswordRecoveryRequest and, for an identity whose phone matches,
// answers a token and "sends" the confirmation code to the phone; POST /password/confirm takes a
// ConfirmCodeRequest and, for the code sent with that token, issues a new password (sent to the
// phone as well) and answers ConfirmCodeResponse. Refusals answer 400 with PasswordRecoveryError /
// ConfirmCodeError. What an SMS would carry is kept in sms() for the test or driver to read.
package com.rentetra.host;

import com.melvalor.proto.rentetra.PasswordRecovery.ConfirmCodeError;
import com.melvalor.proto.rentetra.PasswordRecovery.ConfirmCodeRequest;
import com.melvalor.proto.rentetra.PasswordRecovery.ConfirmCodeResponse;
import com.melvalor.proto.rentetra.PasswordRecovery.PasswordRecoveryError;
import com.melvalor.proto.rentetra.PasswordRecovery.PasswordRecoveryRequest;
import com.melvalor.proto.rentetra.PasswordRecovery.PasswordRecoveryResponse;
import com.squareup.wire.ProtoAdapter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesServer {
    /** The accounts the service knows: identity (user@server) and the phone registered for it. */
    private final Map<String, String> phones = new ConcurrentHashMap<>();
    /** Token issued -> {identity, code}. */
    private final Map<String, String[]> pending = new ConcurrentHashMap<>();
    /** The last text sent to each phone. */
    private final Map<String, String> sms = new ConcurrentHashMap<>();
    /** Each text sent, as "PHONE: TEXT", until the driver takes it. */
    public final java.util.Queue<String> outbox = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private static ServicesServer instance;

    /** The one stand-in of this run, started on first use. */
    public static synchronized ServicesServer get() {
        if (instance == null) {
            try {
                instance = new ServicesServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private ServicesServer() throws IOException {
        phones.put(Hosts.TERMINAL + "@" + Hosts.SERVER, "0700000001");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/password/recovery", this::recovery);
        server.createContext("/password/confirm", this::confirm);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last text the service sent to the phone, or null. */
    public String sms(String phone) {
        return sms.get(phone);
    }

    public String phone(String identity) {
        return phones.get(identity);
    }

    private void recovery(HttpExchange exchange) throws IOException {
        PasswordRecoveryRequest request = read(exchange, PasswordRecoveryRequest.ADAPTER);
        if (request == null || !request.phone.equals(phones.get(request.identity))) {
            answer(exchange, 400, PasswordRecoveryError.ADAPTER, new PasswordRecoveryError.Builder()
                    .message("No account with this identity and phone").build());
            return;
        }
        String token = digits(16);
        String code = digits(6);
        pending.put(token, new String[] {request.identity, code});
        send(request.phone, "Password recovery code: " + code);
        answer(exchange, 200, PasswordRecoveryResponse.ADAPTER, new PasswordRecoveryResponse.Builder().token(token).build());
    }

    private void confirm(HttpExchange exchange) throws IOException {
        ConfirmCodeRequest request = read(exchange, ConfirmCodeRequest.ADAPTER);
        String[] issued = request == null ? null : pending.get(request.token);
        if (issued == null || !issued[1].equals(request.code)) {
            answer(exchange, 400, ConfirmCodeError.ADAPTER, new ConfirmCodeError.Builder()
                    .message("Wrong confirmation code").build());
            return;
        }
        pending.remove(request.token);
        send(phones.get(issued[0]), "New password: " + digits(8));
        answer(exchange, 200, ConfirmCodeResponse.ADAPTER, new ConfirmCodeResponse.Builder().build());
    }

    private void send(String phone, String text) {
        sms.put(phone, text);
        outbox.add(phone + ": " + text);
    }

    private String digits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    private static <M> M read(HttpExchange exchange, ProtoAdapter<M> adapter) {
        try (InputStream in = exchange.getRequestBody()) {
            return "POST".equals(exchange.getRequestMethod()) ? adapter.decode(in) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static <M> void answer(HttpExchange exchange, int status, ProtoAdapter<M> adapter, M message) throws IOException {
        byte[] body = adapter.encode(message);
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
