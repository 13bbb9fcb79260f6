/*
 * Stand-in for the image search server at ajax.googleapis.com, which MainMyActivity's searchurl
 * names and which can't be had here: a small HTTP server on this machine (the JDK's
 * com.sun.net.httpserver) that answers from the image files (png, jpg, gif, webp) of the folder
 * <stub.data.dir>/imagesearch/ (system property stub.data.dir, default "stubs/data"), read at
 * each request:
 * - /ajax/services/search/<kind>?q=&start=&rsz=: the files whose name holds every word of q
 *   (ignoring case), sorted by name, rsz of them (default 4) from start on (default 0), as the
 *   search API's JSON: {"responseData": {"results": [{"url", "tbUrl", "title"}, ...]},
 *   "responseStatus": 200}.
 * - /images/<name>: the file, the result's url; /thumbnails/<name>: the result's tbUrl, the same
 *   file (no smaller copy is made; the grid scales it).
 * start() starts it once on a free port of the loopback address and gives its address, which the
 * system property image.search.host hands to MainMyActivity.
 */
package com.googleapis.ajax;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.firebase.stub.StubFiles;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ImageSearchServer implements HttpHandler {

    private static String sAddress;

    private ImageSearchServer() {
    }

    /** Starts the server unless it runs already; gives its address, http://<loopback>:<port>. */
    public static synchronized String start() throws IOException {
        if (sAddress == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new ImageSearchServer());
            server.start();
            sAddress = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        }
        return sAddress;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/ajax/services/search/")) {
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            byte[] json = search(params.getOrDefault("q", ""), Integer.parseInt(params.getOrDefault("start", "0")),
                    Integer.parseInt(params.getOrDefault("rsz", "4"))).toString().getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/json; charset=utf-8", json);
            return;
        }
        String name = path.replaceFirst("^/(images|thumbnails)/", "");
        File file = new File(folder(), name);
        if (name.equals(path) || !images().contains(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
        }
    }

    private static JsonObject search(String query, int start, int size) throws IOException {
        List<File> found = new ArrayList<>();
        for (File file : images()) {
            if (Arrays.stream(query.toLowerCase(Locale.ROOT).split("\\s+"))
                    .allMatch(file.getName().toLowerCase(Locale.ROOT)::contains)) {
                found.add(file);
            }
        }
        JsonArray results = new JsonArray();
        for (File file : found.subList(Math.min(start, found.size()), Math.min(start + size, found.size()))) {
            String name = URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
            JsonObject result = new JsonObject();
            result.addProperty("url", sAddress + "/images/" + name);
            result.addProperty("tbUrl", sAddress + "/thumbnails/" + name);
            result.addProperty("title", file.getName());
            results.add(result);
        }
        JsonObject data = new JsonObject();
        data.add("results", results);
        JsonObject answer = new JsonObject();
        answer.add("responseData", data);
        answer.addProperty("responseStatus", 200);
        return answer;
    }

    private static File folder() {
        return StubFiles.file("imagesearch");
    }

    /** The folder's image files, sorted by name; none when the folder is missing. */
    private static List<File> images() {
        File[] files = folder().listFiles();
        List<File> images = new ArrayList<>();
        if (files == null) {
            return images;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|webp)")) {
                images.add(file);
            }
        }
        return images;
    }

    private static Map<String, String> params(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
