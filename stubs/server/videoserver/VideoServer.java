/*
 * Stand-in for the app's video server, which can't be had here. It serves the catalogue in
 * stubs/server/data/catalogue.tsv as the JSON that the app's VideoService reads, all of it at
 * /videos and one category's at /videos?category=N, and the video and thumbnail files it names
 * at /media/<file>. The URLs it hands out point back at the address the request came to.
 * Run from the project's root: java stubs/server/videoserver/VideoServer.java [port]
 */
package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves a fixed video catalogue over HTTP on localhost. The constructor loads the catalogue rows
 * into memory once and starts the server, so every request reads that same list. Requests to
 * /videos get JSON built from the rows, optionally filtered by category. Requests under /media/
 * return files from the media folder, and anything else gets a 404.
 */
public class VideoServer {

    private final HttpServer server;
    private final Path mediaDir;
    /**
     * Each entry holds one row's tab-separated fields in this order: id, category, title, video
     * file, thumbnail file, downloads, views, shares. Every row needs at least eight fields, or
     * building the JSON fails on that row.
     */
    private final List<String[]> catalogue = new ArrayList<>();

    public VideoServer(int port, Path dataDir) throws IOException {
        mediaDir = dataDir.resolve("media").toAbsolutePath().normalize();
        for (String line : Files.readAllLines(dataDir.resolve("catalogue.tsv"))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                catalogue.add(line.split("\t"));
            }
        }
        // A port of 0 lets the system pick a free port, and port() then reports which one was
        // chosen.
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/videos")) {
            String media = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/";
            String json = videosJson(media, parameter(exchange.getRequestURI().getQuery(), "category"));
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/media/")) {
            // normalize() folds away ".." segments, so /media/../catalogue.tsv resolves outside
            // mediaDir and gets a 404 instead of the file.
            Path file = mediaDir.resolve(path.substring("/media/".length())).normalize();
            if (file.startsWith(mediaDir) && Files.isRegularFile(file)) {
                // Any file that does not end in .mp4 is labelled as a PNG, whatever its actual
                // format.
                String type = file.toString().endsWith(".mp4") ? "video/mp4" : "image/png";
                send(exchange, 200, type, Files.readAllBytes(file));
                return;
            }
        }
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The videos of one category, or all of them when category is null. */
    private String videosJson(String media, String category) {
        StringBuilder json = new StringBuilder("{\"ResultData\":[");
        for (String[] video : catalogue) {
            if (category != null && !category.equals(video[1])) {
                continue;
            }
            // A closing brace means an earlier video object was already written, so a comma
            // separates the two; right after the opening bracket, no comma is added.
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"video_id\":").append(quote(video[0]))
                    .append(",\"video_title\":").append(quote(video[2]))
                    .append(",\"videourl\":").append(quote(media + video[3]))
                    .append(",\"imgurl\":").append(quote(media + video[4]))
                    .append(",\"downloads\":").append(quote(video[5]))
                    .append(",\"view\":").append(quote(video[6]))
                    .append(",\"share\":").append(quote(video[7])).append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled again; a"b becomes "a\"b".
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /**
     * The value is returned undecoded, and the first match wins: "category=3&x=1" gives "3". A
     * missing name or a null query gives null.
     */
    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length passed here must equal the bytes written next. Closing the stream then ends
        // the exchange.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        // The data path is relative, so the server has to be started from the project's root.
        VideoServer server = new VideoServer(port, Paths.get("stubs/server/data"));
        System.out.println("Video server stand-in on http://localhost:" + server.port() + "/");
    }
}
