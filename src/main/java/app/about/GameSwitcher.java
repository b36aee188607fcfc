/*
 * Shows a fullscreen popup with four round image buttons (previous, next, home and play), laid out
 * against ScreenHolder.screens rather than against its own bounds. initialize captures the round
 * data from the game, saves the game, sets the skip-intro flag, creates the buttons the first time
 * it runs and shows the popup. setGame, setScreen and setSession belong before initialize, because
 * it and the click handlers read game, screen and session. draw, layout and touch handling all
 * dereference the buttons, so they depend on initialize having run once. Home and play close the
 * popup and clear the skip-intro flag; previous and next only switch games.
 */
package app.about;

import app.ads.App;
import app.crossword.market.AppInfo;
import app.dialog.BaseView;
import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import app.packs.StudyItem;
import app.ui.Canvas2;
import app.ui.TouchEvent;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.ImageWidget;
import app.ui2.Widget;

public class GameSwitcher extends BaseView {

	private ImageWidget nextButton, prevButton, homeButton, playButton;

	private StudyItem game;

	private BaseGameView screen;

	private String roundName;

	private int roundIndex;

	private int selectedRound;

	/**
	 * The view is enabled at once so it takes part in input as soon as it is shown.
	 */
	GameSwitcher(Widget parent) {
		super(parent);
		setEnabled(true);
	}

	@Override
	public void draw(Canvas2 canvas) {
		// No background is painted; only the four buttons are drawn.
		prevButton.draw(canvas);
		nextButton.draw(canvas);
		homeButton.draw(canvas);
		playButton.draw(canvas);
	}

	@Override
	public void setPosition(int x, int y) {
		// The x and y arguments are ignored. Layout uses the main screen's size, so the popup
		// always centres on the whole screen.
		Widget main = ScreenHolder.screens;
		// The icon is 20% of the smaller screen side. On 1000x600 it is 120 (half 60): prev at x
		// 60, next at x 820, both at y 240, and home and play at x 440 with y 120 and 360.
		int iconSize = (int) (0.2 * Math.min(main.getWidth2(), main
				.getHeight()));
		int halfSize = iconSize / 2;
		prevButton.setPosition(halfSize, (main.getHeight() - iconSize)
				/ 2);
		nextButton.setPosition(main.getWidth2() - iconSize
				- halfSize, (main.getHeight() - iconSize) / 2);
		int midX = (main.getWidth2() - iconSize) / 2;
		homeButton.setPosition(midX, (main.getHeight()
				- iconSize) / 2 - iconSize);
		playButton.setPosition(midX, (main.getHeight()
				- iconSize) / 2 + iconSize);
	}

	@Override
	public void setSize(int newWidth, int newHeight) {
		// The requested size is ignored and each button gets the same icon size that setPosition
		// computes, so sizes and positions agree.
		Widget main = ScreenHolder.screens;
		int iconSize = (int) (0.2 * Math.min(main.getWidth2(), main
				.getHeight()));
		prevButton.setSize(iconSize, iconSize);
		nextButton.setSize(iconSize, iconSize);
		homeButton.setSize(iconSize, iconSize);
		playButton.setSize(iconSize, iconSize);
	}

	void initialize() {
		// With no game, the round, title and product id fall back to 0, null and 0.
		selectedRound = game != null ? game
				.getEffectiveLevel() : 0;
		roundName = game != null ? game.getInfo().getTitle() : null;
		roundIndex = game != null && game
				.resolveItem() != null
				? game.resolveItem().getProductId() : 0;
		// The current game is saved before the popup covers it, but only when both a game and a
		// screen are set.
		if (game != null && screen != null) {
			screen.saveGame(true);
		}
		App.platform.getAnalytics().logScreen("game_switcher");
		BaseGameView.setSkipIntro(true);

		// the buttons are created once and reused on later calls
		if (nextButton == null) {
			nextButton = new ImageWidget(this,
					"game/next_game_round.png", new ClickListener() {
						@Override
						public void onClick(ClickableWidget widget) {
							// For a featured session, the target screen is looked up on the screen
							// stack at click time rather than taken from the stored screen.
							if (session.isFeatured()) {

								((BaseGameView) ScreenHolder.screens
										.getCurrentScreen()).getSelf()
										.goToNextGame();
							} else {
								screen.goToNextGame();
							}
						}
					});
			prevButton = new ImageWidget(this,
					"game/previous_game_round.png",
					new ClickListener() {

						@Override
						public void onClick(ClickableWidget widget) {
							if (session.isFeatured()) {

								((BaseGameView) ScreenHolder.screens
										.getCurrentScreen()).getSelf()
										.goToPreviousGame();
							} else {
								screen.goToPreviousGame();
							}
						}
					});
			homeButton = new ImageWidget(this,
					"game/home_round.png",
					new ClickListener() {
						@Override
						public void onClick(ClickableWidget widget) {
							// The home button opens the game in the store using the round values
							// captured by initialize or changed by replaceRound.
							if (session.isFeatured()) {
								((BaseGameView) ScreenHolder.screens
										.getCurrentScreen()).getGameStore()
										.openGame(
												session.domainName,
												roundName,
												null, selectedRound,
												roundIndex, 0);
							} else {
								screen.getGameStore()
										.openGame(session.domainName,
												roundName, null,
												selectedRound,
												roundIndex, 0);
							}
							// The popup closes only after the store call, and the skip-intro flag
							// is cleared so later screens show their intro again.
							ScreenHolder.screens.popdownPopup(GameSwitcher.this);
							BaseGameView.setSkipIntro(false);
						}
					});
			playButton = new ImageWidget(
					this,
					"game/play_round.png",
					new ClickListener() {
						@Override
						public void onClick(
								ClickableWidget widget) {
							// Play closes the popup and clears the flag before startGame, so the
							// game starts with the popup already gone.
							ScreenHolder.screens
									.popdownPopup(GameSwitcher.this);
							BaseGameView.setSkipIntro(false);
							screen.startGame();
						}
					});
		}
		ScreenHolder.screens.showFullscreenPopup(this);
	}

	public void replaceRound(int oldRound, int newRound) {
		// Only a matching round is replaced: with selectedRound 3, replaceRound(3, 5) gives 5,
		// while replaceRound(2, 5) changes nothing.
		if (selectedRound == oldRound) {
			selectedRound = newRound;
		}
	}

	public void setSession(AppInfo session) {
		this.session = session;
	}

	@Override
	public void onTouchEvent(TouchEvent event) {
		// Every event goes to all four buttons in turn, and each one decides for itself whether
		// the event hits it.
		prevButton.onTouchEvent(event);
		nextButton.onTouchEvent(event);
		homeButton.onTouchEvent(event);
		playButton.onTouchEvent(event);
	}

	private AppInfo session;

	public void setGame(StudyItem game) {
		this.game = game;
	}

	public void setScreen(BaseGameView screen) {
		this.screen = screen;
	}
}
