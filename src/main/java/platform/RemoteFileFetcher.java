/*
 * Fetches remote resources over HttpURLConnection. download starts a DownloadThread that streams a
 * URL into a file and reports progress and a final status through the Sink. lookupValue reads a
 * whole response body into a String, and hasKey checks only the response status. Each call opens
 * its own connection; the only state the calls share is the listener and the user agent string,
 * which only lookupValue sends. Download callbacks arrive on the download thread, not on the
 * caller's thread.
 */
package platform;

import app.crossword.market.GlobalSettings;
import app.storage.Sink;
import app.storage.ValueStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteFileFetcher implements ValueStore {
    private Sink listener;
    private String userAgent = null;

    public RemoteFileFetcher(Sink listener) {
        this.listener = listener;
        // If the http.agent property is unset, string concatenation makes the prefix the text
        // null.
        userAgent =
                System.getProperty("http.agent") + " Sample Web App (http://sample.example)";
    }

    private class DownloadThread extends Thread {
        private int fetchId;
        private String url;
        private String path;
        private Object tag;
        private boolean validateLength;

        public DownloadThread(int id, String url, String path, Object tag, boolean
                response) {
            this.fetchId = id;
            this.url = url;
            this.path = path;
            this.tag = tag;
            validateLength = response;
        }

        public void run() {
            // In debug mode the thread reports status 1 at once, without touching the network or
            // the file.
            if (GlobalSettings.isDebug) {
                listener.writeEntry(fetchId, path, 1, tag);
                return;
            }

            try {
                URL thisUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) thisUrl.openConnection();
                conn.setConnectTimeout(5000);
                PrintStream out = System.out;
                out.printf("RemoteFileFetcher: URL to Fetch: %s\n", thisUrl.toString
                        ());

                // Opening the input stream sends the request; HTTP error statuses throw here and
                // end as status 2.
                InputStream in = conn.getInputStream();

                // Progress 0 is reported only after the server has answered.
                listener.writeValue(fetchId, 0, tag);
                int length = conn.getContentLength();

                out.printf("RemoteFileFetcher: Length of file: %d\n", length);

                out.printf("Remote file Fetch: URL: %s\n", url);

                byte[] buffer = new byte[8192];
                BufferedInputStream inp = new BufferedInputStream(in, 8192);
                FileOutputStream file = new FileOutputStream(path);
                BufferedOutputStream output = new BufferedOutputStream(file,
                        8192);
                long total = 0;
                int progress = 0;
                int count;

                while ((count = inp.read(buffer)) != -1) {
                    total += count;
                    // The cast binds to 100 * total before the integer division; for example,
                    // length 1000 and total 60 give 6.
                    int newProgress = (int) (100 * total) / length;

                    // Reports only after at least five more percent, so after progress 6 the next
                    // report needs 11 or more.
                    if (newProgress >= progress + 5) {
                        progress = newProgress;
                        listener.writeValue(fetchId, progress, tag);
                    }

                    output.write(buffer, 0, count);
                }

                output.flush();
                output.close();
                inp.close();
                in.close();
                conn.disconnect();
                listener.writeValue(fetchId, 100, tag);

                int success = 1;
                // With validateLength set, a known length that differs from the bytes copied, for
                // example 2000 announced and 1500 received, turns the result into status 2; an
                // unknown length of -1 skips the check.
                if (validateLength && length >= 0 &&
                        length != total)
                    success = 2;

                listener.writeEntry(fetchId, path, success, tag);

            } catch (Exception e) {
                // Any failure, from a malformed URL to a write error, reports status 2 with the
                // same path.
                listener.writeEntry(fetchId, path, 2, tag);
            }
        }
    }

    private int fetchStatusCode(String address) throws IOException {
        URL url = new URL(address);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Sends a full GET, so the server sends the body as well, but only the status code is
        // read.
        conn.setRequestMethod("GET");
        conn.connect();

        return conn.getResponseCode();
    }

    /**
     * Downloads the file at the given URL to the given path on a new thread, reporting progress to the
     * listener in steps of at least five percent and the final result when done.
     */
    @Override
    public void download(int fetchId, final String address, final String path,
                              Object
                              tag, boolean validateLength) {
        // Returns at once; all results come from the new thread.
        new DownloadThread(fetchId, address, path, tag, validateLength).start();
    }

    @Override
    public String lookupValue(String address) {
        InputStream stream = null;
        try {
            System.out.printf("RemoteFileFetcher: URL to Fetch: %s\n", address);
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", userAgent);
            stream = conn.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n = 0;
            while (-1 != (n = stream.read(buffer))) {
                output.write(buffer, 0, n);
            }
            stream.close();
            conn.disconnect();

            // Decodes with the platform default charset, since no charset is given.
            return new String(output.toByteArray());
        } catch (IOException e) {
            // Only the first line of the exception message is logged, and any I/O error gives
            // null.
            int lineIndex = -1;
            String message = e.getMessage();
            if (message != null) {
                lineIndex = message.indexOf('\n');
            }
            if (lineIndex >= 0) {
                message = message.substring(0, lineIndex);
            }
            System.out.println("Problem communicating with API: " + message);
            return null;
        }
    }

    /**
     * Takes the URL and checks for a response. Returns true for a 200 or 301 response code.
     */
    @Override
    public boolean hasKey(String address) {
        try {
            int responseCode = fetchStatusCode(address);
            // Only 200 and 301 count as present; any other code, and any exception, gives false.
            if (responseCode == 200 || responseCode == 301) {
                return true;
            } else {
                System.out.printf("Invalid response code: %d\n", responseCode);
                return false;
            }
        } catch (Exception c) {
            System.out.println(c.getMessage());
            c.printStackTrace();
            return false;
        }
    }
}
