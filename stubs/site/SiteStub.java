// Stand-in for the classified-ads site that the app reads, which no machine here reaches: a small
// HTTP server on 127.0.0.1 that serves the files of a folder by request path, whatever the host
// ("/" and paths ending in "/" serve index.html). The folder is the system property site.pages,
// by default stubs/pages. start() points the JVM's http.proxyHost and http.proxyPort at it, so the
// app's own URLs stay as they are.
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SiteStub {
    public static HttpServer start() throws IOException {
        final Path pages = Paths.get(System.getProperty("site.pages", "stubs/pages"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = pages.resolve("." + (path.endsWith("/") ? path + "index.html" : path));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
