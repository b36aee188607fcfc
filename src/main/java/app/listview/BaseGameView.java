/*
 * Drives a grid-puzzle game screen: it builds the size and category popup menus, routes menu and
 * button actions to the current puzzle, and applies solid-colour or image backgrounds. It also
 * keeps three ring-buffer histories of short arrays taken from each newly attached grid.
 * restoreState loads these histories from the stored settings, onEntryClicked appends to them, and
 * refreshGame passes their most recent entries to the grid generator. Progress and score helpers
 * turn stored per-prefix counters into Metric values and register or unregister ScoreRecords.
 * Subclasses supply the history limits, the save and load actions, the custom label and the game
 * type.
 */
package app.listview;

import app.ads.App;
import app.ads.LanguageIds;
import app.ads.ColorScheme;
import app.ads.Colors;
import app.ui.Color;
import app.ui.KeyAction;
import app.ui.ColorUtils;
import app.ui.TouchEvent;
import app.ui.TouchListener;
import app.language.LanguageManager;
import app.language.TextConverter;
import app.crossword2.GamePreferences;
import app.crossword2.BaseCrosswordPuzzle;
import app.crossword2.CrosswordPuzzle;
import app.crossword2.CrosswordSettings;
import app.crossword2.CrosswordPuzzleFactory;
import app.crossword2.PuzzleGrid;
import app.crossword2.PuzzleType;
import app.crossword2.ShortTriple;
import app.crossword2.GridPrinter;
import app.crossword3.BaseGridService;
import app.crossword3.GridGenerator;
import app.crossword.market.GameCatalog;
import app.crossword.market.FontDefaults;
import app.crossword.market.GlobalSettings;
import app.game.view.ScreenHolder;
import app.game.view.MainMenuScreen;
import app.game.view.KeyboardScreen;
import app.about.OptionListView;
import app.about.GameInfoButton;
import app.dialog.ChoiceListener;
import app.dialog.PromoChoice;
import app.loader.GridLoader;
import app.dictionary.Dictionary;
import app.packs.Pack;
import app.packs.PackData;
import app.packs.Metric;
import app.packs.StudyItem;
import app.packs.ItemInfo;
import app.packs.ScoreRecord;
import app.pager.PopupItemView;
import app.pager.SelectCallback;
import app.render.SlideTransition;
import app.ui2.Widget;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.SelectionListener;
import app.ui2.OptionDialog;
import app.ui2.ProgressDialog;
import app.ui2.TextLabel;
import crossword.io.GameSettings;
import crossword.io.DataBuffer;
import crossword.io.SettingsValue;
import messages.BaseMessage;
import messages.MessageConstants;
import util.ShortArrays;
import util.StringUtil;
import app.codes.ExtraCodesQ;

import java.util.ArrayList;

/**
 * Base screen for grid puzzle games: size menus, background handling and the
 * history of recently generated grids.
 */
public abstract class BaseGameView extends AbstractGameScreen implements ViewCallbacks, DimensionListener, SelectCallback {

	/**
	 * Registers the puzzle factory for BASE_VERSION messages before anything is decoded, and
	 * applies default preferences only in a rated catalog whose selected game is not custom.
	 */
	public BaseGameView(String gameName, GamePreferences gameSettings, boolean hasSound) {
		super(gameName, gameSettings, hasSound);
		this.gameSettings = gameSettings;
		BaseMessage.registerFactory(MessageConstants.BASE_VERSION, new CrosswordPuzzleFactory());
		if (GameCatalog.rated && !GameCatalog.getSelectedGame().isCustom())
			gameSettings.applyDefaults();
	}

	public String getMenuLabel(int idx) {
		return this.menuLabels[idx];
	}

	// Collects up to count entries, walking backwards (with wrap-around) from the last written index.
	private short[] loadHistory(int count, int source) {
		// The source number picks one ring buffer and its last-written slot: 1 is the short-term
		// list, 2 the general list and 3 the GK list. Any other number yields null.
		ArrayList<short[]> strs;
		int startIdx;
		switch (source) {
		case 1:
			strs = this.historyOne;
			startIdx = this.historyOneIndex;
			break;
		case 2:
			strs = this.historyTwo;
			startIdx = this.historyTwoIndex;
			break;
		case 3:
			strs = this.historyThree;
			startIdx = this.historyThreeIndex;
			break;
		default:
			strs = null;
			startIdx = 0;
		}
		// A start index of -1 means nothing was written yet, so the result is an empty array
		// rather than null.
		if (startIdx == -1)
			return new short[0];

		if (strs == null)
			return null;

		// Walks backwards from startIdx and wraps to the end of the list. For example, with size
		// 5, startIdx 1 and count 3 it takes slots 1, 0 and 4, then stops because three entries
		// were taken. It also stops after one full lap back to startIdx.
		int min = Math.min(count, strs.size());
		ArrayList<short[]> res = new ArrayList<>(min);
		int cntr = 0;
		int n = startIdx;
		while (min > 0) {
			// Slots past the current list size are skipped and not counted, so a list that is not
			// yet full can return fewer than count entries.
			if (n < strs.size()) {
				short[] item = strs.get(n);
				res.add((short[]) item);
				cntr++;
			}
			if (cntr == min)
				break;
			n--;
			if (n == -1)
				n = strs.size() - 1;
			if (n == startIdx)
				break;
		}

		// The collected arrays are merged into one array by ShortArrays.concatenateSorted.
		return ShortArrays.concatenateSorted(res);
	}

	/**
	 * Builds a progress Metric for one prefix. It stays disabled with value 0 unless that game was
	 * started, and an enabled metric with no target keeps the default value.
	 */
	public static Metric readProgress(GameSettings gameSettings, String prefix) {
		Metric metric = new Metric();
		if (gameSettings.isGameStartedFor(prefix)) {
			metric.enabled = true;
			int target = gameSettings.getItemsToFindFor(prefix);
			if (target > 0) {
				int completed = gameSettings.getItemsFoundFor(prefix);
				// Having found every item but lacking the completed flag yields 0.99, so only a
				// finished game reports exactly 1.0.
				if (completed == target) {
					metric.value = gameSettings.isGameCompletedFor(prefix) ? 1.0D : 0.99D;
				} else {
					double d = completed;
					double d2 = target;
					Double.isNaN(d);
					Double.isNaN(d2);
					// A plain ratio, for example 3 found of 4 gives 0.75.
					metric.value = d / d2;
				}
			}
		}
		return metric;
	}

	/**
	 * Game ids below 1000000 are ignored. For larger ids the last digit is the slot and the rest
	 * is the puzzle id, so 1000023 maps to puzzle 1000020, slot 3.
	 */
	public static void recordScore(String pack, String contentId, GameSettings gameSettings) {
		int ph = gameSettings.getGameIdFor(contentId);
		if (ph >= 1000000) {
			Metric metric = readProgress(gameSettings, contentId);
			int gameIdx = (ph / 10) * 10;
			Pack games = Pack.getOrCreate(pack);
			((CrosswordPuzzle) games.getById(gameIdx)).applyTo(gameIdx % 10, metric);
			// A game that was never started or is fully complete leaves the active registry. Any
			// other game is registered with its pack and slot.
			if (!metric.enabled || metric.value == 1.0D)
				unregisterGame(ph);
			else {
				registerGame(new ScoreRecord(ph, gameIdx, pack, ph % 10));
			}
		}
	}

	/**
	 * Copies the weight and cell metrics of each snapshot entry onto the pack's puzzle with the
	 * matching id. Entries with no matching puzzle are skipped.
	 */
	public static void applyGameStates(String packId, PackData[] results, Pack pack) {
		for (PackData result : results) {
			CrosswordPuzzle puzzle = (CrosswordPuzzle) pack.getById(result.getColumns());
			if (puzzle != null) {
				puzzle.setWeight(result.getScore());
				puzzle.setCells(result.getCells());
			}
			Metric metrics[] = result.getCells();
			// Each slot i gets the record id productId + i. It is registered only when that slot
			// is not available and its metric is enabled.
			for (int i = 0; puzzle != null && i < metrics.length; i++) {
				ScoreRecord sg = new ScoreRecord(puzzle.getProductId() + i, puzzle.getProductId(), packId, i);
				if (!puzzle.isAvailable(i)) {
					Metric m = metrics[i];
					if (m != null && m.enabled)
						registerGame(sg);
				}
			}
		}
		// The pack is locked after all entries are applied, even when no puzzle matched.
		pack.setLocked(true);
	}

	/**
	 * Reports one analytics session that holds the old and new background names.
	 */
	private void setBackgroundPreferences(String initialBg, String newBg) {
		Object m = App.platform.getAnalytics().createSession();
		App.platform.getAnalytics().sendEvent(m, "initial_background", initialBg);
		App.platform.getAnalytics().sendEvent(m, "new_background", newBg);
		App.platform.getAnalytics().endSession(m, "initial_background_changed");
	}


	/**
	 * Rebuilds the three histories from encoded strings. The short-term and GK lists stay null
	 * when their arguments are null, and the general list is always created, so its argument must
	 * not be null.
	 */
	private void loadSavedGrids(ArrayList<String> one, ArrayList<String> two,
			ArrayList<String> three) {
		this.historyOne = null;
		this.historyTwo = new ArrayList<>();
		this.historyThree = null;
		if (one != null) {
			this.historyOne = new ArrayList<>();
			for (String s : one)
				this.historyOne.add(StringUtil.decodeShorts(s));
		}
		if (three != null) {
			this.historyThree = new ArrayList<>();
			for (String s : three)
				this.historyThree.add(StringUtil.decodeShorts(s));
		}
		for (String s : two)
			this.historyTwo.add(StringUtil.decodeShorts(s));
	}

	@Override
	protected boolean matchesState(ItemInfo puzzleSettings2, ItemInfo gameSettings2) {
		if ((puzzleSettings2 instanceof CrosswordSettings) && (gameSettings2 instanceof CrosswordSettings)) {
			CrosswordSettings puzzleSettings3 = (CrosswordSettings) puzzleSettings2;
			CrosswordSettings gameSettings3 = (CrosswordSettings) gameSettings2;
			return puzzleSettings3.getSourceType() == gameSettings3.getSourceType();
		}
		return false;
	}

	@Override
	public void addMenuItems(ArrayList labels, ArrayList images, ArrayList handlers) {
		super.addMenuItems(labels, images, handlers);
		// Adds a Background entry. Its HelpListener opens the settings list returned by the
		// current screen's createOverlay, which on this screen is the background setting.
		labels.add(LanguageIds.BACKGROUND);
		images.add("base/background.png");
		handlers.add(new HelpListener());
	}

	/**
	 * An unfinished, playable, non-hard game asks for confirmation and restarts through
	 * onPuzzleChanged only on YES. A hard or unplayable game is reset at once without asking.
	 */
	protected void confirmAbandon() {
		if (currentGame != null && !currentGame.isHard() && currentGame.isPlayable())
			ScreenHolder.screens.showMessageDialog(App.platform.getString(ExtraCodesQ.CONFIRM_RESTART), new ChoiceListener() {

				@Override
				public void onChoice(PromoChoice result) {
					if (result == PromoChoice.YES)
						((BaseCrosswordPuzzle) currentGame).onPuzzleChanged();
				}
			});
		else if (currentGame != null)
			currentGame.reset();
	}

	/**
	 * Sets up eleven menu slots, ten levels plus the custom entry at index 10, and builds the
	 * anchor panel, which starts the game when clicked.
	 */
	public PopupItemView createMenuPanel(String[] menuTitles, boolean withValues, boolean useSecondary) {
		this.menuLabels = new String[11];
		this.menuKeys = new String[11];
		this.popupPanel = new PopupItemView(this, this);
		GameInfoButton help = background.getProgressBar();
		if (help != null)
			help.setLockOwner(this.popupPanel);
		this.popupPanel.setListener(new ClickListener() {

			@Override
			public void onClick(ClickableWidget w) {
				startGame();
			}

		});
		this.buildMenuLabels(menuTitles, withValues, useSecondary);
		// The primary menu reports selections as dimension 0 and the secondary menu as dimension
		// 1. Both arrive in onDimensionsChanged.
		this.primaryMenu = this.createMenu(0, this, this.menuLabels, this);
		this.primaryMenu.setAnchorLayout(this.popupPanel);
		// The secondary menu exists only when titles are given and useSecondary is set. Otherwise
		// buildMenuLabels appends the titles to the primary labels.
		if (menuTitles != null && useSecondary) {
			this.menuValues = menuTitles;
			this.secondaryMenu = this.createMenu(1, this, this.menuValues, this);
			this.secondaryMenu.setMinWidth(this.popupPanel.getPanelWidth());
			this.secondaryMenu.setAnchorWidget(this.popupPanel);
		}
		return this.popupPanel;
	}

	/**
	 * The given id becomes the "new game" action that handleMenuAction compares against. All three
	 * buttons share one listener that dispatches on the clicked label's resource id.
	 */
	protected void initMenu(int MENU_NEW) {
		this.actionId = MENU_NEW;
		BaseGameView.MenuItemListener menuListener = new BaseGameView.MenuItemListener();
		this.layoutContent(new int[] { MENU_NEW, LanguageIds.SETTINGS, LanguageIds.HELP }, new ClickListener[] { menuListener, menuListener, menuListener });
		// saveSignatures and refreshIfChanged index entries 0 to 2 of this array, so the level
		// selector needs at least three children.
		progressBars = levelSelector.getChildren();
	}

	/**
	 * Wraps the options in a compact dialog with the first entry preselected, and forwards each
	 * pick as (actionID, index) to the listener.
	 */
	public OptionDialog createMenu(final int actionID, Widget parent, final String[] menuTitles, final DimensionListener listener) {
		SelectionListener selectionListener = new SelectionListener() {

			@Override
			public void onItemSelected(int index) {
				listener.onDimensionsChanged(actionID, index);
			}
		};
		OptionDialog panel = new OptionDialog(parent, menuTitles, selectionListener);
		panel.setCompact(true);
		panel.setSelectedIndex(0);
		return panel;
	}

	/**
	 * Starts an analytics session describing the current puzzle and returns it open, so the caller
	 * must end it. It requires a current crossword puzzle with a board.
	 */
	protected Object collectGameStats() {
		Object map = App.platform.getAnalytics().createSession();
		BaseCrosswordPuzzle s = (BaseCrosswordPuzzle) currentGame;
		PuzzleGrid cm = s.getBoard();
		// Grid size is the mean of the two sides, rounded down by integer division, so a 15x11
		// grid reports 13.
		int size = (cm.getWidth() + cm.getHeight()) / 2;
		App.platform.getAnalytics().sendEvent(map, "grid_size", Integer.toString(size));
		App.platform.getAnalytics().sendEvent(map, "diff", Integer.toString(currentGame.getSlot()));
		GamePreferences gs = (GamePreferences) s.getStore();
		String bgName = gs.extractBaseName(gs.getGridBackgroundColor());
		App.platform.getAnalytics().sendEvent(map, "background", bgName);
		// Reports 0 for locked (preset) settings and 100 for custom ones.
		App.platform.getAnalytics().sendIntEvent(map, "custom", s.getSettings().isLocked() ? 0 : 100);
		return map;
	}

	/**
	 * Casts the current game first, so it must be a crossword puzzle. MenuItemListener calls this
	 * only when one with a board exists.
	 */
	protected void handleMenuAction(int id) {
		BaseCrosswordPuzzle s = (BaseCrosswordPuzzle) currentGame;
		if (id == LanguageIds.BACK) {
			handleKey(KeyAction.BACK);
		} else if (this.isNoticeIdAlt(id)) {
			goToPreviousGame();
		} else if (this.isNoticeId(id)) {
			goToNextGame();
		} else if (id == LanguageIds.SETTINGS) {
			ScreenHolder.screens.switchView(this.getOrCreateSettings(this));
		} else if (id == LanguageIds.HELP) {
			ScreenHolder.screens.switchView(this.getHelpScreen(this));
		} else if (id == this.actionId) {
			// New game, reveal letter and reveal word do nothing on hard games. Hints are not
			// restricted by difficulty.
			if (!s.isHard()) {
				if (this.checkCurrency(s.getStartCount(), true, false)) {
					// When undo is off and no active game is running, a watch-ad dialog carries
					// the pending action. Paid apps pass the actual cost and free apps pass the
					// score value. Otherwise the action runs directly.
					if (noUndo && this.getActiveGame() == null) {
						if (appInfo.paid)
							this.showWatchAdDialog(0, 0, s.getStartCount(), 0, ExtraCodesQ.ACTION_MAIN, 0, 0, 0);
						else
							this.showWatchAdDialog(0, 0, s.getScoreValue(), 0, ExtraCodesQ.ACTION_MAIN, 0, 0, 0);
					} else {
						s.validateAll();
					}
				}
			}
		} else if (id == ExtraCodesQ.ACTION_HINT) {
			int bit = 0;
			// Free apps check the hint with a cost of 0. Paid apps use the puzzle's hint cost.
			if (appInfo.paid)
				bit = s.getHintCost();
			if (this.checkMoves(ExtraCodesQ.COST_HINT, bit, s.getTotalHints(), LanguageIds.COINS, s.getMaxHints())) {
				if (noUndo && this.getActiveGame() == null) {
					if (appInfo.paid)
						this.showWatchAdDialog(0, ExtraCodesQ.COST_HINT, s.getHintCost(), s.getTotalHints(), ExtraCodesQ.ACTION_HINT, LanguageIds.COINS, s.getMaxHints(), 0);
					else
						this.showWatchAdDialog(0, ExtraCodesQ.COST_HINT_BASIC, s.getScoreValue(), 0, ExtraCodesQ.ACTION_HINT, LanguageIds.COINS, 0, 0);
				} else {
					s.autoHint();
				}
			}
		} else if (id == ExtraCodesQ.ACTION_CLEAR) {
			s.resetHints();
		} else if (id == LanguageIds.DEFINITION) {
			this.onSaveRequested();
		} else if (id == LanguageIds.REVEAL_LETTER) {
			if (!s.isHard()) {
				if (this.checkMoves(ExtraCodesQ.COST_LETTER, s.getHintCost(), s.getTotalHints(), LanguageIds.COINS, 0)) {
					if (noUndo && this.getActiveGame() == null) {
						if (appInfo.paid)
							this.showWatchAdDialog(0, ExtraCodesQ.COST_LETTER, s.getHintCost(), s.getTotalHints(), LanguageIds.REVEAL_LETTER, LanguageIds.COINS, 0, 0);
						else
							this.showWatchAdDialog(0, ExtraCodesQ.COST_LETTER_BASIC, s.getScoreValue(), 0, LanguageIds.REVEAL_LETTER, LanguageIds.COINS, 0, 0);
					} else {
						s.revealLetter(false);
					}
				}
			}
		} else if (id == LanguageIds.CLEAR_ERRORS) {
			s.resetHints();
		} else if (id == ExtraCodesQ.ACTION_RESTART) {
			this.confirmAbandon();
		} else if (id == ExtraCodesQ.ACTION_LOAD) {
			this.onLoadRequested();
		} else if (id == ExtraCodesQ.ACTION_REVEAL) {
			if (!s.isHard()) {
				if (this.checkCurrency(s.getTotalHints(), true, false)) {
					if (noUndo && this.getActiveGame() == null) {
						if (appInfo.paid)
							this.showWatchAdDialog(0, 0, s.getTotalHints(), 0, ExtraCodesQ.ACTION_REVEAL, 0, 0, 0);
						else
							this.showWatchAdDialog(0, 0, s.getScoreValue(), 0, ExtraCodesQ.ACTION_REVEAL, 0, 0, 0);
					} else {
						s.revealWord();
					}
				}
			}
		}
	}

	@Override
	public void onLayoutChanged(boolean changed, boolean isView) {
		super.onLayoutChanged(changed, isView);
		this.active = true;
		if (GlobalSettings.isDebug)
			return;
		// A pending value of 2 triggers a save request. A value of 1 forces the refresh below to
		// reset the puzzle.
		if (pendingAction == 2) {
			this.onSaveRequested();
		}
		if (isView) {
			// While another screen is current, a refresh happens only on a change when there is no
			// game or the game's title differs from the current language code.
			if (ScreenHolder.screens.getCurrentScreen() != this) {
				if (changed && (currentGame == null || !((CrosswordSettings) currentGame.getInfo()).getTitle().equals(LanguageManager.getCurrentLangCode())))
					this.refreshGame(pendingAction == 1 || changed || getActiveGame() != null, false);
			} else {
				this.refreshGame(pendingAction == 1 || changed || getActiveGame() != null, false);
			}
		}
		// Cleared after use, so each pending request fires on one layout pass only.
		pendingAction = 0;
	}

	@Override
	public SettingsValue createOverlay() {
		return gameSettings.getBackgroundSetting();
	}


	/**
	 * When the word grid has not been loaded yet in a featured app, it is loaded asynchronously
	 * with this view as the callback, instead of showing the screen now.
	 */
	@Override
	protected void showGameScreen(boolean forceStart) {
		BaseGridService puzzle = (BaseGridService) this.gameActions;
		if (puzzle.getGrid() == null && appInfo.isFeatured()) {
			GridLoader ss2 = (GridLoader) wordSource;
			ss2.loadGrid(this, puzzle);
			// With no game yet, flags a reset refresh for the next layout change.
			if (currentGame == null)
				pendingAction = 1;
		} else {
			super.showGameScreen(forceStart);
		}
	}

	@Override
	public String findFallbackImage(String path) {
		gameSettings.randomizeBackground();
		String fallback = gameSettings.getGridBackgroundColor();
		System.out.println("Missing background image: " + path + " switching to default image: " + fallback);
		applyBackground();
		return fallback;
	}

	public void syncGameSettings() {
		// Saves the settings only for games not tied to a resolved item.
		if (currentGame != null && currentGame.resolveItem() == null) {
			gameSettings.savePreferences((CrosswordSettings) currentGame.getInfo());
		}
	}

	/**
	 * Collapses the menu panel with a slide toward the progress bar, puts the status panel in
	 * compact mode, and saves the hidden switcher state so restoreState can bring it back.
	 * onRefresh reverses this.
	 */
	public void startGame() {
		popupPanel.setDismissed(100);
		new SlideTransition(popupPanel, background.getProgressBar(), 50, 10).start();
		this.finished2 = true;
		statusPanel.setCompactMode(this.finished2);
		gameSettings.setHideDifficultySwitcher(true);
		ScreenHolder.screens.requestRender();
	}

	@Override
	public void onShow() {
		super.onShow();
		getBackground().setHighlighted(false);
	}

	/**
	 * Binds the game and its services, then reloads the three histories and their write indexes
	 * from the preferences. It must run before any grid is generated, since refreshGame and
	 * onEntryClicked use these lists.
	 */
	public void restoreState(ExtendedGameActions puzzle, WordSource puzzleService, int puzzleId) {
		super.attachGame(puzzle, puzzleService, puzzleId, true);

		// The touch listener that marks the game touched is installed only in debug catalogs whose
		// retry count is not 11.
		if (GameCatalog.debug == true && GameCatalog.retryCount != 11)
			background.setScoreStyle(new ModelListener());

		puzzle.setCallbacks(this);
		ArrayList<String> shortTerm = null;
		ArrayList<String> gk = null;
		// Only crossword games keep short-term and GK histories. For other types both lists stay
		// null.
		if (getGameType() == PuzzleType.CROSSWORD) {
			shortTerm = new ArrayList<>();
			// Reads at most 5 short-term, 50 GK and 20 general checksums, stopping at the first
			// null. These caps match the ring sizes used in onEntryClicked.
			for (int i = 0; i < 5; i++) {
				String s = gameSettings.getShortTermChecksum(i);
				if (s == null)
					break;
				shortTerm.add(s);
			}

			gk = new ArrayList<>();
			for (int i = 0; i < 50; i++) {
				String s = gameSettings.getGkChecksum(i);
				if (s == null)
					break;
				gk.add(s);
			}
		}
		ArrayList<String> l = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			String s = gameSettings.getChecksum(i);
			if (s == null)
				break;
			l.add(s);
		}
		this.historyTwoIndex = gameSettings.getLastIndex();
		this.historyOneIndex = gameSettings.getLastShortTermIndex();
		this.historyThreeIndex = gameSettings.getLastGKChecksumIndex();

		this.finished2 = gameSettings.isDifficultySwitcherHidden();

		this.loadSavedGrids(shortTerm, l, gk);
		// App id 29 records the score of an empty content id into the "UC" pack.
		if (this.appInfo.appId == 29) {
			recordScore("UC", "", gameSettings);
		}
	}

	/**
	 * Compares the resource ids of the first three progress labels with those stored by
	 * saveSignatures.
	 */
	public void refreshIfChanged() {
		boolean difChanged = false;
		for (int i = 0; i < 3; i++) {
			if (this.lastSignatures[i] != progressBars[i].getResourceId()) {
				difChanged = true;
				break;
			}
		}
		if (difChanged) {
			// Setting the size and position to their current values makes the selector lay out
			// again when it has a width. Otherwise only a redraw is requested.
			if (levelSelector.getWidth2() > 0) {
				levelSelector.setSize(levelSelector.getWidth2(), levelSelector.getHeight());
				levelSelector.setPosition(levelSelector.getX(), levelSelector.getY());
				ScreenHolder.screens.refreshLayout();
			} else {
				ScreenHolder.screens.requestRender();
			}
		}
	}

	@Override
	public void onPageChanged(int pct) {
		this.idleTimer.setPercent(pct);
		if (pct >= 100) {
			ScreenHolder.screens.popdownPopup(this.idleTimer);
		}
	}

	@Override
	public void onHide() {
		BaseGridService puzzle = (BaseGridService) this.gameActions;
		Dictionary grid = puzzle.getGrid();
		int currentAppId = GameCatalog.getCurrentGame().appId;
		// A missing grid in a featured app is loaded when there is no game or the current app id
		// is 3 or 21. Otherwise an active screen with no game and no active game gets a plain
		// refresh.
		if (grid == null && appInfo.isFeatured() && (currentGame == null || currentAppId == 3 || currentAppId == 21)) {
			GridLoader ss2 = (GridLoader) wordSource;
			ss2.loadGrid(this, puzzle);
			if (currentGame == null)
				pendingAction = 1;
		} else if (currentGame == null && this.active && getActiveGame() == null) {
			this.refreshGame(false, false);
		}
		super.onHide();
		// Changed settings rebuild gameState, refresh with a reset only when the state differs,
		// and rebuild the labels. App id 3 shows no size values.
		if (currentGame != null && getActiveGame() == null && gameSettings.isChanged()) {
			System.out.println("BaseGameView: Settings Changed");
			gameState = gameSettings.createGame(false);
			CrosswordSettings wgp2 = (CrosswordSettings) currentGame.getInfo();
			System.out.println("BaseGameView: isInPack: " + currentGame.hasBook() + "; gameParamsEqual: " + currentGame.getInfo().equals(gameState) + "; isLoaded: "
					+ ((CrosswordSettings) currentGame.getInfo()).isLocked2() + "; wantGameFromPack: " + gameSettings.isGameSourceLocal());
			if (this.hasStateChanged(wgp2))
				this.refreshGame(true, false);
			this.buildMenuLabels(gameSettings.getCategoryNames(), GameCatalog.getCurrentGame().appId != 3, false);
			this.updateMenuLabels();
		}
		getBackground().setHighlighted(GameCatalog.colorScheme != ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND);
		// Custom games reapply the background on every hide. Non-custom games do so further down,
		// and only when settings changed.
		if (GameCatalog.getSelectedGame().isCustom())
			this.applyBackground();
		// The first call only records the font and styles the level selector, then returns before
		// any change handling.
		if (this.firstLayout) {
			if (levelSelector != null) {
				lastBackground = gameSettings.getSelectedFont();
				levelSelector.setChildrenFontFamily(gameSettings.getSelectedFont());
				levelSelector.setChildrenTheme(GameCatalog.getThemeStyle().fontWeight);
			}
			this.firstLayout = false;
			return;
		}
		if (!gameSettings.isChanged()) {
			return;
		}
		// A null-safe comparison of the selected font with the last applied one. Any difference
		// clears the colour cache so text is drawn again.
		if ((gameSettings.getSelectedFont() == null && lastBackground != null)
				|| (gameSettings.getSelectedFont() != null && lastBackground == null)
				|| (gameSettings.getSelectedFont() != null && lastBackground != null && !gameSettings.getSelectedFont().equals(lastBackground))) {
			lastBackground = gameSettings.getSelectedFont();
			ColorUtils.resetCache();
			ScreenHolder.screens.requestRender();
		}
		// Reports a background change to analytics only when an initial background was stored and
		// it differs from the current one.
		String previousBg = gameSettings.getInitialBackground();
		if (previousBg != null &&
				!previousBg.equals(gameSettings.getGridBackgroundColor())) {
			this.setBackgroundPreferences(gameSettings.extractBaseName(previousBg), gameSettings.extractBaseName(gameSettings.getGridBackgroundColor()));
		}
		if (levelSelector != null) {
			levelSelector.setChildrenFontFamily(gameSettings.getSelectedFont());
			levelSelector.setChildrenTheme(GameCatalog.getThemeStyle().fontWeight);
		}

		if (!GameCatalog.getSelectedGame().isCustom()) {
			this.applyBackground();
		}
		this.finished2 = gameSettings.isDifficultySwitcherHidden();
		if (this.statusPanel != null)
			statusPanel.setCompactMode(this.finished2);
	}

	@Override
	protected boolean applyRestored(StudyItem puzzle2, int slot, DataBuffer data, DataBuffer extra, ItemInfo params,
			TextConverter languageService, boolean checkLastAnswer) {
		CrosswordSettings settings = (CrosswordSettings) params;
		PuzzleGrid pm = new PuzzleGrid(gameSettings, languageService, settings.getWidth(), settings.getHeight(), settings
				.getSourceType(), true, true);
		pm.setLevel(slot);
		pm.readState(data);
		BaseCrosswordPuzzle puzzle = (BaseCrosswordPuzzle) puzzle2;
		puzzle.setBoard(pm);
		// If the extra data cannot be read and checkLastAnswer is set, the restore fails. A book
		// puzzle without extra data gets the current time as its last answer.
		if (extra != null) {
			if (!puzzle2.readExtra(extra) && checkLastAnswer)
				return false;
		} else if (puzzle2.getBookId() > 0) {
			puzzle2.setLastAnswered(System.currentTimeMillis());
		}
		puzzle.attachBoard(pm);
		// A restored puzzle always starts as unsolved and unfinished.
		puzzle.setSolved(false);
		puzzle.setFinished(false);
		// Settings are not saved while input is blocked or when the puzzle belongs to a resolved
		// item.
		if (!inputBlocked && puzzle2.resolveItem() == null)
			gameSettings.savePreferences(settings);
		return true;
	}

	/**
	 * Applies the background value. A Color selects the solid scheme and paints the status panel.
	 * A String is an image name whose colour scheme comes from the preferences.
	 */
	public void applyBackground() {
		Widget sl = this.statusPanel.getMainView();
		Object value = gameSettings.getBackgroundValue();
		if (value instanceof Color) {
			GameCatalog.colorScheme = ColorScheme.COLOR_SCHEME_SOLID_BACKGROUND;
			Color defaultColor = MainMenuScreen.defaultStyle;
			this.setFillColor(defaultColor);
			background.setHighlighted(false);
			this.setHideBackground(false);
			this.setImagePath(null);
			sl.setImagePath(null);
			sl.setFillColor((Color) value);
			this.setBackgroundStyle(defaultColor);
			levelSelector.setFillColor(defaultColor);
		} else {
			String bgName = (String) value;
			GameCatalog.colorScheme = gameSettings.getColorScheme(bgName);
			this.setFillColor(null);
			background.setHighlighted(true);
			this.setHideBackground(true);
			sl.setFillColor(null);
			this.setBackgroundStyle(null);
			// Names containing "full" use image mode 5. Other names use mode 4.
			if (bgName.contains("full")) {
				this.setImageMode(5);
				this.setImagePath(bgName);
			} else {
				this.setImageMode(4);
				this.setImagePath(bgName);
			}
			levelSelector.setFillColor(null);
		}
		GameCatalog.applyColorScheme();
		FontDefaults fts = GameCatalog.getThemeStyle();
		// Pro versions draw level labels with the theme gradient. Other versions use plain black
		// labels.
		if (GameCatalog.proVersion) {
			levelSelector.setChildrenGradient(fts.primaryFont, fts.secondaryFont, fts.fontWeight);
		} else {
			levelSelector.setChildrenLabelColor(Colors.black);
		}
	}

	protected void updateMenuLabels() {
		for (int i = 0; i < this.menuLabels.length; i++) {
			primaryMenu.setItemLabel(i, this.menuLabels[i]);
		}
	}

	@Override
	public void onDimensionsChanged(int id, int selectedIdx) {
		if (id == 0) {
			// Index 10 is the custom size entry, which opens the settings screen instead.
			if (selectedIdx == 10) {
				gameSettings.saveAdvancedMode(2);
				gameSettings.refreshOptions();
				KeyboardScreen screen = this.getOrCreateSettings(this);
				this.selectPrimaryOption(selectedIdx);
				gameSettings.setChanged(true);
				ScreenHolder.screens.switchView(screen);
				return;
			} else {
				gameSettings.saveAdvancedMode(1);
				gameSettings.saveTargetDifficulty(selectedIdx);
				gameSettings.refreshOptions();
				this.selectPrimaryOption(selectedIdx);
			}
		} else {
			this.selectSecondaryOption(selectedIdx);
		}
		if (!appInfo.isFeatured()) {
			// In non-featured apps, a hard game less than 60000 ms (one minute) past its due time
			// is left before regenerating.
			if (currentGame != null && currentGame.isHard() && System.currentTimeMillis() - currentGame.getDueTime() < 60000L) {
				App.platform.getSettings().leaveGame(this);
			}
		}
		this.refreshGame(false, false);
	}

	/**
	 * Shows the chosen category as the panel tag, then closes the popup.
	 */
	public void selectSecondaryOption(int selectedIdx) {
		this.secondaryMenu.setSelectedIndex(selectedIdx);
		this.popupPanel.setTag(this.menuValues[selectedIdx]);
		ScreenHolder.screens.popdownPopup(this.secondaryMenu);
		ScreenHolder.screens.requestRender();
	}

	@Override
	public boolean canGoBack() {
		return this.active;
	}

	/**
	 * Shows the label and key for the index, so it must be in the 0 to 10 range that
	 * createMenuPanel allocates.
	 */
	public void selectPrimaryOption(int selectedIdx) {
		this.primaryMenu.setSelectedIndex(selectedIdx);
		this.popupPanel.setTexts(this.getMenuLabel(selectedIdx), this.menuKeys[selectedIdx]);
		ScreenHolder.screens.popdownPopup(this.primaryMenu);
		ScreenHolder.screens.requestRender();
	}

	@Override
	public void setSize(int w, int h) {
		if (GlobalSettings.isDebug) {
			activeLayer.updateChildByView(background, getLayoutHeight(), 2);
		}
		super.setSize(w, h);
		Object value = gameSettings.getBackgroundValue();
		if (!(value instanceof Color)) {
			String bgName = (String) value;
			if (bgName.contains("landscape")) {
				if (isPastThreshold() && !getImagePath().contains("portrait")) {
					this.setImagePath(bgName.replace("landscape", "portrait"));
				} else if (!isPastThreshold() && !(getImagePath().contains("landscape"))) {
					this.setImagePath(bgName);
				}
			}
		}
		if (currentGame != null) {
			if (popupPanel != null) {
				CrosswordSettings settings = (CrosswordSettings) currentGame.getInfo();
				// Preset settings take the primary index from getErrors, and the secondary index
				// from getCellTotal unless that is -1. Custom settings show the subclass label
				// under index 10.
				if (settings.isLocked()) {
					int value0 = settings.getErrors();
					this.popupPanel.setTexts(this.menuLabels[value0], this.menuKeys[value0]);
					this.primaryMenu.setSelectedIndex(value0);
					value0 = settings.getCellTotal();
					if (value0 != -1) {
						this.popupPanel.setTag(menuValues[value0]);
						this.secondaryMenu.setSelectedIndex(value0);
					}
				} else {
					String usesText = getCustomLabel((BaseCrosswordPuzzle) currentGame);
					this.popupPanel.setTexts(usesText, App.platform.getString(LanguageIds.CUSTOM));
					this.primaryMenu.setSelectedIndex(10);
				}
			}
		}
	}

	/**
	 * Builds ten level labels and keys plus the custom slot. For example, with the level text
	 * "Level" and sizes[3] = 9, slot 3 reads "Level:3  9x9" and has the key "Level:3".
	 */
	protected void buildMenuLabels(String[] menuTitles, boolean withValues, boolean useSecondary) {
		// Needs at least ten size values, and at least ten titles when titles are appended.
		int[] sizes = gameSettings.getValues();
		String requiredAgeText = App.platform.getString(LanguageIds.LEVEL);
		for (int i = 0; i < 10; i++) {
			String phrase = requiredAgeText + ":" + i;
			String sizeText = phrase + (withValues ? "  " + sizes[i] + "x" + sizes[i] : "");
			if (menuTitles != null && !useSecondary) {
				menuLabels[i] = sizeText + "  " + menuTitles[i];
			} else {
				menuLabels[i] = sizeText;
			}
			menuKeys[i] = phrase;
		}
		menuLabels[10] = App.platform.getString(LanguageIds.CUSTOM);
		menuKeys[10] = App.platform.getString(LanguageIds.CUSTOM);
	}

	/**
	 * Records the current label resource ids so refreshIfChanged can detect a change later.
	 */
	public void saveSignatures() {
		for (int i = 0; i < 3; i++) {
			lastSignatures[i] = progressBars[i].getResourceId();
		}
	}

	@Override
	public void onSelect(int dimension) {
		if (dimension == 0) {
			ScreenHolder.screens.showPopup(primaryMenu);
		} else {
			ScreenHolder.screens.showPopup(secondaryMenu);
		}
	}

	@Override
	public void onRefresh() {
		this.finished2 = false;
		this.statusPanel.setCompactMode(this.finished2);
		this.gameSettings.setHideDifficultySwitcher(false);
		if (this.statusPanel.isPanelVisible())
			this.statusPanel.requestRedraw();
		ScreenHolder.screens.requestRender();
	}

	@Override
	public void onEntryClicked(PuzzleGrid clue) {
		BaseCrosswordPuzzle square2 = (BaseCrosswordPuzzle) currentGame;
		if (idleTimer != null)
			ScreenHolder.screens.popdownPopup(idleTimer);
		if (clue != null) {
			clue.setHost(gameSettings);
			square2.attachBoard(clue);
			short[] timer2 = clue.getJigsawBounds();
			if (timer2 != null) {
				// Advances the write slot modulo 20 and overwrites or appends. From index 19 it
				// wraps to 0, and from -1 it starts at 0.
				this.historyTwoIndex = (this.historyTwoIndex + 1) % 20;
				if (this.historyTwoIndex < this.historyTwo.size())
					this.historyTwo.set(this.historyTwoIndex, timer2);
				else
					this.historyTwo.add(timer2);
			}
			short[] rotations = clue.getJigsawRotations();
			if (rotations != null) {
				this.historyOneIndex = (this.historyOneIndex + 1) % 5;
				if (this.historyOneIndex < this.historyOne.size())
					this.historyOne.set(this.historyOneIndex, rotations);
				else
					this.historyOne.add(rotations);
			}
			short[] m = clue.getJigsawTiles();
			if (m != null) {
				// The GK ring treats -1 as empty and appends its first entry at slot 0. After that
				// it wraps modulo 50.
				if (this.historyThreeIndex == -1) {
					this.historyThree.add(m);
					this.historyThreeIndex = 0;
				} else {
					this.historyThreeIndex = (this.historyThreeIndex + 1) % 50;
					if (this.historyThreeIndex < this.historyThree.size())
						this.historyThree.set(this.historyThreeIndex, m);
					else
						this.historyThree.add(m);
				}
			}
			if (timer2 != null || rotations != null || m != null) {
				// Stores the ring capacities (20, 5 and 50) only when some history changed.
				square2.saveHintCounters(20, 5, 50);
			}
			this.finishRestore(true);
			if (clue.isSolved()) {
				currentGame.setScore(0);
			}
			// An active game is restarted. Otherwise the stats session is closed with a
			// "game_new_" event for the current domain.
			if (this.getActiveGame() != null) {
				getActiveGame().restart();
			} else {
				Object m1 = this.collectGameStats();
				if (m1 != null) {
					App.platform.getAnalytics().endSession(m1, "game_new_" + GameCatalog.getCurrentGame().domainName.toLowerCase());
				}
			}
		}
	}

	abstract protected void onSaveRequested();

	abstract protected void onLoadRequested();

	abstract public PuzzleType getGameType();

	@Override
	public void onRefresh3() {
		// Creates and shows the loading dialog that onPageChanged updates and closes.
		this.idleTimer = new ProgressDialog(this, false);
		this.idleTimer.setPercent(0);
		this.idleTimer.setTitleId(ExtraCodesQ.TITLE_LOADING);
		ScreenHolder.screens.showPopup(this.idleTimer);
	}

	@Override
	public void refreshGame(boolean resetPuzzle, boolean random33) {
		GridGenerator puzzle = (GridGenerator) gameActions;
		boolean taskInProgress = puzzle.isGenerating();
		if (!taskInProgress) {
			int level = 0;
			StudyItem puzzle2 = currentGame;
			if (puzzle2 == null || LanguageManager.getInstance().getLanguage().isAllowedType(GameCatalog.getCurrentGame().appId)) {
				if (currentGame != null) {
					// A touched game is saved first, and its finished flag is cleared.
					if (currentGame.isTouched()) {
						saveGame(true);
						currentGame.setFinished(false);
					}
					level = currentGame.getEffectiveLevel();
				}
				// The previous level is kept only for an untouched game with a nonzero level that
				// is not a resolved item. Otherwise generation starts from level 0 and is marked
				// fresh.
				boolean resetLevel = currentGame != null && !currentGame.isTouched() && level != 0 && currentGame.resolveItem() == null;
				boolean timer2 = !resetLevel;
				if (timer2)
					level = 0;
				if (LanguageManager.getInstance().getLanguage() != null) {
					this.resumeState(resetPuzzle, random33);
				}
				// If resumeState replaced a non-book game with one at a different level and the
				// old game was hard, the old game is stored and unregistered.
				if (puzzle2 != null && !puzzle2.hasBook()) {
					StudyItem oldPuzzle = currentGame;
					if (oldPuzzle != puzzle2) {
						if (oldPuzzle.getEffectiveLevel() != puzzle2.getEffectiveLevel()) {
							if (puzzle2.isHard()) {
								this.gameActions.storeGame(this.appInfo.domainName, GameCatalog.getCurrentGame().domainName, null, puzzle2.getEffectiveLevel());
								unregisterGame(puzzle2.getEffectiveLevel());
							}
						}
					}
				}
				BaseCrosswordPuzzle current = (BaseCrosswordPuzzle) currentGame;
				if (current != null) {
					if (current.getBoard() == null) {
						// Locked settings and debug builds get empty exclusion arrays. Otherwise
						// each category passes its most recent history entries, up to the subclass
						// limit, to the generator.
						if (((CrosswordSettings) gameState).isLocked2()) {
							ShortTriple timer3 = new ShortTriple(new short[0], new short[0], new short[0]);
							((CrosswordSettings) gameState).setTimer(timer3);
						} else if (GlobalSettings.isDebug) {
							ShortTriple timer3 = new ShortTriple(new short[0], new short[0], new short[0]);
							((CrosswordSettings) gameState).setTimer(timer3);
						} else {
							int l2Size = this.getCategoryTwoLimit((CrosswordSettings) gameState);
							int l1Size = this.getCategoryOneLimit((CrosswordSettings) gameState);
							int l3Size = this.getCategoryThreeLimit((CrosswordSettings) gameState);
							short[] l1 = this.loadHistory(l1Size, 1);
							short[] temp = this.loadHistory(l2Size, 2);
							short[] l3 = this.loadHistory(l3Size, 3);
							ShortTriple timer3 = new ShortTriple(l1, temp, l3);
							((CrosswordSettings) gameState).setTimer(timer3);
						}
						GridGenerator grid = (GridGenerator) gameActions;
						// A missing grid in a featured app is loaded first, with a pending reset
						// refresh. Otherwise the generator is asked for a grid using the fresh
						// flag and the level.
						if (grid.getGrid() == null && appInfo.isFeatured()) {
							GridLoader ss2 = (GridLoader) wordSource;
							ss2.loadGrid(this, grid);
							pendingAction = 1;
						} else {
							grid.requestGrid(this.appInfo.domainName, current.getSettings(), timer2, level);
						}
					} else {
						// A game that already has a board skips generation and finishes the
						// restore directly.
						GridPrinter.printGrid(current.getBoard());
						this.finishRestore(true);
					}
				}
			}
		}
	}

	@Override
	public void onSnapshot(String result, PackData[] games) {
		Pack pack = this.gameDatabase;
		applyGameStates(result, games, pack);
		if (this.getShopView() != null && ScreenHolder.screens.getCurrentScreen() == this.getShopView()) {
			ScreenHolder.screens.requestFocusFor(this.getShopView());
		}
	}

	protected abstract int getCategoryOneLimit(CrosswordSettings s);

	protected abstract int getCategoryTwoLimit(CrosswordSettings s);

	protected abstract int getCategoryThreeLimit(CrosswordSettings s);

	abstract public String getCustomLabel(BaseCrosswordPuzzle g);

	/**
	 * Short-term ring of up to 5 arrays. It is null for non-crossword games.
	 */
	private ArrayList historyOne;

	/**
	 * GK ring of up to 50 arrays. It is null for non-crossword games.
	 */
	private ArrayList historyThree;

	/**
	 * Last written slot in historyTwo. A value of -1 means empty.
	 */
	private int historyTwoIndex;

	/**
	 * General ring of up to 20 arrays. It is always created by loadSavedGrids.
	 */
	private ArrayList historyTwo;

	private int historyOneIndex;

	private int historyThreeIndex;

	/**
	 * Set on the first layout pass. It enables back navigation and the refresh in onHide.
	 */
	private boolean active;

	private ProgressDialog idleTimer;

	/**
	 * Label resource ids recorded by saveSignatures.
	 */
	protected int[] lastSignatures = new int[3];

	/**
	 * Whether the menu panel is collapsed and the status panel is compact.
	 */
	protected boolean finished2;

	protected int actionId;

	/**
	 * Eleven primary menu labels: ten levels plus the custom entry at index 10.
	 */
	private String[] menuLabels;

	private String[] menuKeys;

	private String[] menuValues;

	protected PopupItemView popupPanel;

	protected BaseBoardLayout statusPanel;

	protected TextLabel[] progressBars;

	private boolean firstLayout = true;

	/**
	 * Last font selection applied to the level selector, compared in onHide.
	 */
	private String lastBackground;

	protected GamePreferences gameSettings;

	protected OptionDialog primaryMenu;

	protected OptionDialog secondaryMenu;

	public class HelpListener implements ClickListener {

		public HelpListener() {
		}

		@Override
		public void onClick(ClickableWidget w) {
			ScreenHolder.screens.popdownCurrentPopup();
			MainMenuScreen gs;
			if (ScreenHolder.screens.getCurrentScreen() instanceof MainMenuScreen)
				gs = (MainMenuScreen) ScreenHolder.screens.getCurrentScreen();
			else
				gs = ScreenHolder.screens.getContentView();
			SettingsValue si = gs.createOverlay();
			if (si != null)
				OptionListView.showSettingsList(si, gs);
		}
	}

	public class QuitListener implements ClickListener {

		public QuitListener() {
		}

		@Override
		public void onClick(ClickableWidget w) {
			ScreenHolder.screens.popdownCurrentPopup();
			BaseGameView.this.onSaveRequested();
		}
	}

	public class ClearListener implements ClickListener {

		public ClearListener() {
		}

		@Override
		public void onClick(ClickableWidget w) {
			if (BaseGameView.this.currentGame != null)  {
				((BaseCrosswordPuzzle) currentGame).resetHints();
				ScreenHolder.screens.popdownCurrentPopup();
			}
		}
	}

	public class MenuItemListener implements ClickListener {

		@Override
		public void onClick(ClickableWidget w) {
			if (currentGame != null && ((BaseCrosswordPuzzle) currentGame).getBoard() != null) {
				BaseGameView.this.handleMenuAction(((TextLabel) w).getResourceId());
			}
		}
	}

	private class ModelListener implements TouchListener {
		public ModelListener() {
		}

		@Override
		public void onTouchEvent(TouchEvent event) {
			if (currentGame != null) {
				currentGame.markTouched();
			}
		}
	}

}
