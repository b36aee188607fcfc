/*
 * Supplies platform services over plain java.io and java.net: files and zip archives opened from
 * paths are wrapped as buffered DecodingInput or ZipArchiveReader objects, text lines come through
 * LineReader, and stores are RemoteFileFetcher instances. One Timer, created in the constructor,
 * runs every scheduled callback and hands the work to the platform executor when asked. The id of
 * the creating thread is kept so isSupported can tell calls from that thread apart. setOrientation
 * must run before getString, since it fills the string table.
 */
package platform;

import app.ads.AdvertHandler;
import app.ads.App;
import app.ads.Cancellable;
import app.ads.DelayedAction;
import app.crossword.market.GameCatalog;
import app.storage.Archive;
import app.storage.DataSource;
import app.storage.Labeled;
import app.storage.LanguageLoader;
import app.storage.Platform;
import app.storage.Sink;
import app.storage.ValueStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BasePlatform extends app.ads.BasePlatform implements Platform {

    /**
     * Shared by all callbacks from schedule and scheduleRepeating, so they run one at a time on
     * its single background thread unless they are handed to the executor.
     */
    private Timer timer = null;
    protected String[] strings;
    private long threadId;
    protected AdvertHandler helper;
    private LoggingAnalytics analytics = new LoggingAnalytics();

    protected BasePlatform() {
        timer = new Timer();

        // Captured here so isSupported can compare later calls against the constructing thread.
        threadId = Thread.currentThread().getId();
    }

    @Override
    public DataSource openFile(File entry) {
        try {
            // Buffered, read-only wrapper; a missing file prints a trace and yields null instead
            // of throwing.
            return new DecodingInput(new FileInputStream(entry), true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public DataSource openEntry(String entryName) {
        try {
            return new DecodingInput(new FileInputStream(entryName), true);
        } catch (FileNotFoundException e) {
            // Unlike openFile, a missing entry returns null with nothing printed.
            return null;
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // The Java resource accessor cannot load strings on the app server
        if (GameCatalog.analyticsEnabled) {
            System.out.println("App Server cannot call JavaResourceAccessor.loadStrings");
            throw new RuntimeException();
        }
        // Replaces the whole table that getString indexes.
        strings = new LanguageLoader().initLanguage(orientation);
    }

    @Override
    public String getLocalizedName(String input) {
        try {
            // Percent-encodes with UTF-8, so "a b" becomes "a+b", and translate turns it back; the
            // null branch is reached only if UTF-8 were unsupported.
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String translate(String info) {
        try {
            return URLDecoder.decode(info, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getString(int id) {
        // Ids are 1-based, so id 1 reads strings[0]; id 0 or an id past the table throws
        // ArrayIndexOutOfBoundsException, and an unfilled table throws NullPointerException.
        return strings[id - 1];
    }

    @Override
    public boolean isSupported() {
        // True only on the thread that created this platform
        return Thread.currentThread().getId() == threadId;
    }

    @Override
    public Cancellable schedule(DelayedAction onTimeRunnable, int i, boolean runInThread) {
        ScheduledCallback callback = new ScheduledCallback(onTimeRunnable, runInThread);
        // Runs once after i milliseconds; the returned callback can stop it before it fires.
        timer.schedule(callback, i);
        return callback;
    }

    @Override
    public Cancellable scheduleRepeating(DelayedAction onTimeRunnable, int ms, boolean runInThread) {
        ScheduledCallback callback = new ScheduledCallback(onTimeRunnable, runInThread);
        // The first run comes after ms milliseconds and then every ms; fixed-rate timing catches
        // up on runs missed during a delay.
        timer.scheduleAtFixedRate(callback, ms, ms);
        return callback;
    }

    @Override
    public Archive openArchiveFile(File file) {
        try {
            // The reader owns the stream and closes it through its own close method.
            return new ZipArchiveReader(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            System.out.println("THE FOLLOWING FILE WAS NOT FOUND: " + file.getAbsolutePath());
            return null;
        }
    }

    @Override
    public Archive openArchiveByName(String resourceName) {
        try {
            return new ZipArchiveReader(new FileInputStream(resourceName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Labeled openCursor(DataSource stream, String encoding) {
        // The source must be a DecodingInput, as openFile and openEntry return, or this cast
        // throws ClassCastException.
        return new LineReader((DecodingInput) stream, encoding);
    }

    @Override
    public String getAppName() {
        // Returns the language code of the default locale, for example "en".
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public ValueStore createStore(Sink listener) {
        // Each call builds a new fetcher that reports to its own listener.
        return new RemoteFileFetcher(listener);
    }

    /**
     * Timer task that is also the Cancellable handle given back to callers.
     */
    private class ScheduledCallback extends TimerTask implements Cancellable {

        private DelayedAction request;
        private boolean background;

        ScheduledCallback(DelayedAction toExecute, boolean background) {
            request = toExecute;
            this.background = background;
        }

        public void stop() {
            // TimerTask.cancel stops future runs but does not interrupt a run already in progress.
            cancel();
        }

        @Override
        public void run() {
            // Background callbacks move to the platform executor, so slow work does not hold up
            // the Timer thread and delay other scheduled callbacks.
            if (background) {
                App.platform.getExecutor().execute(new Runnable() {
                    public void run() {
                        request.run2();
                    }
                });
            } else
                request.run2();
        }
    }
}
