/*
 * A full-screen notice showing a versioned heading, a rich-text message and, for some games, a
 * promotion for another app, above a vertical pair of dismiss and don't-show-again buttons. The
 * constructor builds the whole tree under mainColumn: the heading, a scroll panel holding the body
 * column, and the button row. draw, setPosition, setSize and onTouchEvent forward to mainColumn.
 * The static whatsNewShown flag is only read and written through its accessors. The promo block
 * and its click listener share the promoIndex field, which the constructor may change before any
 * click.
 */
package app.about;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.ScreenMetrics;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.LanguageManager;
import app.crossword.market.Store;
import app.crossword.market.StoreLinks;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.pager.ButtonRow;
import app.pager.LayoutPanel;
import app.ui.Canvas2;
import app.ui.TouchEvent;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.ImageWidget;
import app.ui2.RichTextView;
import app.ui2.ScrollPanel;
import app.ui2.TextWidget;
import app.ui2.TintedPanel;
import app.ui2.Widget;
import crossword.io.BaseSettings;
import crossword.io.PrefsManager;

public class WhatsNewScreen extends BaseScreen {

	private static boolean whatsNewShown = false;
	
	
	
	private LayoutPanel mainColumn;
	private ScrollPanel header;
	private LayoutPanel bodyColumn;
	private TextWidget heading;
	private RichTextView message;
	private int promoIndex;
	
	private class DismissListener implements ClickListener {

		@Override
		public void onClick(ClickableWidget source) {
			ScreenHolder.screens.switchView(null);
		}
		
		
	}
	
	/**
	 * Stores false under the "newMessage.showAgain" preference key, then closes the screen the
	 * same way as dismiss.
	 */
	private class DontShowAgainListener implements ClickListener {

		@Override
		public void onClick(ClickableWidget source) {
			PrefsManager.getInstance().getPrefs().putBoolean(
					BaseSettings.keyPrefix + "newMessage.showAgain", false);
			ScreenHolder.screens.switchView(null);
		}
		
		
	}
	
	public static final boolean isWhatsNewShown() {
		return whatsNewShown;
	}
	
	public static final void setWhatsNewShown(boolean val) {
		whatsNewShown = val;
	}
	
	private class PromoClickListener implements ClickListener {

		boolean useLocalizedLink;
		
		public PromoClickListener(boolean useLocalizedLink) {
			this.useLocalizedLink = useLocalizedLink;
		}
		
		
		/**
		 * Reads promoIndex at click time, so it uses the value left by the constructor, such as
		 * the fallback to game 33. Only a NumberFormatException is caught and logged; a null link
		 * skips opening.
		 */
		@Override
		public void onClick(ClickableWidget source) {
			
			try {
				
				AppInfo productDetails = GameCatalog.getGameById(promoIndex);
				String url = productDetails.linkForLocale(GameCatalog.eventTracker, useLocalizedLink);
				if (url != null) {
					StoreLinks.openFollowUrl(StoreLinks.storeUrl(GameCatalog.eventTracker, false, 
							url, productDetails.appId), "what_new_promote");
				}
			} catch (java.lang.NumberFormatException e) {
				System.out.println("Exception trying to show new app");
				e.printStackTrace();
			}
			
			
		}
		
		
		
	}
	
	public WhatsNewScreen(Widget parent, String message, String version) {
		super("WhatsNew");
		
		setFillColor(Colors.white);
		ScreenMetrics metrics = App.platform.getScreenMetrics();
		
		
		
		
		
		
		mainColumn = new LayoutPanel(this, true);
		header = new ScrollPanel(mainColumn);
		bodyColumn = new LayoutPanel(header, true);
		bodyColumn.setFillRest(true);
		header.setContent(bodyColumn);
		
		
		heading = new TextWidget(this);
		heading.setText(App.platform.getString(LanguageIds.WHATS_NEW_HEADING) + " " + version);
		
		
		    
		this.message = new RichTextView(this);
		this.message.setLargeFont(true);
		this.message.setAutoSize(false);
		this.message.setFixedHeight(true);
		this.message.setText(message);
		bodyColumn.addChild(this.message, -1, LayoutPanel.STRETCH_HORIZONTAL);
		// If the new version cross-promotes an app, show a prompt for it
		
		promoIndex = GameCatalog.getSelectedGame().versionForPlatform();
		
		if (promoIndex > 0 ) {
			// When the language manager reports the iOS fallback, promoIndex becomes 0 and the
			// promo block is skipped.
			promoIndex = LanguageManager.getInstance().isIosFallback() ? 
					0 : promoIndex;
			
		}
		// Localized promotion applies only to game 27 on platforms other than Android.
		boolean promoLocalized =
				promoIndex == 27
				&& App.platform.getPlatformType() != PlatformType.ANDROID;
				
		// The promo block needs a positive index and an event tracker other than Store.OTHER.
		if (promoIndex > 0 
				&& GameCatalog.eventTracker != Store.OTHER) {
			
			
			StringBuilder msg = new StringBuilder();
			msg.append(App.platform.getString(LanguageIds.PROMO_PREFIX));
			msg.append(": ");
			String name = null;
			String promoDescription = null;
			int promoProductIndex;
			
			if (promoLocalized) {
				promoProductIndex = GameCatalog.indexOfGameIdOrZero(27);
				// If no localized title exists for the app title, the block falls back to game 33
				// with its catalog name and turns localization off.
				name = GameCatalog.getLocalizedTitle(GameCatalog.appTitle);
				if (name == null) {
					promoLocalized = false;
					promoProductIndex = GameCatalog.indexOfGameIdOrZero(33);
					// Name and description string ids come from the game's catalog position, two
					// per game: position 4 gives name id 10 and description id 11.
					name = App.platform.getString(promoProductIndex*2 + 2);
					promoIndex = 33;
				}
			} else {
				promoProductIndex = GameCatalog.indexOfGameId(promoIndex);
				name = App.platform.getString(promoProductIndex*2 + 2);
			}
			// Game 33 and localized promos use a fixed label in place of the catalog description.
			promoDescription = promoIndex == 33 || promoLocalized ?
					App.platform.getString(LanguageIds.LATER_LABEL) :
							App.platform.getString(promoProductIndex*2 + 3);

			
			msg.append("<B>\"");
			msg.append(name);
			msg.append("\"</B>? ");
			msg.append(App.platform.getString(LanguageIds.PROMO_QUESTION));
			RichTextView prompt = new RichTextView(this);
			
			prompt.setAutoSize(false);
			prompt.setFixedHeight(true);
			prompt.setText(msg.toString());
			
			
			String langCode = GameCatalog.appTitle;
			AppInfo appInfo = GameCatalog.getGameById(promoIndex);
			String promoDomain = appInfo.domainName;
			// Icon lookup tries the language-specific image, then the English one, then the
			// generic app icon. For domain d and language fr it first tries promoicons/d/d-fr.jpg;
			// appId 9 uses .png.
			String picExt = appInfo.appId == 9 ? ".png" : ".jpg";
			String picPath = "promoicons/" + promoDomain + "/" +
					promoDomain + "-" + 
					langCode + picExt;
			
			if (!App.platform.matchesPattern("drawables", picPath)) {
				picPath = "promoicons/" + promoDomain + "/" +
						promoDomain + "-en" + picExt;
				if (!App.platform.matchesPattern("drawables", picPath)) {
					picPath = "icons/" + appInfo.baseName + picExt;
				}
			}
			
			
			// Put big empty panel at top
			bodyColumn.addChild(new TintedPanel(this), 20, LayoutPanel.STRETCH_HORIZONTAL);
			
			bodyColumn.addChild(prompt, -1, LayoutPanel.STRETCH_HORIZONTAL);
			
			// Put empty panel before icon
			bodyColumn.addChild(new TintedPanel(this), 10, LayoutPanel.STRETCH_HORIZONTAL);
			// Panel with the icon between two spacers
			PromoClickListener promoClickListener = new PromoClickListener(true);
			ImageWidget promoIcon = new ImageWidget(parent, picPath, promoClickListener);
			promoIcon.setScaleMode(ImageWidget.SCALE_FIT_BOTH);
			
			
			LayoutPanel iconPanel = new LayoutPanel(bodyColumn, false);
		
			// Put empty panel to left of icon
			int unit = 50;
			
			// Spacers of weight 50 on each side keep the 150-weight icon centred.
			iconPanel.addChild(new TintedPanel(this), unit, LayoutPanel.STRETCH_RATIO);
			iconPanel.addChild(promoIcon, 150, LayoutPanel.STRETCH_HORIZONTAL);
			// Put empty panel to right of icon
			iconPanel.addChild(new TintedPanel(this), unit, LayoutPanel.STRETCH_RATIO);
			
			RichTextView getTextView = new RichTextView(this);
			
			getTextView.setAutoSize(false);
			getTextView.setFixedHeight(true);
			getTextView.setText(promoDescription);
			getTextView.setListener(promoClickListener);
			
			bodyColumn.addChild(iconPanel, 150, LayoutPanel.STRETCH_HORIZONTAL);
			bodyColumn.addChild(getTextView, 100, LayoutPanel.STRETCH_RATIO);
		} 


        
        ButtonRow okDismissRow = new ButtonRow(this, new int[] {
        		LanguageIds.DISMISS_LABEL, LanguageIds.DONT_SHOW_AGAIN_LABEL},
        			new ClickListener[] {new DismissListener(), new DontShowAgainListener()});
        okDismissRow.setVertical(true);
        okDismissRow.setFillColor(Colors.white);
        
        int headingSize = 30;
        // Sizes are 30 by default and 40 on small tablets. LARGE_TABLET falls through into
        // default, which only breaks, so it keeps 50.
        switch (metrics.screenSize) {
      
        case SMALL_TABLET :
        	headingSize = 40;
        	break;
        	
        case LARGE_TABLET :
        	headingSize = 50;
        	
        default :
        	break;
        	
        }
        
        // Large tablets get 60 for the button row; every other size gets 40.
        int buttonSize = metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 60 :
        	40;
        mainColumn.addChild(heading, headingSize, LayoutPanel.STRETCH_HORIZONTAL);
        mainColumn.addChild(header, 100, LayoutPanel.STRETCH_RATIO);
        mainColumn.addChild(okDismissRow, buttonSize, LayoutPanel.STRETCH_HORIZONTAL);
	}

	@Override
	public void draw(Canvas2 gc) {
		
		super.draw(gc);
		mainColumn.draw(gc);
		
	}

	@Override
	public void onHide() {
		super.onHide();
		// Releases the scroll panel's resources whenever the screen is hidden.
		header.release();
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		
		mainColumn.setPosition(x, y);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		
		mainColumn.setSize(width, height);
	}

	@Override
	public void onTouchEvent(TouchEvent evt) {

		// Touches go only to mainColumn, which routes them to the scroll content and buttons.
		mainColumn.onTouchEvent(evt);
		
	}
	
	
}
