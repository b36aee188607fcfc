package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * STAND-IN for the app maker's download site (ServerUrls: apps.wordworks.example and the others), which cannot be
 * had. It listens on this machine only and serves the files of the folder it is given under the paths the app asks
 * for (a pack: /Resources/Packs/<group>/<language>-<country>/<name>/Diff<rank>/p<id>.zip; a dictionary:
 * /Dictionaries/<domain>/<language>_<domain>_016.zip); any other path gets 404.
 * The setting download.site ("http://127.0.0.1:<port>") points ServerUrls here. Start it with start(folder, port)
 * (0: any free port) or "java site.StandInDownloadSite <folder> [port]" (default 9094).
 */
public class StandInDownloadSite {

    private final HttpServer server;
    private final Path folder;

    private StandInDownloadSite(Path folder, int port) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
    }

    public static StandInDownloadSite start(Path folder, int port) throws IOException {
        StandInDownloadSite site = new StandInDownloadSite(folder, port);
        site.server.start();
        return site;
    }

    public static void main(String[] args) throws Exception {
        StandInDownloadSite site = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 9094);
        System.out.println("stand-in download site serving " + site.folder + " on port " + site.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        Path file = folder.resolve(path.replaceFirst("^/+", "")).normalize();
        byte[] body = file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        System.out.println("StandInDownloadSite: " + path + (body == null ? " 404" : " 200"));
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
