// Stand-in for the video-ad server: a plain HTTP server on loopback, not the real service. It
// answers each path with what it has been given, serves files with byte ranges, and records and
// prints every request it receives (reports included).
package com.evtatro.android_independent_video_sdk.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

    /** One request as the server received it. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final String range;

        Request(String path, Map<String, String> params, String range) {
            this.path = path;
            this.params = params;
            this.range = range;
        }

        @Override
        public String toString() {
            return path + " " + params + (range == null ? "" : " Range: " + range);
        }
    }

    private final HttpServer server;
    private final Map<String, byte[]> bodies = new HashMap<>();
    private final Map<String, Integer> statuses = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    private AdServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free loopback port. */
    public static AdServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final AdServer adServer = new AdServer(http);
        http.createContext("/", adServer::handle);
        http.start();
        return adServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The full address of a path such as "video/1.mp4". */
    public String url(String path) {
        return baseUrl() + path;
    }

    /** Answers the path with this text, status 200. */
    public void answer(String path, String body) {
        answer(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers the path with these bytes, status 200, honouring a byte range. */
    public synchronized void answer(String path, byte[] body) {
        bodies.put(normalize(path), body);
        statuses.remove(normalize(path));
    }

    /** Answers the path with this error status. */
    public synchronized void fail(String path, int status) {
        statuses.put(normalize(path), status);
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests received on one path. */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests()) {
            if (request.path.equals(normalize(path))) {
                found.add(request);
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    private static String normalize(String path) {
        return path.startsWith("/") ? path : "/" + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String range = exchange.getRequestHeaders().getFirst("Range");
        Request request = new Request(path, params, range);
        requests.add(request);
        System.out.println("AdServer: " + exchange.getRequestMethod() + " " + request);

        byte[] body;
        Integer status;
        synchronized (this) {
            body = bodies.get(path);
            status = statuses.get(path);
        }
        if (status == null && body == null) {
            status = path.startsWith("/report/") ? 200 : 404;
            body = new byte[0];
        }
        if (status != null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring("bytes=".length()).split("-")[0];
            from = Math.min(Integer.parseInt(start), body.length);
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        int length = body.length - from;
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, from, length);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
