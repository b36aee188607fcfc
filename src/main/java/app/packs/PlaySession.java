/*
 * Runs a single account session with the puzzle server. It picks the server list, sends login or
 * registration requests through the ShopView, and reacts to USER_IDENTIFICATION replies by
 * updating the shared SessionState and a phase number. The phase (1, 2 or 3) drives the status
 * colour from currentScreen() and is pushed to every registered SessionListener after each change.
 * init() must run before getInstance() returns anything. onLoadComplete() then starts the
 * exchange, choosing a login when both stored credentials exist and a registration otherwise.
 * Replies can also rewrite saved credentials, switch the tier, raise update or text prompts, and
 * resend a stored subscription purchase.
 */
package app.packs;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.PromoAction;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.Store;
import app.crossword.market.StoreLinks;
import app.dialog.ChoiceListener;
import app.dialog.PromoChoice;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import protocol.Message;
import protocol.MessageListener;
import protocol.MessageType;
import app.about.UserDetailsScreen;
import app.ui.Color;
import crossword.io.GameSettings;
import crossword.io.PackSpec;
import messages.EcommerceMessage;
import messages.UserIdentificationMessage;
import util.StringUtil;
import java.util.ArrayList;
import java.util.Iterator;

public class PlaySession implements MessageListener
{
    /**
     * Set once by init() and null until then.
     */
    private static PlaySession instance;
    private ShopView view;

    private GameSettings context;
    private SessionState progress;
    /**
     * Phase 1 follows a rejected login, phase 2 is the idle or waiting state, and phase 3 follows
     * a successful identification.
     */
    private int phase;
    /**
     * The account screen. Most handlers refresh it only when it is the screen currently shown.
     */
    private UserDetailsScreen log;
    /**
     * Raw list of SessionListener objects, notified in the order they were added.
     */
    private ArrayList listeners;

    private String[] defaultHosts;
    private String[] testHosts;
    private String[] devHosts;
    private ArrayList serverList;

    private PlaySession(GameSettings context, ShopView view)
    {
        this.progress = new SessionState();
        this.listeners = new ArrayList();
        // the server's host is a setting: runs and tests point it at this machine
        String host = System.getProperty("server.host", "apps.puzzlehost.example");
        // Each array holds a host followed by its port. The loop below reads them two at a time,
        // so each array must have an even length.
        this.defaultHosts = new String[] { host, "9090" };
        this.testHosts = new String[] { host, "9091" };
        this.devHosts = new String[]  { host, "9091" };
        this.serverList = new ArrayList();

        this.phase = 2;
        this.context = context;
        this.view = view;

        // Stored credentials are read here because they decide both the port chosen below and,
        // later, whether a login or a registration is sent.
        progress.userName = context.getExtraChecksums1();
        progress.password = context.getExtraChecksums2();

        log = new UserDetailsScreen(context);

        String s = progress.userName;
        String user = null;
        int i = 0;
        if (s != null)
        {
            // The stored user name is decoded before the prefix check below.
            user = StringUtil.decode(s);
        }

        // development users are sent to the test port
        String[] servers;
        if (user != null && user.startsWith("hadev"))
        {
            servers = devHosts;
        }
        else if (GameCatalog.debug)
        {
            servers = testHosts;
        }
        else
        {
            servers = defaultHosts;
        }

        // For example, {host, "9090"} yields one HostPort with port 9090.
        for (i = 0; i < servers.length; i += 2)
        {
            HostPort hp = new HostPort(servers[i], servers[i + 1]);
            serverList.add(hp);
        }

        view.showOwned(serverList);
    }

    /**
     * Later calls are ignored, so the first context and view stay in use for the whole run.
     */
    public static void init(GameSettings context, ShopView view)
    {
        if (instance != null)
        {
            return;
        }
        instance = new PlaySession(context, view);
    }

    /**
     * Shows at most one unseen server text message. The id and text lists are parallel and matched
     * by index. Id 1 is skipped because it carries the update text used by checkUpdatePrompt. The
     * first id not in the viewed list is recorded and saved, and its text is shown.
     */
    private void showPrompt(UserIdentificationMessage message)
    {
        ArrayList messagesSeen = context.getUserMessagesViewed();
        int i = 0;
        while (i < message.getUserMessageIds().size())
        {
            int n = ((Integer)message.getUserMessageIds().get(i)).intValue();
            if (n == 1)
            {
                // handle later as a special case
                ++i;
                continue;
            }
            if (messagesSeen == null || !messagesSeen.contains(Integer.valueOf(n)))
            {
                String s = (String)message.getUserMessages().get(i);
                if (messagesSeen == null)
                {
                    // No viewed list is stored yet, so a new one is started.
                    messagesSeen = new ArrayList();
                }
                messagesSeen.add(Integer.valueOf(n));
                // The list is saved before the message is shown, so the same id is not shown again
                // on a later reply.
                context.setUserMessagesViewed(messagesSeen);
                ScreenHolder.screens.showTextMessage(s);
                return;
            }
            ++i;
        }
    }

    public static PlaySession getInstance()
    {
        return instance;
    }

    /**
     * Listeners must not be added while this loop runs, or the list's iterator fails.
     */
    private void dispatchPhase()
    {
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            SessionListener l = (SessionListener)iter.next();
            l.onPhase(phase);
        }
    }

    private void dispatchProgress()
    {
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            SessionListener l = (SessionListener)iter.next();
            l.onProgress(progress);
        }
    }

    /**
     * Shows the update dialog when due and returns true only in that case. It returns false when
     * the user chose to skip this exact version, when less than 24 hours have passed since the
     * version was first seen, or when another popup is open.
     */
    private boolean checkUpdatePrompt(UserIdentificationMessage message)
    {
        String latest = message.getLatestVersionNum();
        String skip = context.getVersionHappyToSkip();
        if (skip != null && skip.equals(latest))
        {
            return false;
        }
        long now = System.currentTimeMillis();
        long lastChecked = context.getNewVersionSeenTime();
        // The first sighting records the current time and starts the 24-hour wait instead of
        // prompting at once.
        if (lastChecked == 0)
        {
            context.setNewVersionSeenTime(now);
            return false;
        }
        // 86,400,000 ms. For example, if the version was seen at hour 0, a reply at hour 23
        // returns false and one at hour 25 prompts.
        final long HOURS_24 = 24 * 60 * 60 * 1000L;
        if (now - lastChecked < HOURS_24)
        {
            return false;
        }
        if (ScreenHolder.screens.getCurrentPopup() != null)
        {
            return false;
        }
        String title = App.platform.getString(LanguageIds.NEW_VERSION);
        String message2 = App.platform.getString(LanguageIds.UPDATE_AVAILABLE);
        // A server message with id 1 replaces the default update text.
        if (message.getUserMessageIds() != null)
        {
            for (int i = 0; i < message.getUserMessageIds().size(); ++i)
            {
                int id = ((Integer)message.getUserMessageIds().get(i)).intValue();
                if (id == 1)
                {
                    message2 = (String)message.getUserMessages().get(i);
                    break;
                }
            }
        }
        title += (" : " + latest);
        // YES opens the store link for the selected game. NO restarts the 24-hour wait. Any other
        // choice stores this version as skipped, so the first check above suppresses it from then
        // on.
        ChoiceListener promt = new ChoiceListener()
        {
            @Override
            public void onChoice(PromoChoice choice)
            {
                if (choice == PromoChoice.YES)
                {
                    AppInfo appToLaunch = GameCatalog.getSelectedGame();
                    Store s = GameCatalog.eventTracker;
                    String link = appToLaunch.linkForLocale(s, GameCatalog.interstitialsEnabled);
                    // If there is no link for this store and setting, nothing is opened.
                    if (link != null)
                    {
                        link = StoreLinks.storeUrl(s, false, link, appToLaunch.appId);
                        String[] linkArgs = { link };
                        App.platform.performAction(ScreenHolder.screens.getUserData(), PromoAction.FOLLOW_URL, linkArgs);
                    }
                }
                else if (choice == PromoChoice.NO)
                {
                    // give them some time to update
                    context.setNewVersionSeenTime(System.currentTimeMillis());
                }
                else
                {
                    context.setVersionHappyToSkip(latest);
                }
            }
        };
        String yes = App.platform.getString(LanguageIds.UPDATE_YES);
        String no = App.platform.getString(LanguageIds.UPDATE_NO);
        String l8r = App.platform.getString(LanguageIds.UPDATE_LATER);

        ScreenHolder.screens.showThreeButtonDialog(message2, title, yes, no, l8r, false,
                promt);
        return true;
    }

    @Override
    public void onReset()
    {
        phase = 2;
        if (ScreenHolder.screens.getCurrentScreen() == log)
        {
            log.setCommitListener(phase,
                currentScreen());
        }
        dispatchPhase();
    }

    @Override
    public void onLoadComplete()
    {
        if (ScreenHolder.screens.getCurrentScreen() == log)
        {
            log.loadUser(progress);
            log.setCommitListener(phase,
                currentScreen());
        }

        phase = 2;
        dispatchPhase();

        if (progress.userName != null && progress.password != null)
        {
            sendLoginRequest();
        }
        else
        {
            sendRegistration();
        }
    }

    @Override
    public void onMessage(Message message)
    {
        if (message.getType() != MessageType.USER_IDENTIFICATION)
        {
            return;
        }
        boolean debugCoins = false;
        UserIdentificationMessage um = (UserIdentificationMessage)message;
        if (um.getStatus() != 0)
        {
            if (um.getAction() == 4
                 || um.getAction() == 3)
            {
                int status = um.getStatus();
                // Statuses 1, 2 and 7 get the credentials-rejected text, 3 the service-unavailable
                // text, and anything else the generic account error.
                if (status == 1
                    || status == 2
                    || status == 7)
                {
                    log.showError(App.platform.getString(LanguageIds.CREDENTIALS_REJECTED));
                }
                else if (status == 3)
                {
                    log.showError(App.platform.getString(LanguageIds.SERVICE_UNAVAILABLE));
                }
                else
                {
                    log.showError(App.platform.getString(LanguageIds.ACCOUNT_ERROR));
                }
                return;
            }
            else if (um.getAction() == 1
                && (um.getStatus() == 1
                    || um.getStatus() == 2))
            {
                phase = 1;
                dispatchPhase();
                if (ScreenHolder.screens.getCurrentScreen() == log)
                {
                    log.setCommitListener(phase,
                        currentScreen());
                }
                // The rejected login falls back to a fresh registration.
                if (!context.isRemoteAccountDisabled())
                {
                    sendRegistration();
                }
                return;
            }
            else if (um.getAction() != 5)
            {
                return;
            }
        }

        progress.userId = um.getUserId();
        progress.supporterType = um.getSupporterType();

        phase = 3;
        if (ScreenHolder.screens.getCurrentScreen() == log)
        {
            log.setCommitListener(phase,
                currentScreen());
        }

        progress.email = um.getEmail();
        // Actions 2, 3 and 4 carry credentials from the server, which replace the local ones and
        // are persisted.
        if (um.getAction() == 2
            || um.getAction() == 3
            || um.getAction() == 4)
        {
            progress.userName = um.getUserName();
            progress.password = um.getPassword();
            context.saveExtraChecksums(progress.userName, progress.password);
            log.loadUser(progress);

            // debugCoins marks that the stored subscription purchase should be sent further below.
            if (GameCatalog.interstitialsEnabled
                && um.getAction() == 2)
            {
                debugCoins = true;
            }
        }
        else if (um.getAction() == 1)
        {
            // The saved credentials are only rewritten when they differ. Both local values must be
            // non-null here, which onLoadComplete checks before it sends a login.
            if (!progress.userName.equals(um.getUserName())
                || !progress.password.equals(um.getPassword()))
            {
                progress.userName = um.getUserName();
                progress.password = um.getPassword();
                context.saveExtraChecksums(progress.userName, progress.password);
            }
            if (!GameCatalog.interstitialsEnabled
                && progress.supporterType == 1)
            {
                debugCoins = true;
            }
            BaseScreen s = ScreenHolder.screens.getCurrentScreen();
            if (s == log)
            {
                log.loadUser(progress);
            }

            // The server's tier wins: TierManager is switched whenever it differs from the current
            // tier.
            if (um.getTier() != TierManager.tier)
            {
                TierManager.swapTier(context, um.getTier());
            }
            ArrayList ids = um.getUserMessageIds();
            // The update prompt comes first. Text messages are considered only when no newer
            // version is reported or checkUpdatePrompt declined to show its dialog.
            if (um.getLatestVersionNum() == null || um.getLatestVersionNum().equals(um.getVersion())
                   || !checkUpdatePrompt(um))
            {
                if (ids != null && ids.size() > 0)
                {
                    if (ScreenHolder.screens.getCurrentPopup() == null)
                    {
                        // A lone id 1 is just the update text, so it does not trigger showPrompt.
                        if (ids.size() > 1
                            || ((Integer)ids.get(0)).intValue() != 1)
                        {
                            showPrompt(um);
                        }
                    }
                }
            }
        }

        // Both the wallet and the analytics property record whether the account is linked, which
        // is true only for action 4.
        CurrencyWallet hints = CurrencyWallet.getInstance();
        if (hints != null)
        {
            hints.setAccountLinked(um.getAction() == 4);
        }
        App.platform.getAnalytics().setUserProperty("account_linked", um
            .getAction() == 4 ? "1" : "0");

        // Builds an EcommerceMessage from the stored subscription purchase, using the user id as
        // slot and the wallet's balance, and sends it through the view.
        if (debugCoins)
        {
            PackSpec pack;
            pack = context.loadPurchase(App.platform.getSettings().getSubscriptionSku());
            if (pack != null)
            {
                int iapSlot = getInstance().getSlot();
                EcommerceMessage ecom = new EcommerceMessage(iapSlot,
                    3,
                    0,
                    pack.reason);

                ecom.setBalance(CurrencyWallet.getInstance().getBalance());
                ecom.setIapId(pack.packId);
                ecom.setTransactionId(pack.transId);
                ecom.setPrice(pack.pricePaid);
                ecom.setPurchaseTimestamp(pack.purchaseTimeStamp);
                view.sendRequest(ecom);
            }
        }
        view.showRefresh();
        // The user id property is set only on a successful reply.
        if (um.getStatus() == 0
            && GameCatalog.interstitialsEnabled)
        {
            App.platform.getAnalytics().setUserProperty("user_id", Integer.toString(progress.userId));
        }

        // Listeners receive the phase first, then the progress.
        dispatchPhase();
        dispatchProgress();
    }

    public void addListener(SessionListener listener)
    {
        listeners.add(listener);
    }

    /**
     * With remote accounts disabled, the view only shows loading. Otherwise it shows the error and
     * reloads the stored credentials into progress.
     */
    public void onConnectFailed(int errorState)
    {
        if (context.isRemoteAccountDisabled())
        {
            view.setLoading(true);
        }
        else
        {
            view.showConnectError(errorState);
            progress.userName = context.getExtraChecksums1();
            progress.password = context.getExtraChecksums2();
        }
    }

    /**
     * Sends an action 2 request with app, edition, platform, tier and locale fields but no
     * credentials. The reply's action 2 branch in onMessage stores the credentials it returns.
     */
    public void sendRegistration()
    {
        AppInfo game = GameCatalog.getSelectedGame();
        UserIdentificationMessage um = new UserIdentificationMessage(
            2);
        um.setTier(TierManager.tier);
        um.setAppName(game.domainName);
        um.setVersion(game.editionName);
        um.setPlatform(App.platform.getPlatformType());
        um.setLanguage(GameCatalog.appTitle);
        um.setCountry(GameCatalog.baseUrl);
        um.setAuthType(1);
        view.sendRequest(um);
    }

    /**
     * Sends an action 5 request with the current user id and credentials. If the view cannot send
     * it, a not-connected message is shown and nothing else changes. Once it is sent, loading is
     * shown, remote accounts are disabled, and the stored credentials are cleared.
     */
    public boolean showPromptFor()
    {
        if (progress == null)
        {
            return false;
        }
        AppInfo game = GameCatalog.getSelectedGame();
        UserIdentificationMessage um = new UserIdentificationMessage(
                5);
        um.setUserId(progress.userId);
        um.setUserName(progress.userName);
        um.setPassword(progress.password);
        um.setAppName(game.domainName);
        um.setAuthType(1);

        if (!view.sendRequest(um))
        {
            ScreenHolder.screens.showResourceMessage(LanguageIds.NOT_CONNECTED);
            return false;
        }

        view.setLoading(true);

        // ensure remote not attempted on subsequent runs
        context.setRemoteAccountDisabled(true);
        context.clearExtraChecksums();
        return true;
    }

    /**
     * Opens the account screen over the given parent, filled with the current progress and the
     * phase colour.
     */
    public void bind(BaseScreen parent)
    {
        log.setParent(parent);
        log.loadUser(progress);
        log.setCommitListener(phase,
            currentScreen());
        ScreenHolder.screens.switchView(log);
    }

    public void sendLoginRequest()
    {
        AppInfo game = GameCatalog.getSelectedGame();
        UserIdentificationMessage um = new UserIdentificationMessage(
            1);
        um.setAppName(game.domainName);
        um.setVersion(game.editionName);
        um.setPlatform(App.platform.getPlatformType());
        um.setTier(TierManager.tier);
        um.setUserName(progress.userName);
        um.setPassword(progress.password);
        um.setLanguage(GameCatalog.appTitle);
        um.setAuthType(1);
        view.sendRequest(um);
    }

    public int getPhase()
    {
        return phase;
    }

    /** The state the account's progress is shown in (the coin shop sets -1 when no game is in progress). */
    public void setState(int state)
    {
        progress.phase = state;
    }

    /**
     * Picks the status colour. It is orange whenever remote accounts are disabled; otherwise
     * phases 1, 2 and 3 give red, orange and pale green, and any other phase gives yellow.
     */
    public Color currentScreen()
    {
        if (context.isRemoteAccountDisabled())
        {
            return Colors.orange;
        }
        switch (phase)
        {
        case 1:
            return Colors.red;
        case 2:
            return Colors.orange;
        case 3:
            return Colors.paleGreen;
        }
        return Colors.yellow;
    }

    public SessionState getProgress()
    {
        return progress;
    }

    /**
     * The user id doubles as the slot. 0 means no id yet, as checkSlotZero treats it.
     */
    public int getSlot()
    {
        return progress.userId;
    }

    /**
     * Returns true after telling the user when there is no user id yet, and false when an id
     * exists.
     */
    public boolean checkSlotZero()
    {
        if (progress.userId != 0)
        {
            return false;
        }
        ScreenHolder.screens.showResourceMessage(LanguageIds.NO_USER_ID);
        return true;
    }

    /**
     * Passes a bad-clue report straight to the view without checking whether it was sent.
     */
    public void send(BadClueMessage bcm)
    {
        view.sendRequest(bcm);
    }

    /**
     * Receives updates from dispatchPhase and dispatchProgress. onMessage sends both. onReset,
     * onLoadComplete and the rejected-login path send only the phase.
     */
    public interface SessionListener
    {
        void onProgress(SessionState progress);

        void onPhase(int phase);
    }
}
