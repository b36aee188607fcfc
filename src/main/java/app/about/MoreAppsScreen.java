/*
 * Lists other catalog apps as grid rows, each with a title, icon, description and store download
 * buttons, and opens a store link when a row's button is touched. The constructor filters
 * GameCatalog.gameIds into AppRow entries and builds the StoreButton list. onSizeChanged then runs
 * updateLayout, which loads button images sized to the width, places the store buttons and lays
 * out each row. drawRow, getRowHeight and handleTouch each rebuild the same vertical offsets from
 * spacing, label line heights and icon height, so a change to one must be matched in the others.
 */
package app.about;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.crossword.market.AppInfo;
import app.crossword.market.AppTypes;
import app.crossword.market.GameCatalog;
import app.crossword.market.Store;
import app.crossword.market.StoreLinks;
import app.game.view.BaseScreen;
import app.game.view.KeyboardScreen;
import app.grid.GridView;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui2.RichTextView;
import app.ui2.Widget;

import java.util.Arrays;

public class MoreAppsScreen extends GridView {

	/**
	 * Single screen reused by getInstance; app holds the KeyboardScreen that wraps it.
	 */
	private static MoreAppsScreen instance;
	private static KeyboardScreen app;

	private class AppRow {
		/**
		 * appIndex is the position in GameCatalog.gameIds and picks string 2+2i for the title and
		 * 3+2i for the description, so index 3 reads strings 8 and 9; app is the catalog id.
		 */
		AppRow(int appIndex, int app) {
			this.index = appIndex;
			name = App.platform.getString(2 + index*2);
			store = GameCatalog.getGameById(app);
			label = new RichTextView(MoreAppsScreen.this);
			label.setAutoSize(false);
			label.setFixedHeight(true); 
		}
		/**
		 * Recomputes title, icon and description for a new window size. For id 33 off Android the
		 * title comes from GameCatalog, and the shared titleLabel size is refit so that title fits
		 * 96% of the width in one default line plus 4 pixels; this changes the title size used by
		 * every row.
		 */
		void layout(int windowWidth, int windowHeight){
			if (App.platform.getPlatformType() != PlatformType.ANDROID &&
					store.appId == 33)
			{ 
				name = GameCatalog.getLocalizedTitle(GameCatalog.appTitle); 
				int standardWidth = (int)(windowWidth * 0.96);
				int standardHeight = RichTextView.defaultLineHeight() +4;
				standardWidth = TextFitter.fitFontSize(name, standardWidth, standardHeight, MoreAppsScreen.this.titleLabel);
				MoreAppsScreen.this.titleLabel.setTextSize(standardWidth);
			}
			else name = App.platform.getString(2 + index*2);
			// The icon is a square a third of the shorter window side, so 1080x1920 gives 360; it
			// is reloaded only when that size changes.
			int iconWidth = Math.min(windowWidth, windowHeight) / 3;
			if (icon == null || icon.getWidth() != iconWidth) { 
				String appname = GameCatalog.appTitle;
				AppInfo app = store;
				String held = app.domainName;
				// The promo path is built from this row's domainName and the current app's title,
				// with .png for id 9 and .jpg otherwise; if that path does not match "drawables",
				// a plain icon under icons/ is loaded instead.
				String iconname = "promoicons/"+held+"/"+held+"-" + appname + (app.appId == 9 ? ".png" : ".jpg");  
				if (App.platform.matchesPattern("drawables", iconname))
					icon = App.platform.loadImage(iconname, iconWidth, iconWidth);
				else {
					if (App.platform.getPlatformType() != PlatformType.ANDROID && 
							store.appId == 33) 
						icon = App.platform.loadImage("icons/arrowcrossword.jpg", iconWidth, iconWidth);
					else icon = App.platform.loadImage("icons/"+ app.baseName + ".jpg", iconWidth, iconWidth); 
				}
			}
			label.setWidth(windowWidth);
			// Indenting the description by icon width plus margin makes it wrap beside the icon
			// that drawRow draws at the same top.
			label.setIndent(iconWidth + iconMargin, iconWidth + iconMargin);
			String infoText = App.platform.getString(3 + index*2);
			label.setText(infoText);
		}
		String name;
		int index;
		AppInfo store;
		RichTextView label;
		Bitmap2 icon;
		@Override
		public String toString()  {
			return "ExampleAppRow [name=" + name + ", num=" + index + "]";
		}

	}

	/**
	 * Touch target for one store. left and top, set by layoutStoreButtons, are measured from the
	 * top of a row's button area, not from the row or the screen.
	 */
	private class StoreButton {
		StoreButton(Store store) {
			this.store = store;
		}
		Store store;
		int left;
		int top;
		Bitmap2 image;
	}

	Bitmap2 downloadButton;

	Bitmap2 amazonButton;
	Bitmap2 googleButton;
	Bitmap2 appleButton;
	Bitmap2 playOnWebButton;

	/**
	 * Written by drawButtonRow when it centers an image and subtracted from touch x in
	 * handleTouch, so hit tests use the offset from the last drawn row.
	 */
	int columnOffset = 0;
	int iconMargin;
	int spacing;

	Paint2 titleLabel;
	Paint2 bodyLabel;
	AppRow[] rows;
	boolean showAllStores;
	StoreButton[] storeButtons;

	/**
	 * The array is sized to at least games.length so every accepted entry fits, then trimmed to
	 * realCount with Arrays.copyOf. Rows skip the selected app, entries that are not loggedIn, the
	 * ids grouped with the selected one (7, 25, 27 and 29 among themselves; 15 with 19), and id 27
	 * off Android.
	 */
	private MoreAppsScreen(Widget parent) {
		super(parent);
		setFillColor(Colors.black);
		ScreenMetrics sm = App.platform.getScreenMetrics();
		iconMargin = sm.dpToPx(3);
		sm = App.platform.getScreenMetrics();
		spacing = sm.dpToPxVertical(4);
		int pointSize = RichTextView.defaultLineHeight();
		titleLabel = App.platform.createStyle();
		titleLabel.setVerticalAlign(Align.TOP);
		titleLabel.setColor(Colors.blue);
		titleLabel.setTextSize(pointSize + 4);
		titleLabel.setFontStyle(FontStyle.BOLD);
		bodyLabel = App.platform.createStyle();
		bodyLabel.setVerticalAlign(Align.TOP);
		bodyLabel.setAlign(Align.CENTER);
		bodyLabel.setTextSize(pointSize);

		// rows leave out the current app, apps not available and related variants of the current app
		int[] games = GameCatalog.gameIds;
		int count = games.length; 		
		int selectedApp = GameCatalog.getSelectedGame().appId;
		for (int app : games){
			if (app == selectedApp || !GameCatalog.getGameById(app).loggedIn) {
				--count; 
			}
		} 
		if (AppTypes.isSeriesType(selectedApp)) count -= (selectedApp == 29 ? 3 : 2);
		else if (AppTypes.isPuzzleType(selectedApp)) --count;
		if (App.platform.getPlatformType() != PlatformType.ANDROID &&
				selectedApp != 29 &&
				selectedApp != 7 &&
				selectedApp != 25) {
			--count;
		}
		rows =  new AppRow[Math.max(count, games.length)];  
		// With Store.HAVOS as eventTracker there are four buttons (GOOGLE, AMAZON, APPLE, HAVOS),
		// otherwise two (the tracker's store, then HAVOS). HAVOS is always last, which handleTouch
		// uses to tag the play_on_web event.
		showAllStores = GameCatalog.eventTracker == Store.HAVOS;
		storeButtons = new StoreButton[showAllStores ? 4 : 2];
		storeButtons[0] = new StoreButton(GameCatalog.eventTracker == Store.HAVOS ? Store.GOOGLE : GameCatalog.eventTracker);
		int offset = showAllStores ? 3 : 1;
		if (showAllStores) {
			storeButtons[1] = new StoreButton(Store.AMAZON);
			storeButtons[2] = new StoreButton(Store.APPLE);
		}
		storeButtons[offset] = new StoreButton(Store.HAVOS);
		int realCount = 0;
		for (int ii = 0; ii < games.length; ii++) {
			AppInfo app = GameCatalog.getGameById(games[ii]);
			if (selectedApp == 7 && (games[ii] == 25 ||
					games[ii] == 27)) continue;
			if (selectedApp == 25 && (games[ii] == 7 ||
					games[ii] == 27)) continue;
			if (selectedApp == 27 && (games[ii] == 7 ||
					games[ii] == 25)) continue;
			if (selectedApp == 29 && (games[ii] == 7 ||
					games[ii] == 25 || games[ii] == 27)) continue;
			if ((selectedApp == 15 && games[ii] == 19)
				|| (selectedApp == 19 && games[ii] == 15)) continue;
			if (App.platform.getPlatformType() != PlatformType.ANDROID && games[ii] == 27) continue;
			if (!app.loggedIn || games[ii] == GameCatalog.getSelectedGame().appId) continue;
			rows[realCount++] = new AppRow(ii, games[ii]); 
		}
		rows = Arrays.copyOf(rows, realCount);
		System.out.println("Number of apps to display: " + rows.length);

	}

	/**
	 * Returns the top for the next button: top plus spacing plus image height. Centered images are
	 * drawn in the middle of the full widget width.
	 */
	private int drawButtonRow(Canvas2 g, Bitmap2 image, int top, int width, boolean center) {
		int offset = image == playOnWebButton ? width / 2 : 
			(center ? width / 3 : width / 3);
		if (image == playOnWebButton) {
			g.drawBitmap(image, posX + width / 2, top);
		}
		else if (center) {
			columnOffset = this.width / 2 - image.getWidth() / 2 - width/3;
			g.drawBitmap(image, posX + this.width / 2 - image.getWidth()/2, top);
		}
		else {
			g.drawBitmap(image, posX+ offset, top);
			offset = width * 2 / 3 + image.getWidth();
			g.drawBitmap(image, posX+ offset, top);
		}
		return top + spacing + image.getHeight();
	}

	/**
	 * Any eventTracker other than APPLE or AMAZON yields googleButton; the result is null until
	 * loadStoreImages has run.
	 */
	private Bitmap2 getPlatformButton() {
		return GameCatalog.eventTracker == Store.APPLE ? appleButton : 
			(GameCatalog.eventTracker == Store.AMAZON ? amazonButton : googleButton) ;
		}

	/**
	 * A third of the widget width, capped at 270 dp and never below 110, so width 600 gives 200.
	 */
	private int getButtonWidth() {
		return Math.max(Math.min(width / 3, App.platform.getScreenMetrics().dpToPx(270)), 110); 
	}

	/**
	 * Images are reloaded only when the platform button is missing or its width changed. Each
	 * loaded store image is also assigned to downloadButton, and with showAllStores it finally
	 * becomes playOnWebButton.
	 */
	private void loadStoreImages() {
		int width = getButtonWidth();
		Bitmap2 button = getPlatformButton();
		if (button == null || button.getWidth() != width) {
			if (showAllStores || GameCatalog.eventTracker == Store.AMAZON) 
				downloadButton = amazonButton = App.platform.loadImage("android/amazon.png", width, -1);
			if (showAllStores || GameCatalog.eventTracker == Store.APPLE) 
				downloadButton = appleButton = App.platform.loadImage("apple/apple_download_app.png", width, -1);
			if (showAllStores || GameCatalog.eventTracker == Store.GOOGLE) 
				downloadButton = googleButton = App.platform.loadImage("android/google_download.png", width, -1);
			playOnWebButton = App.platform.loadImage("base/play_on_web.png", width * 2, -1);
			if (showAllStores) downloadButton = playOnWebButton;
		}
		layoutStoreButtons(width);

	}
	/**
	 * The first call builds the KeyboardScreen and the screen; later calls only move the existing
	 * one under the new parent.
	 */
	public static KeyboardScreen getInstance(BaseScreen parent) {
		if (instance == null)  {
			app = new KeyboardScreen("HavosApps", parent);
			app.setTitleStyle(LanguageIds.titleStyle);
			instance = new MoreAppsScreen(app);
			app.setContent(instance);
		} else {
			app.setParent(parent);
		}
		return app;

	}
	/**
	 * Half-open ranges, so a touch on a button's right or bottom edge misses it.
	 */
	private boolean hitStoreButton(StoreButton storeButton, int left, int top) {
		if (left >= storeButton.left && left < storeButton.left + storeButton.image.getWidth() &&
				top >= storeButton.top && top < storeButton.top + storeButton.image.getHeight()) return true;
		return false;
	}

	/**
	 * Stacks store buttons from 0, each step adding spacing plus the platform button height, and
	 * centers them by half the width left after two button widths: width 600 and buttonWidth 200
	 * put them at posX+100. The slot after the loop always gets playOnWebButton.
	 */
	private void layoutStoreButtons(int buttonWidth) {
		Bitmap2 button = getPlatformButton();
		int space = this.width - buttonWidth * 2;
		int top = 0;
		int ii = 0;
		for (int bi = 0; bi < (showAllStores ? 3 : 1); bi++) {
			Bitmap2 image = (showAllStores ? (bi == 0 ? googleButton: (bi == 1 ? 
					amazonButton : appleButton)): downloadButton);
			StoreButton storeButton = storeButtons[ii++];
			storeButton.left = posX + space / 2;
			storeButton.top = top;
			top += spacing + button.getHeight();
			storeButton.image = image;  
		}
		StoreButton storeButton = storeButtons[ii];
		storeButton.left = posX + space / 2;
		storeButton.top = top;
		storeButton.image = playOnWebButton; 
	}

	@Override
	protected int getRowCount() {
		return rows.length;
	}

	@Override
	protected void drawRow(Canvas2 g, int rowNum, int top) {
		AppRow row = rows[rowNum];
		top += spacing * 2;
		g.drawText(row.name, posX + iconMargin, top, titleLabel);
		top += titleLabel.getLineHeight();
		row.label.setPosition(posX, top);
		top += spacing;
		row.label.draw(g);
		g.drawBitmap(row.icon, posX + iconMargin, top);
		top += spacing + Math.max(row.label.getHeight(), row.icon.getHeight());
		Bitmap2 button = getPlatformButton();
		int space = width - button.getWidth() * 2;
		String storeLabel = App.platform.getString(LanguageIds.storeHeading);
		g.drawText(storeLabel, posX + width / 2, top, bodyLabel);
		top += spacing + bodyLabel.getLineHeight();
		top = drawButtonRow(g, button, top, space, true);
		if (!showAllStores) {
			// no play-on-web button for these apps
			if (!(row.store.appId == 29 || row.store.appId == 31 ||
					row.store.appId == 33))
				drawButtonRow(g, playOnWebButton, top, space, true);
		} else {
			top = drawButtonRow(g, amazonButton, top, space, true);
			top = drawButtonRow(g, appleButton, top, space, true);
			Bitmap2 webButton = playOnWebButton;
			if (!(row.store.appId == 29 || row.store.appId == 31 ||
					row.store.appId == 33)) 
				drawButtonRow(g, webButton, top, space, true);
		}
	}

	@Override
	public void handleTouch(int num, int left, int top) {
		// Offset from row top to the first store button, the same sum drawRow builds: two spacings
		// before the title, one after it, one after the description block and one after the
		// heading.
		int test = spacing * 5 + titleLabel.getLineHeight() +
				bodyLabel.getLineHeight() + Math.max(rows[num].icon.getHeight(), rows[num].label.getHeight());
		AppRow row = rows[num];
		int limit = showAllStores ? 4 : 2;
		// For id 29 the loop stops before the last HAVOS button.
		if (row.store.appId == 29) --limit;
		for (int ii = 0; ii < limit; ++ii) {
			if (hitStoreButton(storeButtons[ii], left - columnOffset, top - test))  {
				System.out.println("Store selected: " + ii + " for app " + row.name); 
				String realUrl = null;
				// For id 33 off Android the link comes from catalog entry 27. The flag passed is
				// true for every store except HAVOS.
				if (App.platform.getPlatformType() != PlatformType.ANDROID && row.store.appId == 33) { 
					AppInfo arrows = GameCatalog.getGameById(27);
					realUrl = arrows.linkForLocale(storeButtons[ii].store, storeButtons[ii].store != Store.HAVOS);
				}
				else realUrl = row.store.linkForLocale(storeButtons[ii].store, storeButtons[ii].store != Store.HAVOS);
				if (realUrl != null) {  
					String	url = StoreLinks.storeUrl(storeButtons[ii].store, false, realUrl, row.store.appId) ;
					System.out.println("Following URL: " + url);
					// A touch on a button returns even when no link exists, so the "No store
					// selected" message only appears on misses.
					StoreLinks.openFollowUrl(url, ii == storeButtons.length - 1 ? "play_on_web" : "app_store_product_info");
				}
				return;
			}
		}
		System.out.println("No store selected");
	}

	@Override
	public int getRowHeight(int num) {
		// Six spacings, both line heights and the taller of icon-plus-spacing and description,
		// plus the web button unless the id is 29, 31 or 33, plus one or three platform button
		// heights.
		int buttonHeight = getPlatformButton().getHeight();
		int height = spacing * 6 + titleLabel.getLineHeight() + bodyLabel.getLineHeight() +
				 Math.max(rows[num].icon.getHeight() + spacing, rows[num].label.getHeight());
		if (!(rows[num].store.appId == 29 || rows[num].store.appId == 31 ||
				rows[num].store.appId == 33)) height += spacing + playOnWebButton.getHeight(); 
		return height + (showAllStores ? buttonHeight * 3 : buttonHeight); 
	}

	/**
	 * Store images load first because row heights and drawing read getPlatformButton. Rows lay out
	 * next because their heights depend on icon and description sizes, and layoutRows runs last to
	 * place rows with those heights.
	 */
	public void updateLayout() {
		loadStoreImages();
		for (AppRow row : rows) {
			row.layout(width, height);
		}
		this.layoutRows();
	}

	@Override
	public void onSizeChanged(int width, int height) {
		super.onSizeChanged(width, height);
		updateLayout();
	}
}
