// Stand-in for the short-video platform's servers, which can't be reached here: a small HTTP server
// on 127.0.0.1 over a folder of media files named <id>.mp4, <id>.jpg and <id>.mp3. It answers
// - the short link http://vm.tiktok.com/<id>/, as the HTTP proxy for that host, with a redirect to
//   a page of its own whose last path segment is the id;
// - the detail POST (?aweme_id=<id>) with a gzip JSON body built from the id, status_code 0 and the
//   addresses of that id's media on this server (two for the video, by address and by name), or a
//   non-zero status_code when it has no file for it;
// - GET /media/<file>, the bytes of that file.
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class PlatformServer {
    public static final String SHORT_LINK_HOST = "vm.tiktok.com";
    public static final String DETAIL_PATH = "/aweme/v1/aweme/detail/";
    static final int STATUS_NOT_FOUND = 2053;

    private final File mediaDir;
    private final HttpServer server;

    public PlatformServer(File mediaDir) throws IOException {
        this.mediaDir = mediaDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The detail address; the item id goes at its end. */
    public String detailUrl() {
        return baseUrl() + DETAIL_PATH + "?aweme_id=";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getPath();
            String[] segments = path.split("/");
            String last = segments.length == 0 ? "" : segments[segments.length - 1];
            if (host != null && host.startsWith(SHORT_LINK_HOST)) {
                exchange.getResponseHeaders().set("Location", baseUrl() + "/@user/video/" + last);
                send(exchange, 302, "text/html", new byte[0]);
            } else if (path.startsWith("/@")) {
                send(exchange, 200, "text/html", ("<html><body>video " + last + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(DETAIL_PATH) && "POST".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                send(exchange, 200, "application/json", gzip(detail(queryValue(exchange.getRequestURI().getRawQuery(), "aweme_id"))));
            } else if (path.startsWith("/media/") && new File(mediaDir, last).isFile()) {
                send(exchange, 200, contentType(last), Files.readAllBytes(new File(mediaDir, last).toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private String detail(String id) {
        if (id == null || !id.matches("\\d+") || !(new File(mediaDir, id + ".mp4").isFile() || new File(mediaDir, id + ".mp3").isFile())) {
            return "{\"status_code\":" + STATUS_NOT_FOUND + ",\"status_msg\":\"item not found\"}";
        }
        String media = baseUrl() + "/media/" + id;
        return "{\"status_code\":0,\"aweme_detail\":{\"aweme_id\":\"" + id + "\","
                + "\"video\":{\"play_addr\":{\"url_list\":[\"" + media + ".mp4\",\""
                + media.replace("127.0.0.1", "localhost") + ".mp4\"]},"
                + "\"origin_cover\":{\"url_list\":[\"" + media + ".jpg\"]}},"
                + "\"music\":{\"play_url\":{\"uri\":\"" + media + ".mp3\"}}}}";
    }

    private static String queryValue(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String contentType(String fileName) {
        if (fileName.endsWith(".mp4")) {
            return "video/mp4";
        }
        return fileName.endsWith(".jpg") ? "image/jpeg" : "audio/mpeg";
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
