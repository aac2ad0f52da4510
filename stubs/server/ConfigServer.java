/*
 * Stand-in for the app's config server, which can't be had here. Run it on this machine with
 *   java stubs/server/ConfigServer.java PORT CONFIG.json
 * It answers each request to /minecraft.php?app=PACKAGE with the settings that CONFIG.json keeps
 * under that package name (an object of objects, one per package), and {} for a package it doesn't know.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ConfigServer {

    public static void main(String[] args) throws IOException {
        final String file = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/minecraft.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String app = "";
                String query = exchange.getRequestURI().getQuery();
                for (String param : (query == null ? "" : query).split("&")) {
                    if (param.startsWith("app=")) {
                        app = param.substring(4);
                    }
                }
                String config = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                byte[] answer = settings(config, app).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        System.out.println("ConfigServer on http://127.0.0.1:" + args[0] + " with " + file);
    }

    /** The object that follows the key "app" in config, or {} when there is none. */
    static String settings(String config, String app) {
        int key = config.indexOf("\"" + app + "\"");
        if (key < 0) {
            return "{}";
        }
        int start = config.indexOf('{', key);
        int depth = 0;
        for (int i = start; i >= 0 && i < config.length(); i++) {
            if (config.charAt(i) == '{') {
                depth++;
            } else if (config.charAt(i) == '}' && --depth == 0) {
                return config.substring(start, i + 1);
            }
        }
        return "{}";
    }

}
