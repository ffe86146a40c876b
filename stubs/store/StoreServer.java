// Stand-in for the store's listing pages, which can't be reached here: serves, on 127.0.0.1, each listed package's
// page with its current version in an element itemprop="softwareVersion", and 404 for any other package.
// Run: java -cp target/classes store.StoreServer PORT PACKAGE=VERSION...
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StoreServer {
    /** Starts serving the listing, given as package=version pairs, on 127.0.0.1 at the port. */
    public static HttpServer start(int port, String... listing) throws IOException {
        Map<String, String> versions = new HashMap<>();
        for (String pair : listing) {
            String[] parts = pair.split("=", 2);
            versions.put(parts[0], parts[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/store/apps/details", exchange -> answer(exchange, versions));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Map<String, String> versions) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("id=")) {
                id = URLDecoder.decode(parameter.substring(3), StandardCharsets.UTF_8);
            }
        }
        String version = versions.get(id);
        byte[] body = (version == null ? "<html><body>Not found</body></html>"
                : "<html><body><h1>" + id + "</h1><div>Current Version <span itemprop=\"softwareVersion\">"
                        + version + "</span></div></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        String[] listing = new String[args.length - 1];
        System.arraycopy(args, 1, listing, 0, listing.length);
        start(Integer.parseInt(args[0]), listing);
        System.out.println("store stand-in on http://127.0.0.1:" + args[0]);
    }
}
