// Stand-in for the Apprelated banner's two ad servers, which are not here: the keyword server
// (http://keywords.example/kw.php?<package>, "seconds,word,word...") and the story server
// (POST http://apprelated.net/v2/getStory, a JSON story), with the impression pixel and story image
// the story names. A plain HTTP server on 127.0.0.1 port 80; the JVM reaches it under the code's own
// host names through the hosts file named by jdk.net.hosts.file (src/test/resources/hosts, pom.xml).
package net.apprelated;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ApprelatedServers {
    /** Requests served, as "METHOD host path[?query] body". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    static final String STORY = "{\"title\":\"Ukulele songbook\",\"desc\":\"Strum along with 500 songs\","
            + "\"sponsor_url\":\"apprelated.net/songbook\",\"sponsor_icon\":\"http://apprelated.net/img/icon.png\","
            + "\"story_image\":\"http://apprelated.net/img/story.png\",\"story_image_detail\":\"http://apprelated.net/img/story.png\","
            + "\"click_url\":\"apprelated.net/click/songbook\",\"impr_pixel\":\"http://apprelated.net/pixel/songbook\"}";
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", ApprelatedServers::serve);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        requests.clear();
    }

    private static void serve(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(ex.getRequestMethod() + " " + host + " " + ex.getRequestURI() + " " + body);
        byte[] out;
        String type = "text/plain";
        if (host.equals("keywords.example") && path.equals("/kw.php")) {
            out = "30,ukulele,songs".getBytes(StandardCharsets.UTF_8);
        } else if (host.equals("apprelated.net") && path.equals("/v2/getStory")) {
            out = STORY.getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (host.equals("apprelated.net") && path.startsWith("/img/")) {
            out = PNG;
            type = "image/png";
        } else if (host.equals("apprelated.net") && path.startsWith("/pixel/")) {
            out = new byte[0];
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
