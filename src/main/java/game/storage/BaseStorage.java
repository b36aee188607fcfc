package game.storage;

import app.ads.App;
import app.crossword2.CrosswordSettings;
import app.crossword2.PuzzleGrid;
import app.packs.ByteBlock;
import app.packs.HostPort;
import app.packs.QuizListener;
import app.packs.ResultHandler;
import app.packs.SaveScope;
import app.packs.ScoreRecord;
import app.packs.ShopView;
import crossword.io.DataBuffer;
import protocol.GameInfo;
import protocol.Message;
import protocol.MessageException;
import protocol.PurchaseResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The game service the screens call: saved games, game states, pack lists and archives are kept by
 * GameStorageManager, and each answer goes back to the attached view through its QuizListener callbacks. It also
 * holds the line to the app maker's server: the view hears onLoadComplete when the line is up, onMessage for each
 * message the server sends, and onReset when the line drops.
 */
public abstract class BaseStorage implements ShopView {

    private GameStorageManager storage;
    private QuizListener view;
    private boolean generating;

    private ArrayList hosts;
    private boolean offline;
    private boolean connecting;
    private Socket socket;
    private Writer writer;

    /** The storage is made on first use: it needs the platform, which is set after the service is made. */
    protected GameStorageManager getStorage() {
        if (storage == null) {
            storage = new GameStorageManager();
        }
        return storage;
    }

    @Override
    public void attach(QuizListener view) {
        this.view = view;
    }

    @Override
    public void openGame(String appCode, String packCode, String regionCode, int gameId, int packId, int source) {
        view.onStatus(getStorage().loadSave(appCode, packCode, regionCode, gameId, packId, source));
    }

    @Override
    public ScoreRecord recoverGames(String appCode, String regionCode, ArrayList games, boolean archived, boolean revert) {
        return getStorage().saveGameList(appCode, regionCode, games, archived, revert);
    }

    @Override
    public void saveProgress(String appCode, String packCode, String regionCode, int gameId, ByteBlock[] blocks) {
        getStorage().writeGame(appCode, packCode, regionCode, gameId, blocks);
    }

    @Override
    public void discardGame(String appCode, String packCode, int gameId) {
        getStorage().deleteGame(appCode, packCode, gameId);
    }

    @Override
    public void storeGame(String appCode, String packCode, String regionCode, int gameId) {
        getStorage().promoteGames(appCode, packCode, regionCode, gameId);
    }

    @Override
    public void moveGames(String appCode, String regionCode, ArrayList games, boolean archive) {
        getStorage().moveGames(appCode, regionCode, games, archive);
    }

    @Override
    public void refreshItems(String appCode, ArrayList games) {
        getStorage().fillGameFiles(appCode, games);
    }

    @Override
    public void loadItems(String appCode, String packCode, String regionCode, ArrayList keptGameIds) {
        view.onListLoaded(getStorage().listSavedGames(appCode, packCode, regionCode, keptGameIds));
    }

    @Override
    public void requestArchive(String appCode, String packCode, boolean last, boolean archived) {
        view.onItemsChanged(getStorage().listArchivedGames(appCode, packCode, null, archived));
    }

    @Override
    public void openLevel(String appCode, String packCode, String regionCode, int packId) {
        view.onPageLoaded(getStorage().readPackGames(appCode, packCode, regionCode, packId), packId);
    }

    @Override
    public void download(String appCode, String packCode, String regionCode, int packId, ResultHandler listener) {
        getStorage().downloadPack(appCode, packCode, regionCode, packId, listener);
    }

    @Override
    public void ensureGame(String appCode, String packCode) {
        view.onResults(packCode, getStorage().getPackList(appCode, packCode));
    }

    @Override
    public void removeGame(String appCode, String packCode) {
        getStorage().cleanupGames(appCode, packCode);
    }

    @Override
    public void configure(String appCode, String series) {
        view.onDataReady(series, getStorage().readSeriesNames(appCode, series));
    }

    @Override
    public void refreshCatalog(String appCode, String packCode) {
        view.onSnapshot(packCode, getStorage().listPackProgress(appCode, packCode));
    }

    public boolean isGenerating() {
        return generating;
    }

    public void setGenerating(boolean generating) {
        this.generating = generating;
    }

    /**
     * Told of each grid the service has generated: writes it as a new game file (its settings and core, then the
     * grid), as loading a saved game reads it, under the storage's next game id (newId) or that of the unplayed game
     * it replaces (gameId); the grid takes that id, which its game is saved and restored under.
     */
    protected void recordResult(String name, String source, CrosswordSettings options, PuzzleGrid grid, boolean newId, int gameId) {
        DataBuffer out = new DataBuffer(200000);
        options.writeInfo(out);
        grid.writeState(out);
        ByteBlock info = new ByteBlock(out.toByteArray());
        out.reset();
        grid.writeState(out, SaveScope.GAME);
        ByteBlock[] blocks = {info, new ByteBlock(out.toByteArray())};
        grid.setLevel(getStorage().writeNewGame(name, null, source, blocks, newId, gameId));
    }

    /** The servers to try, in turn, as HostPorts. */
    @Override
    public void showOwned(ArrayList hosts) {
        this.hosts = hosts;
    }

    /** Connects to the first server that answers, on a thread of its own; timeout in ms, 0 or less for none. */
    @Override
    public synchronized void showConnectError(int timeout) {
        if (offline || hosts == null || connecting || isConnected()) {
            return;
        }
        connecting = true;
        Thread thread = new Thread(() -> serve(timeout), "game service line");
        thread.setDaemon(true);
        thread.start();
    }

    /** True keeps the service off the line (the account is switched off); false lets it connect again. */
    @Override
    public void setLoading(boolean offline) {
        this.offline = offline;
        if (offline) {
            stop();
        } else {
            showConnectError(-1);
        }
    }

    @Override
    public synchronized boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    @Override
    public boolean sendRequest(Message message) {
        Writer out;
        synchronized (this) {
            out = isConnected() ? writer : null;
        }
        if (out == null) {
            return false;
        }
        try {
            synchronized (out) {
                message.write(new GameInfo(out));
            }
            return true;
        } catch (MessageException e) {
            System.out.println("BaseStorage: sending failed: " + e.getMessage());
            stop();
            return false;
        }
    }

    /** The server took the login; the line stays as it is. */
    @Override
    public void showRefresh() {
    }

    /** Closes the line; the view hears onReset when its reader ends. */
    @Override
    public synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private void serve(int timeout) {
        Socket line = null;
        for (Object host : hosts) {
            HostPort hp = (HostPort) host;
            try {
                line = new Socket();
                line.connect(new InetSocketAddress(hp.getHost(), hp.getPort()), Math.max(timeout, 0));
                break;
            } catch (IOException e) {
                System.out.println("BaseStorage: cannot reach " + hp.getHost() + ":" + hp.getPort() + ": " + e.getMessage());
                line = null;
            }
        }
        BufferedReader in;
        synchronized (this) {
            connecting = false;
            if (line == null) {
                return;
            }
            try {
                in = new BufferedReader(new InputStreamReader(line.getInputStream(), StandardCharsets.UTF_8));
                writer = new BufferedWriter(new OutputStreamWriter(line.getOutputStream(), StandardCharsets.UTF_8));
                socket = line;
            } catch (IOException e) {
                return;
            }
        }
        post(() -> view.onLoadComplete());
        PurchaseResult reader = new PurchaseResult(in);
        try {
            for (Message message = reader.read(); message != null; message = reader.read()) {
                final Message received = message;
                post(() -> view.onMessage(received));
            }
        } catch (MessageException e) {
            System.out.println("BaseStorage: bad message from the server: " + e.getMessage());
        }
        stop();
        post(() -> view.onReset());
    }

    private void post(Runnable callback) {
        App.platform.getExecutor().execute(callback);
    }
}
