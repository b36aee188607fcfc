/*
 * The root screen owns the active screen, the default start screen, the game content screen and a
 * stack of popups, and it routes drawing, sizing, touch and key input to them. setPopupView is the
 * single entry for showing a popup. The new popup either replaces the current one, whose state is
 * saved on popupStack, or is queued behind it when the current one is enabled. popdownPopup later
 * restores the top of that stack. draw either repaints only one pendingView widget or does a full
 * redraw with pending layout, while requestRender, requestFocusFor and a 200 ms ResumeChecker
 * manage the shared transitioning flag. The constructor registers the instance in
 * ScreenHolder.screens, and initialize must run before any dialog method because it creates the
 * shared popups and the promo scheduler.
 */
package app.game.view;

import app.about.DifficultyPreference;
import app.about.PromoScheduler;
import app.about.StartScreen;
import app.about.WhatsNewScreen;
import app.ads.AdvertHandler;
import app.ads.App;
import app.ads.DelayedAction;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.crossword.market.GameCatalog;
import app.crossword.market.GlobalSettings;
import app.crossword.market.TextUtils;
import app.dialog.BaseView;
import app.dialog.ChoiceListener;
import app.dialog.PopupBase;
import app.dialog.PopupBase.ItemListener;
import app.dialog.PromoChoice;
import app.packs.ShopView;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.KeyAction;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.PurchaseResult;
import app.ui.ScreenHost;
import app.ui.TouchAction;
import app.ui.TouchEvent;
import app.ui2.Widget;
import crossword.io.BaseSettings;
import crossword.io.GameSettings;
import crossword.io.KeyValueStore;
import crossword.io.PrefsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public abstract class MainScreen extends BaseScreen {

	/**
	 * Snapshot of a popup and its placement mode, fitted size and modal flag, kept on popupStack
	 * so restorePopup can show it again the same way.
	 */
	private class PopupState {
		BaseView popup;
		int mode, width, height;
		boolean modal;
	}
	
	/**
	 * Picks the branch in requestFocusFor: when true an owned widget may become pendingView for a
	 * partial redraw; when false every owned request forces a full redraw.
	 */
	public static boolean useStrictPopupCheck = true;
	
	/**
	 * Runs every 200 ms once initialize schedules it. If a full redraw is still flagged and no
	 * frame has been drawn for over 200 ms, it asks the host to redraw again, because
	 * requestRender does nothing while transitioning is set.
	 */
	private class ResumeChecker implements DelayedAction {

		@Override
		public void run2() {
			if (transitioning && App.platform.currentTimeMillis() - lastFrameTime > 200) {
				host.redraw();
			}
		}
		
	}
	
	/**
	 * Maps button index to a choice: 0 is YES, 1 is NO, and any other index, such as 2 on the
	 * three-button dialog, is THIRD.
	 */
	private class PromptChoiceListener implements ItemListener {

		private ChoiceListener listener;
		
		PromptChoiceListener(ChoiceListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onItemSelected(int index) {
			PromoChoice choice;
			if (index == 0) {
				choice = PromoChoice.YES;
			} else if (index == 1) {
				choice = PromoChoice.NO;
			} else {
				choice = PromoChoice.THIRD;
			}
			listener.onChoice(choice);
		}
		
	}
	
	protected ScreenHost host;
	private boolean nonAndroid;
	/**
	 * Widget drawn alone by the last partial redraw; on Android a request from a different widget
	 * forces a full redraw.
	 */
	private Widget lastHandledView;
	protected BaseScreen currentView;
    protected BaseScreen defaultView;
    protected MainMenuScreen contentView;
	protected BaseView currentPopup;
	/**
	 * Widget to draw alone on the next frame instead of the whole screen; cleared by every
	 * full-redraw path.
	 */
	private Widget pendingView;
	private boolean isFirstLaunch, needsTimeSync;
	private boolean pendingIosInit = true;
	private boolean sizeNotified = false;
	/**
	 * Set when a full redraw is requested and cleared only by the full branch of draw.
	 */
	public boolean transitioning;
	protected boolean needsLayout = false;
	/**
	 * Holds PopupState entries; the top one is shown again when the current popup is dismissed.
	 */
	private Stack popupStack = new Stack();
	private PromoScheduler messageHelper;
	private PopupBase messagePopup, toastPopup, buttonDialog, threeButtonDialog;
	private Paint2 backgroundPaint;
	private ArrayList pendingEvents = new ArrayList();
	
	protected Object userData;
	
	private BaseScreen previousView;
	private TouchEvent lastEvent;
	/**
	 * lastEventTime is the base for the 350 ms touch filter and is set only by updateViewState and
	 * the time sync in draw; lastFrameTime is read by ResumeChecker.
	 */
	private long lastEventTime, lastFrameTime;
	private boolean popupModal;
	/**
	 * viewHeight is the height left to content after adjustHeightForKeyboard subtracts a
	 * system-bar inset; screens and popups are sized against it rather than height.
	 */
	private int popupMode, popupWidth, popupHeight, insetLarge, insetSmall, viewHeight;
	/**
	 * Popup placement modes stored in popupMode and in PopupState.mode.
	 */
	private static final int DEFAULT_POPUP = 2;
	private static final int FITTED_POPUP = 3;
	private static final int FULLSCREEN_POPUP = 1;
	private static final int USER_SIZED_POPUP = 4;
	private ShopView config;
	/**
	 * -1 means no deferred prompt; maybeShowTutorial sets 0 while consent is pending and
	 * handleConsentResult consumes it.
	 */
	private int pendingTutorialStep = -1;
	
	/**
	 * When initPacks is false the catalog is marked loaded and interstitials are disabled. The
	 * instance is published to ScreenHolder.screens so callbacks can reach it later.
	 */
	public MainScreen(ShopView config, boolean initPacks) {
        super("Main");
        this.config = config;
        GameCatalog.initGames();
        GameCatalog.loaded = !initPacks;
        GameCatalog.interstitialsEnabled = initPacks;
        ScreenHolder.screens = this;		
	}

	/**
	 * Places the popup one eighth of the width in from posX and centers it vertically in
	 * viewHeight; for example width 800, viewHeight 1000 and popup height 400 give x = posX + 100
	 * and y = 300.
	 */
	private void placeLeftPopup() {
		int x = posX + width / 8;
		int y = (viewHeight - currentPopup.getHeight()) / 2;
		currentPopup.setPosition(x, y);
	}

	
	/**
	 * Uses integer math, multiplying before dividing, to get three quarters of the width and eight
	 * tenths of viewHeight; for example 800 x 1000 gives 600 x 800.
	 */
	private void sizeDefaultPopup() {
		int w = width * 3 / 4;
		int h = viewHeight * 4 * 2 / 10;
		currentPopup.setSize(w, h);
	} 
	
	/**
	 * viewHeight equals h on tablets, on Android, or when insetLarge is 0. Elsewhere, while the
	 * system bar is visible, insetSmall is subtracted in landscape (h < w) and insetLarge in
	 * portrait. For example w 800, h 1200 and insetLarge 40 give 1160. The Swing branch and the
	 * other branch give the same offsets.
	 */
	private void adjustHeightForKeyboard(int w, int h) {
		if (insetLarge == 0 || App.platform.getScreenMetrics().isTablet() || App.platform.getPlatformType() == PlatformType.ANDROID) {
		    viewHeight = h;
		} else {
		    int offset = 0;
		    PlatformType type = App.platform.getPlatformType();
		    if (type == PlatformType.SWING) {
		        if (isSystemBarVisible()) {
    		        if (h < w) {
    		            offset = insetSmall;
    		        } else {
    		            offset = insetLarge;
    		        }
		        }
		    } else {
		        if (h < w) {
		            if (isSystemBarVisible()) {
		                offset = insetSmall;
		            }
		        } else {
		            if (isSystemBarVisible()) {
		                offset = insetLarge;
		            }
		        }
		    }
            if (viewHeight != h - offset) {
	            viewHeight = h - offset;
	        }
		}
	}
	
	/**
	 * Handles two-pointer input. A non-move event is replaced by a single finished, scaled event
	 * at the current point. A move is turned into a pinch event whose first argument is true when
	 * the distance shrank and whose amount is the difference of the two distances.
	 */
	private void handleMoveEvent(TouchEvent event) {
		if (event.getType() != TouchAction.MOVE) {
			TouchEvent newEvent = new TouchEvent(event.getCurrentX(), event.getCurrentY());
			newEvent.setFinished(true);
			newEvent.setScaled(true);
			onTouchEvent(newEvent);
			return;
		}
		PurchaseResult help = event.getHelpMode();
		if (help.getAction() != TouchAction.MOVE) return;
		// Squared distances from the previous point to the helper's start and from the current
		// point to its end, truncated to int; the roots are taken only for the change amount.
		int previousDistance = (int)(Math.pow(event.getPrevX() - help.getStartX(), 2) + Math.pow(event.getPrevY() - help.getStartY(), 2));
		int currentDistance = (int)(Math.pow(event.getCurrentX() - help.getEndX(), 2) + Math.pow(event.getCurrentY() - help.getEndY(), 2));
		// Equal distances mean no pinch, so nothing is dispatched.
		if (previousDistance == currentDistance) return;
		// For example squared distances 10000 and 16900 give a change of |130 - 100| = 30 and a
		// growing (false) event.
		int scaleChange =  Math.abs((int)(Math.sqrt(currentDistance) - Math.sqrt(previousDistance)));
		if (previousDistance > currentDistance) {
			onTouchEvent(new TouchEvent(true, scaleChange, event.getCurrentX(), event.getCurrentY()));
		} else {
			onTouchEvent(new TouchEvent(false, scaleChange, event.getCurrentX(), event.getCurrentY()));
		}	
	}
	
	/**
	 * Shows a yes/no prompt whose text is formatted with the refusal count. The callback captures
	 * the content view at prompt time and ignores the answer if another content view has been set
	 * since then.
	 */
	private void showTutorialPrompt(int refusals) {
		final Widget expected = contentView;
		String msg = TextUtils.formatCountLabel(LanguageIds.TUTORIAL_PROMPT_FORMAT, refusals, true);
		final String YES = App.platform.getString(LanguageIds.YES_LABEL);
		final String NO = App.platform.getString(LanguageIds.NO_LABEL);
		ScreenHolder.screens.showTwoButtonDialog(msg, null, YES, NO, false, new ChoiceListener() {

			public void onChoice(PromoChoice choice) {
				if (contentView != expected) return;
				// YES sizes the content screen to the full view area at the origin and starts the
				// game. Any other answer only counts a refusal for app id 33. Both paths log an
				// analytics event afterwards.
				if (choice == PromoChoice.YES) {
					contentView.setSize(width, viewHeight);
                    contentView.setPosition(0, 0);
					contentView.startGame(currentView);
				} else {
	    			if (GameCatalog.getSelectedGame().appId == 33) {
	    				((GameSettings)createScreen()).incrementTutorialRefusals();
	    			}
				}
				String label = choice == PromoChoice.YES ? "tutorial_prompt_yes" :  "tutorial_prompt_no";
				App.platform.getAnalytics().logEvent(label);
			}
			
		});
	}

	/**
	 * Saves the displayed popup with its current placement so it can be restored after the
	 * replacing popup is dismissed.
	 */
	private void stackCurrentPopup() {
		PopupState state = new PopupState();
		state.popup = currentPopup;
		System.out.println("Stacking popup: " + state.popup);
		state.mode = popupMode;
		state.width = popupWidth;
		state.height = popupHeight;
		state.modal = popupModal;
		popupStack.push(state);
	}
	
	/**
	 * True for the current screen itself, or for a non-screen widget whose nearest BaseScreen
	 * ancestor is the current screen or that has no BaseScreen ancestor. Any other BaseScreen
	 * gives false.
	 */
	private boolean isOwnedView(Widget view) {
		if (currentView == view) return true;
		Widget actVw;
		if (!(view instanceof BaseScreen)) {
			actVw = view.getParent();
			while (actVw != null && !(actVw instanceof BaseScreen))actVw = actVw.getParent();
			if (actVw == null || currentView == actVw) {
			    return true;
			}
		}
		return false;
	}
	
	/**
	 * Only USER_SIZED_POPUP reads anchor, and FITTED_POPUP reads w and h.
	 */
	private void setPopupView(BaseView popup, boolean modal, int mode, int x, int y, int w, int h, Dimensioned anchor) {
		// A null popup is only logged with a stack trace and execution continues.
		if (popup == null) {
			System.out.println("ERROR: do not call setPopupView to popdown any popups");
			try {
				throw new Exception("Bad call");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (currentView != null) currentView.onShow2();
		if (currentPopup != null) {
			// An enabled current popup stays on screen. The new popup goes on top of the stack, so
			// it is the first one restored when the current popup is dismissed.
			if (currentPopup.isEnabled()) {
				PopupState state = new PopupState();
				state.popup = popup;
				System.out.println("Stacking new popup: " + state.popup);
				state.mode = mode;
				state.width = w;
				state.height = h;
				state.modal = modal;
				popupStack.push(state);
				return;
			} else {
				// A disabled current popup is saved and replaced right away.
				stackCurrentPopup();
			}
		}
		currentPopup = popup;
		popupModal = modal;
		popupMode = mode;
		if (mode == FULLSCREEN_POPUP) {
			popup.setSize(width, viewHeight);
			popup.setPosition(posX, posY);
		} else if (mode == DEFAULT_POPUP) {
			sizeDefaultPopup();
			placeLeftPopup();
		} else if (mode == FITTED_POPUP) {
			popup.setSize(w, h);
			// Centers the fitted popup; for example width 800 and w 400 give x = posX + 200.
			popup.setPosition(posX + (width - w) / 2, posY + (viewHeight - h) / 2);
			// Remembers the requested size so fitPopupToScreen can rescale from it after a resize
			// and stackCurrentPopup can save it.
			popupWidth = w;
			popupHeight = h;	
		} else if (mode == USER_SIZED_POPUP) {
			popup.setSize(anchor.getWidth(), anchor.getHeight());
			popup.setPosition(anchor.getX(), anchor.getY());
		}
		requestRender();
	}
	
	/**
	 * Removes the top saved popup and shows it again through setPopupView with its saved mode,
	 * modal flag and, for FITTED_POPUP, its saved size. popdownPopup clears currentPopup before
	 * calling this, so the popup is shown directly instead of being queued again.
	 */
	private void restorePopup() {
		PopupState state = (PopupState)popupStack.pop();
		System.out.println("Restoring popup: " + state.popup);
		if (state.mode == FITTED_POPUP) {
			setPopupView(state.popup, state.modal, FITTED_POPUP, -1, -1, state.width, state.height, null);
		} else if (state.mode == USER_SIZED_POPUP) {
			setPopupView(state.popup, state.modal, USER_SIZED_POPUP, -1, -1, -1, -1, null);	
		} else {
			setPopupView(state.popup, state.modal, state.mode, -1, -1, -1, -1, null);
		}
	}
	
	/**
	 * Centers the popup against width and viewHeight from the origin; posX and posY are not added.
	 */
	private void centerPopup() {
		int x = (width - currentPopup.getWidth2()) / 2;
		int y = (viewHeight - currentPopup.getHeight()) / 2;
		currentPopup.setPosition(x, y);
	}
	
	/**
	 * Shrinks the remembered fitted size to at most 98% of width and viewHeight. When the width
	 * was clamped it keeps the aspect ratio. For example 1000 x 500 on an 800 x 1000 view becomes
	 * 784 x 392.
	 */
	private void fitPopupToScreen() {
		int w = popupWidth, h = popupHeight;
		w = Math.min(w, (int)(0.98 * width));
		h = Math.min(h, (int)(0.98 * viewHeight));
		if (w < popupWidth) {
			int scaledHeight = (int)(w * ((double)popupHeight / popupWidth));
			if (scaledHeight > h) {
				w = (int)(h * ((double)popupWidth / popupHeight));
			} else {
				h = scaledHeight;
			}
		} else if (h < popupHeight) {
			int scaledWidth = (int)(h * ((double)popupWidth / popupHeight));
			if (scaledWidth > w) {
				w = (int)(w * ((double)popupHeight / popupWidth));
			} else {
				w = scaledWidth;
			}
		}
		currentPopup.setSize(w, h);
	}
	
	/**
	 * Stores the host and registers this screen with it; requestRender does nothing until a host
	 * is set.
	 */
	public final void setHost(ScreenHost host) {
		this.host = host;
		host.attach(this);
	}
	
	/**
	 * Modal: every touch goes to the popup. The non-modal variants below are dismissed by a
	 * release outside them.
	 */
	public void showPopup(BaseView popup) {
		setPopupView(popup, true, DEFAULT_POPUP, -1, -1, -1, -1, null);
	}
	
	public void showSizedPopupAtOffset(BaseView popup, int sizedWidth, int sizedHeight) {
		setPopupView(popup, false, FITTED_POPUP, posX, posY, sizedWidth, sizedHeight, null);
	}
	
	public void showSizedPopup(BaseView popup, int sizedWidth, int sizedHeight) {
		setPopupView(popup, true, FITTED_POPUP, -1, -1, sizedWidth, sizedHeight, null);
	}
	
	public void showFullscreenModalPopup(BaseView popup) {
		setPopupView(popup, true, FULLSCREEN_POPUP, -1, -1, -1, -1, null);
	}
	
	public void showSidePopup(BaseView popup) {
		setPopupView(popup, false, DEFAULT_POPUP, -1, -1, -1, -1, null);
	}
	
	public void showFullscreenPopup(BaseView popup) {
		setPopupView(popup, false, FULLSCREEN_POPUP, -1, -1, -1, -1, null);
	}
	
	/**
	 * Callers cast the result to GameSettings, so implementations must return one.
	 */
	public abstract BaseSettings createScreen();
	
	/**
	 * The cast requires defaultView to be a StartScreen, as initDefaultView creates it. On the web
	 * a main-window content view also becomes the current screen. A promo may be shown when the
	 * what's-new screen has not been shown and ads are allowed. currentView must be non-null for
	 * the final log call.
	 */
	public void setContentView(MainMenuScreen view, DifficultyPreference desiredDiff) {
		contentView = view;
        if (desiredDiff != null) {
            ((StartScreen)defaultView).configure(view, desiredDiff);
        }
        if (App.platform.getPlatformType() == PlatformType.WEB && view.isInMainWindow()) {
        	currentView = view;
        }
        if (!WhatsNewScreen.isWhatsNewShown() && App.platform.getSettings().canShowAds()) {
        	messageHelper.maybeShowPromo(false);
        }
		App.platform.getAnalytics().logScreen(currentView.getScreenName());
	}

	/**
	 * Runs on the platform executor. It marks consent as handled, logs result 2 or 3, and then
	 * shows a tutorial prompt that was deferred until consent was settled.
	 */
	public void handleConsentResult(final int result) {
		App.platform.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
		        GameSettings settings = (GameSettings)createScreen();
		        if (!settings.isIosConsentDealtWith()) {
			        settings.setIosConsentDealtWith(true);
		        }
		        // 2: consent given, 3: consent declined
		    	if (result == 2) {
	        		App.platform.getAnalytics().logEvent("ios_consent_given");
	    		} else if (result == 3) {
	        		App.platform.getAnalytics().logEvent("ios_consent_declined");
	    		}
		        if (pendingTutorialStep != -1) {
		        	showTutorialPrompt(pendingTutorialStep);
		        	// Reset after showing so the deferred prompt appears only once.
		        	pendingTutorialStep = -1;
		        }
			}
		});
	}
	
	/**
	 * The consent check runs before the start screen becomes both the current and default view;
	 * needsLayout makes the next full draw lay it out.
	 */
	public void initDefaultView() {
		 showConsentPromptIfNeeded();
	     currentView = defaultView = new StartScreen();
	     needsLayout = true;
	}
	
	   /**
	    * Reconfigures the shared buttonDialog that initialize creates, with a resource text,
	    * yes/no icons and no close option; a later dialog call changes this same instance.
	    */
	   public void showResourceDialog(int labelId, ChoiceListener listener) {
		   	buttonDialog.setItemIcon(0, LanguageIds.YES_LABEL);
		   	buttonDialog.setItemIcon(1, LanguageIds.NO_LABEL);
		   	buttonDialog.setCloseable(false);
		   	buttonDialog.setNotifyOnDismiss(false);
		   	buttonDialog.setItemListener(new PromptChoiceListener(listener));
		   	buttonDialog.setLeadingText(null);
		   	buttonDialog.setAlignment(Align.DYNAMIC);
		   	buttonDialog.setHintResId(labelId);
	        showPopup(buttonDialog);
	    }
	   
    /**
     * Showing the same screen does nothing. Otherwise the popups are cleared first. A null target
     * shows the default screen, or performs first-time setup when there is no content screen yet.
     * Partial-redraw state is dropped and layout is flagged.
     */
    public void switchView(BaseScreen newView) {
    	if (newView == currentView) return;
    	clearPopupStack();
        if (newView == null) {
        	if (contentView == null) {
        		initDefaultView();
        		onInitialized();
        	} else {
        		previousView = currentView;
                currentView = getDefaultView();
                App.platform.getAnalytics().logScreen(currentView.getScreenName());
        	}
        } else {
        	previousView = currentView;
            currentView = newView;
            App.platform.getAnalytics().logScreen(currentView.getScreenName());
        }
        lastHandledView = pendingView = null;
        needsLayout = true;
        updateViewState();
    }

    /**
     * The third button reports PromoChoice.THIRD through PromptChoiceListener.
     */
    public  void showThreeButtonDialog(String msg, String heading, String btn1, String btn2, String btn3, boolean cancelable, ChoiceListener listener) {
    	threeButtonDialog.setItemText(0, btn1);
    	threeButtonDialog.setItemText(1, btn2);
    	threeButtonDialog.setItemText(2, btn3);
    	threeButtonDialog.setCloseable(cancelable);
    	threeButtonDialog.setNotifyOnDismiss(false);
    	threeButtonDialog.setItemListener(new PromptChoiceListener(listener));
    	threeButtonDialog.setLeadingText(heading);
    	threeButtonDialog.setMessage(msg);
        showPopup(threeButtonDialog);
    }

    /**
     * The listener receives YES for the first button and NO for the second.
     */
    public void showTwoButtonDialog(String msg, String heading, String btn1, String btn2, boolean cancelable, ChoiceListener listener) {
    	buttonDialog.setItemText(0, btn1);
    	buttonDialog.setItemText(1, btn2);
    	buttonDialog.setCloseable(cancelable);
    	buttonDialog.setNotifyOnDismiss(false);
    	buttonDialog.setItemListener(new PromptChoiceListener(listener));
    	buttonDialog.setLeadingText(heading);
    	buttonDialog.setAlignment(Align.DYNAMIC);
    	buttonDialog.setMessage(msg);
        showPopup(buttonDialog);
    }
    
    public void showMessageDialog(String msg, ChoiceListener listener) {
    	showStyledDialog(msg, listener, Align.DYNAMIC);
    }   
    
    
    /**
     * Does not reset notifyOnDismiss, so the value from the previous use of buttonDialog stays in
     * effect.
     */
    public void showStyledDialog(String msg, ChoiceListener listener, Align align) {
    	buttonDialog.setAlignment(align);
    	buttonDialog.setItemIcon(0, LanguageIds.YES_LABEL);
    	buttonDialog.setItemIcon(1, LanguageIds.NO_LABEL);
    	buttonDialog.setCloseable(false);
    	buttonDialog.setItemListener(new PromptChoiceListener(listener));
    	buttonDialog.setLeadingText(null);
    	buttonDialog.setMessage(msg);
        showPopup(buttonDialog);
    }
	
    /**
     * messagePopup closes on a tap outside it (set in initialize) and has no listener.
     */
    public void showResourceMessage(int labelId) {
    	messagePopup.setHintResId(labelId);
    	messagePopup.setNotifyOnDismiss(false);
    	messagePopup.setItemListener(null);
    	showPopup(messagePopup);
    }
    
    public void showTextMessage(String labelText) {
    	messagePopup.setMessage(labelText);
    	messagePopup.setNotifyOnDismiss(false);
    	messagePopup.setItemListener(null);
    	showPopup(messagePopup);
    }
    
	public Object getUserData() {
		return userData;
	}
	
	public BaseScreen getCurrentScreen() {
        return currentView;
    }
	
	public TouchEvent getLastEvent() {
		return lastEvent;
	}

	
	public final ScreenHost getHost() {
        return host;
    }
	
	/**
	 * Partial path: when a widget is pending and no full redraw or layout is due, only that widget
	 * is drawn, after the current screen paints into it if it is empty. Full path: partial state
	 * and transitioning are cleared, any pending layout is applied, and the whole screen is drawn.
	 * A popup is then drawn over a dimming backdrop unless it has a secondary target.
	 */
	@Override
	public void draw(Canvas2 canvas) {
		if (currentView != null) {
			if (pendingView != null && !transitioning && !needsLayout) {
				if (pendingView.isEmpty()) currentView.paintContent(canvas, pendingView);
				if (pendingView !=  null) {
					pendingView.draw(canvas);
					lastHandledView = pendingView;
					pendingView = null;
				}
			} else {
				lastHandledView = pendingView = null;
				transitioning = false;
				if (needsLayout) {
					needsLayout = false;
					// Re-running setSize and setPosition with the current bounds recomputes
					// viewHeight and resizes and re-places the screen and popup.
					setSize(width, height);
					setPosition(posX, posY);
				}
				currentView.draw(canvas);
			}
		}
		if (pendingEvents.size() > 0) {
			// queued events have no handler
			throw new NullPointerException();
		}
		if (currentPopup != null) {
		    if (!(currentPopup instanceof PopupBase) ||  !((PopupBase)currentPopup).hasSecondaryTarget()) {
		        canvas.drawRect(posX, posY, width, height, backgroundPaint);
		    }
			currentPopup.draw(canvas);
		}
		// Set by updateViewState. lastEventTime becomes this frame's time, so touches within the
		// next 350 ms are dropped by onTouchEvent.
		if (needsTimeSync) {
    		needsTimeSync = false;
    		lastEventTime = App.platform.currentTimeMillis();
    	}
    	// One-shot on iOS: a layout refresh 300 ms after the first frame.
    	if (pendingIosInit && App.platform.getPlatformType() == PlatformType.IOS) {
    		pendingIosInit = false;
    		App.platform.schedule(new DelayedAction() {
				@Override
				public void run2() {
					ScreenHolder.screens.refreshLayout();
				}
    		}, 300, true);
    	}
    	// ResumeChecker compares against this to detect a stalled redraw.
    	lastFrameTime = App.platform.currentTimeMillis();
	}
	
	public MainMenuScreen getContentView() {
		return contentView;
	}
	
	public final Widget getCurrentPopup() {
		return currentPopup;
	}
	
	public PromoScheduler getPromoPanel() {
		return messageHelper;
	}
	
	public ShopView getConfig() {
		return config;
	}

	
	public BaseScreen getDefaultView() {
        return defaultView;
    }
	
	/**
	 * Ensures the consent step runs once per instance; it is set only after the ad handler was
	 * ready.
	 */
	private boolean promptShown;
	
	/**
	 * Acts only when interstitials are enabled and the ad handler is ready, otherwise a later call
	 * retries. Unsettled consent either refreshes the banner directly for the listed app ids or
	 * shows a promo dialog whose OK refreshes it. Settled consent replays handleConsentResult with
	 * the stored status.
	 */
	public void showConsentPromptIfNeeded() {
		GameSettings settings = (GameSettings)createScreen();
		if (GameCatalog.interstitialsEnabled && !promptShown) {
	        AdvertHandler advertHandler = App.platform.getSettings();
	        if (advertHandler.isReady()) {
		    	if (!settings.isIosConsentDealtWith()) {
			    	int gameId = GameCatalog.getSelectedGame().appId;
			    	if (gameId == 25 || gameId == 7 || gameId == 31 || gameId == 27) {
			    		advertHandler.refreshBanner();
			    	} else {
			    		String title = App.platform.getString(LanguageIds.PROMO_TITLE);
			    		String priceRaw = App.platform.getString(LanguageIds.PROMO_PRICE_TEXT);
			    		String showUpgrade = App.platform.getString(LanguageIds.PROMO_DETAIL);
			    		String showNoThanks = App.platform.getString(LanguageIds.PROMO_FOOTER);
			    		String priceValue = App.platform.getString(LanguageIds.PROMO_PRICE_VALUE);
			    		// Every occurrence of the literal "123" in the price text is replaced with
			    		// the price value string.
			    		String price = priceRaw.replace("123", priceValue);
			    		// Produces "title, price. detail. footer.".
			    		StringBuffer message = new StringBuffer().append(title).append(", ").append(price).append(". ").append(showUpgrade).append(". ").append(showNoThanks).append(".");
			    		PopupBase dialog = new PopupBase(this, 1, true, false, null);
			    		dialog.setMessage(message.toString());
			    		dialog.setNotifyOnDismiss(true);
			    		dialog.setItemIcon(0, LanguageIds.OK_LABEL);
    					dialog.setItemListener(new ItemListener() {
							
							@Override
							public void onItemSelected(int itemIndex) {
								App.platform.getSettings().refreshBanner();
							}
						});
    					ScreenHolder.screens.showPopup(dialog);
			    	}
				} else {
					handleConsentResult(advertHandler.getConsentStatus());
				}
		    	promptShown = true;
	        }
		}
	}
	
	/**
	 * Compares the stored edition name with the current one. No stored name stores it and
	 * suppresses the what's-new screen. A changed name stores it and shows the screen when a title
	 * exists. The same name re-reads the showAgain flag. It also creates the shared popups and
	 * backdrop paint, and starts ResumeChecker every 200 ms.
	 */
	public void initialize() {
		nonAndroid = App.platform.getPlatformType() != PlatformType.ANDROID;
		String title = App.platform.getString(LanguageIds.NEW_VERSION_TITLE);
		String versionName = GameCatalog.getSelectedGame().editionName;
		KeyValueStore prefs = PrefsManager.getInstance().getPrefs();
		String key = BaseSettings.keyPrefix;
		String previousName = prefs.getString(key + "newMessage.versionName", null);
		// Only a missing stored name counts as first launch; maybeShowTutorial depends on it.
		isFirstLaunch = isNullVersion(previousName);
		App.platform.checkState();
		// An empty title is treated as absent, which disables the what's-new screen.
		title = title == null || title.length() <= 0 ? null : title;
		boolean showNewVersion = false;
		if (previousName == null) {
			prefs.putString(key + "newMessage.versionName", versionName);
			prefs.putBoolean(key + "newMessage.showAgain", false);
		} else if (!versionName.equals(previousName)){
			showNewVersion = title != null;
			GameCatalog.rated = true;
			prefs.putString(key + "newMessage.versionName", versionName);
			prefs.putBoolean(key + "newMessage.showAgain", showNewVersion);
		} else if (title != null) {
			showNewVersion = prefs.getBoolean(key + "newMessage.showAgain", true);
		}
		GameCatalog.firstRun =  prefs.getBoolean(key + "has_switched_dictionary", false);
		messageHelper = new PromoScheduler();
	    if (showNewVersion && !WhatsNewScreen.isWhatsNewShown()) {
	    	// The what's-new screen replaces the current view and is marked shown, which also
	    	// suppresses the promo check in setContentView.
	    	currentView = new WhatsNewScreen(this, title, versionName);
	    	App.platform.getAnalytics().logScreen(GameCatalog.getCurrentGame().domainName + "_WhatsNew");
	    	WhatsNewScreen.setWhatsNewShown(true);
	    }
	    String language = App.platform.getAppName();
	    String country = App.platform.getCountryCode();
	    System.out.println("Device Name: " + App.platform.getDeviceName());
	    System.out.println("Device LangCode: " + language + " & CountryCode: " + country);
		backgroundPaint = App.platform.createStyle();
		backgroundPaint.setColor(App.platform.createColor(75, 0, 0, 0));
		backgroundPaint.setStyle(PaintStyle.FILL);
		messagePopup = new PopupBase(this, 0, true, false, null);
		messagePopup.setOutsideDismiss(true);
		toastPopup = new PopupBase(this, 0, true, false, null);
		toastPopup.setCloseable(false);
		buttonDialog = new PopupBase(this, 2, false, true, null);
		threeButtonDialog = new PopupBase(this, 3, false, true, null);
		ResumeChecker checker = new ResumeChecker();
    	App.platform.scheduleRepeating(checker, 200, true);
	}
	
	/**
	 * Ignored until the screen has a non-zero size. A fitted popup is re-centered and a side popup
	 * is re-placed.
	 */
	@Override
	public void setPosition(int x, int y) {
		if (width == 0 || height == 0) {
			return;
		}
		super.setPosition(x, y);
		if (currentView != null) currentView.setPosition(x, y);
		if (currentPopup != null) {
			if (popupMode == FULLSCREEN_POPUP) {
				currentPopup.setPosition(x, y);
			} else if (popupMode == DEFAULT_POPUP) {
				placeLeftPopup();
			} else if (popupMode == FITTED_POPUP) {
				 centerPopup();
			} else if (popupMode == USER_SIZED_POPUP) {
				// unsupported for anchored popups
				throw new NullPointerException();
			}
		}
	}
	
	public void refreshLayout() {
		requestRender();
		needsLayout = true;
	}
	
	/**
	 * Zero sizes are ignored. The first sizing with a current screen calls onHide once. The screen
	 * gets viewHeight rather than h, and the popup is resized for its mode. needsLayout is cleared
	 * because layout has just been applied.
	 */
	@Override
	public void setSize(int w, int h) {
		if (w == 0 || h == 0) {
			return;
		}
		adjustHeightForKeyboard(w, h);
		if (!sizeNotified && currentView != null) {
			sizeNotified = true;
			currentView.onHide();
		}
		super.setSize(w, h);
		if (currentView != null) currentView.setSize(w, viewHeight);
		if (currentPopup != null) {
			if (popupMode == FULLSCREEN_POPUP) {
				currentPopup.setSize(w, viewHeight);
			} else if (popupMode == DEFAULT_POPUP) {
				sizeDefaultPopup();
			} else if (popupMode == FITTED_POPUP) {
				fitPopupToScreen();
			} else if (popupMode == USER_SIZED_POPUP) {
				// unsupported for anchored popups
				throw new NullPointerException();
			}
		}
		needsLayout = false;
	}
	
	/**
	 * Only widgets that belong to the current screen trigger a full redraw with layout.
	 */
	public void refreshIfOwned(Widget widget) {
		if (isOwnedView(widget)) {
			requestRender();
			needsLayout = true;
		}
	}
	
	/**
	 * False only while a partial redraw is pending with no full redraw or layout due.
	 */
	public boolean isNotReady() {
		return currentView == null || pendingView == null || transitioning || needsLayout;
	}
	
	public boolean isPopupModal() {
		return popupModal;
	}
	
	public boolean isNullVersion(String versionName) {
		return versionName == null;
	}
	
	public void dismissPopups() {
		clearPopupStack();
	}
	
	public void onResume(){
		updateViewState();
	}
	
	/**
	 * Acts only when popups are queued and the current popup is disabled. The stack is emptied
	 * before the popdown so that popdownPopup has nothing to restore.
	 */
	public void clearPopupStack() {
		if (currentView != null) currentView.onShow();
		if (popupStack.size() > 0 && !currentPopup.isEnabled()) {
			if (currentView != null) currentView.onHide2();
			popupStack.clear();
			popupModal = false;
			popdownCurrentPopup();
		}
	}
	
	/**
	 * lastEventTime becomes the last touch's timestamp, or 0 when there was none. With a sized
	 * screen it calls onHide, schedules the time sync in draw and requests a full redraw.
	 */
	public void updateViewState() {
		lastEventTime = lastEvent != null ? lastEvent.getTimestamp() : 0;
		if (currentView != null && width > 0 && height > 0) {
    		sizeNotified = true;
    		currentView.onHide();
    		needsTimeSync = true;
    		requestRender();
    	}
	}
	
	public void drawFrame() {
		draw(host);
	}
	
	public void popdownCurrentPopup() {
		if (currentPopup == null) return;
		popdownPopup(currentPopup);
	}
	
	/**
	 * A null argument is logged and replaced by the current popup. Dismissing the current popup
	 * shows the top saved one, if any. Dismissing a queued popup removes its first stack entry,
	 * and an unknown popup changes nothing.
	 */
	public void popdownPopup(Widget popup) {
		if (popup == null) {
			System.out.println("ERROR: do not call popdownPopupView passing in null");
			try {
				throw new Exception("Bad call");
			} catch (Exception e) {
				e.printStackTrace();
				popup = currentPopup;
			}
		}
		if (currentView != null) currentView.onHide2();
		if (currentPopup == popup) {
			popupModal = false;
			currentPopup = null;
	        if (popupStack.size() > 0) {
	            restorePopup();
	        }  
		} else {
			if (popupStack.size() > 0) {
				int index = -1;
				for (int i = 0; i < popupStack.size(); i++) {
					PopupState state = (PopupState)popupStack.get(i);
		            if (state.popup == popup) {
		            	index = i;
		            	break;
		            }
				}
				if (index != -1) popupStack.remove(index);
			}
		} 
	}
	
	
	public void onInitialized() {
	}
	
	
	/**
	 * Runs only on first launch, when the content screen uses a help screen, outside debug mode;
	 * contentView must be set. While the consent dialog path of showConsentPromptIfNeeded still
	 * applies, the prompt is deferred to handleConsentResult.
	 */
	public void maybeShowTutorial() {
		if (isFirstLaunch && contentView.usesHelpScreen() && !GlobalSettings.isDebug) {
			GameSettings settings = (GameSettings)createScreen();
			AdvertHandler handler = App.platform.getSettings();
			if (GameCatalog.interstitialsEnabled && handler.isReady() && !settings.isIosConsentDealtWith()) {
				pendingTutorialStep = 0;
			} else {
				showTutorialPrompt(0);
			}
		}
	}

	/**
	 * Does nothing while a full redraw is already flagged or without a host; otherwise it drops
	 * partial state and asks the host to redraw.
	 */
	public void requestRender() {
		if (!transitioning && host != null) {
			transitioning = true;
			lastHandledView = pendingView = null;
			host.redraw();
		}
	}

	@Override
	public boolean isSystemBarVisible() {
	    return currentView != null && currentView.isSystemBarVisible();
	}
	
	/**
	 * Ignored while transitioning or for invisible widgets. In strict mode a showing popup always
	 * forces a full redraw. Another pending widget, or on Android a different last-drawn widget,
	 * also forces one unless this widget is already pending. Otherwise the widget becomes
	 * pendingView and the host takes focus.
	 */
	public void requestFocusFor(Widget widget) {
		if (transitioning || !widget.isVisible()) {
		} else if (useStrictPopupCheck) {
			if (isOwnedView(widget)) {
				if (transitioning) {
					host.redraw();
				} else if ((currentPopup != null) || (pendingView != null || (!nonAndroid && lastHandledView != null && lastHandledView != widget)) && pendingView != widget) {
					transitioning = true;
					lastHandledView = pendingView = null;
					host.redraw();
					return;
				} else if (pendingView != widget) {
					pendingView = widget;
					host.requestFocus();
				}
			}
		} else {
			if (isOwnedView(widget)) {
				lastHandledView = pendingView = null;
				transitioning = true;
				host.redraw();
			}
		}
	}
	
	/**
	 * Two-pointer events go to the pinch handling. Only lastEventTime from updateViewState or draw
	 * gates touches. For example a resume frame at 1000 drops a touch at 1200 but not at 1400, and
	 * a negative difference passes.
	 */
	@Override
	public void onTouchEvent(TouchEvent event) {
		final boolean resuming = transitioning;
		if (event.getPointerCount() == 2) {
			handleMoveEvent(event);
			return;
		}
		long currentTime = App.platform.currentTimeMillis();
		event.setTimestamp(currentTime);
		lastEvent = event;
		long timeDifference = event.getTimestamp() - lastEventTime;
		// ignore events arriving too soon after the last one
		if (timeDifference >= 0 && timeDifference < 350) return;
		// A popup with a secondary target is dismissed and the touch passes to the screen. A modal
		// popup, or a touch inside the popup, gets the event. A release outside a non-modal popup
		// only dismisses it.
		if (currentPopup != null) {
		    if (currentPopup instanceof PopupBase && ((PopupBase)currentPopup).hasSecondaryTarget()) {
		        popdownPopup(currentPopup);
		        currentView.onTouchEvent(event);
		    } else if (popupModal || currentPopup.containsPointer(event)) {
		    	currentPopup.onTouchEvent(event);
		    } else if (!popupModal && event.isRelease()) {
		        popdownPopup(currentPopup);
		    }
		} else {
			currentView.onTouchEvent(event);
		}
		if (pendingEvents.size() > 0) {
			Iterator it = pendingEvents.iterator();
			if (it.hasNext()) {
				// queued events have no handler
				throw new NullPointerException();
			}
		}
		// If a full redraw was already flagged before this touch and still is, the host is asked
		// directly, since requestRender would do nothing; otherwise a finished event requests a
		// render.
		if (resuming && transitioning) {
			host.redraw();
		} else if (event.isFinished()) {
			requestRender();
		}
	}

	@Override
	public boolean handleKey(KeyAction event) {
		// BACK dismisses the top popup, yet the key is still passed to the current screen, whose
		// result is returned.
		if (event == KeyAction.BACK) {
			popdownCurrentPopup();
		}
		return currentView.handleKey(event);
	}
	
	public void setUserData(Object userData) {
		this.userData = userData;
	}

}
