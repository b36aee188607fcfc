package wiki;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for Wiktionary (https://<code>.m.wiktionary.org), which cannot be reached here. It listens on this machine
 * only and answers /<code>/wiki/<title> with a plain page that names the title (status 200); other paths get 404.
 * WiktionaryLookup checks a definition's address before the web page shows it; the setting wiktionary.site
 * ("http://127.0.0.1:<port>/%s", %s the language code) points it here. Start it with start(port) (0: any free port)
 * or "java wiki.StandInWiktionary [port]" (default 9092).
 */
public class StandInWiktionary {

    private final HttpServer server;

    private StandInWiktionary(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInWiktionary::serve);
    }

    public static StandInWiktionary start(int port) throws IOException {
        StandInWiktionary wiki = new StandInWiktionary(port);
        wiki.server.start();
        return wiki;
    }

    public static void main(String[] args) throws Exception {
        StandInWiktionary wiki = start(args.length > 0 ? Integer.parseInt(args[0]) : 9092);
        System.out.println("stand-in Wiktionary listening on port " + wiki.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getRawPath().split("/", 4);
        int status = 404;
        String page = "<html><body>Not found</body></html>";
        if (parts.length == 4 && parts[2].equals("wiki") && !parts[3].isEmpty()) {
            String title = URLDecoder.decode(parts[3], StandardCharsets.UTF_8).replace('_', ' ');
            status = 200;
            page = "<html><head><title>" + title + " - Wiktionary</title></head><body><h1>" + title
                    + "</h1><p>" + parts[1] + ": " + title + "</p></body></html>";
        }
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }
}
