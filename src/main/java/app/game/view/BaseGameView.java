/*
 * Abstract base screen for a puzzle game. It keeps a static, rank-sorted list and map of
 * saved-game records shared by every instance, and restores, saves and switches the current
 * StudyItem through the gameStore. Subclasses supply createGame, createState, applyRestored and
 * applyBonus. A one-second refresh task advances the score and calls finishGame, which awards
 * coins, records results and opens the game-over popup. Coin checks route the player to hint,
 * watch-ad, starter-bonus and daily-bonus popups. onAttach must run before most other methods,
 * because it sets gameStore, adManager, the dialogs and the listener list that the callbacks use.
 */
package app.game.view;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.DelayedAction;
import app.ads.EventTracker;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.ads.SubscriptionListener;
import app.ads.ToggleListener;
import app.about.GameOverlay;
import app.about.GameReviewPanel;
import app.about.HighScoresScreen;
import app.about.LoadGameMenu;
import app.about.ShopMenu;
import app.about.ShopScreen;
import app.about.ShopScreen2;
import app.about.SupporterDialog;
import app.crossword.market.AppInfo;
import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.crossword.market.GlobalSettings;
import app.crossword.market.LocaleTable;
import app.dialog.ChoiceListener;
import app.dialog.ConfirmListener;
import app.dialog.CountdownPopup;
import app.dialog.PopupBase;
import app.dialog.PromoChoice;
import app.dialog.VideoAdDialog;
import app.language.LanguageManager;
import app.language.TextConverter;
import protocol.Message;
import protocol.MessageListener;
import app.packs.ByteBlock;
import app.packs.ClueChain;
import app.packs.ClueOption;
import app.packs.CurrencyWallet;
import app.packs.DateFormat;
import app.packs.ItemInfo;
import app.packs.Pack;
import app.packs.PackData;
import app.packs.PlatformHolder;
import app.packs.PlaySession;
import app.packs.ProductInventory;
import app.packs.QuizListener;
import app.packs.ScoreRecord;
import app.packs.ShopView;
import app.packs.StudyItem;
import app.packs.TierManager;
import app.ui.TouchEvent;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.TextLabel;
import app.ui2.Widget;
import crossword.io.DataBuffer;
import crossword.io.GameSettings;
import messages.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public abstract class BaseGameView extends MainMenuScreen implements QuizListener, ToggleListener, ConfirmListener, CurrencyWallet.DepletionListener, SubscriptionListener {
	/**
	 * These are static, so one starter-bonus dialog, one daily-bonus dialog and their shared state
	 * serve every game view. A bonusTime of 0 means the next allowed time has not yet been read
	 * from the session.
	 */
	private static PopupBase bonusDialog;
	private static PopupBase dailyBonusDialog;
	private static long bonusTime;
	/**
	 * Static, so starting the refresh task in any view cancels the task another view scheduled;
	 * startRefreshTask, cancelRefresh and showGameOver all null it after cancelling.
	 */
	protected static Cancellable refreshTask;
	/**
	 * Receivers that onMessage, onReset and onLoadComplete forward to; onAttach fills it with the
	 * wallet, inventory and play session of the current game's view.
	 */
	private ArrayList listeners = new ArrayList();
	/**
	 * Kept in ascending rank order by registerGame, because indexOfGame stops at the first larger
	 * rank; gameMap maps the same records by rank for direct lookup.
	 */
	protected static ArrayList gameList = new ArrayList();
	protected static HashMap gameMap = new HashMap();
	protected TextLabel newGameButton;
	protected TextLabel nextGameButton;
	private boolean undoVisible;
	private boolean menuOpened;
	private long dailyBonusTime;
	/**
	 * Null until scheduleDailyBonus finds the bonus due; DailyBonusListener nulls it again after a
	 * collect so that a fresh timer is built next time.
	 */
	DailyBonusTimer dailyTimer;
	/**
	 * Set when the daily-bonus triple offer is taken. onToggle then pays twice quizLimit and
	 * clears it, and ResetTask also clears it 2 seconds after onHide.
	 */
	private boolean watchingAd;
	private Random random2 = new Random();
	protected StudyItem currentGame;
	protected Pack gameDatabase;
	protected ShopView gameStore;
	protected ItemInfo gameState;
	protected boolean finished;
	private KeyboardScreen highScoreView;
	int tickCount;
	private Cancellable tickTask;
	private boolean ticking;
	private GameReviewPanel gameListView;
	private LoadGameMenu gameListMenu;
	private SettingsMenuScreen shopView;
	protected PopupBase gameOverDialog;
	private PopupBase hintDialog;
	private CountdownPopup videoDialog;
	private VideoAdDialog adDialog;
	private PopupBase pauseDialog;
	private PopupBase tutorialDialog;
	/**
	 * Award held back while the watch-ad popup is open; it is handed to onRewardGranted on a
	 * confirming action and zeroed on any other action.
	 */
	private int pendingAward;
	protected boolean useOverlay;
	/**
	 * Reward base chosen by showWatchAdDialog for the rewarded-video path; when positive, onToggle
	 * pays this instead of maxLength and then grants pendingAward.
	 */
	protected int extraMoves;
	protected boolean noUndo;
	protected boolean hasUndo;
	private ArrayList bonusList;
	/**
	 * Static flag set through setSkipIntro; while true, resumeState does not search the list for a
	 * game to resume.
	 */
	protected static boolean inputBlocked;
	private String selectedFont;
	protected GameSettings appSession;
	protected CurrencyWallet adManager;
	protected PlaySession powerupBank;
	protected TextLabel loadGameButton;
	
	/**
	 * With a null session only noUndo is set, and every other session-dependent step is skipped,
	 * so later methods that read appSession need a non-null one.
	 */
	public BaseGameView(String domainName, GameSettings appSession, boolean b) {
		super(domainName, appSession);
		AppInfo selectedGame = GameCatalog.getCurrentGame();
		this.useOverlay = b;
		this.appSession = appSession;
		if (null == appSession) {
			noUndo = true;
		} else {
			// Tier setup runs only for key prefix "aa." or selected appId 31; its second argument
			// is true for returning users.
			if (appSession.keyPrefix.equals("aa.") || GameCatalog.getSelectedGame().appId == 31) {
				TierManager.initTier(appSession, !appSession.isFirstRun());
			}
			appSession.resetGameState();
			// Returning users load stored game data, while first runs migrate older interface
			// settings instead; high scores and button colour are loaded in both cases.
			if (!appSession.isFirstRun()) {
				appSession.loadGameData();
			} else {
				appSession.migrateOldUserInterface();
			}
			appSession.loadHighScores();
			appSession.ensureButtonColor();			
			hasUndo = appSession.isClockHidden();
			noUndo = !appSession.isDoNotConfirmHintUse();
			selectedFont = appSession.getSelectedFont();
			
			// One bonus entry per attempt, each keyed by the domain name, or "CW" for appIds 25,
			// 27 and 29, plus a four-digit index. For example, 3 attempts under appId 25 give
			// CW0001, CW0002 and CW0003, each with value 0.
			int maxLength = appInfo.attempts;
			if (maxLength > 0 && PlatformHolder.get() != null) {
				bonusList = new ArrayList();
				for (int i=0; i<maxLength; i++) {
					String key = selectedGame.appId != 25 && selectedGame.appId != 27 && selectedGame.appId != 29 ? 
						selectedGame.domainName : "CW";
					key += padIndex(i + 1);
					bonusList.add(new ClueOption(key, 0));
				}
				PlatformHolder.get().setPacks(bonusList);
			}
		}
	}
	
	/**
	 * Copies the game's due time into the record so that findGameToResume can pick the most
	 * recently played match.
	 */
	private void addMatchingGame(ItemInfo savedGame, ItemInfo ii, StudyItem game, ScoreRecord sr, ArrayList matchingGames) {
		if (savedGame.equals(ii) && matchesState(ii, savedGame)) {
			sr.timestamp = game.getDueTime();
			matchingGames.add(sr);
		}
	}

	/**
	 * Inserts or replaces by rank so that gameList stays sorted. With ranks [3,7,9], rank 8 makes
	 * indexOfGame return 1, which is rank 7, not equal, so it is inserted at 2 to give [3,7,8,9].
	 * Rank 7 replaces in place, rank 1 returns -2 and goes to the front, and rank 10 returns -1
	 * and is appended.
	 */
	protected static void registerGame(ScoreRecord sr) {
		gameMap.put(sr.rank, sr);
		int gameIndex = indexOfGame(sr.rank, true);
		if (gameIndex >= 0) {
			ScoreRecord sr2 = (ScoreRecord)gameList.get(gameIndex);
			if (sr.rank  == sr2.rank) {
				gameList.set(gameIndex, sr);
			} else {
				gameIndex++;
				if (gameIndex < gameList.size()) {
					gameList.add(gameIndex, sr);
				} else {
					gameList.add(sr);
				}
			}
		} else if (gameIndex == -1) {
			gameList.add(sr);
		} else {
			gameList.add(0, sr);
		}
	}
	
	/**
	 * next picks the lowest-ranked record, otherwise the highest. The result is true for any
	 * non-empty list, even when that record is already the current game and nothing is opened.
	 */
	private boolean openPreviousGame(boolean next) {
		if (null != gameList && gameList.size() > 0) {
			int index = !next ? gameList.size() - 1 : 0;
			ScoreRecord sr = (ScoreRecord)gameList.get(index);
			if (null == currentGame || currentGame.getEffectiveLevel() != sr.rank) {
				gameStore.openGame(appInfo.domainName, sr.label, null, sr.rank, sr.extra, 0);
			}
			return true;
		} else {
			return false;
		}
	}
	
	public static void registerGames(ArrayList games) {
		if (null != gameList) {
			for (Iterator iter = games.iterator(); iter.hasNext();) {
				ScoreRecord sr = (ScoreRecord)iter.next();
				registerGame(sr);
			}
		}
	}
	
	private boolean showUnfinishedGame(Pack packData) {
		ProductDetails details = findUnlockedLevel(packData, false);
		// -2 makes selectLevel scan from level index 0.
		return selectLevel(details, -2);
	}

	/**
	 * Opens the first level that is not yet available, after minLevel when minLevel is at least
	 * -1. For example, with productId 500, 10 levels and minLevel 3, indexes 4 to 9 are scanned,
	 * and if 4 is unavailable, game 504 opens with book 500.
	 */
	private boolean selectLevel(ProductDetails details, int minLevel) {
		if (null != details) {
			int itemSize = details.getNumber();
			int startTraverse = (minLevel >= -1) ? minLevel + 1: 0;
			for (int i=startTraverse; i<itemSize; i++) {
				if (!details.isAvailable(i)) {
					gameStore.openGame(appInfo.domainName, details.getAppAbbreviation(), null, details.getProductId() + i, details.getProductId(), 0);
					return true;
				}
			}
		}
		return false;
	}
	
	private ScoreRecord toGameEntry(StudyItem q) {
		ScoreRecord sr = new ScoreRecord(q.getEffectiveLevel(), q.getBookId(), q.getInfo().getName(), q.getPages());
		return sr;
	}

	/**
	 * Walks gameList from highest rank down, decodes each playable record of the current domain
	 * and language, and keeps only those matchesState accepts. Records with secondary data must
	 * also be unfinished, meaning correct is below total. The newest timestamp wins, and on a tie
	 * the higher rank, found first, is kept because the comparison is strict.
	 */
	private ScoreRecord findGameToResume(ItemInfo savedGame) {
		AppInfo ai = GameCatalog.getCurrentGame();
		BaseGameView gameView = findGameView(ai.domainName);
		if (null == gameView) {
			return null;
		}
		ScoreRecord bestResult = null;
		String langCode = LanguageManager.getCurrentLangCode();

		if (null != gameList) {
			// Lock flags are refreshed first so that isGameLocked below sees the current session
			// values.
			refreshLocks(appInfo.domainName, gameList);
			ArrayList matchingGames = new ArrayList();
			for (int i=gameList.size()-1; i>=0; i--) {
				ScoreRecord sr = (ScoreRecord)gameList.get(i);
				if (ai.domainName.equals(sr.label) && null != sr.primaryItems && !isGameLocked(sr)) {
					ItemInfo ii = gameView.createState();					
					if (null != sr.secondaryItems) {
						// State 2 marks a record with secondary progress data and 3 one without;
						// loadSavedGame uses the same split.
						ii.setState(2);
					} else {
						ii.setState(3);
					}
					DataBuffer db = new DataBuffer(sr.primaryItems[0].data);
					ii.readInfo(db);
					if (ii.getTitle().equals(langCode)) {
						if (null == sr.secondaryItems) {
							StudyItem game = gameView.createGame(ii);
							game.readCore(db);
							addMatchingGame(savedGame, ii, game, sr, matchingGames);
						} else {
							StudyItem q = gameView.createGame(ii);
							q.readCore(db);
							db = new DataBuffer(sr.secondaryItems[0].data);
							q.readFull(db);
							if (q.getCorrect() < q.getTotal()) {
								addMatchingGame(savedGame, ii, q, sr, matchingGames);
							}
						}
					}
				}
			}
			
			for (Iterator iter = matchingGames.iterator(); iter.hasNext();) {
				ScoreRecord sr = (ScoreRecord)iter.next();
				if (null == bestResult || bestResult.timestamp < sr.timestamp) {
					bestResult = sr;
				}
			}
		}
		return bestResult;
	}
	
	private String buildErrorMessage(int messageId, int amount, int perLetter, int unitLabel, int extraLabel) {
		// Prefix is the cost label in free mode and the penalty label otherwise. A messageId of 0
		// or less gives just the amount, such as "Cost: 30".
		String prefix = appInfo.freeEnabled ? App.platform.getString(LanguageIds.COST_PREFIX) + ": " : App.platform.getString(LanguageIds.PENALTY_PREFIX) + ": ";
		String text;
		if (messageId > 0) {
			// fill the placeholders of the message template
			text = App.platform.getString(messageId).replace("XXX", Integer.toString(amount)).replace("YYY", App.platform.getString(unitLabel))
					.replace("WWW", Integer.toString(perLetter));
			if (extraLabel > 0) {
				text = text.replace("ZZZ", App.platform.getString(extraLabel));
			}
		} else {
			text = Integer.toString(amount);
		}
		return prefix + text;
	}
	
	public static String getHelpText() {
		return App.platform.getString(LanguageIds.SUPPORT_US) + ", " + App.platform.getString(LanguageIds.SUPPORT_DETAIL);
	}
	
	/**
	 * Correct answers go to the second checksum set and wrong ones to the first, matching the
	 * true/false marks that setDefaultPack reads back.
	 */
	private void updateSaveState(boolean healthy) {
		if (healthy) {
			appSession.saveSpecialChecksums2();
		} else {
			appSession.saveSpecialChecksums();
		}
	}
	
	public static String getVersionText() {
		return App.platform.getString(LanguageIds.BUY) + " " + App.platform.getString(LanguageIds.COINS);
	}

	/**
	 * The list entry is removed only when the map held the rank; an exact-match lookup returns a
	 * negative index for absent ranks, so neighbours are never removed.
	 */
	public static void unregisterGame(int gameId) {
		ScoreRecord sr = (ScoreRecord)gameMap.remove(gameId);
		if (null != sr) {
			int gameIndex = indexOfGame(gameId, false);
			if (gameIndex >= 0) {
				gameList.remove(gameIndex);
			}
			gameMap.remove(gameId);
		}
	}
	
	/**
	 * Unlike unregisterGame, removal here is driven by presence in the list, and map entries whose
	 * rank is not listed are left in place.
	 */
	public static void unregisterGames(ArrayList games) {
		if (null != gameList) {
			for (Iterator iter = games.iterator(); iter.hasNext();) {
				ScoreRecord sr = (ScoreRecord)iter.next();
				int gameIndex = indexOfGame(sr.rank, false);
				if (gameIndex >= 0) {
					gameList.remove(gameIndex);
					gameMap.remove(sr.rank);
				}
			}
		}
	}
	
	private void saveCurrentState(ItemInfo savedGame) {
		// Loads the session's saved game as current and saves it with disregardBonus true, so that
		// even a bonus game is written before another game replaces it.
		restoreGame(savedGame);
		saveGame(true);
	}
	
	/**
	 * Zero-pads to four digits: 7 gives "0007", 42 gives "0042", and 1234 or more is unchanged.
	 */
	private String padIndex(int index) {
		if (index < 10) {
			return "000" + index;
		} else if (index < 100) {
			return "00" + index;
		} else if (index < 1000) {
			return "0" + index;
		} else {
			return Integer.toString(index);
		}
	}
	
	/**
	 * Finds details by identity in the pack's visible list, then returns the first later entry
	 * that is pending and does not match the current title and retry count. It returns null if
	 * details is not in the list.
	 */
	private ProductDetails nextLevelOf(ProductDetails details) {
		Pack packData = Pack.getOrCreate(details.getAppAbbreviation());
		boolean scan = false;
		ArrayList allItems = packData.getVisible();
		int index = 0;
		while (index < allItems.size()) {
			if (allItems.get(index) == details) {
				scan = true;
				index++;
				break;
			}
			index++;
		}
		if (!scan) {
			return null;
		}
		while (index < allItems.size()) {
			ProductDetails d2 = (ProductDetails)allItems.get(index);
			if (d2.isPending() && !d2.matches(GameCatalog.appTitle, GameCatalog.retryCount, -1, 0)) {
				return d2;
			}
			index++;
		}
		return null;
	}
	
	/**
	 * Marks each pending clue id answered, and saves the second checksum set once if at least one
	 * mark changed something.
	 */
	private void applyPending(ArrayList pending, boolean isStandardClues) {
		if (null != pending) {
			boolean updated = false;
			for (Iterator iter = pending.iterator(); iter.hasNext();) {
				Integer cnId = (Integer)iter.next();
				if (Pack.markAnswered(cnId.intValue(),  true)) {
					updated = true;
				}
			}
			if (updated) {
				updateSaveState(true);
			}
		}
	}

	public static void setSkipIntro(boolean b) {
		BaseGameView.inputBlocked = b;
	}

	/**
	 * Fills the hint popup with buy, free-coins and optional support rows. If the countdown video
	 * can be afforded, that popup is shown instead of the hint popup.
	 */
	private void showPurchasePrompt(String data, boolean allowVideo) {
		AppInfo ai = GameCatalog.getCurrentGame();
		String title = ai.isFeatured() ? App.platform.getString(LanguageIds.NOT_ENOUGH_FEATURED) : App.platform.getString(LanguageIds.NOT_ENOUGH_COINS) + ".\n" + data;
		hintDialog.setMessage(title);
		hintDialog.setItemText(0, getVersionText());
		hintDialog.setItemText(2, getLevelText());
		hintDialog.setItemChecked(2, App.platform.getSettings().isSignedIn());
		hintDialog.setItemChecked(4, GameCatalog.interstitialsEnabled);
		if (GameCatalog.interstitialsEnabled) {
			hintDialog.setItemText(4, getHelpText());
		}
		if (videoDialog.canAfford()) {
			videoDialog.show(App.platform.getString(LanguageIds.NOT_ENOUGH_COINS), this, false, allowVideo);
		} else {
			ScreenHolder.screens.showPopup(hintDialog);
		}
	}

	/**
	 * Relies on gameList being sorted by rank. It returns the index of an equal rank, or with
	 * atLeast the index before the first larger rank. It returns -2 when the first record is
	 * already larger or atLeast is false, and -1 when every rank is smaller or the list is empty.
	 */
	private static int indexOfGame(int gameId, boolean atLeast) {
		for (int i = 0; i < gameList.size(); i++) {
			ScoreRecord sr = (ScoreRecord)gameList.get(i);
			if (sr.rank == gameId) {
				return i;
			} else if (sr.rank > gameId) {
				if (atLeast && i > 0) {
					return i - 1;
				} else {
					return -2;
				}
			}
		}
		return -1;
	}
	
	public static String getLevelText() {
		int mg = GameCatalog.getSelectedGame().maxLength;
		return App.platform.getString(LanguageIds.GET) + " " + App.platform.getString(LanguageIds.FREE_COINS) + " (+" + mg + " " + App.platform.getString(LanguageIds.COINS) + ")";
	}
	
	/**
	 * The due time is read from the session only once. A new timer starts only when that time is
	 * unset or has passed, while an existing timer is resumed whatever the time.
	 */
	private void scheduleDailyBonus() {
		if (null == dailyTimer) {
			if (dailyBonusTime == 0) {
				dailyBonusTime = appSession.getDoId();
			}
			if (dailyBonusTime <= 0 || System.currentTimeMillis() >= dailyBonusTime) {
				dailyTimer = new DailyBonusTimer();
				dailyTimer.start();
			}
		} else {
			dailyTimer.start();
		}
	}
	
	private boolean isUndoEnabled() {
		// A fontSize of 27 defers to the basic-type check of the current game; all other values
		// use hintsEnabled.
		if (appInfo.fontSize == 27) {
			return AppTypes.isBasicType(GameCatalog.getCurrentGame().appId);
		} else {
			return appInfo.hintsEnabled;
		}
	}
	
	@Override
	public void onDepleted() {
		// Offers the coin video only when it is affordable and no modal popup is already showing.
		if (null != videoDialog && videoDialog.canAfford() && !ScreenHolder.screens.isPopupModal()) {
			videoDialog.show(App.platform.getString(LanguageIds.OUT_OF_COINS), null, true, false);
		}
	}
	
	public boolean isGameEnabled(String domain) {
		return true;
	}
		
	protected boolean isNoticeId(int id) {
		return id == LanguageIds.NEXT_GAME || id == LanguageIds.NEXT_PACK;
	}
	
	public boolean isBonusGame(int id) {
		// Ids of 2000000 or more are never bonus games; lower ids are bonus games only when they
		// equal the session's game id.
		if (id >= 2000000) {
			return false;
		} else {
			return null != appSession && appSession.getGameId() == id;
		}
	}
	
	@Override
	public void onToggle(boolean confirmed) {
		int rewardBase;
		// After the daily triple offer the base is twice quizLimit; otherwise it is extraMoves
		// when set, or maxLength. For example, maxLength 20 and extraMoves 0 give a base of 20
		// before tier scaling.
		if (watchingAd) {
			rewardBase = appInfo.quizLimit * 2;
			watchingAd = false;
		} else {
			rewardBase = extraMoves > 0 ? extraMoves : appInfo.maxLength;
		}
		int rewardScaled = TierManager.scaleByTierC(rewardBase, 105);
		String reason = confirmed ? "WATCH_RWI_AD" : "WATCH_AD";
		adManager.earn(rewardScaled, true, reason, null, true, currentGame);
		// A positive extraMoves means the video came from showWatchAdDialog, so the held award is
		// granted and both values are reset.
		if (extraMoves > 0) {
			onRewardGranted(pendingAward);
			pendingAward = 0;
			extraMoves = 0;
		}
	}
	
	public boolean isGameLocked(ScoreRecord sr) {
		// Ranks of 2000000 or more are never locked; others are locked when the session's game id
		// under that record's key prefix equals the rank.
		if (sr.rank >= 2000000) {
			return false;
		}
		String tag = GameSettings.keyPrefixFor(appInfo, sr.label);
		return (appSession.getGameIdFor(tag) == sr.rank);
	}
	
	@Override
	public void onLoadComplete() {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			MessageListener ml = (MessageListener)iter.next();
			ml.onLoadComplete();
		}
	}
	
	public int[] filterIds(ArrayList list, int[] ids) {
		return ids;
	}
	
	protected boolean matchesState(ItemInfo gameState, ItemInfo candidate) {
		return true;
	}
	
	public boolean canPlay(ScoreRecord sr) {
		// Ignores the record and depends only on the session's started and completed flags.
		return null != appSession && appSession.isGameStarted() && !appSession.isGameCompleted();
	}
		
	public void addListener(MessageListener ml) {
		listeners.add(ml);
	}
	
	protected boolean isNoticeIdAlt(int id) {
		return id == LanguageIds.NOTICE_REVEAL || id == LanguageIds.NOTICE_REVEAL_ALL;
	}
	
	@Override
	public void onStatus(ScoreRecord sr) {
		// Records that belong to another game of a multi-game catalog are handed to the default
		// view instead of being loaded here.
		if (isOtherAppGame(GameCatalog.getCurrentGame(), sr)) {
			BaseGameView gameView = (BaseGameView)ScreenHolder.screens.getDefaultView();
			gameView.onStatus(sr);
		} else {
			loadSavedGame(sr);
		}
	}
	
	public void addCurrentGame() {
		int gid = currentGame.getEffectiveLevel();
		// A level of -1 is not added to the list.
		if (gid == -1) {
			return;
		}
		if (gameMap.get(gid) == null) {
			registerGame(toGameEntry(currentGame));
		}
	}
	
	@Override
	public void addMenuItems(ArrayList ids, ArrayList icons, ArrayList actions) {
		super.addMenuItems(ids, icons, actions);
		AppInfo ai = GameCatalog.getCurrentGame();
		// The featured variant appends New Game while others put it first. Next Game is inserted
		// at the front afterwards, so it sits before New Game, and Load Game is appended for every
		// appId except 1.
		if (ai.showAds) {
			if (appInfo.isFeatured()) {
				ids.add(new Integer(getNewGameLabel()));
				icons.add("game/new_game.png");
				actions.add(new NewGameAction());
			} else {
				ids.add(0, new Integer(getNewGameLabel()));
				icons.add(0, "game/new_game.png");
				actions.add(0, new NewGameAction());	
			}
			if (ai.showAds && appInfo.freeEnabled && ai.gridVisible) {		
				ids.add(0, Integer.valueOf(LanguageIds.NEXT_GAME));
				icons.add(0, "game/next_game.png");
				actions.add(0, new NextGameAction());
			}
		}
		if (appInfo.appId != 1) {
			ids.add(Integer.valueOf(LanguageIds.LOAD_GAME));
			icons.add("game/load_game.png");
			actions.add(new LoadGameAction());
		}
	}
	
	public void showDailyBonus() {
		if (bonusTime == 0) {
			bonusTime = appSession.getEcId();
		}
		// The dialog is built once with quizCount in its text and then reused; BonusListener
		// pushes bonusTime a day ahead after collecting.
		if (bonusTime <= 0 || System.currentTimeMillis() >= bonusTime) {
			if (null == bonusDialog) {
				bonusDialog = new PopupBase(this, 1, false, false, new BonusListener());
				String displayText = String.format(App.platform.getString(LanguageIds.STARTER_BONUS) + "\n" + App.platform.getString(LanguageIds.STARTER_BONUS_DETAIL),  Integer.valueOf(appInfo.quizCount));
				bonusDialog.setMessage(displayText);
				bonusDialog.setItemIcon(0, LanguageIds.COLLECT);
			}
			ScreenHolder.screens.showPopup(bonusDialog);
		}
	}
	
	public void goToNextGame() {
		switchGame(true);
		updateSystemBars();
	}
	
	public final void onRefresh2() {
		finishGame(true, null);
	}
	
	protected void resumeState(boolean newGame, boolean boundOnly) {
		// Captures the session's saved game before gameState is rebuilt, because hasStateChanged
		// compares the two.
		ItemInfo savedGame = appSession.createNewGame();
		int placement = appSession.getGameId();
		gameState = appSession.createGame(getActiveGame() != null);
		// A resume search runs only for a session with a game id that is not bound-only, whose
		// state has changed, outside debug, with no active game, not from a local source and not
		// input-blocked. If nothing matches, a new game is forced.
		if (placement != 0 && boundOnly == false && hasStateChanged(savedGame) && !GlobalSettings.isDebug && getActiveGame() == null && (!GameCatalog.rated || null != currentGame) && !inputBlocked && !appSession.isGameSourceLocal()) {
			ScoreRecord sr = findGameToResume(gameState);
			if (null != sr) {
				// The session's game is saved before another record replaces it, so its progress
				// is not lost.
				if (placement != 0 && null == currentGame) {
					saveCurrentState(savedGame);
				}
				gameStore.openGame(appInfo.domainName, sr.label, null, sr.rank, 0, 0);
				return;
			} else {
				newGame = true;
			}
		}
		// A new game screen is also forced when a positive pack id disagrees with the stored
		// local-source flag; otherwise the saved game is restored.
		boolean separated = appSession.getPackId() > 0;
		if (newGame || placement == 0 || separated != appSession.isGameSourceLocal()) {
			if (placement != 0 && null == currentGame) {
				saveCurrentState(savedGame);
			}
			showGameScreen(placement == 0);
		} else {
			restoreGame(savedGame);
		}
	}
	
	@Override
	public void onListLoaded(ArrayList list) {
		// Rebuilds both collections from scratch, dropping locked records that cannot be played.
		// Records are appended in the received order, and indexOfGame assumes that order is
		// ascending by rank.
		gameMap.clear();
		gameList.clear();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			ScoreRecord sr = (ScoreRecord)iter.next();
			if (isGameLocked(sr) && !canPlay(sr)) {
				continue;
			}
			gameMap.put(sr.rank, sr);
			gameList.add(sr);
		}		
	}
	
	public void markGame(int clueId, boolean correct, String packName) {
		Pack packData = Pack.getOrCreate(packName);
		packData.markClue(clueId, correct);
		updateSaveState(correct);
	}
	
	protected void switchGame(boolean next) {
		// With no current game it opens an end of the list; when the list is empty it falls
		// through to the size check, which returns before currentGame is used.
		if (null == currentGame) {
			if (openPreviousGame(next)) {
				return;
			}
		}
		BaseGameView gameOwner = appInfo.isFeatured() ? (BaseGameView)ScreenHolder.screens.getDefaultView() : this;
		if (null == gameList || gameList.size() <= 0) {
			return;
		}
		// Steps around the list circularly and opens the first record the owner view enables,
		// trying each position at most once. For example, with 4 records going forward from 3
		// gives (3+1)%4 = 0, and going back from 0 gives -1, which wraps to 3. A negative start
		// uses 0 or the last index.
		int herePos = indexOfGame(currentGame.getEffectiveLevel(), true);
		ScoreRecord sr = null;
		for (int i=0; i<gameList.size(); i++) {
			if (herePos >= 0) {
				herePos = (herePos + (next ? 1 : -1)) % gameList.size();
				if (herePos == -1) {
					herePos = gameList.size() - 1;
				}
			} else {
				herePos = next ? 0 : gameList.size() - 1;
			}
			sr = (ScoreRecord)gameList.get(herePos);
			if (gameOwner.isGameEnabled(sr.label)) {
				break;
			}
			sr = null;
		}
		if (null != sr) {
			gameStore.openGame(appInfo.domainName, sr.label, null, sr.rank, sr.extra, 0);
		}
	}
	
	protected void checkActiveApp(int appId) {
		// Only featured views check this. On a mismatch the expected game becomes current, and the
		// mismatch is printed and tracked as an analytics event.
		if (appInfo.isFeatured()) {
			AppInfo ai = GameCatalog.getCurrentGame();
			if (ai.appId != appId) {
				AppInfo activeGame = GameCatalog.getGameById(appId);
				GameCatalog.setCurrentGame(activeGame);
				System.out.printf("ERROR: Active app expected: %s but was %s\n", activeGame.domainName, ai.domainName);
				String desc = String.format("Exp: %s, Was: %s", activeGame.domainName, ai.domainName);
				App.platform.getAnalytics().trackEvent("wrong_active_app", desc);
			}
		}
	}
	
	public void retryGame() {
		// Without catalog details it opens an unfinished level of the "UC" pack or the panel.
		// Otherwise it tries the next unavailable level after the current page, then the following
		// pack when that pack has more than one level and the same language and country.
		ProductDetails details = currentGame == null ? null : currentGame.resolveItem();
		if (null == details) {
			if (!showUnfinishedGame(Pack.getOrCreate("UC"))) {
				showPanel(this);
			}
		} else if (!selectLevel(details, currentGame.getPages())) {
			ProductDetails nextDetails = nextLevelOf(details);
			if (null == nextDetails || nextDetails.getNumber() <= 1 || !nextDetails.getLanguage().equals(details.getLanguage()) || !nextDetails.getCountry().equals(details.getCountry())) {
				showPanel(this);
			} else {
				selectLevel(nextDetails, -2);
			}
		}
	}	

	@Override
	public void onCloseGame(boolean saveProgress) {
		ItemInfo savedGame = appSession.createNewGame();
		// With no session game, or an untouched active screen, the current game is dropped;
		// otherwise the session's saved game is restored before the superclass closes.
		if (appSession.getGameId() == 0 || !getActiveGame().getScreen().isTouched()) {
			setCurrentGame(null);
		} else {
			restoreGame(savedGame);
		}
		ScreenHolder.screens.requestRender();
		super.onCloseGame(saveProgress);
	}
	
	public void goToPreviousGame() {
		switchGame(false);
		updateSystemBars();
	}
	
	public ItemInfo createState() {
		return null;
	}
	
	public void loadSavedGame(ScoreRecord sr) {
		try {
			// Before switching, a finished touched game is saved. A different rank of the same
			// name and without a book is stored if hard or discarded if untouched, then removed
			// from the list while the board moves to the new rank. Errors here are only printed,
			// so loading still goes ahead.
			if (null != currentGame) {
				if (currentGame.isTouched() && currentGame.isFinished()) {
					saveGame(true);
					currentGame.setFinished(false);
				}
				if (!currentGame.hasBook() && sr.label.equals(currentGame.getInfo().getName())) {
					if (sr.rank != currentGame.getEffectiveLevel()) {
						if (currentGame.isHard()) {
							gameStore.storeGame(appInfo.domainName, GameCatalog.getCurrentGame().domainName, null, currentGame.getEffectiveLevel());
							unregisterGame(currentGame.getEffectiveLevel());
							background.moveBoard(currentGame.getEffectiveLevel(), sr.rank);
						} else if (!currentGame.isTouched()) {
							gameStore.discardGame(appInfo.domainName, currentGame.getInfo().getName(), currentGame.getEffectiveLevel());
							unregisterGame(currentGame.getEffectiveLevel());
							background.moveBoard(currentGame.getEffectiveLevel(), sr.rank);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Failed to save existing game to disk");
		}
		boolean retry = false;
		boolean found = false;
		// Up to three attempts. After the first failure the record is rebuilt through
		// recoverGames, and if the rebuilt record has no secondary data, the next failure ends the
		// loop.
		for (int i=0; !found && i<3; i++) {
			try {
				if (null != sr.primaryItems) {
					BaseGameView gameView = findGameView(sr.label);
					if (null != gameView) {
						ItemInfo ii = gameView.createState();
						if (null != sr.secondaryItems) {
							ii.setState(2);
						} else {
							ii.setState(3);
						}
						// Block 0 holds the info and core state and optional full progress; block
						// 1 of each array goes to applyRestored.
						DataBuffer mainBuffer = new DataBuffer(sr.primaryItems[0].data);
						ii.readInfo(mainBuffer);

						TextConverter lang = LanguageManager.getInstance().findLanguage(ii.getTitle());				
						// This local shadows the field until setCurrentGame assigns it, so the
						// checks after that read the field through this.
						StudyItem currentGame = createGame(ii);
						currentGame.setBookId(sr.extra);
						currentGame.setPages(sr.count);
						currentGame.readCore(mainBuffer);
						DataBuffer substate = null == sr.secondaryItems ? null : new DataBuffer(sr.secondaryItems[0].data);
						if (null != substate) {
							currentGame.readFull(substate);
						}
						currentGame.setKey(ii.getTitle());
						DataBuffer mainBuffer2 = new DataBuffer(sr.primaryItems[1].data);
						substate  = null == sr.secondaryItems ? null : new DataBuffer(sr.secondaryItems[1].data);
						if (applyRestored(currentGame, sr.rank, mainBuffer2, substate, ii, lang, true)) {
							setCurrentGame(currentGame);
							finishRestore(false);
							// Unfinished games get a fresh due time, and touched ones are
							// re-registered so the list shows them.
							if (!this.currentGame.isHard()) {
								currentGame.setDueTime(System.currentTimeMillis());
							}
							if (!this.currentGame.isHard() && this.currentGame.isTouched()) {
								addCurrentGame();
							}
							EventTracker et = App.platform.getAnalytics();
							Object evt = et.createSession();
							et.sendEvent(evt, "game", GameCatalog.getCurrentGame().domainName);
							et.sendEvent(evt, "game_id", currentGame.getGameCode());
							et.endSession(evt, "game_loaded");
							found = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			if (!retry && !found) {
				System.out.println("BaseGameView.loadSavedGame: Attempting to recover game: " + sr.rank);
				ArrayList record = new ArrayList();
				record.add(sr);					
				sr = gameStore.recoverGames(appInfo.domainName, null, record, false, true);
				if (sr.secondaryItems == null) {
					retry = true;
				}
			} else {
				break;
			}
		}
		// When every attempt fails, the player is told, the game is removed from the store if it
		// has a book, and recovery runs once more with its last flag false.
		if (!found) {
			ScreenHolder.screens.showTextMessage(App.platform.getString(LanguageIds.LOAD_FAILED));
			if (sr.extra > 0) {
				gameStore.removeGame(appInfo.domainName, sr.label);
			}
			System.out.printf("BaseGameView.loadSavedGame: Cannot recover game %d, so deleting it completely\n", sr.rank);
			ArrayList record = new ArrayList();
			record.add(sr);
			gameStore.recoverGames(appInfo.domainName, null, record, false, false);
		}
		
	}
	
	@Override
	public void onSubscriptionUpdate(String pt, int type, String price, String currency, long price2) {
		// Types of 3 or more count as subscribed, and the second flag is set only for type 7.
		appSession.setSubscribed(type >= 3, type == 7);
	}
	
	public boolean isOtherAppGame(AppInfo gameInfo, ScoreRecord sr) {
		return GameCatalog.getSelectedGame().appId == 33 && !sr.label.equals(gameInfo.domainName);
	}
	
	public void onIntroComplete() {}

	/** Play from the game switcher; the grid games start their game here. */
	public void startGame() {}
	
	public void confirmQuit() {	
		if (null == currentGame) {
			return;
		}
		// A touched, unfinished game needs confirmation before it is abandoned; otherwise the game
		// is left and refreshed at once.
		if (currentGame.isTouched() && !currentGame.isHard()) {
			String msg = App.platform.getString(LanguageIds.GAME_IN_PROGRESS) + "\n" + App.platform.getString(LanguageIds.CONFIRM_NEW_GAME);
			ScreenHolder.screens.showTwoButtonDialog(msg, 
					App.platform.getString(getNewGameLabel()),
					App.platform.getString(getNewGameLabel()), 
					App.platform.getString(LanguageIds.CANCEL), false, new ChoiceListener() {
						@Override
						public void onChoice(PromoChoice choice) {
							if (choice == PromoChoice.YES) {
								if (!currentGame.isHard()) {
									App.platform.getAnalytics().trackGameEvent("game_unfinished");
								}
								App.platform.getSettings().leaveGame(BaseGameView.this);
								appSession.storeGameSource(false);
								refreshGame(true, false);
							}
						}
				
					});
		} else {
			App.platform.getSettings().leaveGame(this);
			appSession.storeGameSource(false);
			refreshGame(true, false);
			if (ticking) {
				// While ticking, TickTask refreshes the game every 50 ms until its 40th tick.
				tickTask = App.platform.scheduleRepeating(new TickTask(), 50, false);
			}
		}
	}
	
	protected void showGameScreen(boolean refresh) {
		String tag = LanguageManager.getCurrentLangCode();
		gameState.setTitle(tag);
		// For free grid games from a local source, a refresh opens the first unlocked level, or
		// the pack's first item when none is found; otherwise it shows an unfinished "UC" level or
		// the panel. All other cases start a fresh game in state 1.
		if (appInfo.freeEnabled && GameCatalog.getCurrentGame().gridVisible && appSession.isGameSourceLocal()) {
			if (refresh) {
				ProductDetails nextDetails = findUnlockedLevel(gameDatabase, true);
				int nextLevel = (null != nextDetails) ? nextDetails.getProductId() : ((ProductDetails)gameDatabase.getItems().get(0)).getProductId();
				gameState.setState(3);
				gameStore.openGame(appInfo.domainName, GameCatalog.getCurrentGame().domainName, null, nextLevel, nextLevel, 0);
			} else {
				if (!showUnfinishedGame(Pack.getOrCreate("UC"))) {
					showPanel(this);
				}
			}
		} else {
			gameState.setState(1);
			setCurrentGame(createGame(gameState));
		}
	}
	
	@Override
	public void onReset() {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			MessageListener ml = (MessageListener)iter.next();
			ml.onReset();
		}
	}
	
	public void cancelRefresh() {
		if (null != refreshTask) {
			refreshTask.cancel();
			refreshTask = null;
		}	
	}		
			
	public void onPostInit() {
		
	}
		
	public boolean hasStateChanged(ItemInfo ii) {
		// For appId 29, a mismatch between the local-source flag and a positive pack id counts as
		// a change. A separated pack never counts as changed; otherwise the states are compared.
		if (GameCatalog.getCurrentGame().appId == 29) {
			boolean separated2 = appSession.getPackId() > 0;
			if (appSession.isGameSourceLocal() != separated2) {
				return true;
			} else if (separated2) {
				return false;
			} else {
				return !gameState.equals(ii);
			}
		} else {
			return !gameState.equals(ii);
		}
	}
	
	@Override
	public void onPageLoaded(ArrayList stubs, int which) {
		// A failed page load reports the error, unhides that page and still starts the review with
		// no stubs, without switching view.
		if (null == stubs) {
			ScreenHolder.screens.showResourceMessage(LanguageIds.LIST_LOAD_FAILED);
			gameDatabase.findByIndex(which).setHidden(false);
			getGameList();
			gameListView.startReview(null, currentGame);	
		} else {
			getGameList();
			gameListView.startReview(stubs, currentGame);
			ScreenHolder.screens.switchView(gameListMenu);
		}	
	}

	public final void finishGame(boolean force, Widget focusTarget) {
		// Runs only for an unfinished, completed game outside bonus-type apps; otherwise, when
		// force is set, it only requests focus or a render.
		if (null != currentGame && !currentGame.isHard() && currentGame.isComplete() && !AppTypes.isBonusType(GameCatalog.getCurrentGame().appId)) {
			// Retention is captured before submitAnswer so the new value can be compared. It is
			// passed on only when it drops below a nonzero earlier value: 5 then 3 passes 3, while
			// 5 then 5 passes 0.
			int prevRetention = isUndoEnabled() ? currentGame.getRetention() : 0;
			int total = 0;
			if (appInfo.freeEnabled) {
				total = currentGame.getBonus();
				adManager.earn(total, true, "BONUS", null, true, currentGame);
			}
			boolean earned = false;
			currentGame.setDueTime(System.currentTimeMillis());
			currentGame.flushDueTime();
			int score = 0;
			int retention = 0;
			if (isUndoEnabled()) {
				score = currentGame.submitAnswer();
				retention = currentGame.getRetention();
				if (retention > 0) {
					currentGame.recordAttempt(retention);
				}
				if (prevRetention == 0 || retention >= prevRetention) {
					retention = 0;
				}
			}
			// Bonuses are checked before completeGame, which marks the game hard and removes it
			// from the list.
			if (null != bonusList) {
				earned = applyBonuses(currentGame);
			}
			completeGame();
			showGameOver(score, retention, earned, total);
			ScreenHolder.screens.requestRender();
		} else if (force) {
			if (null != focusTarget) {
				ScreenHolder.screens.requestFocusFor(focusTarget);
			} else {
				ScreenHolder.screens.requestRender();
			}
		}
	}
	
	public int getHintThreshold() {
		// Allows a shortfall of one and a half times maxLength, tier-scaled: maxLength 20 gives 30
		// before scaling.
		return TierManager.scaleByTierC((3 * appInfo.maxLength) / 2, 105);
	}
	
	@Override
	public void onItemsChanged(ArrayList items) {
		gameListView.startLoad(items, currentGame);
		ScreenHolder.screens.switchView(gameListMenu);
	}
		
	public BaseGameView getSelf() {
		return this;
	}
	
	@Override
	public void onDataReady(String operation, HashMap responses) {
	}
	
	@Override
	public void onShow() {
		// Cancels the refresh task, pauses the daily timer while keeping its elapsed time,
		// detaches the depletion listener and stamps the due time; onHide does the reverse.
		super.onShow();
		cancelRefresh();
		if (null != dailyTimer) {
			dailyTimer.stop();
		}
		if (null != adManager) {
			adManager.removeDepletionListener(this);
		}		
		if (null != currentGame) {
			currentGame.setDueTime(System.currentTimeMillis());
			currentGame.flushDueTime();
		}
	}
	
	/**
	 * Returns the first pending, non-matching visible item. A "QZ" item is returned whatever its
	 * locale; others need the best supported language and its region. With forMobilePreferLevel2
	 * the weight must also be 1 on large tablets and 0 elsewhere. It returns null when no language
	 * is supported.
	 */
	protected ProductDetails findUnlockedLevel(Pack packData, boolean forMobilePreferLevel2) {
		Pack uc = Pack.getOrCreate("UC");
		boolean forUc = (packData == uc);
		String bestLang = LocaleTable.supportedLanguage(GameCatalog.appTitle, !forUc || !appInfo.isFeatured());
		if (null == bestLang) {
			return null;
		}
		String defCountry = LocaleTable.regionFor(appInfo.appId, bestLang, GameCatalog.baseUrl);
		boolean isTablet = App.platform.getScreenMetrics().screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET;
		for (Iterator iter = packData.getVisible().iterator(); iter.hasNext();) {
			ProductDetails details = (ProductDetails)iter.next();
			if (details.isPending() && !details.matches(GameCatalog.appTitle, GameCatalog.retryCount, -1, 0)) {
				if (details.getAppAbbreviation().equals("QZ")) {
					return details;
				}
				if (details.getLanguage().equals(bestLang) && details.getCountry().equals(defCountry)) {
					if (!forMobilePreferLevel2 || details.getWeight() == (isTablet? 1 : 0)) {
						return details;
					}
				}
			}
		}
		return null;		
	}
	
	@Override
	public void onResults(String query, ArrayList stubs) {
		Pack packData = Pack.getOrCreate(query);
		packData.setItems(stubs);
		packData.onLoad(GameCatalog.appTitle);
	}
	
	@Override
	public void onMessage(Message message) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			MessageListener ml = (MessageListener)iter.next();
			ml.onMessage(message);
		}
	}

	@Override
	public void onProductsLoaded(ArrayList envelopes, String reason) {
	}
	
	public StudyItem getCurrentGame() {
		return currentGame;
	}

	public void restoreGame(ItemInfo savedGame) {
		// If restoring throws, a game screen is built instead so the view is not left empty.
		try {
			StudyItem game = createGame(savedGame);
			setCurrentGame(game);
			finishRestore(true);
		} catch (Exception e) {
			System.out.println("restoreGame: Exception restoring the game: " + e.getLocalizedMessage());
			e.printStackTrace();
			showGameScreen(false);
		}
	}

	@Override
	public void onHide() {
		// Settings that may have changed elsewhere are re-read from the session and pushed to the
		// background. The refresh task, daily bonus and ad offer are then started again.
		super.onHide();
		hasUndo = appSession.isClockHidden();
		if (null != background) {
			background.setTimerEnabled(!hasUndo);
		}
		noUndo = !appSession.isDoNotConfirmHintUse();
		String theFont = appSession.getSelectedFont();
		selectedFont = theFont;
		if (null != background) {
			background.setFontFamily(theFont);
		}
		if (null != adManager) {
			adManager.addDepletionListener(this);
		}
		// Daily and starter bonuses apply only in free mode with a background and outside debug;
		// the starter bonus is shown here only when interstitials are off.
		if (appInfo.freeEnabled && null != background && !GlobalSettings.isDebug) {
			scheduleDailyBonus();
			if (!GameCatalog.interstitialsEnabled) {
				showDailyBonus();
			}
		}
		if (watchingAd) {
			App.platform.schedule(new ResetTask(), 2000, false);
		}
		startRefreshTask();
		if (null != adDialog) {
			adDialog.requestOffer(this, currentGame);
		}
		if (GameCatalog.interstitialsEnabled) {
			App.platform.getSettings().reloadExpiredInterstitial(false);
		}
	}
	
	/**
	 * Free mode reports the time and the coins earned, in bold, using the singular label for
	 * exactly 1. Otherwise a hintsUsed of 0 shows best score, n shows place n+1, so 2 gives place
	 * 3, and a positive hintsSaved is shown as a best time.
	 */
	protected String buildGameOverText(int hintsUsed, int hintsSaved, boolean bonusAvailable, int coins) {
		StringBuffer buf = new StringBuffer();
		buf.append(App.platform.getString(LanguageIds.SOLVED));
		buf.append(' ');
		buf.append(App.platform.getString(LanguageIds.IN_TIME));
		buf.append(' ');
		buf.append(DateFormat.formatDuration(currentGame.getScore(), false));
		
		String earnings;
		if (appInfo.freeEnabled) {
			buf.append(".\n");
			if (coins > 0) {
				earnings = App.platform.getString(LanguageIds.EARNED);
				earnings = earnings.replace("%s", "<B>" + Integer.toString(coins) + " " + (coins != 1 ? App.platform.getString(LanguageIds.COINS) : App.platform.getString(LanguageIds.COIN)) + "</B>");
				buf.append(earnings);
			}
		} else {
			if (hintsUsed >= 0) {
				buf.append('\n');
				if (hintsUsed == 0) {
					buf.append(App.platform.getString(LanguageIds.BEST_SCORE));
				} else {
					buf.append(App.platform.getString(LanguageIds.PLACE));
					buf.append(' ');
					buf.append(hintsUsed + 1);
				}
				buf.append(' ');
				buf.append(App.platform.getString(LanguageIds.FOR_LEVEL));
				buf.append(' ');
				buf.append(currentGame.getSlot());
				if (hintsUsed == 0) {
					buf.append(" !!");
				}
			}
			if (hintsSaved > 0) {
				buf.append('\n');
				buf.append(App.platform.getString(LanguageIds.BEST_TIME));
				buf.append(' ');
				buf.append(DateFormat.formatDuration(hintsSaved, false));
			} else if (bonusAvailable) {
				buf.append('\n');
				buf.append(App.platform.getString(LanguageIds.NOT_RANKED));
			}
		}
		return buf.toString();
	}
	
	protected boolean applyRestored(StudyItem game, int sourceLevel, DataBuffer primaryBuffer, DataBuffer secondaryBuffer, ItemInfo selectedGameInfo, TextConverter lang, boolean alternate) {
		return true;
	}
	
	/**
	 * Built once and reused; later calls only move it under the new caller and select the rank.
	 */
	public KeyboardScreen showHighScores(BaseScreen caller, int rank) {
		if (null == highScoreView) {
			highScoreView = new KeyboardScreen("HighScores", caller);
			HighScoresScreen content = new HighScoresScreen(highScoreView, rank);
			highScoreView.setContent(content);
		} else {
			highScoreView.setParent(caller);
			HighScoresScreen content = (HighScoresScreen)highScoreView.getContent();
			content.selectLevel(rank);
		}
		highScoreView.setTitleStyle(LanguageIds.HIGH_SCORES);
		return highScoreView;
	}
		
	/**
	 * Untouched games are not saved. Bonus games are written only with disregardBonus. The cached
	 * record's first secondary block is replaced so the list reflects the new progress, and
	 * unfinished games are re-registered.
	 */
	public void saveGame(boolean disregardBonus) {
		if (null != currentGame && currentGame.isTouched()) {
			boolean skipSave = isBonusGame(currentGame.getEffectiveLevel());
			if (!skipSave || disregardBonus && skipSave) {
				ByteBlock cdb[] = currentGame.initParse();
				gameStore.saveProgress(appInfo.domainName, currentGame.getInfo().getName(), null, currentGame.getEffectiveLevel(), cdb);
				ScoreRecord entry = (ScoreRecord)gameMap.get(currentGame.getEffectiveLevel());
				if (null != entry) {
					if (null == entry.secondaryItems) {
						entry.secondaryItems = new ByteBlock[1];
					}
					entry.secondaryItems[0] = cdb[0];
				}
			}
			if (!currentGame.isHard()) {
				addCurrentGame();
			}
		}
	}
	
	public String getTitle() {
		return "";
	}
	
	public void setCurrentGame(StudyItem currentGame) {
		this.currentGame = currentGame;
		if (null != background) {
			background.setGame(currentGame);
		}
	}
	
	protected void completeGame() {
		// Flags are set before saving so the stored data holds them; unregistering afterwards
		// drops the finished game from the list.
		currentGame.setHard(true);
		currentGame.setFinished(true);
		saveGame(true);					
		unregisterGame(currentGame.getEffectiveLevel());
	}

	@Override
	public void onConfirm() {
		ScreenHolder.screens.showPopup(hintDialog);
	}
	
	public abstract StudyItem createGame(ItemInfo ii);
	
	/**
	 * The menu and review panel are built on first use; featured views give the default view
	 * ownership of the panel.
	 */
	public KeyboardScreen getGameList() {
		if (null == gameListMenu) {
			gameListMenu = new LoadGameMenu(this);
			BaseGameView gameOwner = appInfo.isFeatured() ? (BaseGameView)ScreenHolder.screens.getDefaultView() : this;
			gameListView = GameReviewPanel.getInstance(gameListMenu, gameStore, gameOwner);
			gameListMenu.setContent(gameListView);
		}
		gameListView.setParent(gameListMenu);
		gameListView.attach(gameStore, this, gameListMenu);
		return gameListMenu;
	}
	
	public void updateUndo() {
		// A negative pack id leaves the source flag unchanged; otherwise it becomes local when the
		// id is positive.
		int itemsFound = appSession.getPackId();
		if (itemsFound >= 0) {
			appSession.storeGameSource(itemsFound > 0);
		}
	}
	
	protected int getNewGameLabel() {
		AppInfo ai = GameCatalog.getCurrentGame();
		return appInfo.freeEnabled && ai.gridVisible ? LanguageIds.NEXT_PUZZLE : LanguageIds.NEW_GAME;
	}
	
	public void applyGameLists(ArrayList marked, ArrayList other, boolean full) {
		if (!full) {
			Pack.refreshAll();
		}
		applyPending(marked, true);
		applyPending(other, false);
	}
	
	protected int getGameOverLabel() {
		if (null == currentGame) {
			return LanguageIds.NEXT_PACK;
		}
		ProductDetails details = currentGame.resolveItem();
		if (null == details) {
			return LanguageIds.NEXT_GAME;
		}
		// The last page gives Next Pack: 10 levels with page 9 makes 10 == 9+1.
		return details.getNumber() == (currentGame.getPages() + 1) ? LanguageIds.NEXT_PACK : LanguageIds.NEXT_GAME;
	}
	
	@Override
	public void onProgress(int value) {
		if (null != currentGame && currentGame.getEffectiveLevel() == -1) {
			appSession.setGameTime(value);
		}
	}
	
	protected ArrayList getPendingList() {
		ArrayList list = new ArrayList();
		int gameId = appSession.getGameId();
		// Only a positive session game id is listed; onAttach sends it with the first item load.
		if (gameId > 0) {
			list.add(Integer.valueOf(gameId));
		}
		return list;
	}
	
	/**
	 * Builds the watch-ad popup from an error id or from cost details. The cheaper path applies
	 * when the user is signed in, there is no error, moveCount is 0 and the shortfall is within
	 * getHintThreshold. For example, required 50, balance 30 and threshold 30 give a shortfall of
	 * 20, which qualifies.
	 */
	public void showWatchAdDialog(int errorId, int moveCount, int moveRequired, int hintPricePerLetter, int awardHint, int bestCaseLabel, int worstCaseLabel, int guidanceLabel) {
		String msg = null;
		String msg2;
		if (errorId == 0) {
			if (guidanceLabel != 0) {
				msg2 = App.platform.getString(guidanceLabel) + ".\n" + App.platform.getString(LanguageIds.NEED_MORE_COINS) + "\n"; 
			} else {
				msg2 = App.platform.getString(LanguageIds.NEED_MORE_COINS) + "\n";
			}
			msg = buildErrorMessage(moveCount, moveRequired, hintPricePerLetter, bestCaseLabel, worstCaseLabel);
		} else {
			msg2 = App.platform.getString(errorId);
		}
		int hintMaxSpend = getHintThreshold();
		boolean isCheaper = adManager != null && 
				App.platform.getSettings().isSignedIn() && 
				errorId == 0 && 
				moveCount == 0 && 
				moveRequired - adManager.getBalance() <= hintMaxSpend;
		// On the cheaper path the cost detail is left out of the message.
		String guidance = isCheaper ? null : msg;
		pauseDialog.setMessage(msg2 + (null != guidance ? " " + guidance: ""));
		pauseDialog.hideProgress();
		pendingAward = awardHint;
		if (appInfo.freeEnabled) {
			boolean sufficient = moveRequired <= adManager.getBalance();
			pauseDialog.setItemChecked(0, sufficient);
			pauseDialog.setItemChecked(1, isCheaper);
			pauseDialog.setItemChecked(3, App.platform.getSettings().isSignedIn() && !isCheaper);
			if (isCheaper) {
				if (sufficient) {
					pauseDialog.setItemText(0, App.platform.getString(LanguageIds.WATCH_AD)  + " (-" + (moveRequired)+ " " + App.platform.getString(LanguageIds.COINS) + ")");
				}
				// A cost above the threshold sets extraMoves to the threshold and shows the
				// remaining charge: 50 against 30 shows -20. A cost below maxLength sets
				// extraMoves to maxLength and shows the surplus: 15 against 20 shows +5.
				if (moveRequired > hintMaxSpend) {
					extraMoves = hintMaxSpend;
					pauseDialog.setItemText(1, App.platform.getString(LanguageIds.WATCH_AD)  + " (|IM| & -" + (moveRequired - hintMaxSpend)+ " " + App.platform.getString(LanguageIds.COINS) + ")");
				} else {
			        int rewardBase = appInfo.maxLength;
			        if (moveRequired < rewardBase) {
			        	extraMoves = rewardBase;
						pauseDialog.setItemText(1, App.platform.getString(LanguageIds.WATCH_AD)  + " (|IM| & +" + (rewardBase - moveRequired)+ " " + App.platform.getString(LanguageIds.COINS) + ")");			        	
			        } else {
			        	extraMoves = moveRequired;
			        	pauseDialog.setItemText(1, App.platform.getString(LanguageIds.WATCH_AD)  + " (|IM|)");
			        }					
				}
			} else {
				extraMoves = 0;
				pauseDialog.setItemIcon(0, LanguageIds.WATCH_AD);
				pauseDialog.setItemText(3, getLevelText());				
			}
			pauseDialog.setItemChecked(4, GameCatalog.interstitialsEnabled);
			if (GameCatalog.interstitialsEnabled) {
				// When interstitials are on, the support row is shown on about one call in three
				// and hidden otherwise.
				if (random2.nextInt(3) == 0) {
					pauseDialog.setItemText(4, getHelpText());
				} else {
					pauseDialog.setItemChecked(4, false);
				}				
			}
		}
		ScreenHolder.screens.showPopup(pauseDialog);		
	}
	
	/**
	 * Returns a copy one longer with id placed before the first ref, or at the end if ref is
	 * absent. For example, [4,5,6] with id 9 and ref 5 gives [4,9,5,6].
	 */
	protected int[] insertId(int id, int ref, int[] updatedCells) {
		int[] t = new int[updatedCells.length + 1];
		int i = 0;
		while (i < updatedCells.length && updatedCells[i] != ref) {
			t[i] = updatedCells[i];
			i++;
		}
		t[i++] = id;
		while (i <= updatedCells.length) {
			t[i] = updatedCells[i - 1];
			i++;
		}
		return t;
	}
	
	public GameSettings getAppSession() {
		return appSession;
	}
	
	public void onRefresh() {
	}

	@Override
	public void startGame(BaseScreen caller) {
		super.startGame(caller);
		refreshGame(true, false);
	}
	
	/**
	 * Wrong marks from the first checksum set are applied before correct ones from the second.
	 */
	protected void setDefaultPack(Pack packData) {
		packData.markAll(appSession.getSpecialChecksums(), false);
		packData.markAll(appSession.getSpecialChecksums2(), true);
	}
	
	public void showHintOffer() {
		tutorialDialog.setItemText(2, getLevelText());
		AppInfo gameInfo = GameCatalog.getCurrentGame();
		tutorialDialog.setItemChecked(1, gameInfo.showAds);
		tutorialDialog.setItemChecked(2, App.platform.getSettings().isSignedIn());
		ScreenHolder.screens.showPopup(tutorialDialog);
	}
	
	@Override
	public void onPurchaseResult(String productId, String orderId, String receipt, long pricePaid, int tenures, String origin) {
	}
	
	public CountdownPopup getVideoDialog() {
		return videoDialog;
	}
	
	/**
	 * Shows the game-over popup with rows chosen by book, featured, shop, undo and interstitial
	 * state. It then sets undoVisible, which MainMenuListener reads: in free non-bonus apps it
	 * follows product activity or interstitials, and it is cleared while settings are not ready.
	 */
	protected void showGameOver(int hintsUsed, int hintsSaved, boolean bonusAvailable, int bonus) {
		if (GameCatalog.getCurrentGame() != null) {
			App.platform.getAnalytics().trackGameEvent("game_completed");
		}
		if (null != refreshTask) {
			refreshTask.cancel();
			refreshTask =  null;
		}
		String msg = buildGameOverText(hintsUsed, hintsSaved, !currentGame.hasBook(), bonus);
		AppInfo ai = GameCatalog.getCurrentGame();
		gameOverDialog.setMessage(msg);
		gameOverDialog.setItemIcon(0, getGameOverLabel());
		gameOverDialog.setItemChecked(0, !ai.isFeatured() && currentGame.hasBook());
		gameOverDialog.setItemChecked(1, ai.showAds && !currentGame.hasBook());
		gameOverDialog.setItemChecked(2, ai.freeEnabled && shopView != null);
		gameOverDialog.setItemChecked(4, !currentGame.hasBook());
		gameOverDialog.setItemChecked(3, isUndoEnabled());
		gameOverDialog.setItemChecked(5, GameCatalog.interstitialsEnabled);
		if (GameCatalog.interstitialsEnabled) {
			int supportLabel = random2.nextInt(2) == 0 ? LanguageIds.SUPPORT_US : LanguageIds.SUPPORT_ALT;
			gameOverDialog.setItemIcon(5, supportLabel);
		}
		ScreenHolder.screens.showPopup(gameOverDialog);
		if (appInfo.freeEnabled && !AppTypes.isBonusType(GameCatalog.getCurrentGame().appId)) {
			ProductDetails pd = currentGame.resolveItem();
			if (null != pd) {
				undoVisible = pd.isActive();
			} else {
				undoVisible = GameCatalog.interstitialsEnabled;
			}
			if (undoVisible && !App.platform.getSettings().isReady()) {
				undoVisible = false;
			}
		}
	}
	
	/**
	 * Only records whose extra is below 2000000 get their lock flag recomputed; the whole list is
	 * then sent to the store.
	 */
	public void refreshLocks(String theFont, ArrayList games) {
		for (Iterator iter = games.iterator(); iter.hasNext();) {
			ScoreRecord sr = (ScoreRecord)iter.next();
			if (sr.extra < 2000000) {
				sr.flagged = isGameLocked(sr);	
			}
		}
		gameStore.refreshItems(appInfo.domainName, games);
	}
	
	public void showLevelMenu(ProductDetails details, Widget caller) {
		getGameList();
		gameListView.setPendingLoad(false);
		gameListMenu.setParent((BaseScreen)caller);
		if (null != details)  {
			// With details the single level is opened; otherwise the full archive is requested,
			// and the results arrive through the load callbacks.
			gameStore.openLevel(appInfo.domainName, details.getAppAbbreviation(), null, details.getProductId());
		} else {
			gameStore.requestArchive(appInfo.domainName, null, false, false);
		}
	}
	
	public ShopView getGameStore() {
		return gameStore;
	}
	
	public void showPurchaseHint(String origin) {
		// The purchase request is blocked only when the device is offline and the user is not
		// signed in.
		if (!App.platform.isConnected() && !App.platform.getSettings().isSignedIn()) {
			ScreenHolder.screens.showResourceMessage(LanguageIds.NO_CONNECTION);
		} else {
			App.platform.getSettings().requestPurchase(this, origin);
		}
	}
		
	public SettingsMenuScreen getShopView() {
		return shopView;
	}

	
	public void showGameList(boolean pending, ProductDetails details, Widget caller) {
		getGameList();
		gameListView.setPendingLoad(pending);
		gameListMenu.setParent((BaseScreen)caller);
		refreshLocks(appInfo.domainName, gameList);
		gameListView.startLoad(gameList, currentGame);
		ScreenHolder.screens.popdownCurrentPopup();
		ScreenHolder.screens.switchView(gameListMenu);
	}
		
	public SettingsMenuScreen getPanel(BaseScreen parentView) {
		if (null != shopView) {
			shopView.setParent(parentView);
		}
		return shopView;
	}
	
	public void showPanel(BaseScreen parentView) {
		SettingsMenuScreen view = getPanel(parentView);
		if (null != view) {
			ScreenHolder.screens.switchView(view);
		}
	}
	
	public void buyCurrency(BaseScreen parentView) {
		// Offline stops here. A disconnected store is reported to the play session, but the flow
		// continues; a true checkSlotZero ends it before a purchase is requested.
		if (!App.platform.isConnected()) {
			ScreenHolder.screens.showResourceMessage(LanguageIds.NO_CONNECTION);
			return;
		} else if (!gameStore.isConnected()) {
			PlaySession.getInstance().onConnectFailed(-1);
		}
		if (PlaySession.getInstance().checkSlotZero()) {
			return;
		}
		if (!App.platform.getSettings().requestCurrencyPurchase(this, "InsufficientCurrency", 2)) {
			ScreenHolder.screens.showResourceMessage(LanguageIds.PURCHASE_FAILED);
		}
	}

	public void refreshGame(boolean newGame, boolean boundOnly) {
		// Except for appId 31, a touched finished game is saved before the game is resumed or
		// replaced.
		if (null != currentGame && currentGame.isTouched() && currentGame.isFinished() && appInfo.appId != 31) {
			saveGame(true);
			currentGame.setFinished(true);
		}
		resumeState(newGame, boundOnly);
		if (ScreenHolder.screens.getCurrentScreen() == this) {
			ScreenHolder.screens.refreshLayout();	
		}
	}
	
	public BaseGameView findGameView(String gameName) {
		// For selected appId 33 the default view resolves the game; every other app uses this
		// view.
		if (GameCatalog.getSelectedGame().appId == 33) {
			BaseGameView owner = (BaseGameView)ScreenHolder.screens.getDefaultView();
			return owner.findGameView(gameName);
		} else {
			return this;
		}
	}

	public void finishRestore(boolean startTimer) {
		// A restored game that is already complete is marked hard and dropped from the list.
		if (null != currentGame && !currentGame.isHard() && currentGame.isComplete() ) {
			currentGame.setHard(true);
			unregisterGame(currentGame.getEffectiveLevel());
		}
		if (startTimer) {
			startRefreshTask();
		}		
	}	
	
	@Override
	protected boolean isNavigationHidden() {
		return getActiveGame() != null;
	}
	
	@Override
	protected boolean clearChildren() {
		if (null != currentGame && appInfo.freeEnabled) {
			ProductDetails details = currentGame.resolveItem();
			if (null != details && !details.isActive()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean checkMoves(int errorId, int moveCount, int moveRequired, int hintCount, int guidanceLabel) {
		// Passes when coins are not used, the balance covers moveCount or a game is active;
		// otherwise it shows the purchase prompt and returns false.
		if (!appInfo.freeEnabled || adManager.getBalance() >= moveCount || getActiveGame() != null) {
			return true;
		} else {
			String msg = buildErrorMessage(errorId, moveCount, moveRequired, hintCount, guidanceLabel);
			showPurchasePrompt(msg, false);
			return false;
		}
	}
	
	/**
	 * Any earlier task is cancelled first, since the field is shared. Only unfinished games get
	 * the one-second repeating task.
	 */
	public void startRefreshTask() {
		if (null != refreshTask) {
			refreshTask.cancel();
			refreshTask = null;
		}
		if (null != currentGame && !currentGame.isHard()) {
			refreshTask = App.platform.scheduleRepeating(new DelayedAction() {
				@Override
				public void run2() {
					if (null == currentGame) {
						return;
					}
					// Each second adds to the score; touched games with a book id below 2000000
					// are marked finished and registered. finishGame is forced unless the clock is
					// hidden.
					currentGame.incrementScore();
					if (currentGame.isTouched() && currentGame.getBookId() < 2000000) {
						currentGame.setFinished(true);
						addCurrentGame();
					}
					finishGame(!hasUndo, background);	
				}
			}, 1000, true);
		}	
	}
			
	public boolean checkCurrency(int required, boolean clearFocus, boolean noAward) {
		if (!appInfo.freeEnabled || adManager.getBalance() >= required || getActiveGame() != null) {
			return true;
		} else {
	        // With clearFocus, a signed-in user whose shortfall is within the threshold passes:
	        // required 40, balance 20 and threshold 30 give a shortfall of 20.
	        if (clearFocus && App.platform.getSettings().isSignedIn() && (required - adManager.getBalance()) <= getHintThreshold()) {
	        	return true;
	        }
	        showPurchasePrompt(App.platform.getString(LanguageIds.COST_PREFIX) + ": " + Integer.toString(required), noAward);
			return false;
		}
	}
	
	protected boolean applyBonus(ClueOption bonus, StudyItem game) {
		return false;
	}
	
	@Override
	public void onTouchEvent(TouchEvent event) {
		if (null != getActiveGame()) {
			getActiveGame().handlePointer(event);
			return;
		}
		super.onTouchEvent(event);
	}
	
	/**
	 * Returns false without a bonus list. Only entries valued below 10000 are offered to
	 * applyBonus, and each applied one shows its message.
	 */
	protected boolean applyBonuses(StudyItem game) {
		if (null == bonusList) {
			return false;
		}
		boolean earned = false;
		for (Iterator iter = bonusList.iterator(); iter.hasNext();) {
			ClueOption bonus = (ClueOption)iter.next();
			if (bonus.value < 10000) {
				boolean applied = applyBonus(bonus, game);
				if (applied) {
					PlatformHolder.get().showMessage(bonus.text, bonus.value);
				}
				if (bonus.value == 10000) {
					earned = true;
				}
			}
		}
		return earned;
	}
	
	@Override
	public void onSnapshot(String query, PackData pages[]) {
	}
	
	protected void onRewardGranted(int award) {
	}
	
	public void onAttach(ShopView defaultView, int cookie) {
		// Order matters: gameStore and adManager must be set before the buttons, dialogs and
		// listeners that use them. The wallet is initialised only when this view's app is the
		// current game.
		super.init(cookie, !appInfo.isFeatured());
		gameStore = defaultView;
		AppInfo activeGame = GameCatalog.getCurrentGame();
		if (appInfo.freeEnabled) {
			if (appInfo == activeGame) {
				CurrencyWallet.init(appSession, defaultView);
			}
			adManager = CurrencyWallet.getInstance();
		}
		gameDatabase = Pack.getOrCreate(activeGame.domainName);
		
		defaultView.attach(this);
		buildMenu();
		loadGameButton = findButton(LanguageIds.SAVED_GAMES);
		if (activeGame.showAds) {
			newGameButton = findButton(getNewGameLabel());
			if (appInfo.freeEnabled) {
				if (activeGame.gridVisible) {
					nextGameButton = findButton(LanguageIds.NEXT_GAME);
					nextGameButton.setEnabled(false);
				}
			}
		}
		if (useOverlay) {
			background = new GameOverlay(this, getMenuPanel());
			background.setFontFamily(appSession.getSelectedFont());
			background.setTimerEnabled(!hasUndo);
		}
		// The saved-game list is requested only once, while the shared list is still empty and
		// this is the current game's view.
		if ((appInfo.hintsEnabled || appInfo.freeEnabled) && activeGame == appInfo && gameList.size() == 0) {
			defaultView.loadItems(appInfo.domainName, activeGame.domainName, null, getPendingList());
		}
		gameOverDialog = new PopupBase(this, 6, true, !activeGame.isFeatured(), new MainMenuListener());
		gameOverDialog.setNotifyOnDismiss(true);
		if (!activeGame.isFeatured()) {
			gameOverDialog.setLeadingIcon(LanguageIds.GAME_COMPLETE);
		}
		gameOverDialog.setItemIcon(0, LanguageIds.NEXT_GAME);
		gameOverDialog.setItemIcon(1, getNewGameLabel());
		gameOverDialog.setItemIcon(2, LanguageIds.MORE_LEVELS);
		gameOverDialog.setItemIcon(3, LanguageIds.HIGH_SCORES);		
		gameOverDialog.setItemIcon(4, LanguageIds.SETTINGS);
		if (appInfo.freeEnabled) {
			if (appInfo.appId != 33) {
				if (appInfo.appId != 31) {
					defaultView.configure(GameCatalog.getSelectedGame().domainName, GameCatalog.appTitle);
				}
				// An empty pack is seeded by ensuring and then removing the game, after which the
				// checksum marks are applied.
				if (gameDatabase.getItems() == null || gameDatabase.getItems().size() == 0) {
					defaultView.ensureGame(appInfo.domainName, activeGame.domainName);
					defaultView.removeGame(appInfo.domainName, activeGame.domainName);
					setDefaultPack(gameDatabase);
				}
			}
			if (appInfo == activeGame) {
				if (null != adManager) {
					addListener(adManager);
				}
				ProductInventory.init(appSession, defaultView);
				addListener(ProductInventory.getInstance());
				PlaySession.init(appSession, defaultView);
				powerupBank = PlaySession.getInstance();
				addListener(powerupBank);
			}
		}
		App.platform.getStore().addListener(this);
		// Free mode has five watch-ad rows and other modes three.
		pauseDialog = new PopupBase(this, appInfo.freeEnabled ? 5 : 3, false, false, new WatchAdListener());
		pauseDialog.setItemIcon(0, LanguageIds.WATCH_AD);
		pauseDialog.setItemIcon(2, LanguageIds.CANCEL);
		pauseDialog.setItemChecked(1, false);
		pauseDialog.addFooter(LanguageIds.VIDEO_FOOTER);
		pauseDialog.setNotifyOnDismiss(true);
		pauseDialog.setFooterText("shop/video_ad.png");
		// The shop screen depends on the app type: restricted, category or a chained pack screen.
		if (appInfo.freeEnabled) {
			if (AppTypes.isRestrictedType(activeGame.appId)) {
				shopView = new ShopMenu(this, appSession, activeGame.domainName);
			} else if (AppTypes.isCategoryType(activeGame.appId)) {
				shopView = new ShopScreen(this, activeGame.domainName);
			} else {
				ArrayList chain = ClueChain.buildChain(Pack.getOrCreate(activeGame.domainName));
				shopView = new ShopScreen2(this, "DisplayNodes", this, activeGame);
				((ShopScreen2)shopView).setPacks(chain);
			}
			adDialog = VideoAdDialog.getInstance(this);
			if (activeGame.appId != 33) {
				videoDialog = new CountdownPopup(this, this);
				hintDialog = new PopupBase(this, 5, true, false, new HintListener());
				hintDialog.setNotifyOnDismiss(true);
				int normalLabel = activeGame.isFeatured() ? LanguageIds.FREE_COINS_FEATURED : LanguageIds.FREE_COINS_OFFER;
				hintDialog.setItemIcon(3, normalLabel);
				hintDialog.setItemIcon(1, LanguageIds.BUY_COINS);
				tutorialDialog = new PopupBase(this, 3, true, false, new ShopListener());
				tutorialDialog.setHintResId(LanguageIds.OUT_OF_MOVES);
				tutorialDialog.setItemIcon(0, LanguageIds.LOAD_GAME);
				tutorialDialog.setItemIcon(1, getNewGameLabel());
				if (appInfo.freeEnabled && activeGame.gridVisible && !gameDatabase.isLocked()) {
					defaultView.refreshCatalog(appInfo.domainName, GameCatalog.getCurrentGame().domainName);
				}
			}
		}
		if (appInfo.freeEnabled && !ScreenHolder.screens.getConfig().isConnected() && activeGame == appInfo) {
			// Offline start reports a connection failure, with a 5000 ms timeout off Android and
			// -1 on Android.
			int timeout = App.platform.getPlatformType() != PlatformType.ANDROID ? 5000 : -1;
			PlaySession.getInstance().onConnectFailed(timeout);
		}
	}
	
	/**
	 * Counts time across stop and start so a paused wait resumes where it left off: 590000 ms
	 * already elapsed leaves 10000 ms. The wait never drops below 5000 ms.
	 */
	private class DailyBonusTimer implements DelayedAction {
		Cancellable task;
		int elapsed;
		long startedAt;

		void stop() {
			if (null != task) {
				elapsed += (int)(System.currentTimeMillis() - startedAt);
				task.cancel();
				task = null;
			}
		}
		
		void start() {
			// Nothing is scheduled while the daily-bonus popup is already showing.
			if (null != dailyBonusDialog && ScreenHolder.screens.getCurrentPopup() == dailyBonusDialog) {
				return;
			}
			if (null == task) {
				int timeout = Math.max(600000 - elapsed, 5000);
				task = App.platform.schedule(dailyTimer, timeout, true);
				startedAt = System.currentTimeMillis();
			}	
		}
		
		@Override
		public void run2() {
			// If a modal popup is up, it tries again in 20 seconds; otherwise it builds a new
			// dialog with an extra video row for signed-in users.
			if (ScreenHolder.screens.isPopupModal() == false) {
				boolean signedIn = App.platform.getSettings().isSignedIn();
				dailyBonusDialog = new PopupBase(BaseGameView.this, signedIn ? 2 : 1, false, false, new DailyBonusListener());
				String gettingMessage = App.platform.getString(LanguageIds.DAILY_BONUS);
				String displayText = String.format(App.platform.getString(LanguageIds.DAILY_BONUS_AMOUNT),  Integer.valueOf(appInfo.quizLimit));
				String title = appInfo.isFeatured() ?  String.format("%s. %s. %s", gettingMessage, displayText, App.platform.getString(LanguageIds.DAILY_BONUS_SHARED)) : 
					String.format("%s. %s", gettingMessage, displayText);
				if (signedIn) {
					title += ". " + App.platform.getString(LanguageIds.TRIPLE_OFFER);
				}
				if (appInfo.appId == 29) {
					title = title.replaceFirst("50", "20");
				}
				dailyBonusDialog.setMessage(title);
				dailyBonusDialog.setItemIcon(0, LanguageIds.COLLECT);
				dailyBonusDialog.setFooterText("shop/video_ad.png");
				if (signedIn) {
					if (appInfo.appId == 29) {
						dailyBonusDialog.setItemText(1, "+20 (|IM|)");
					} else {
						dailyBonusDialog.setItemText(1, "+50 (|IM|)");
					}
				}
				ScreenHolder.screens.showPopup(dailyBonusDialog);
			} else {
				task = App.platform.schedule(this, 20000, true);
				startedAt = System.currentTimeMillis();
			}
		}
	}
	
	private class ResetTask implements DelayedAction {
		@Override
		public void run2() {
			watchingAd = false;
		}
	}
	
	private class TickTask implements DelayedAction {
		@Override
		public void run2() {
			tickCount++;
			// The refresh runs on ticks 1 to 39; the 40th tick cancels the task and resets the
			// count.
			if (tickCount == 40) {
				tickTask.cancel();
				tickCount = 0;
			} else {
				refreshGame(true, false);
			}
		}
	}
	
	public class NewGameAction implements ClickListener {
		@Override
		public void onClick(ClickableWidget caller) {
			ScreenHolder.screens.popdownCurrentPopup();
			ScreenHolder.screens.switchView(BaseGameView.this);
			// A finished game skips the quit confirmation and only switches back to this view.
			if (BaseGameView.this.finished == false) {
				BaseGameView.this.confirmQuit();
			}
		}	
	}
	
	public class NextGameAction implements ClickListener {
		@Override
		public void onClick(ClickableWidget caller) {
			retryGame();
			ScreenHolder.screens.popdownCurrentPopup();
		}	

	}

	public class LoadGameAction implements ClickListener {
		@Override
		public void onClick(ClickableWidget caller) {
			showGameList(false, null, BaseGameView.this);			
		}
	}
	
	private class WatchAdListener implements PopupBase.ItemListener {
		@Override
		public void onItemSelected(int action) {
			// Action 0 grants the held award; when progress was visible, the player's choice to
			// skip hint confirmation is remembered.
			if (action == 0) {
				if (pauseDialog.isProgressVisible()) {
					noUndo = false;
					appSession.setDoNotConfirmHintUse(true);
				}
				int award = pendingAward;
				onRewardGranted(award);
				pendingAward = 0;
			} else if (action == 1) {
				// A reward base above maxLength uses a separate origin for the purchase flow.
				String broadcastOrigin = extraMoves > appInfo.maxLength ? "confirm_hint_extra" : "confirm_hint";				
				showPurchaseHint(broadcastOrigin);
			} else if (action == 2) {
				pendingAward = 0;
			} else if (action == 3) {
				pendingAward = 0;
				showPurchaseHint("confirm_hint");
			} else if (action == 4) {
				pendingAward = 0;
				SupporterDialog.show(BaseGameView.this);
			}
		}
	}
	
	private class HintListener implements PopupBase.ItemListener {
		@Override
		public void onItemSelected(int action) {
			if (action == 0) {
				adManager.openPack(BaseGameView.this);
			} else if (action == 1) {
				buyCurrency(BaseGameView.this);
			} else if (action == 2) {
				showPurchaseHint("not_enough_coins_for_hint");
			} else if (action == 3) {
				ScreenHolder.screens.popdownPopup(hintDialog);
				showHintOffer();
			} else if (action == 4) {
				SupporterDialog.show(BaseGameView.this);
			}
		}
	}
	
	private class ShopListener implements PopupBase.ItemListener {
		@Override
		public void onItemSelected(int action) {
			if (action == 1) {
				if (AppTypes.isBonusType(GameCatalog.getCurrentGame().appId)) {
					ScreenHolder.screens.switchView(ScreenHolder.screens.getDefaultView());
				} else {
					ScreenHolder.screens.switchView(BaseGameView.this);
					appSession.storeGameSource(false);
					refreshGame(true, false);
					if (ScreenHolder.screens.getCurrentScreen() == BaseGameView.this) {
						ScreenHolder.screens.refreshLayout();	
					}
				}
			} else if (action == 0) {
				showGameList(false, null, ScreenHolder.screens.getCurrentScreen());
			} else if (action == 2) {
				showPurchaseHint("earn_currency");
			}
		}
	}
	
	private class BonusListener implements PopupBase.ItemListener {
		@Override
		public void onItemSelected(int action) {
			// Pays the tier-scaled quizCount and moves the next allowed starter bonus one day
			// ahead, stored in the session.
			int award = TierManager.scaleByTierC(appInfo.quizCount, 104);
			adManager.earn(award, true, "S_BONUS", null, true, null);
			bonusTime = System.currentTimeMillis() + 86400000L;
			appSession.setEcId(bonusTime);
		}
	}
	
	private class DailyBonusListener implements PopupBase.ItemListener {
		@Override
		public void onItemSelected(int action) {
			// Nulling dailyTimer below makes scheduleDailyBonus build a new timer for the next due
			// time.
			ScreenHolder.screens.popdownPopup(dailyBonusDialog);
			int award = TierManager.scaleByTierC(appInfo.quizLimit, 103);
			dailyBonusTime = System.currentTimeMillis() + 85800000L;	// 10 minutes short of a day
			appSession.setDoId(dailyBonusTime);
			int dailyAwards = appSession.getNumDailyAwards() + 1;
			appSession.setNumDailyAwards(dailyAwards);
			App.platform.getAnalytics().trackLevelEvent("num_daily_awards", Integer.toString(dailyAwards));
			dailyTimer = null;
			adManager.earn(award, true, "P_BONUS", null, true, (BaseGameView.this).currentGame);
			// Action 1 takes the triple offer when online and signed in, and sets watchingAd so
			// onToggle pays twice quizLimit.
			if (action == 1 && App.platform.isConnected() && App.platform.getSettings().isSignedIn()) {
				watchingAd = true;
				showPurchaseHint("triple_free_daily_coins");
			}
		}
	}
	
	private class MainMenuListener implements PopupBase.ItemListener {
		
		/**
		 * Maps a popup action to the screen that should take focus: high scores, shop or settings,
		 * and this view otherwise.
		 */
		private BaseScreen screenFor(int action) {
			BaseScreen parentScreen = BaseGameView.this;
			switch (action) {
				case 1:
					break;
				case 3:
					parentScreen = showHighScores(parentScreen, currentGame.getSlot());
					break;
				case 2:
					parentScreen = shopView;
					break;
				case 4: 
					parentScreen = getOrCreateSettings(parentScreen);
					break;
					
			}
			return parentScreen;	
		}
		
		@Override
		public void onItemSelected(int action) {
			// The first choice of the support row turns off the undo focus handling for the rest
			// of this view's life.
			if (action == 5 && !menuOpened) {
				menuOpened = true;
				undoVisible = false;
			}
			// On Swing, while undoVisible, focus moves to the target screen and the action is
			// dropped unless that screen is this view; elsewhere the flag and focus are cleared.
			if (App.platform.getPlatformType() == PlatformType.SWING) {
				if (undoVisible) {
					BaseScreen parentScreen = screenFor(action);
					App.platform.getSettings().setFocusedScreen(parentScreen);
					if (parentScreen != BaseGameView.this) {
						return;
					}
				}
			} else if (undoVisible) {
				undoVisible = false;
				App.platform.getSettings().setFocusedScreen(null);
			}
			AppInfo gameInfo = GameCatalog.getCurrentGame();
			if (action == -1 && gameInfo.isFeatured()) {
				ScreenHolder.screens.switchView(shopView);
			} else if (action == 0) {
				retryGame();
			} else if (action == 1) {
				// Paid mode leaves the game, while free mode only resets the local-source flag
				// before refreshing.
				if (!appInfo.freeEnabled) {
					App.platform.getSettings().leaveGame(BaseGameView.this);
				} else {
					appSession.storeGameSource(false);
				}
				refreshGame(true, false);
				if (ScreenHolder.screens.getCurrentScreen() == BaseGameView.this) {
					ScreenHolder.screens.refreshLayout();	
				}
			} else if (action == 2) {
				if (gameInfo.isFeatured()) {
					onIntroComplete();
				} else {
					showPanel(BaseGameView.this);
				}
			} else if (action == 3) {
				ScreenHolder.screens.switchView(showHighScores(BaseGameView.this, currentGame.getSlot()));
			} else if (action == 4) {
				ScreenHolder.screens.switchView(getOrCreateSettings(BaseGameView.this));
			} else if (action == 5) {
				SupporterDialog.show(gameInfo.isFeatured() ? shopView : BaseGameView.this);
			}
		}
	}
}
