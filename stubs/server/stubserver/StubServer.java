/*
 * Stand-in for the app's two servers, which can't be reached here: the ad settings server
 * (Soft_Ad_Application.App_Ad_Id_Link) and the app store's details pages
 * (https://play.google.com/store/apps/details?id=PKG). An HTTPS server on this machine answers
 * both from the data files of a folder (stubs/server/data by default); a JVM hosts file
 * (stubs/server/hosts) points the host names at it and target/stub.jks holds its certificate.
 *
 * store.tsv: one app a line, tab-separated: package, name, current version, installs, category,
 * rating; "-" leaves a field off the page. A listed package gets its page, in this one form:
 *   <dt>Current Version</dt><dd>2.0</dd> ... <dt>Rating</dt><dd>4.5</dd>
 * and any other package a 404. ad_settings.json is served as it is at /appshare/ad_settings.json.
 * Files are read at each request.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final String[] FIELDS = {"Current Version", "Installs", "Category", "Rating"};
    private final HttpsServer server;
    private final Path dataDir;

    /**
     * Starts serving dataDir on 127.0.0.1:port with the key in keyStore (password "stubpass").
     */
    public StubServer(int port, Path dataDir, Path keyStore) throws Exception {
        this.dataDir = dataDir;
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/store/apps/details", this::detailsPage);
        server.createContext("/appshare/ad_settings.json", exchange ->
                answer(exchange, 200, "application/json", Files.readAllBytes(dataDir.resolve("ad_settings.json"))));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void detailsPage(HttpExchange exchange) throws IOException {
        String packageName = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                packageName = URLDecoder.decode(pair.substring(3), "UTF-8");
            }
        }
        List<String> lines = Files.readAllLines(dataDir.resolve("store.tsv"), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] app = line.split("\t");
            if (!line.startsWith("#") && app.length == 6 && app[0].equals(packageName)) {
                StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><title>")
                        .append(app[1]).append("</title></head><body>\n<h1>").append(app[1]).append("</h1>\n<dl>\n");
                for (int i = 0; i < FIELDS.length; i++) {
                    if (!app[i + 2].equals("-")) {
                        page.append("<dt>").append(FIELDS[i]).append("</dt><dd>").append(app[i + 2]).append("</dd>\n");
                    }
                }
                page.append("</dl>\n</body></html>\n");
                answer(exchange, 200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        answer(exchange, 404, "text/plain", ("No app " + packageName + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
