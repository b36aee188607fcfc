package protocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the app maker's server (apps.puzzlehost.example), which cannot be had. It listens on this machine
 * only and answers the line protocol as the app reads it (see PurchaseResult): a message is its type's name, one
 * "ELEMENT=value" line per field, then "END". Each request comes back with status 0 (done), and:
 * - an account registration (action 2) gets a new user id with a name and password (Base64, as the app keeps them);
 *   the account's details (action 3) change its name and e-mail and keep its password; its name with its password
 *   (action 1) or with its e-mail (action 4) log it in later, others are rejected (status 1);
 * - owned products are two empty lists;
 * - an ecommerce message comes back as its acknowledgement;
 * - a bad-clue report is kept (getBadClueReports).
 * Nothing outlives the process. Start it with start(port) (0: any free port) or "java protocol.StandInServer [port]"
 * (default 9090); PlaySession reaches it when the setting server.host names this machine.
 */
public class StandInServer implements Runnable {

    private final ServerSocket socket;
    private int lastUserId;
    private final Map<Integer, String[]> accounts = new HashMap<>(); // id: name, password, e-mail
    private final List<Map<String, String>> badClueReports = new ArrayList<>();

    private StandInServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        Thread t = new Thread(server, "stand-in server");
        t.setDaemon(true);
        t.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 9090);
        System.out.println("stand-in server listening on port " + server.getPort());
        server.run();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() throws IOException {
        socket.close();
    }

    public synchronized List<Map<String, String>> getBadClueReports() {
        return new ArrayList<>(badClueReports);
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client), "stand-in server client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8)) {
            String type;
            while ((type = in.readLine()) != null) {
                Map<String, String> fields = new LinkedHashMap<>();
                for (String line = in.readLine(); line != null && !line.equals("END"); line = in.readLine()) {
                    int eq = line.indexOf('=');
                    if (eq > 0) {
                        fields.put(line.substring(0, eq), line.substring(eq + 1));
                    }
                }
                Map<String, String> reply = answer(type.trim(), fields);
                StringBuilder text = new StringBuilder(type.trim()).append('\n');
                for (Map.Entry<String, String> e : reply.entrySet()) {
                    text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
                }
                out.write(text.append("END\n").toString());
                out.flush();
            }
        } catch (IOException e) {
            // the app went away
        }
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    synchronized Map<String, String> answer(String type, Map<String, String> request) {
        Map<String, String> reply = new LinkedHashMap<>(request);
        reply.put("STATUS", "0");
        reply.put("PUSH", "F");
        if (type.equals("USER_IDENTIFICATION")) {
            String action = request.get("ACT");
            String[] account = accounts.get(Integer.valueOf(request.getOrDefault("UID", "0")));
            if ("2".equals(action)) {
                // a new user gets a name and password (kept as the app keeps them), which it logs in with later
                int id = ++lastUserId;
                account = new String[] { encode("player" + id), encode("pw" + id), null };
                accounts.put(id, account);
                reply.put("UID", Integer.toString(id));
            } else if ("3".equals(action) && account != null) {
                account[0] = request.get("NAME");
                account[2] = request.get("EMAIL");
            } else if ("1".equals(action) || "4".equals(action)) {
                // a login gives the name and password (action 1) or the name and e-mail (action 4)
                account = null;
                for (Map.Entry<Integer, String[]> entry : accounts.entrySet()) {
                    String[] a = entry.getValue();
                    if (a[0].equals(request.get("NAME")) && (a[1].equals(request.get("PWD")) || a[2] != null && a[2].equals(request.get("EMAIL")))) {
                        account = a;
                        reply.put("UID", entry.getKey().toString());
                    }
                }
                if (account == null) {
                    reply.put("STATUS", "1");
                }
            }
            if (account != null) {
                reply.put("NAME", account[0]);
                reply.put("PWD", account[1]);
                if (account[2] != null) {
                    reply.put("EMAIL", account[2]);
                }
            }
            reply.put("SUPP_TYPE", "0");
            reply.put("TR", "0");
            reply.remove("LVN");
        } else if (type.equals("GET_PRODUCTS_OWNED")) {
            reply.put("NOA", "0");
            reply.put("WIA", "0");
        } else if (type.equals("BAD_CLUE")) {
            badClueReports.add(request);
        }
        return reply;
    }
}
