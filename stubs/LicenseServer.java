/*
 * Stand-in for the licence server that LicenseCheckTask asks (not the real one, which cannot be
 * had here). It listens on this machine's loopback and answers /api/api.php?product_key=... with
 * one status entry that always refuses: success "-1" and a message naming the key. It never hands
 * out a licence record.
 *
 * Start: java stubs/LicenseServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class LicenseServer {

    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/api.php", exchange -> {
            String key = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("product_key=")) {
                    key = URLDecoder.decode(pair.substring(12), StandardCharsets.UTF_8);
                }
            }
            String msg = "Product key " + key + " is not licensed";
            byte[] body = ("{\"quadalin\":[{\"success\":\"-1\",\"msg\":\""
                    + msg.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Licence server stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
