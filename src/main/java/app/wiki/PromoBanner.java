/*
 * A single shared banner strip that shows one of two things. If the static enabled flag is true
 * when it is built, it draws its own promo: an image and rich text on a vertical gradient.
 * Otherwise it shows a platform ad view. Visibility combines the caller's request, the adsEnabled
 * switch and, when settings are locked, platform.checkState, and it is passed on to the ad view.
 * The inner AdListener records load state per orientation for isAdLoaded and asks the current
 * screen to refresh.
 */
package app.wiki;

import app.ads.App;
import app.ads.Colors;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.crossword.market.GameCatalog;
import app.game.view.ScreenHolder;
import app.pager.LayoutPanel;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui2.RichTextView;
import app.ui2.SquareImageWidget;
import app.ui2.Widget;
import ui.listeners.Screen;
import ui.listeners.Surface;
import ui.listeners.ToggleListener;

public class PromoBanner extends Widget {

  private LayoutPanel layout;
  private Screen adView;
  private boolean adsEnabled = true;

  /**
   * Read at construction and again in draw, setPosition and setSize. The layout and paints exist
   * only if it was true when the instance was built, so those branches rely on it keeping that
   * value.
   */
  public static boolean enabled;
  private static PromoBanner instance;

  private SquareImageWidget promoImage;
  private RichTextView promoText;
  private String language;
  private Paint2 backgroundPaint;
  private Color lightColor, darkColor;


  /**
   * The parent argument is not used: the single instance is created with no parent.
   */
  public static PromoBanner getInstance(Widget parent) {
    if(instance == null) {
      instance = new PromoBanner(null);
    }
    return instance;
  }

  /**
   * Picks the image for the selected game. For language FR it tries promoicons/<id>/<id>-FR.jpg,
   * then the -EN.jpg file, then icons/<baseName>.jpg. It stores the language so setSize can tell
   * when the app title changes.
   */
  private void updatePromo() {

    int gameIndex = GameCatalog.getSelectedGame().appId;
    language = GameCatalog.appTitle;
    String gameId = GameCatalog.getGameById(gameIndex).domainName;

    // Prefer the localized promo image, then the English one, then the plain game icon
    String promoIcon = "promoicons/" + gameId + "/" + gameId + "-" + language + ".jpg";
    if(!App.platform.matchesPattern("drawables", promoIcon)) {
      promoIcon = "promoicons/" + gameId + "/" + gameId + "-EN.jpg";
      if(!App.platform.matchesPattern("drawables", promoIcon)) {
        promoIcon = "icons/" + GameCatalog.getGameById(gameIndex).baseName + ".jpg";
      }
    }

    promoImage.setImagePath2(promoIcon);
    promoText.setText("<B>New Havos word game!  A fun game to guess the word behind the picture</B>");
  }

  private PromoBanner(Widget parent) {
    super(parent);
    setFillColor(Colors.black);
    // Calls super to start hidden without going through this class's ad and lock checks.
    super.setVisible2(false);

    if(enabled) {
      layout = new LayoutPanel(this, false);

      promoImage = new SquareImageWidget(this);
      promoText = new RichTextView(this);
      promoText.setAutoSize(true);
      promoText.setFillColor(null);

      layout.addChild(promoImage, App.platform.getScreenMetrics().isTablet() ? 90 : 50, 2);
      layout.addChild(promoText, 100, 1);

      updatePromo();

      backgroundPaint = App.platform.createStyle();
      backgroundPaint.setStyle(PaintStyle.FILL);

      // The light and dark colours are the top and bottom of the background gradient.
      lightColor = App.platform.createColor(255, 200, 255, 200);
      darkColor = App.platform.createColor(255, 50, 255, 50);

    }
  }

  @Override
  public final int getMinWidth() {
    return 0;
  }

  @Override
  public boolean isVisible() {

    // Once an ad view exists, its own visibility decides, not the widget flag.
    if(adView != null) {
      return ((Surface) adView).isVisible();
    }

    return super.isVisible();
  }

  @Override
  public void draw(Canvas2 canvas2) {

    if(adsEnabled && isVisible()) {
      super.draw(canvas2);

      if(enabled) {

        int layoutHeight = layout.getHeight();

        // The gradient spans the layout's height from posY, not the widget's full height.
        backgroundPaint.setGradient(lightColor, posX, posY, darkColor, posX, posY + layoutHeight);

        canvas2.fillRect(posX, posY, width, layoutHeight, backgroundPaint);

        layout.draw(canvas2);
      } else {
        if(adView != null) {
          adView.draw(canvas2);
        }
      }
    }
  }

  @Override
  public void setPosition(int x2, int y2) {
    super.setPosition(x2, y2);
    if(enabled) {
      layout.setPosition(x2, y2);
    } else {
      if(adView != null) {
        ((Surface) adView).scrollBy(x2, y2);
      }
    }
  }

  @Override
  public void setSize(int width2, int height2) {
    // Sets width directly instead of calling super.setSize. When enabled, the requested height is
    // replaced below.
    width = width2;

    if(enabled) {
      ScreenMetrics metrics = App.platform.getScreenMetrics();
      // On a phone this is 50 dp and on a tablet 90 dp, converted with the vertical density.
      height2 = metrics.dpToPxVertical(metrics.isTablet() ? 90 : 50);

      if(App.platform.getPlatformType() == PlatformType.SWING) {
        layout.updateChildByView(promoImage, metrics.isTablet() ? 90 : 50, 2);
      } else if(App.platform.getPlatformType() == PlatformType.ANDROID) {
        // On Android the loaded ad surface's height overrides the dp height.
        if(adView != null) {
          height2 = ((Surface) adView).getHeight();
        }
      }

      layout.setSize(width2, height2);

      // Rebuilds the promo only when GameCatalog.appTitle differs from the language used last
      // time.
      if(!language.equals(GameCatalog.appTitle)) {
        updatePromo();
      }
    }

    // The ad surface gets the final width and height in either mode.
    if(adView != null) {
      ((Surface) adView).scrollTo(width2, height2);
    }
  }

  @Override
  public void setVisible2(boolean visible) {
    // Unlocked settings always allow the banner; locked ones defer to platform.checkState.
    boolean lock = App.platform.getSettings().isLocked();
    boolean adsforus = true;
    if(lock) {
      adsforus = App.platform.checkState();
    }

    super.setVisible2(visible && adsEnabled && adsforus);
    if(adView != null) {
      ((Surface) adView).setVisible(visible && adsEnabled && adsforus);
    }
  }

  public void pauseAd() {
    if(adView != null) {
      adView.onStop();
    }
  }

  public void createAd() {
    // Each call replaces adView. Its visibility is taken from the widget and adsEnabled only,
    // without the lock check in setVisible2.
    adView = App.platform.getSettings().createAdView(new AdListener());
    if(adView != null) {
      ((Surface) adView).setVisible(isVisible() && adsEnabled);
    }
  }

  public boolean isAdsEnabled() {
    return adsEnabled;
  }

  private boolean portraitLoaded;
  private boolean landscapeLoaded;

  public boolean isAdLoaded(boolean isPortrait) {
    // Only Android tracks orientations separately; other platforms report the portrait flag.
    if(App.platform.getPlatformType() == PlatformType.ANDROID) {
      return isPortrait ? portraitLoaded : landscapeLoaded;
    }
    return portraitLoaded;
  }

  public void resumeAd() {
    if(adView != null) {
      adView.onStart();
    }
  }

  /**
   * The parameter hides the static enabled field; only adsEnabled changes here.
   */
  public void setAdsEnabled(boolean enabled) {
    adsEnabled = enabled;
    setVisible2(adsEnabled);
  }

  private class AdListener implements ToggleListener {

    @Override
    public void notifyValue(String msg, boolean isPortrait) {
      System.out.println("onFailedToReceiveAd: " + msg + " , isPortrait: " + isPortrait);
      if(isPortrait) {
        portraitLoaded = false;
      } else {
        landscapeLoaded = false;
      }
      if(ScreenHolder.screens.getCurrentScreen() != null) {
        ScreenHolder.screens.getCurrentScreen().refreshIfVisible();
      }
    }

    @Override
    public void notifyFlag(boolean noConnection) {
      if(noConnection) {
        portraitLoaded = true;
      } else {
        landscapeLoaded = true;
      }
      App.platform.getSettings().onAdLoaded();
      if(ScreenHolder.screens.getCurrentScreen() != null) {
        ScreenHolder.screens.getCurrentScreen().refreshIfVisible();
      }
    }

  }
}
