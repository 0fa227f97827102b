package partner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the payment platform's web host, where the pages the partner names in its
 * url-resources and alert links live: a plain HTTP server on 127.0.0.1 at a free port. It serves
 * /statement (the terminal's statement; the X-Terminal header names the terminal) and /notice.
 */
public class PageServer {

    private final HttpServer server;

    public PageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/statement", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String terminal = exchange.getRequestHeaders().getFirst("X-Terminal");
                send(exchange, terminal == null ? 403 : 200, terminal == null ? "<p>No terminal</p>"
                        : "<h3>Statement</h3><p>Terminal: " + terminal + "</p>");
            }
        });
        server.createContext("/notice", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, "<h3>Prices</h3><p>The new prices apply from Monday.</p>");
            }
        });
        server.start();
    }

    /**
     * The address of a page: http://127.0.0.1:port/path.
     */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] body = ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
