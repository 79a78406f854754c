/*
 * Static HTTP server for the tests, serving files under stubs/clipserver on port 8765 and shared
 * by all test classes. change lets a test override one path's text until the next start. start is
 * idempotent so that each setUp can call it, and stop frees the port so that a test can simulate
 * an unreachable server.
 */
package com.nortetor.android.handa;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves stubs/clipserver as static files on localhost:8765, where the app's download strings
 * point, as the clip server would.
 */
final class ClipServer {
    private static final Path ROOT = Paths.get("stubs/clipserver").toAbsolutePath().normalize();
    /**
     * Keys are request paths with their leading "/", so they match getRequestURI().getPath().
     */
    private static final Map<String, byte[]> changed = new ConcurrentHashMap<>();
    private static HttpServer server;

    /** Until the next start, serves the file at path with one piece of its text replaced. */
    static void change(String path, String from, String to) throws IOException {
        String text = new String(Files.readAllBytes(ROOT.resolve(path)), StandardCharsets.UTF_8);
        changed.put("/" + path, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    static synchronized void start() throws IOException {
        // The overrides are cleared before the early return, so they never carry over into the
        // next test even while the server keeps running.
        changed.clear();
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            // Normalizing and then checking startsWith(ROOT) keeps a path containing "../" from
            // reading files outside the stub folder.
            Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            exchange.getResponseHeaders().set("Connection", "close");
            // An override wins over the file on disk, and it is served even if no such file
            // exists.
            byte[] body = changed.get(exchange.getRequestURI().getPath());
            if (body == null && file.startsWith(ROOT) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
            if (body != null) {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
