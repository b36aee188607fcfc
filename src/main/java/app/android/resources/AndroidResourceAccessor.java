/*
 * Implements the platform layer on top of one Android activity. Images are decoded in two passes,
 * first bounds only and then with a power-of-two sample size, and are then scaled to the exact
 * size asked for. Data files and archives come from assets or from raw resources. Screen metrics
 * are computed once and cached. The class also launches intents for promo actions and reports
 * network, storage paths and storage state. Several methods read GameCatalog.getSelectedGame(), so
 * a game must be selected first, and the static resourceIds must be set before openArchive or
 * getPackageName run.
 */
package app.android.resources;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;

import com.havos.androidutil.activity.AndroidAnalytics;

import app.ads.AdvertHandler;
import app.ads.EventTracker;
import app.ads.Executor2;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.PromoAction;
import app.ads.ScreenMetrics;
import app.ads.SubscriptionManager;
import app.ads.App;

import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.Store;
import app.crossword.market.StoreLinks;

import app.main.MainActivity;
import app.game.view.ScreenHolder;
import app.storage.Archive;
import app.storage.DataSource;
import app.storage.StorageState;

import app.ui.Bitmap2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.Path2;

import graphics.BitmapHolder;
import graphics.ColorValue;
import graphics.FontProvider;
import graphics.AndroidPaint;
import graphics.PathShape;

import util.Log;

import platform.BasePlatform;
import platform.DecodingInput;
import platform.ZipArchiveReader;

import ui.listeners.ClueView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class AndroidResourceAccessor extends BasePlatform {
  protected Activity activity;
  private int state = 1;
  /**
   * Handed out once by getPlatformName, which clears it, so a second call returns null until it is
   * set again.
   */
  private String pendingResult;
  /**
   * Cached first line of the raw resource labelled "locale"; it stays null, and is read again on
   * the next call, until a read gives a line.
   */
  private String locale;
  private ArrayList pendingPermissions;
  /**
   * Comes from the application when that works, otherwise from the no-op NullCallbacks.
   */
  private EventTracker analyticsHandler;
  /**
   * Filled on the first getScreenMetrics call and returned unchanged afterwards, so later display
   * changes are not reflected.
   */
  protected ScreenMetrics screenMetrics;
  UiThreadRunner uiRunner;
  private FontProvider fontProvider;
  /**
   * Static label-to-id lookup; it must be assigned before openArchive or getPackageName resolve
   * raw resources through it.
   */
  public static ResourceIdLookup resourceIds;

  /**
   * No-op tracker: every event method ignores its input, and createSession returns null, so
   * callers get no session object.
   */
  private class NullCallbacks extends EventTracker {

    @Override
    public void logEventWithValue(String event, String param, int value) {
    }

    @Override
    public void setUserProperty(String prop, String value) {
    }

    @Override
    public void logScreen(String screenName) {
    }

    @Override
    public void logEvent(String screenName) {
    }

    @Override
    public void endSession(Object parent, String screenName) {
    }

    @Override
    public Object createSession() {
      return null;
    }

    @Override
    public void sendEvent(Object parent, String event, String cat) {
    }

    @Override
    public void sendIntEvent(Object parent, String event, int value) {
    }
  }

  /**
   * Casting the application to AndroidAnalytics fails when the application is another type; any
   * exception there falls back to NullCallbacks.
   */
  public AndroidResourceAccessor(Activity activity) {
    super();
    this.activity = activity;
    this.uiRunner = new UiThreadRunner(activity);
    try {
      this.analyticsHandler = ((AndroidAnalytics) activity.getApplication()).getEventTracker();

    } catch (Exception e) {
      this.analyticsHandler = new NullCallbacks();
    }
  }

  /**
   * Example: a 4000x3000 image asked for at 500x400 has halves 2000 and 1500; the loop doubles the
   * size 1→2→4 and stops because 1500/4=375 is below 400, so the result is 4 and the decode is
   * 1000x750, still at least the requested size.
   */
  private int calculateInSampleSize(
          BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // Raw height and width of image
    int height = options.outHeight;
    int width = options.outWidth;
    int inSampleSize = 1;

    // A zero or -1 in either requested dimension, or an image already within bounds, leaves the
    // sample size at 1, meaning a full-size decode.
    if ((reqWidth > 0 && reqHeight > 0) && (height > reqHeight || width > reqWidth)) {

      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while ((halfHeight / inSampleSize) >= reqHeight
              && (halfWidth / inSampleSize) >= reqWidth) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  /**
   * Keeps a per-axis dpi unless it differs from densityDpi by 20% or more. Example: xdpi 320
   * against densityDpi 160 is a 100% difference, so 160 is returned; xdpi 170 is 6% off and is
   * kept. When densityDpi is 0, it becomes 160*density first.
   */
  private float computeDpi(float xDpi, float densityDpi, float density, char xOrY) {
    // If densityDpi is missing use the default value
    if (densityDpi == 0)
      densityDpi = 160 * density;

    // If the specific value is too different from the densityDpi then use the densityDpi instead
    int percentDiff = (int) (Math.abs(xDpi - densityDpi) / densityDpi * 100);
    if (percentDiff >= 20) {
      System.out.printf("ScreenMetrics: %cdpi of %g gives a percent difference from densityDpi of %d, " +
              "so using the densityDpi of %g instead\n", xOrY, xDpi, percentDiff, densityDpi);
    }
    if (percentDiff >= 20 && densityDpi > 50) {
      // There is a large factor difference so use definition based on density
      xDpi = densityDpi;
    }
    return xDpi;
  }

  /**
   * Maps the external-storage read and write permissions to 1 and 2; any other permission gives 0.
   */
  private int permissionCode(String permission) {
    int requestCode = 0;
    if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
      requestCode = 1;
    } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      requestCode = 2;
    }
    return requestCode;
  }

  /**
   * data must be a byte array; a failed cast or decode is caught and gives null. The second decode
   * is mutable and downsampled by the factor from the bounds-only pass.
   */
  private Bitmap decodeImageData(Object data, int reqWidth, int reqHeight) {
    Bitmap bm = null;
    try {
      // First decode with inJustDecodeBounds=true to check dimensions
      byte bytes[] = (byte[]) data;
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

      // Calculate inSampleSize
      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false;
      options.inMutable = true;
      bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("Failed to decode bitmap from imageData");
    }
    return bm;
  }

  /**
   * The asset is opened twice because the bounds-only pass consumes the first stream; files are
   * looked up under the drawables/ asset folder.
   */
  private Bitmap decodeDrawable(String name, int reqWidth, int reqHeight) {
    Bitmap bm = null;
    try {
      // First decode with inJustDecodeBounds=true to check dimensions
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      InputStream is = openAssetStream("drawables/" + name);
      BitmapFactory.decodeStream(is, null, options);

      // Calculate inSampleSize
      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false;
      options.inMutable = true;
      InputStream is2 = openAssetStream("drawables/" + name);
      bm = BitmapFactory.decodeStream(is2, null, options);
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("Failed to decode bitmap: " + name);
    }
    return bm;
  }

  /**
   * A -1 dimension is derived from the other so the aspect ratio is kept. Example: a 1000x750
   * bitmap with width -1 and height 300 gets width 1000*300/750=400. Results below 1 are clamped
   * to 1, so -1 for both ends as 1x1. The input bitmap is recycled after scaling, so the caller
   * must not use it again.
   */
  private Bitmap2 scaleBitmap(Bitmap bm, int reqWidth, int reqHeight, String name) {
    Bitmap newBm;
    try {
      if (bm == null) {
        System.out.println("Failed to read in bitmap: " + name + " because the rawBitmap passed is null");
        return null;
      }
      if (name == null) {
        name = "pack file";
      }
      System.out.println("getGenericBitmapFromRaw: Getting bitmap " + name + " of size " + reqWidth + " x " + reqHeight);
      // If only one dimension is specified then derive the other one to match the proportions of
      // displayed bitmap.
      if (reqWidth == -1)
        reqWidth = (int) (bm.getWidth() * ((double) reqHeight / (double) bm.getHeight()));
      else if (reqHeight == -1)
        reqHeight = (int) (bm.getHeight() * ((double) reqWidth / (double) bm.getWidth()));
      reqWidth = reqWidth < 1 ? 1 : reqWidth;
      reqHeight = reqHeight < 1 ? 1 : reqHeight;
      newBm = Bitmap.createScaledBitmap(bm, reqWidth, reqHeight, true);
      bm.recycle();
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("Failed to read in bitmap: " + name);
      return null;
    }
    if (newBm == null)
      return null;
    return new BitmapHolder(newBm);
  }

  /**
   * Width is always the shorter real side and height the longer, whatever the orientation. xDpi
   * and yDpi hold scale factors relative to 160 dpi. Example: 480 dpi gives 3.0, so 1080 pixels
   * across becomes 360 dp.
   */
  @Override
  public ScreenMetrics getScreenMetrics() {
    if (screenMetrics != null)
      return screenMetrics;

    screenMetrics = new ScreenMetrics();
    DisplayMetrics metrics = new DisplayMetrics();
    Display display = activity.getWindowManager().getDefaultDisplay();
    display.getMetrics(metrics);
    Point point = new Point();
    display.getRealSize(point);
    boolean isPortrait = point.x <= point.y;
    screenMetrics.screenWidth = isPortrait ? point.x : point.y;
    screenMetrics.screenHeight = isPortrait ? point.y : point.x;

    System.out.printf("ScreenMetrics: Screen Size %d x %d\n", screenMetrics.screenHeight, screenMetrics.screenWidth);

    if (metrics.densityDpi > 0)
      screenMetrics.dpi = (int) metrics.densityDpi;
    else
      screenMetrics.dpi = (int) (metrics.density * 160);

    // Calculate density
    screenMetrics.density = metrics.density;
    float dpi = computeDpi(metrics.xdpi, metrics.densityDpi, metrics.density, 'x');
    screenMetrics.xDpi = dpi / 160;
    dpi = computeDpi(metrics.ydpi, metrics.densityDpi, metrics.density, 'y');
    screenMetrics.yDpi = dpi / 160;

    // Calculate the sizes of the screen in dp
    screenMetrics.dpWidth = (int) (screenMetrics.screenWidth / screenMetrics.xDpi);
    screenMetrics.dpHeight = (int) (screenMetrics.screenHeight / screenMetrics.yDpi);

    // Runs last, once every metric field has been filled in.
    screenMetrics.detectScreenType();
    return screenMetrics;
  }

  /**
   * Reports multi-window mode, which is only queried on API 24 and above; older versions always
   * give false.
   */
  @Override
  public boolean hasFeature() {
    boolean hasFeature = false;
    if (Build.VERSION.SDK_INT >= 24)
      hasFeature = activity.isInMultiWindowMode();
    return hasFeature;
  }

  @Override
  public int getSdkVersion() {
    return 1;
  }

  @Override
  public PlatformType getPlatformType() {
    return PlatformType.ANDROID;
  }

  @Override
  public void syncState() {
    activity.finish();
  }


  /**
   * parent must be an Activity. Only a successful e-mail launch returns true; every other path
   * returns false. For E_MAIL, params holds the recipient, the subject and an optional body; fewer
   * than two entries throw, and the outer catch turns that into false.
   */
  @Override
  public boolean performAction(Object parent, PromoAction event, String[] params) {
    Activity parentActivity = (Activity) parent;
    try {
      if (event == PromoAction.E_MAIL) {
        // Start activity that allows e-mails to be sent
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{params[0]});
        intent.putExtra(Intent.EXTRA_SUBJECT, params[1]);
        if (params.length > 2)
          intent.putExtra(Intent.EXTRA_TEXT, params[2]);
        intent.setType("plain/text");
        try {
          parentActivity.startActivity(intent);
          return true;
        } catch (Exception e) {
          System.out.println("Exception starting e-mail activity: " + e.getMessage());
        }
      } else if (event == PromoAction.RATE_APP) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        final AppInfo selectedGame = GameCatalog.getSelectedGame();
        intent.setData(Uri.parse(StoreLinks.storeUrl(GameCatalog.eventTracker,true, parentActivity.getPackageName(), selectedGame.appId)));
        parentActivity.startActivity(intent);
      } else if (event == PromoAction.FOLLOW_URL) {
        Uri uri = Uri.parse(params[0]);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        parentActivity.startActivity(intent);
      } else if (event == PromoAction.SHARE_SCREEN) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        final AppInfo selectedGame = GameCatalog.getSelectedGame();
        // The store line depends on which store GameCatalog reports, and the web line is appended
        // only when the game's rankText is non-empty.
        String store = GameCatalog.eventTracker == Store.GOOGLE ? "\nGoogle Play: http://bit.ly/" + selectedGame.subtitle : "\nAmazon: http://amzn.to/" + selectedGame.title;
        String screenText = App.platform.getString(LanguageIds.SHARE_PREFIX) + " " + App.platform.getString(LanguageIds.APP_NAME) + store;
        if (selectedGame.rankText.length() > 0)
          screenText += "\nWeb: http://bit.ly/" + selectedGame.rankText;
        intent.putExtra(Intent.EXTRA_SUBJECT, App.platform.getString(LanguageIds.SHARE_SUBJECT) + ": " + App.platform.getString(LanguageIds.APP_NAME));
        intent.putExtra(Intent.EXTRA_TEXT, screenText);
        parentActivity.startActivity(Intent.createChooser(intent, "Share"));
      }
    } catch (Exception e) {
      System.out.println("AndroidResourceAccessor.startActivity() caught exception: " + e.getMessage());
    }
    return false;
  }

  /**
   * The AdsHolder is created on the first call and the same instance is returned afterwards.
   */
  @Override
  public AdvertHandler getSettings() {
    if (helper == null) {
      helper = new AdsHolder();
    }
    return helper;
  }

  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {

    if (pendingPermissions != null) {
      // Only the first permission and the first grant result are read; null or empty arrays give 0
      // for both.
      int permissionRequestCode = permissions != null && permissions.length > 0 ? permissionCode(permissions[0]) : 0;
      int grantResult = grantResults != null && grantResults.length > 0 ? grantResults[0] : 0;
      for (Object listener : pendingPermissions) {
        Log.log(listener);
        throw null;
      }
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  /**
   * Returns true when the active network is connected or connecting, and false when there is no
   * active network; any exception is treated as connected.
   */
  @Override
  public boolean checkCondition() {
    try {
      ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

      if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return true;
    }
  }

  @Override
  public boolean isRated() {
    // RATE_APP opens the store page, so the app's own rate prompt asks first
    return true;
  }

  @Override
  public String getPlatformName() {
    // Read-and-clear, so each pending value is returned at most once.
    String temp = pendingResult;
    pendingResult = null;
    return temp;
  }

  /**
   * Checks that the asset fileType/selectedPack exists by opening and at once closing it; any
   * IOException means no match.
   */
  @Override
  public boolean matchesPattern(String fileType, String selectedPack) {
    AssetManager assets = activity.getAssets();
    boolean matches = true;
    String fileName = fileType + "/" + selectedPack;
    try {
      InputStream bi = assets.open(fileName);
      bi.close();
    } catch (IOException e) {
      return false;
    }
    return matches;
  }

  /**
   * The path is normally packType/resourceName. For the selected game with appId 33, a "csv"
   * packType and a positive gameOffset, the domainName of the game with that id becomes a
   * subfolder, as in csv/<domain>/name. A missing asset gives null.
   */
  @Override
  public DataSource openStream(String resourceName, String packType, int gameOffset) {
    String rawPrefix = packType + "/";

    String fileName;
    String fullName = rawPrefix + resourceName;

    fileName = GameCatalog.getSelectedGame().appId == 33 && packType.equals("csv") && gameOffset > 0 ? rawPrefix + GameCatalog.getGameById(gameOffset).domainName + "/" + resourceName : fullName;
    BufferedInputStream bi = openAssetStream(fileName);
    if (bi == null)
      return null;
    return new DecodingInput(bi, true);
  }

  /**
   * Only packType and fileLength pick the file. A packType starting with 'p' uses packs/ unless
   * its third character is '_'; otherwise raw/ is used, and then any name not starting with "xx"
   * loads the raw resource "dictionary". Large files, 3,000,000 bytes or more, load the raw
   * resource named by the packType minus its last six characters plus "00": "pack_level1" becomes
   * "pack_00". Otherwise the asset folder+packType is opened.
   */
  @Override
  public Archive openArchive(String resourceName, String packType, int fileLength) {
    String folder;
    // packType must be non-empty, and must be at least three characters long when it starts with
    // 'p', or charAt throws.
    if (packType.charAt(0) == 'p' && packType.charAt(2) != '_') {
      folder = "packs/";
    } else if (packType.charAt(0) == 'p') {
      folder = "raw/";
    } else {
      folder = "raw/";
    }
    BufferedInputStream bi;

    String fileName = packType;

    if (folder.equals("raw/") && !fileName.startsWith("xx")) {
      resourceName = "dictionary";
      bi = openRawResource2(resourceIds.getResourceId(resourceName));
    } else if (fileLength >= 3000000) {
      resourceName = fileName.substring(0, fileName.length() - 6) + "00";
      bi = openRawResource2(resourceIds.getResourceId(resourceName));
    } else
      bi = openAssetStream(folder + fileName);

    if (bi == null)
      return null;

    return new ZipArchiveReader(bi);
  }

  /**
   * Resources.openRawResource throws NotFoundException for an unknown id; callers that depend on
   * resourceIds rely on it returning a valid id.
   */
  protected BufferedInputStream openRawResource2(int resourceId) {

    System.out.println("AndroidResourceAccessor: Opening Resource with id: " + resourceId);
    InputStream stream = activity.getResources().openRawResource(resourceId);
    return new BufferedInputStream(stream);
  }

  /**
   * Returns font family names: six in all, or three when the selected game's appId is 9, which
   * drops the Light, Thin and Monospace entries.
   */
  @Override
  public ArrayList getPendingTasks() {
    ArrayList<String> result = new ArrayList<String>();
    result.add("Sans Serif");
    if (GameCatalog.getSelectedGame().appId != 9)
      result.add("Sans Serif Light");
    result.add("Sans Serif Condensed");
    if (GameCatalog.getSelectedGame().appId != 9)
      result.add("Sans Serif Thin");
    result.add("Serif");
    if (GameCatalog.getSelectedGame().appId != 9)
      result.add("Monospace");
    return result;
  }

  /**
   * A null name or a missing asset gives null instead of throwing, and every caller here checks
   * for that before use.
   */
  protected BufferedInputStream openAssetStream(String fileName) {
    AssetManager assets = activity.getAssets();
    BufferedInputStream bi;
    if (fileName == null)
      return null;
    try {
      bi = new BufferedInputStream(assets.open(fileName));
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    return bi;
  }

  @Override
  public String getVersionName() {
    return Build.MODEL;
  }

  @Override
  public String getDeviceName() {
    return Build.MANUFACTURER + " " + Build.MODEL;
  }

  @Override
  public Bitmap2 createImage(Object msg, int displayWidth, int displayHeight) {
    // Values below -1 become 1, while -1 is kept so scaleBitmap can derive that side from the
    // aspect ratio; 0 passes through and is later clamped to 1.
    if (displayWidth < -1)
      displayWidth = 1;

    if (displayHeight < -1)
      displayHeight = 1;

    Bitmap bm = decodeImageData(msg, displayWidth, displayHeight);
    if (bm == null) {
      System.out.println("Failed to load bitmap from imageData because decodeSampledBitmapFromStream() failed");
      return null;
    } else
      return scaleBitmap(bm, displayWidth, displayHeight, null);
  }

  /**
   * Same flow as createImage but reads the drawables/ asset folder; on failure it logs the full
   * asset path and returns null.
   */
  @Override
  public Bitmap2 loadImage(String resourceName, int displayWidth, int displayHeight) {
    if (displayWidth < -1)
      displayWidth = 1;

    if (displayHeight < -1)
      displayHeight = 1;

    Bitmap bm = decodeDrawable(resourceName, displayWidth, displayHeight);
    if (bm == null) {
      System.out.println("Failed to load bitmap drawables/" + resourceName + " because decodeSampledBitmapFromStream() failed");
      return null;
    } else
      return scaleBitmap(bm, displayWidth, displayHeight, resourceName);
  }

  @Override
  public Path2 createPath(int[] x, int[] y) {
    return new PathShape(x, y);
  }

  @Override
  public Paint2 createStyle() {
    return new AndroidPaint();
  }

  /**
   * The argument is ignored. The FontProvider is built once from the Activity stored in
   * ScreenHolder.screens, which must hold an Activity, and is reused on every later call.
   */
  @Override
  public ClueView loadFile(String arg0) {
    if (fontProvider != null)
      return fontProvider;

    Activity screen = (Activity) ScreenHolder.screens.getUserData();
    fontProvider = new FontProvider(screen);
    return fontProvider;
  }

  @Override
  public Color createColor(int c, int r, int g, int b) {
    return new ColorValue(c, r, g, b);
  }

  /**
   * Returns the first line of the raw "locale" resource. On any read failure the stack trace is
   * printed and null is returned, and the next call tries again.
   */
  @Override
  public String getPackageName() {
    if (locale != null)
      return locale;

    // Read the locale from the resources
    int resourceId = resourceIds.getResourceId("locale");
    try {
      BufferedInputStream bi = openRawResource2(resourceId);

      InputStreamReader is = new InputStreamReader(bi, StandardCharsets.UTF_8);
      BufferedReader reader = new BufferedReader(is);
      String fileRow = reader.readLine();
      locale = fileRow;
      reader.close();
      System.out.println("Detecting builtInLocale of: " + locale);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return locale;
  }

  /**
   * Paid games use the app's private files directory; others use the public Downloads directory.
   */
  @Override
  public String getRootPath() {
    if (GameCatalog.getSelectedGame().paid)
      return activity.getFilesDir().getAbsolutePath();
    else
      return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
  }

  /**
   * Only for paid games on API 21 and above: picks the first app-specific external directory that
   * is not emulated, is mounted and has more than 5,000,000 bytes free, in the order the platform
   * lists them. If none qualifies, or an exception occurs, it returns null.
   */
  @Override
  public String getExternalPath() {
    String pathResult = null;

    // Look for a mounted, non-emulated external folder with enough free space
    if (GameCatalog.getSelectedGame().paid && Build.VERSION.SDK_INT >= 21) {
      try {
        File[] filePaths = activity.getExternalFilesDirs(null);
        for (File dir : filePaths) {
          // Entries can be null when a volume is unavailable, hence the check before any use.
          if (dir != null && !isEmulatedStorage(dir) && Environment.getExternalStorageState(dir).equals(Environment.MEDIA_MOUNTED)) {
            final StatFs stat = new StatFs(dir.getPath());
            if (stat.getAvailableBytes() > 5000000)
              return dir.getAbsolutePath();
          }
        }
      } catch (Exception e) {
        System.out.println("AndroidResourceAccessor.getExternalSDCardFolder threw exception: " + e.getMessage());
      }
    }

    return pathResult;
  }

  /**
   * Defaults to true below API 21 or when the check throws, so getExternalPath skips such
   * directories.
   */
  private boolean isEmulatedStorage(File file) {
    boolean result = true;
    if (Build.VERSION.SDK_INT >= 21) {
      try {
        result = Environment.isExternalStorageEmulated(file);
      } catch (Exception e) {
        // treated as emulated
      }
    }
    return result;
  }

  @Override
  public EventTracker getAnalytics() {
    return analyticsHandler;
  }

  /**
   * Paid games always report READ_WRITE because getRootPath gives them internal storage; otherwise
   * the shared external storage state is mapped to the three levels.
   */
  @Override
  public StorageState getStorageState() {
    if (GameCatalog.getSelectedGame().paid)
      return StorageState.READ_WRITE;

    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      return StorageState.READ_WRITE;
    else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))
      return StorageState.READ_ONLY;
    else
      return StorageState.UNREADABLE;
  }

  /**
   * Requires the activity to be a MainActivity; any other activity type throws ClassCastException.
   */
  @Override
  public SubscriptionManager getStore() {
    return ((MainActivity) activity).getAdController();
  }

  @Override
  public Executor2 getExecutor() {
    return uiRunner;
  }

  /**
   * Milliseconds since boot, not counting deep sleep, so the value suits measuring intervals and
   * not wall-clock time.
   */
  @Override
  public long currentTimeMillis() {
    return SystemClock.uptimeMillis();
  }
}
