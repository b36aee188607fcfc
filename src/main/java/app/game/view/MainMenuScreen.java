/*
 * Base main menu screen for a game. It builds a slide-out menu of settings, help and supporter
 * entries, and lays out a portrait top layer and a landscape bottom layer around a menu button, an
 * optional back button, a level selector and a background. It also launches games created by
 * subclasses. init must run before buildMenu, and buildMenu before layoutContent and setSize,
 * because they use the layers, the metrics and the menu button that the earlier calls create.
 * While a game runs, activeGame and activeOverlay point at it, draw, setPosition and setSize
 * forward to it, and onCloseGame clears both and returns to the screen that started it.
 */
package app.game.view;

import app.ui.KeyAction;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.Canvas2;

import crossword.io.KeyValueStore;
import crossword.io.SettingsValue;
import crossword.io.BaseSettings;
import crossword.io.PrefsManager;

import app.ads.App;
import app.ads.ScreenMetrics;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.PlatformType;

import java.util.ArrayList;
import java.util.Random;

import app.about.SettingsLayout;
import app.about.GameOverlay;
import app.about.SupporterDialog;

import app.ui2.ImageWidget;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.TextLabel;
import app.ui2.TintedPanel;
import app.ui2.ButtonShape;

import app.pager.ButtonRow;
import app.pager.LayoutPanel;

import app.dialog.PanelLayout;

import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.ResultListener;
import app.crossword.market.TutorialOverlay;

import app.wiki.PromoBanner;

public abstract class MainMenuScreen extends LayeredScreen
{

  /**
   * Shared starting background colour for every menu screen; setBackgroundStyle overrides it per
   * instance.
   */
  public static Color defaultStyle = Colors.offWhite;

  public class SettingsAction implements ClickListener
  {
    public void onClick(ClickableWidget w)
    {
      // Menu entries live in a side popup, so it is closed before the view changes.
      ScreenHolder.screens.popdownCurrentPopup();

      // Creates the settings screen on first use, or reparents it to this menu so that going back
      // returns here.
      getOrCreateSettings(MainMenuScreen.this);
      ScreenHolder.screens.switchView(settingsScreen);
    }
  }
  
  public class HelpAction implements ClickListener
  {
    public void onClick(ClickableWidget w)
    {
      ScreenHolder.screens.popdownCurrentPopup();
      String appName = GameCatalog.getCurrentGame().outputName;
      // Evaluates as (name present and containing the app title) or no help screen in use; only a
      // help-screen game whose name lacks the title skips help and starts the game at once.
      if (appName != null && appName.contains(GameCatalog.appTitle) || !usesHelpScreen()) {
        ScreenHolder.screens.switchView(getHelpScreen(MainMenuScreen.this));
      } else {
        startGame(MainMenuScreen.this);
        
      }
    }
  }

  public class TermsAction implements ClickListener
  {
    public void onClick(ClickableWidget w)
    {
      ScreenHolder.screens.popdownCurrentPopup();

      SupporterDialog.show(MainMenuScreen.this);
    }
  }

  protected ImageWidget backButton;
  /**
   * Used by onHide to pick the supporter prompt wording.
   */
  protected Random random = new Random();

  protected TextLabel promptLabel;
  protected AppInfo appInfo;
  protected ButtonRow levelSelector;
  protected ImageWidget menuButton;
  protected GameOverlay background;
  private Color backgroundStyle = defaultStyle;

  private KeyboardScreen settingsScreen;
  private HelpScreen helpScreen;
  private SettingsLayout settingsLayout;

  private PanelLayout menuPanel;
  private BaseScreen activeScreen;
  private ScreenMetrics layoutMetrics;

  private LayoutPanel centerLayout;
  private LayoutPanel footerLayout;
  private LayoutPanel headerLayout;

  /**
   * Difficulty passed to init; a positive value adds the Help entry, and the value is also the
   * string id of the help text.
   */
  private int mode;
  private boolean hideBackground;
  private ResultListener activeOverlay;
  private BaseSettings storage;

  private KeyValueStore preferences;
  private TutorialOverlay activeGame;
  /**
   * Starts as storage.isFirstRun(); while it is false, the next openMainMenu sets it, marks the
   * storage and logs an analytics event once.
   */
  private boolean firstOpened;


  public MainMenuScreen(String title, BaseSettings settings)
  {
    super(title);
    storage = settings;
    // Captured once at construction; getOrCreateSettings instead reads the selected game at call
    // time.
    appInfo = GameCatalog.getSelectedGame();
  }

  /**
   * Hook called by buildMenu after the settings entry and before help and supporter; the three
   * lists must stay parallel, holding Integer ids, String icon paths and ClickListener actions in
   * that order.
   */
  public void addMenuItems(ArrayList langIds, ArrayList imagePaths, ArrayList actions)
  {
  }

  protected void layoutFooter()
  {
    // centerLayout only exists after layoutContent, so this must follow it.
    topLayer.addChild(centerLayout, layoutMetrics.getTopPanelHeightPortrait(), 2);
  }

  public void layoutContent(int[] levelStyles, ClickListener[] levelHandlers)
  {
    // Landscape height sizes the bottom-layer header; portrait height sizes the buttons in the
    // centre strip.
    int landscapeHeight = layoutMetrics.getTopPanelHeightLandscape();
    int portraitHeight = layoutMetrics.getTopPanelHeightPortrait();
    headerLayout = new LayoutPanel(this, false);
    bottomLayer.addChild(headerLayout, landscapeHeight, 2);
    // Without level styles, no selector is built, and a tinted spring in the current style fills
    // its place below.
    if (levelStyles != null) {
      
      levelSelector = new ButtonRow(this, levelStyles, levelHandlers);
      levelSelector.setChildrenTheme(FontStyle.BOLD);
      levelSelector.setCompact(true);
    }

    centerLayout = new LayoutPanel(this, false);
    // A featured app without a back button shows the background's arrow instead, so background
    // must already be set by a subclass for featured apps.
    if (backButton != null) {
      centerLayout.addChild(backButton, portraitHeight, 2);
    } else if (appInfo.isFeatured()) {
      centerLayout.addChild(background.getArrowButton(), portraitHeight, 2);
    }
    footerLayout = new LayoutPanel(this, false);
    if (levelSelector != null) {
      // The same selector or spring is added to both the portrait centre and the landscape footer,
      // since only one layer is active at a time.
      centerLayout.addChild(levelSelector, 100, 1);
      footerLayout.addChild(levelSelector, 100, 1);
    } else {
      TintedPanel spring = new TintedPanel(footerLayout);
      spring.setFillColor(currentStyle());
      centerLayout.addChild(spring, 100, 1);
      footerLayout.addChild(spring, 100, 1);
    }
    if (appInfo.isFeatured()) {
      centerLayout.addChild(background.getProgressBar(), portraitHeight, 2);
    } else {
      centerLayout.addChild(getMenuButton(), portraitHeight, 2);
    }

    footerLayout.addChild(getMenuButton(), landscapeHeight, 2);
    
    if (background != null) {
      if (backButton != null) {
        headerLayout.addChild(new TintedPanel(this), 2, 2);
        headerLayout.addChild(backButton, landscapeHeight, 2);
        headerLayout.addChild(new TintedPanel(this), 5, 2);
      }
      
      // Featured games give the background 50 of the header's 100 and the footer the other 50;
      // other games split it 35 to 65.
      int centerSpace = appInfo.isFeatured() ? 50 : 35;
      headerLayout.addChild(background, centerSpace, 1);
      headerLayout.addChild(footerLayout, 100 - centerSpace, 1);
      if (!appInfo.isFeatured()) {
        headerLayout.addChild(new TintedPanel(this), 2, 2);
      }
    } else {
      if (backButton != null) {
        headerLayout.addChild(backButton, landscapeHeight, 2);
      }
      // With no background, the footer fills the whole header width after the optional back
      // button.
      headerLayout.addChild(footerLayout, 100, 1);
    }
  }
  
  public void buildMenu()
  {
    menuButton = new ImageWidget(this, "base/menu3D.png");
    menuButton.setBorder(0, layoutMetrics.getSmallPadding(), null, null);
    menuButton.setBordered(false);
    
    // Parallel lists: entry i of ids, icon paths and actions describe one menu item.
    ArrayList actionIds = new ArrayList();
    ArrayList actionPaths = new ArrayList();
    ArrayList actions = new ArrayList();

    actionIds.add(LanguageIds.SETTINGS);
    actionPaths.add("base/settings.png");
    actions.add(new SettingsAction());

    addMenuItems(actionIds, actionPaths, actions);

    // Help is offered only when init received a positive difficulty.
    if (mode > 0) {
      actionIds.add(LanguageIds.HELP);
      actionPaths.add("base/help.png");
      actions.add(new HelpAction());
    }

    actionIds.add(LanguageIds.supporter);
    actionPaths.add("supporter/handshake.png");
    actions.add(new TermsAction());


    int count = actionIds.size();
    int[] labels = new int[count];
    String[] icons = new String[count];
    ClickListener[] listeners = new ClickListener[count];

    // Entries are reversed unless the app is featured or has id 31; with four entries, settings,
    // extra, help and supporter, n=0 takes index 3, so the panel reads supporter, help, extra,
    // settings.
    for (int n = 0; n < count; n++) {
      
      int index = n;
      if (!appInfo.isFeatured() && appInfo.appId != 31) {
        index = count - n - 1;
      } 

      // Ids are boxed Integers, so a non-Integer added by addMenuItems would fail this cast.
      labels[n] = ((Integer) actionIds.get(index)).intValue();
      icons[n] = (String) actionPaths.get(index);
      listeners[n] = (ClickListener) actions.get(index);
    }
    menuPanel = new PanelLayout(this, labels, icons, listeners);
    menuPanel.setAnchor(menuButton, 0, -3);
    menuButton.setListener(new ClickListener()
    {
      public void onClick(ClickableWidget w) {
        // An empty panel is not opened.
        if (menuPanel.getItemCount() > 0) {
          openMainMenu();
        }
      }
    });
    // The supporter entry is always added, so it is looked up by its id for onHide to reword or
    // hide.
    promptLabel = findButton(LanguageIds.supporter);
  }

  public TutorialOverlay createGameScreen()
  {
    // Subclass hook; a null result makes startGame do nothing beyond recording the creator.
    return null;
  }

  public void onCloseGame(boolean success)
  {
    // Undoes what startGame did: ads come back and the view returns to the screen recorded as
    // activeScreen.
    PromoBanner.getInstance(MainMenuScreen.this).setAdsEnabled(true);
    activeGame = null;
    activeOverlay = null;
    ScreenHolder.screens.switchView(activeScreen);
  }

  public SettingsValue createOverlay()
  {
    return null;
  }
  
  public TextLabel findButton(int targetId)
  {
    // Linear scan by raw resource id; returns null when no entry matches.
    for (TextLabel item : menuPanel.getItems()) {
      if (item.getRawResId() == targetId) {
        return item;
      }
    }
    return null;
  }



  public Color currentStyle()
  {
    // Only the pro version uses the chosen background style; others are always white.
    return (GameCatalog.proVersion ? backgroundStyle : Colors.white);
  }

  public GameOverlay getBackground()
  {
    return background;
  }

  public HelpScreen getHelpScreen(BaseScreen parent)
  {
    // Built once; when a help screen is used it is created embedded, so the start button row is
    // attached before the panel is set as content.
    if (helpScreen == null) {
      helpScreen = new HelpScreen(this, usesHelpScreen());
      if (usesHelpScreen()) {
        final TextLabel startButton = new TextLabel(helpScreen, LanguageIds.start);
        startButton.setShape(ButtonShape.EDGED);
        startButton.setPadded(true);
        startButton.setListener(new ClickListener() 
        {
          public void onClick(ClickableWidget w)
          {
            // Starting from the help screen makes it the screen onCloseGame returns to.
            startGame(helpScreen);
          }
        });
        ButtonRow controls = new ButtonRow(helpScreen, new TextLabel[] { startButton});
        controls.setFillColor(Colors.white);
        helpScreen.setExtraButton(controls, 60);
        helpScreen.setContent(helpScreen.getHelpPanel());
      }
      helpScreen.getHelpPanel().setAutoSize(false);
      helpScreen.getHelpPanel().setHideWhenIdle(true);
      // The help text is the platform string whose id is mode.
      helpScreen.getHelpPanel().setText(App.platform.getString(mode));
    }
    if (helpScreen.getHelpPanel().getText() != App.platform.getString(mode)) {
      helpScreen.getHelpPanel().setText(App.platform.getString(mode));
    }
    // Reparented on each call so that going back leads to the latest caller.
    helpScreen.setParent(parent);
    helpScreen.setTitleStyle(LanguageIds.HELP);
    return helpScreen;
  }

  public ImageWidget getMenuButton()
  {
    return menuButton;
  }

  public PanelLayout getMenuPanel()
  {
    return menuPanel;
  }

  public int countSelected()
  {
    // Without a level selector the count is 0; otherwise it counts the visible entries of the menu
    // panel.
    if (levelSelector == null) {
      return 0;
    }
    TextLabel[] labels = menuPanel.getItems();
    int count = 0;
  
    for (TextLabel label : labels) {
      if (label.isVisible()) {
        count++;
      }
    }
  
    return count;
  }

  public final KeyboardScreen getSettings()
  {
    return settingsScreen;
  }

  public SettingsLayout getSettingsMenu()
  {
    // option lists opened outside the settings screen (background, country, genres) mark the settings changed here
    if (settingsLayout == null) {
      // Building the settings screen also builds the layout, with this menu as parent.
      getOrCreateSettings(this);
    }
    return settingsLayout;
  }

  public void draw(Canvas2 canvas)
  {
    super.draw(canvas);
    if (activeOverlay != null) {
      // Runs after the base draw so the running game's overlay is painted on top.
      activeOverlay.onItemSelected(canvas);
    }
  }

  public final KeyboardScreen getOrCreateSettings(BaseScreen parent)
  {
    if (settingsScreen == null) {
      settingsScreen = new KeyboardScreen("Settings", this);

      // Only the app with id 33 gives the settings layout the storage settings object.
      if (GameCatalog.getSelectedGame().appId == 33) {
        settingsLayout = new SettingsLayout(settingsScreen, storage);
      } else {
        settingsLayout = new SettingsLayout(settingsScreen);
        
      }
      // Screen and layout are linked both ways, the screen showing the layout and the layout
      // knowing its screen.
      settingsScreen.setContent(settingsLayout);
      settingsLayout.setContent(settingsScreen);
    }
    settingsScreen.setParent(parent);
    settingsScreen.setTitleStyle(LanguageIds.SETTINGS);


    return settingsScreen;
  }

  public void onShow()
  {
    super.onShow();
    if (App.platform.getPlatformType() == PlatformType.WEB) {
      // On the web, the flag is cleared while the menu shows and set again by onHide.
      preferences.putBoolean("in_main_window", false);
    }
  }

  public final int getLayoutHeight()
  {
    return layoutMetrics.getTopPanelHeightPortrait();
  }

  public TutorialOverlay getActiveGame()
  {
    return activeGame;
  }

  public void onHide()
  {
    super.onHide();
    // The prompt is hidden outright when interstitials are off.
    promptLabel.setVisible2(GameCatalog.interstitialsEnabled);
    
    if (GameCatalog.interstitialsEnabled) {
      // Featured apps draw from 4 choices, so 0 and 1 pick a wording and 2 or 3 hide the prompt;
      // other apps draw from 2 and always show it.
      int count = appInfo.isFeatured() ? 4 : 2;
      
      int choice = random.nextInt(count);
      if (choice == 0) {
        promptLabel.setResId(LanguageIds.supporter);
      } else if (choice == 1) {
        promptLabel.setResId(LanguageIds.supporterPrompt);
      } else {
        promptLabel.setVisible2(false);
      }
    }
    
    if (App.platform.getPlatformType() == PlatformType.WEB) {
      // Stays true only if the menu was left without a game running, which isInMainWindow reads
      // back.
      preferences.putBoolean("in_main_window", activeGame == null);
    }
  }

  public boolean hasMode()
  {
    return mode != 0;
  }

  public boolean usesHelpScreen()
  {
    return false;
  }

  public boolean isInMainWindow()
  {
    return preferences.getBoolean("in_main_window", false);
  }

  public void init(int difficulty, boolean withBackButton)
  {
    // Creates the layers before anything else so that layoutContent and setSize find them.
    super.createLayers();
    preferences = PrefsManager.getInstance().getPrefs();
    layoutMetrics = App.platform.getScreenMetrics();
    firstOpened = storage.isFirstRun();
    
    mode = difficulty;
    if (withBackButton) {
      backButton = new ImageWidget(this, "base/back.png");
      backButton.setBorder(0, layoutMetrics.getSmallPadding(), null, null);
      backButton.setBordered(false);
      backButton.setListener(new ClickListener()
      {
        public void onClick(ClickableWidget w)
        {
          // The back button always returns to the main screen's default view.
          ScreenHolder.screens.switchView(ScreenHolder.screens.getDefaultView());
        }
      });
    }

  }

  public boolean isSmall()
  {
    // Portrait and square sizes count as small.
    return width <= height;
  }

  public boolean canGoBack()
  {
    return true;
  }

  public void setPosition(int x, int y)
  {
    super.setPosition(x, y);
    if (activeOverlay != null) {
      activeOverlay.onSizeChanged(x, y);
    }
  }

  public boolean isGameRunning()
  {
    return (activeGame != null && activeGame.isRunning());
  }

  /**
   * Reapplies layout heights and fill colours for the new size, then lets the base class pick the
   * active layer and informs any running overlay.
   */
  public void setSize(int width, int height)
  {
    
    int landscapeHeight = layoutMetrics.getTopPanelHeightLandscape();
    int portraitHeight = layoutMetrics.getTopPanelHeightPortrait();
    
    // On the Swing platform the fixed heights of the header, background, centre strip and buttons
    // are applied again from the current metrics.
    if (App.platform.getPlatformType() == PlatformType.SWING) {
      bottomLayer.updateChildByView(headerLayout, landscapeHeight, 2);
      topLayer.updateChildByView(background, portraitHeight, 2);
      
      if (centerLayout != null) {
        if (backButton != null) {
          centerLayout.updateChildByView(backButton, portraitHeight, 2);
        }
        centerLayout.updateChildByView(getMenuButton(), portraitHeight, 2);
        topLayer.updateChildByView(centerLayout, portraitHeight, 2);
        
      }
      if (footerLayout != null) {
        footerLayout.updateChildByView(getMenuButton(), landscapeHeight, 2);
        if (backButton != null) {
          headerLayout.updateChildByView(backButton, landscapeHeight, 2);
        }
      }
    }
    if (!appInfo.isFeatured()) {
      if (centerLayout != null) {      
        centerLayout.updateChildByView(getMenuButton(), portraitHeight, 2);
      }
    }
    if (headerLayout != null) {
      // Hiding the background clears the fill rather than painting the current style.
      headerLayout.setFillColor(hideBackground ? null : currentStyle());
    }
    if (centerLayout != null) {
      centerLayout.setFillColor(hideBackground ? null : currentStyle());
    }
    
    if (levelSelector != null) {
      levelSelector.setFillColor(hideBackground ? null : currentStyle());
    }
    // Fill colours are set first so the layer chosen here draws with them.
    super.setSize(width, height);
    if (activeOverlay != null) {
      activeOverlay.onScrollChanged(width, height);
    }
    // Resets the menu icon to its default image after each resize.
    menuButton.setPath("base/menu3D.png");

  }

  public void openMainMenu()
  {
    ScreenHolder.screens.showSidePopup(menuPanel);
    // The first opening is saved and logged once; later openings only show the popup.
    if (!firstOpened) { 
      firstOpened = true;
      storage.markOpened();
      App.platform.getAnalytics().logEvent("has_opened_main_menu");
    }
  }

  public void setHideBackground(boolean hide)
  {
    hideBackground = hide;
  }

  public void setBackgroundStyle(Color style)
  {
    backgroundStyle = style;
  }

  public void setOverlayHandler(ResultListener handler)
  {
    activeOverlay = handler;
  }

  public void startGame(BaseScreen creator)
  {
    // Recorded even when no game is created, so onCloseGame returns to the screen that asked.
    activeScreen = creator;
    activeGame = createGameScreen();
    if (activeGame != null) {
      activeOverlay = activeGame;
      // The overlay is given size, then position, before this screen becomes visible and starts
      // forwarding draws.
      activeOverlay.onScrollChanged(width, height);
      activeOverlay.onSizeChanged(posX, posY);
      PromoBanner.getInstance(MainMenuScreen.this).setAdsEnabled(false);
      activeGame.logEvent("start", -1);
      ScreenHolder.screens.switchView(this);
    }
  }

  public boolean handleKey(KeyAction event)
  {
    // The menu key shows the panel directly, without the first-opening bookkeeping of
    // openMainMenu.
    if (event == KeyAction.MENU && menuPanel != null) {
      ScreenHolder.screens.showSidePopup(menuPanel);
      ScreenHolder.screens.requestRender();
      return true;
    } else if (event == KeyAction.BACK) {
      // Back steps within a running game; with no game it returns to the default view, and both
      // cases consume the key.
      if (activeGame == null) {
        ScreenHolder.screens.switchView(ScreenHolder.screens.getDefaultView());
      } else {
        activeGame.previousStep();
      }

      return true;
    }
    return false;
  }

}
