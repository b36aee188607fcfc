/*
 * Shows a supporter subscription offer: a header, a subheader, one to five benefit rows with
 * icons, a buy button with the store price, and optional fair-choice, restore and countdown
 * elements. setSize must run before setPosition. setSize works out a height share for each block
 * from the orientation, row count and flags, loads the scaled images and fits the font sizes.
 * setPosition then stacks the blocks from top to bottom and stores the y values that draw and
 * onTouchEvent read, so setCountDownShown has to be called before both. Store callbacks supply the
 * product and its price, and taps start a purchase, a fair-choice flow or a restore.
 */
package app.about;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.Colors;
import app.ads.DelayedAction;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.ProductInfo;
import app.ads.ScreenMetrics;
import app.ads.SubscriptionListener;
import app.ads.SubscriptionManager;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.TextUtils;
import app.game.view.BaseScreen;
import app.game.view.ScreenHolder;
import app.language.LanguageManager;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui2.CompletionListener;
import app.ui2.CountdownWidget;
import app.ui2.RichTextView;
import app.ui2.Widget;

import java.util.ArrayList;

/**
 * Receives store callbacks through SubscriptionListener, but the constructor registers it only
 * when the platform returns a store.
 */
public class SupporterScreen extends Widget implements SubscriptionListener
	{
	private Bitmap2 partnershipImage;
	private boolean isRestoreSelected;
	private boolean isFairChoiceSelected;
	private Bitmap2 cornerFeature1;
	private Bitmap2 cornerFeature4;
	private Bitmap2 cornerFeature3;
	private Bitmap2 cornerFeature2;
	private int partnershipHeight;
	private int partnershipWidth;
	private int cornerSize;
	private int cornerInset;
	private Bitmap2 buyButtonImage;
	private int buyButtonWidth;
	private int buyButtonHeight;
	/**
	 * Top of the buy button. With buyButtonHeight added, it is also the lower edge of the tap area
	 * that buys.
	 */
	private int textY;
	private String buyButtonText;
	private String buttonText;
	private int buyButtonTextSize;
	private int buttonTextSize;
	private String priceText;
	private int priceTextSize;
	private int priceTextY;
	private int fairChoiceWidth;
	private int fairChoiceHeight;
	private int fairChoiceY;
	private int restoreWidth;
	private int restoreHeight;
	private String restoreText;
	private int restoreTextSize;
	private int restoreY;
	/**
	 * Holds the y coordinate of the first benefit row, not a width. setPosition sets it, draw
	 * starts each column there, and onTouchEvent uses it as the top of the buy area.
	 */
	private int individualWidth;
	/**
	 * Column width in the two-column layout, (width - 3 * columnMargin) / 2; the second column
	 * starts this far to the right of the first.
	 */
	private int individualWidth1;
	private int individualHeight;
	private int individualBoxWidth;
	private int individualBoxInset;
	private int titleMaxSize;
	private int bodyMaxSize;
	private boolean isTwoColumns;
	private boolean isShowPartnership;
	private Paint2 titlePaint;
	private Paint2 bodyPaint;
	private Paint2 buttonPaint;
	private Paint2 fairChoicePaint;
	private Paint2 strokePaint;
	private ProductInfo product; 
	private SubscriptionManager billing;
	private RichTextView textView1;
	private RichTextView textView2;
	private RichTextView textView3;
	private int padding;
	private int columnMargin;
	private int rowSpacing;
	/**
	 * Consent status captured right after the fair-choice tap; BillingWatcher compares the live
	 * value against it.
	 */
	private int balance;
	private boolean pendingUpdate;
	private Cancellable task;
	/**
	 * One-element array holding the subscription SKU, the form loadProductDetails takes; only
	 * index 0 is ever read.
	 */
	private String[] productId;
	/**
	 * Price string of the matching product, null until onProductsLoaded finds the SKU. It only
	 * reaches buttonText on the next setSize call.
	 */
	private String title;
	/**
	 * Number of benefit rows, between 1 and 5, fixed in the constructor; it sizes the individual
	 * array.
	 */
	private int individualRows;
	private TierCard[] individual;
	private CompletionListener navigator;
	private CountdownWidget countdownWidget;
	private boolean isCountdownShown;
	
	/**
	 * Parallel tables of string ids and icon paths, indexed by the rc counter in setSize rather
	 * than by row number.
	 */
	private static final int[] INDIVIDUAL_TITLES = {LanguageIds.SUPPORTER_NO_ADS_TITLE, LanguageIds.SUPPORTER_HALF_COST_TITLE, LanguageIds.SUPPORTER_UNLOCK_TITLE, LanguageIds.SUPPORTER_FREE_COINS_TITLE, LanguageIds.SUPPORTER_JUMP_TITLE};
	private static final int[] INDIVIDUAL_DESCRIPTIONS = {LanguageIds.SUPPORTER_NO_ADS_TEXT, LanguageIds.SUPPORTER_HALF_COST_TEXT, LanguageIds.SUPPORTER_UNLOCK_TEXT, LanguageIds.SUPPORTER_FREE_COINS_TEXT, LanguageIds.SUPPORTER_JUMP_TEXT};
	private static final String[] INDIVIDUAL_IMAGES = {
			"supporter/no_ads.png", 
			"supporter/half_cost.png", 
			"supporter/padlock_open.png",
			"supporter/free_coins.png",
			"supporter/jump.png"
			};
	
	private class TierCard
	{
		String title;
		String body;
		/**
		 * Second half of body when setSize splits a long description over two lines, otherwise
		 * null, and draw skips it when null.
		 */
		String bodyExtra;
		Bitmap2 icon;			
	}
	
	// Polls the balance and finishes once it has dropped below the saved value
	private class BillingWatcher implements DelayedAction
		{

		@Override
		public void run2()
			{
			// Any drop below the saved status ends the flow: it hides the fair-choice panel, stops
			// this watcher and the countdown, and hands control to the navigator.
			if (App.platform.getSettings().getConsentStatus() < balance)
				{
				SupporterScreen.this.isFairChoiceSelected = false;
				cancelTask();
				resetCountdown();
				navigator.onComplete();
				}			
			}
		}
	
	public SupporterScreen(BaseScreen screen, CompletionListener navigator)
		{
		super(screen);
		Color bgColor = App.platform.createColor(255, 240, 240, 240);
		setFillColor(bgColor);
		textView1 = new RichTextView(this);
		// textView3 gets a null fill because draw paints it over the green fair-choice panel.
		textView1.setFillColor(bgColor);
		textView2 = new RichTextView(this);
		textView2.setFillColor(bgColor);
		textView3 = new RichTextView(this);
		textView3.setFillColor(null);
		this.navigator = navigator;
		
		AppInfo app = GameCatalog.getSelectedGame();
		// Base rows are 3 with freeEnabled, 2 for any other appId except 1, and 1 otherwise;
		// featured games add 2, so a featured free game gets 5.
		if (app.freeEnabled == true)
			{
			individualRows = 3;
			}
		else if (app.appId != 1)
			{
			individualRows = 2;
			}
		else
			{
			individualRows = 1;
			}
		
		if (app.isFeatured())
			{
			individualRows += 2;
			}
		
		if (app.freeEnabled == false)
			{
			// Writes into the static arrays, so the alternate half-cost ids stay in place for
			// every later instance in the process.
			INDIVIDUAL_TITLES[1] = LanguageIds.SUPPORTER_HALF_COST_TITLE_ALT;
			INDIVIDUAL_DESCRIPTIONS[1] = LanguageIds.SUPPORTER_HALF_COST_TEXT_ALT;
			}
		
		individual = new TierCard[individualRows];
		for (int i = 0; i < individualRows; i++)
			{
			individual[i] = new TierCard();
			}
		
		billing = App.platform.getStore();
		if (billing != null)
			{
			billing.addListener(this);			
			}
		
		productId = new String[] { App.platform.getSettings().getSubscriptionSku() };
		
		titlePaint = App.platform.createStyle();
		titlePaint.setColor(Colors.blue);
		titlePaint.setAlign(Align.LEFT);
		titlePaint.setVerticalAlign(Align.CENTER);
		titlePaint.setStyle(PaintStyle.FILL);
		titlePaint.setFontStyle(FontStyle.BOLD);
		
		bodyPaint = App.platform.createStyle();
		bodyPaint.setColor(Colors.black);
		bodyPaint.setAlign(Align.LEFT);
		bodyPaint.setVerticalAlign(Align.CENTER);
		bodyPaint.setStyle(PaintStyle.FILL);
		bodyPaint.setFontStyle(FontStyle.NORMAL);
		
		buttonPaint = App.platform.createStyle();
		buttonPaint.setColor(Colors.black);
		buttonPaint.setAlign(Align.CENTER);
		buttonPaint.setVerticalAlign(Align.CENTER);
		buttonPaint.setStyle(PaintStyle.FILL);
		buttonPaint.setFontStyle(FontStyle.BOLD);
		
		fairChoicePaint = App.platform.createStyle();
		fairChoicePaint.setColor(Colors.green);
		fairChoicePaint.setStyle(PaintStyle.FILL);
		
		strokePaint = App.platform.createStyle();
		strokePaint.setColor(Colors.black);
		strokePaint.setStyle(PaintStyle.STROKE);
		
		// The restore button is shown on every platform except Android.
		if (App.platform.getPlatformType() == PlatformType.ANDROID)
			{
			isRestoreSelected = false;
			}
		else
			{
			isRestoreSelected = true;
			}
			
		countdownWidget = new CountdownWidget(this, navigator);
		}
	
	/**
	 * Cancels and forgets the fair-choice watcher; calling it with no task is harmless.
	 */
	private void cancelTask()
		{
		if (this.task != null)
			{
			task.cancel();
			task = null;
			}
		}
		
	private void displayPurchaseResult()
		{
		BackPanel result = new BackPanel(ScreenHolder.screens.getCurrentScreen());
		int mWidth;
		// Popup width is 90% of this widget's width past the screen threshold, else 50%, with
		// height a third of that: at width 1080 it is 972 by 324 or 540 by 180.
		if (ScreenHolder.screens.isPastThreshold())
			{
			mWidth = (int) (width * 0.9);
			}
		else
			{
			mWidth = (int) (width * 0.5);
			}
		int rHeight = (int) (mWidth / 3);
		ScreenHolder.screens.showSizedPopup(result, mWidth, rHeight);
		}
	
	@Override
	public void onSubscriptionUpdate(String iD, int state, String error, String purchaseToken, long time) 
		{
		}
	
	@Override
	public void draw(Canvas2 canvas)
		{
		super.draw(canvas);
				
		if (isShowPartnership)
			{
			// Centres the 2:1 partnership image horizontally, a twentieth of its height below the
			// top.
			int mX = (width - partnershipWidth) / 2;
			int margin = (int) (partnershipHeight / 20);
			canvas.drawBitmap(partnershipImage, mX, posY + margin);
			}		
		// The four corner images sit cornerInset in from each corner; padding in setSize keeps the
		// header text clear of them when the partnership image is hidden.
		canvas.drawBitmap(cornerFeature1, posX + cornerInset, posY + cornerInset);
		canvas.drawBitmap(cornerFeature4, posX + width - cornerSize - cornerInset, posY + cornerInset);
		canvas.drawBitmap(cornerFeature3, posX + cornerInset, posY + height - cornerSize - cornerInset);
		canvas.drawBitmap(cornerFeature2, posX + width - cornerSize - cornerInset, posY + height - cornerSize - cornerInset);
		textView1.draw(canvas); 
		if (individualRows > 1) { textView2.draw(canvas);	}
		int mX = posX + columnMargin;
		int mY = individualWidth;
		String s1, s2, s2extra;
		// Centres a block of one title line plus two body lines in each row: with row 100, title
		// 30 and body 20, the offset is (100 - 30 - 40) / 2 = 15.
		int offsetY = (individualHeight - titlePaint.getTextSize() - bodyPaint.getTextSize() * 2) / 2;
		for (int i = 0; i < individualRows; i++)
			{
			s1 = individual[i].title;
			
			// Text begins after the square icon column, which is individualHeight wide, plus
			// rowSpacing.
			int textX2 = mX + individualHeight + rowSpacing;
			int textY2 = mY + offsetY;
			canvas.drawText(s1, textX2, textY2 + titlePaint.getTextSize() / 2, titlePaint);
			if (individualRows > 1)
				{
				s2 = individual[i].body;
				canvas.drawText(s2, textX2, textY2 + titlePaint.getTextSize() + bodyPaint.getTextSize() / 2, bodyPaint);				
				s2extra = individual[i].bodyExtra;
				if (s2extra != null)
					{
					canvas.drawText(s2extra, textX2, textY2 + titlePaint.getTextSize() + (bodyPaint.getTextSize() * 3) / 2, bodyPaint);					
					}
				}
			
			canvas.drawBitmap(individual[i].icon, mX + individualBoxInset, mY + individualBoxInset);
			
			mY = mY + individualHeight;
			
			// continue in the second column
			if (isTwoColumns == true)
				{
				// Switches to the second column after row (rows + 1) / 2 - 1. With 5 rows that is
				// row 2, so rows 0 to 2 go left and 3 to 4 go right; with 4 rows the split is 2
				// and 2.
				if (i == ((individualRows + 1) / 2) - 1)
					{
					mX = posX + columnMargin + individualWidth1;
					mY = individualWidth;
					}
				}
			}
		// buy button
		canvas.drawBitmap(buyButtonImage, posX + (width - buyButtonWidth) / 2, textY);
		// buttonPaint is shared and restyled by each block below and by setSize, so every block
		// sets the size, colour and style it needs before drawing.
		buttonPaint.setTextSize(buyButtonTextSize);
		buttonPaint.setColor(Colors.blue);
		buttonPaint.setFontStyle(FontStyle.BOLD);
		// The label sits above the button's centre and the price below it: with height 140, label
		// 28 and price 24, they are centred at 56 and 82 from the top.
		canvas.drawText(buyButtonText, posX + width / 2, textY + (buyButtonHeight - buyButtonTextSize) / 2, buttonPaint);
		
		buttonPaint.setColor(Colors.black);
		buttonPaint.setTextSize(buttonTextSize);
		canvas.drawText(buttonText, posX + width / 2, textY + (buyButtonHeight + buttonTextSize) / 2, buttonPaint);
				
		if (isFairChoiceSelected == true)
			{
			buttonPaint.setTextSize(priceTextSize);
			canvas.drawText(priceText, posX + width / 2, priceTextY, buttonPaint);
			
			mX = fairChoiceHeight / 5;
			// Reset to green each frame because the restore block below recolours the same paint
			// yellow.
			fairChoicePaint.setColor(Colors.green);
			canvas.drawRoundRect(posX + (width - fairChoiceWidth) / 2, fairChoiceY, fairChoiceWidth, fairChoiceHeight, mX, mX, fairChoicePaint);
			canvas.drawRoundRect(posX + (width - fairChoiceWidth) / 2, fairChoiceY, fairChoiceWidth, fairChoiceHeight, mX, mX, strokePaint);

			textView3.draw(canvas);
			}
			
			// Each panel is filled and then outlined with the same rounded rect, with a corner
			// radius of a fifth of its height.
			if (isRestoreSelected)
			{
			mX = restoreHeight / 5;
			fairChoicePaint.setColor(Colors.yellow);
			canvas.drawRoundRect(posX + (width - restoreWidth) / 2, restoreY, restoreWidth, restoreHeight, mX, mX, fairChoicePaint);
			canvas.drawRoundRect(posX + (width - restoreWidth) / 2, restoreY, restoreWidth, restoreHeight, mX, mX, strokePaint);
			
			buttonPaint.setFontStyle(FontStyle.NORMAL);
			buttonPaint.setTextSize(restoreTextSize);
			canvas.drawText(restoreText, posX + width / 2, restoreY + restoreHeight / 2, buttonPaint);						
			}
		
			// Drawn last so the countdown sits above everything else.
			if (isCountdownShown)
			{
			countdownWidget.draw(canvas);
			}
		}
	
	@Override
	public void onShow()
		{
		cancelTask();
		}
	
	@Override
	public void onProductsLoaded(ArrayList products, String error)
		{
		// Keeps the product whose id matches the single SKU and takes its price string; a null
		// list is ignored.
		if (products != null)
			{
			ProductInfo p;			
			for (int i = 0; i < products.size(); i++)
				{
				p = (ProductInfo) products.get(i);
				if (p.getProductId().equals(productId[0]))
					{
					product = p;
					title = p.getPrice();
					ScreenHolder.screens.requestRender();
					}
				}
			}		
		}
	
	@Override
	public void onHide()
		{
		super.onHide();
		// Stops any running watcher, starts the countdown timer if it is shown, and asks the store
		// for the SKU's details.
		cancelTask();
		if (isCountdownShown)
			{
			countdownWidget.startTimer();
			}
		if (billing != null) { billing.loadProductDetails(productId); }
		}
	
	@Override
	public void setPosition(int x, int y)
		{
		super.setPosition(x, y);
		// Vertical gap between blocks, 1% of the height, e.g. 19 at height 1920.
		int margin = (int) (height * 0.01);
		int mY = y;
		if (isShowPartnership)
			{
			mY = partnershipHeight + margin + y;
			}
		
		textView1.setPosition(padding + x, mY);
		mY = mY + (textView1.getHeight() + margin);
		textView2.setPosition(padding + x, mY);
		mY = mY + (textView2.getHeight() + margin);
		
		// Rows start below the header and subheader; in two columns only the taller left column,
		// (rows + 1) / 2 rows, counts toward the stack height.
		individualWidth = mY;
		int ar = individualRows;
		if (isTwoColumns == true)
			{
			ar = (individualRows + 1) / 2;
			}
		
		// With 3 single-column rows of 268 and margin 19, the buy button starts 804 + 38 below the
		// rows' top.
		textY = mY = mY + individualHeight * ar + margin * 2;
		mY = mY + buyButtonHeight + margin * 2;
		if (isFairChoiceSelected == true)
			{
			// The header text takes priceTextSize of height, and the green panel starts right
			// after it.
			priceTextY = margin + mY;
			mY = mY + priceTextSize;
			fairChoiceY = mY;
			int radius = fairChoiceHeight / 5;
			// The local width shadows the field; textView3 starts radius / 2 inside the panel's
			// left edge to clear the rounded corner.
			int width = (this.width - fairChoiceWidth) / 2 + x + radius / 2;
			textView3.setPosition(width, mY);
			mY = mY + (fairChoiceHeight + margin * 2);
			}
		
		if (isRestoreSelected)
			{
			restoreY = mY;
			}
		
		if (isCountdownShown)
			{
			int width = countdownWidget.getWidth2();
			int inset = width / 5;
			// Places the countdown in the top-right corner, a fifth of its own width in from the
			// right and top edges.
			countdownWidget.setPosition(x + (this.width - width - inset), y + inset);
			}
		}
	
	@Override
	public void setSize(int width, int height)
		{
		super.setSize(width, height);
		// The fair-choice panel appears only when ads can't be shown; two columns need a width
		// more than twice the height; the partnership image shows in portrait or on tablets.
		isFairChoiceSelected = !App.platform.getSettings().canShowAds();
		isTwoColumns = (width > height * 2);
		isShowPartnership = (width < height || App.platform.getScreenMetrics().isTablet());
		ScreenMetrics s = App.platform.getScreenMetrics();
		
		// Height shares of the screen per block, adjusted below. Whatever 0.94 leaves after the
		// header, subheader and buy button goes to the rows.
		double partnershipProportion = 0.15;
		double topimageproportion = 0.15;
		double descriptionProportion;
		double subscribeProportion = 0.14;
		double fairChoiceProportion = 0.05;
		double bottomimageproportion = 0.03;
		
		if (isTwoColumns == true)
			{
			partnershipProportion = 0.20;
			subscribeProportion = 0.22;
			fairChoiceProportion = 0.06;
			}
		
		if (isShowPartnership)
			{
			topimageproportion = 0.10;
			if (isTwoColumns == true)
				{
				descriptionProportion = 0.04;
				}
			else
				{
				descriptionProportion = 0.03;
				}
			}
		else
			{
			descriptionProportion = 0.05;
			}
		
		if (width > height)
			{
			bottomimageproportion = 0.07;
			}
		
		// Fewer rows give the header and button more height; a single row drops the subheader
		// entirely.
		if (individualRows == 1)
			{
			topimageproportion += 0.1;
			subscribeProportion += 0.05;
			fairChoiceProportion += 0.04;
			descriptionProportion = 0.0;
			}
		else if (individualRows == 2)
			{
			if (width < height)
				{
				topimageproportion += 0.17;
				descriptionProportion += 0.02;
				subscribeProportion += 0.05;
				fairChoiceProportion += 0.02;
				}
			else
				{
				subscribeProportion += 0.03;
				fairChoiceProportion += 0.01;
				}
			}
		else if (individualRows == 3)
			{
			if (width < height)
				{
				topimageproportion += 0.05;
				descriptionProportion += 0.01;
				subscribeProportion += 0.03;
				}
			else
				{
				descriptionProportion += 0.01;
				subscribeProportion += 0.02;
				}
			}

		// Portrait phone, 3 rows, partnership shown: header 0.15, subheader 0.04 and button 0.17
		// leave 0.58, and the partnership takes 0.16, leaving 0.42 for rows.
		double individualProportion = 0.94 - (topimageproportion + descriptionProportion + subscribeProportion);
		
		if (individualRows == 1)
			{
			boolean isHighResolution = s.isTablet();
			if (width > height)
				{
				individualProportion *= isHighResolution ? 1.0 : 0.9;
				}
			else
				{
				individualProportion *= isHighResolution ? 0.8 : 0.7;
				}
			}
		
		if (isShowPartnership)
			{
			individualProportion -= (partnershipProportion + 0.01);
			}
		
		if (isFairChoiceSelected)
			{
			// With two or fewer rows in portrait, the panel's height comes out of the header
			// share; otherwise it comes out of the rows.
			if (individualRows <= 2 && width < height)
				{
				topimageproportion -= (fairChoiceProportion + 0.01);
				}
			else
				{
				individualProportion -= (fairChoiceProportion + 0.01);
				}
			}
		
		if (isRestoreSelected == true)
			{
			if (individualRows == 2 && width < height)
				{
				topimageproportion -= (bottomimageproportion + 0.01);
				}
			else
				{
				individualProportion -= (bottomimageproportion + 0.01);
				}
			}

		// Shrinks the header, subheader, button and rows, and adds the height freed from the first
		// three to the panel for the countdown text.
		if (isCountdownShown)
			{
			double temp = topimageproportion + descriptionProportion + subscribeProportion;			
			topimageproportion = 0.7 * topimageproportion;
			descriptionProportion = 0.7 * descriptionProportion;
			subscribeProportion = 0.85 * subscribeProportion;
			individualProportion = 0.75 * individualProportion;
			fairChoiceProportion += (temp - (topimageproportion + descriptionProportion + subscribeProportion));
			}
		else if (isRestoreSelected)
			{
			topimageproportion = 0.85 * topimageproportion;
			subscribeProportion = 0.9 * subscribeProportion;
			} 
		else
			{
			// These scales apply after the row share was fixed, so the height they free is left as
			// extra space rather than given to the rows.
			topimageproportion = 0.75 * topimageproportion;
			subscribeProportion = 0.8 * subscribeProportion;
			}
		
		AppInfo app = GameCatalog.getSelectedGame();
		String appName;
		// A timeLimit of 27 switches the header to the catalog's localized title instead of the
		// platform app name.
		if (app.timeLimit == 27) { appName = GameCatalog.getLocalizedTitle(GameCatalog.appTitle); }
		else { appName = App.platform.getString(LanguageIds.APP_NAME); }
		
		String appText;
		if (individualRows == 1) { appText = App.platform.getString(LanguageIds.SUPPORTER_HEADER_SINGLE); }
		else { appText = App.platform.getString(LanguageIds.SUPPORTER_HEADER); }
		String text = String.format(appText, appName);
		textView1.setText(text);
		
		text = App.platform.getString(LanguageIds.SUPPORTER_SUBHEADER);
		textView2.setText(text);
		
		partnershipHeight = (int) (height * partnershipProportion);
		
		if (isShowPartnership)
			{
			// Keeps the image at 2:1; if twice the height is wider than the screen, it is capped
			// at the width with height width / 2.
			partnershipWidth = (int) (partnershipHeight * 2);
			if (partnershipWidth > width)
				{
				partnershipWidth = width;
				partnershipHeight = width / 2;
				}
			partnershipImage = App.platform.loadImage("supporter/partnership.png", partnershipWidth, partnershipHeight);
			}
		
		// Corner images scale from partnershipHeight even when the partnership image is hidden.
		cornerSize = (int) (partnershipHeight * 0.6);
		cornerInset = (int) (cornerSize * 0.1);
		cornerFeature1 = App.platform.loadImage("supporter/corner_feature1.png", cornerSize, cornerSize);
		cornerFeature4 = App.platform.loadImage("supporter/corner_feature4.png", cornerSize, cornerSize);
		cornerFeature3 = App.platform.loadImage("supporter/corner_feature3.png", cornerSize, cornerSize);
		cornerFeature2 = App.platform.loadImage("supporter/corner_feature2.png", cornerSize, cornerSize);
		
		// Without the partnership image, the header text is padded past a corner image and both
		// its insets.
		if (isShowPartnership)
			{
			padding = (int) (width * 0.02);
			}
		else
			{
			padding = cornerSize + 2 * cornerInset + (int) (width * 0.01);
			}
		
		double columnProportion = 0.04;
		if (isTwoColumns == true)
			{
			columnProportion = 0.02;
			}
		columnMargin = (int) (width * columnProportion);
		rowSpacing = s.dpToPx(8);
		
		textView1.setSize(width - 2 * padding, (int) (height * topimageproportion));
		textView2.setSize(width - 2 * padding, (int) (height * descriptionProportion));
		
		buyButtonHeight = (int) (height * subscribeProportion);
		// The button is 3.5 times as wide as it is tall, capped at 65% of the width.
		buyButtonWidth = Math.min((int) (width * 0.65), (int) (buyButtonHeight * 3.5));
		buyButtonImage = App.platform.loadImage("supporter/buy_button.png", buyButtonWidth, buyButtonHeight);

		buyButtonText = App.platform.getString(LanguageIds.SUPPORTER_BUY).toUpperCase();
		int textWidth = (int) (buyButtonWidth * 0.85);
		int textHeight = buyButtonHeight / 5;
		// The label must fit 85% of the button width and a fifth of its height.
		buyButtonTextSize = TextFitter.fitFontSize(buyButtonText, textWidth, textHeight, buttonPaint);
		
		if (title != null)
			{
			buttonText = App.platform.getString(LanguageIds.SUPPORTER_PRICE_FORMAT);
			buttonText = String.format(buttonText, title);
			}
		else
			{
			buttonText = App.platform.getString(LanguageIds.PRICE_UNAVAILABLE);						
			}
		// Passing buyButtonTextSize as the height bound keeps the price line no taller than the
		// label.
		buttonTextSize = TextFitter.fitFontSize(buttonText, textWidth, buyButtonTextSize, buttonPaint);
		
		fairChoiceWidth = (int) (width * 0.85);
		fairChoiceHeight = (int) (height * fairChoiceProportion);
		
		String titleText;
		if (isCountdownShown)
			{
			text = App.platform.getString(LanguageIds.COUNTDOWN_TEXT_START);
			text += ". " + App.platform.getString(LanguageIds.COUNTDOWN_TEXT_MIDDLE);
			titleText = text + ". " + App.platform.getString(LanguageIds.COUNTDOWN_TEXT_END);
			}
		else
			{
			titleText = App.platform.getString(LanguageIds.FAIR_CHOICE_TEXT_START);
			titleText += ". " + App.platform.getString(LanguageIds.FAIR_CHOICE_TEXT_END);
			}
		
		// This width replaces the earlier one and is the one draw, setPosition and textView3 use.
		fairChoiceWidth = (int) (width * 0.72);
		textView3.setText(titleText);
		textView3.setSize(fairChoiceWidth - (fairChoiceHeight / 5), fairChoiceHeight);
		
		buttonPaint.setFontStyle(FontStyle.ITALIC);
		int spaceWidth = width - 2 * (cornerSize + 2 * cornerInset);
		// Restore text may not run under the corner images, nor wider than 95% of the panel width.
		int restoreTextWidth = Math.min(spaceWidth, (int) (fairChoiceWidth * 0.95));
		
		priceText = LanguageManager.getInstance().getLanguage().toUpperString(App.platform.getString(LanguageIds.FAIR_CHOICE_HEADER));
		priceTextSize = (int) (height * 0.04);
		
		restoreWidth = (int) (width * 0.85);
		restoreHeight = (int) (height * bottomimageproportion);
		restoreText = App.platform.getString(LanguageIds.RESTORE_SUBSCRIPTION);
		int restoreTextHeight = (int) (restoreHeight * 0.9);

		buttonPaint.setFontStyle(FontStyle.NORMAL); 
		restoreTextSize = TextFitter.fitFontSize(restoreText, restoreTextWidth, restoreTextHeight, buttonPaint);
		
		buttonPaint.setTextSize(restoreTextSize); 
		// The restore button is shrunk to the measured text plus 5%.
		restoreWidth = (int) (buttonPaint.measureText(restoreText) * 1.05);

		// Portrait example: (int) (1920 * 0.42) = 806 split over 3 rows gives 268 per row; in two
		// columns the left column's count is used.
		individualHeight = (int) (height * individualProportion) / (isTwoColumns ? ((individualRows + 1)/2) : individualRows);
		individualBoxWidth = (int) (individualHeight * 0.9);
		individualBoxInset = (individualHeight - individualBoxWidth)/2;
		
		titleMaxSize = (int) (individualHeight * 0.6);
		bodyMaxSize = (int) (individualHeight * 0.4);
				
		// The text width left of a row after the icon column, its inset, the spacing and both side
		// margins.
		int rowTextWidth = width - individualHeight - individualBoxInset - rowSpacing - 2 * columnMargin;		
		if (isTwoColumns == true)
			{
			individualWidth1 = (width - (3 * columnMargin)) / 2;
			rowTextWidth = individualWidth1 - individualHeight - individualBoxInset - rowSpacing;
			}

		// Start 10% under the caps; the loop below only lowers them, so every row ends up with the
		// smallest size that fits.
		int titleSize = (int) (titleMaxSize * 0.9);
		int bodySize = (int) (bodyMaxSize * 0.9);

		int rc = 0;
		int quizCount = GameCatalog.getSelectedGame().quizCount;

		for (int i = 0; i < individualRows; i++)
			{
			individual[i].title = App.platform.getString(INDIVIDUAL_TITLES[rc]);
			int temp2 = TextFitter.fitFontSize(individual[i].title, rowTextWidth, titleSize, titlePaint);
			titleSize = Math.min(titleSize, temp2);
			
			individual[i].body = App.platform.getString(INDIVIDUAL_DESCRIPTIONS[rc]);
			// The fourth table entry has a slot for the game's quiz count.
			if (rc == 3) { individual[i].body = String.format(individual[i].body, quizCount); }
			
			individual[i].bodyExtra = null;
			temp2 = TextFitter.fitFontSize(individual[i].body, rowTextWidth, bodySize, bodyPaint);
			
			// split long descriptions over two lines
			if (temp2 < bodyMaxSize / 2 && individual[i].body.contains(" "))
				{
				// A description that would fit at under half of bodyMaxSize is split in two, and
				// each half is fitted to a half-height line. With a row of 268, that cap is 107,
				// so a fit under 53 triggers the split.
				String[] lines = TextUtils.splitTwoLines(individual[i].body);
				int temp2a = Math.min(bodySize, TextFitter.fitFontSize(lines[0], rowTextWidth, bodyMaxSize / 2, bodyPaint));
				int temp2b = Math.min(bodySize, TextFitter.fitFontSize(lines[1], rowTextWidth, bodyMaxSize / 2, bodyPaint));

				individual[i].body = lines[0];
				individual[i].bodyExtra = lines[1];
				
				temp2 = Math.min(temp2a, temp2b);
				if (temp2 < bodySize)
					{
					bodySize = temp2;
					}
				}
			else if (temp2 < bodySize)
				{
				bodySize = temp2;
				}
			
			individual[i].icon = App.platform.loadImage(INDIVIDUAL_IMAGES[rc], individualBoxWidth, individualBoxWidth);
			// without the featured entries the third entry is skipped
			if (i == 1 && app.isFeatured() == false) { rc++; }
			
			// Without featured entries, rc jumps from 1 to 3 after the second row, so three rows
			// use entries 0, 1 and 3; featured games walk 0, 1, 2, 3 and 4 in order.
			rc++;
			}
		
		if (isCountdownShown)
			{
			// The countdown is a square a tenth of the shorter side.
			int radius = Math.min(width, height);
			radius = radius / 10;
			countdownWidget.setSize(radius, radius);
			}
		
		// The shared sizes are set once after the loop, so every row's title and body are drawn at
		// the same size.
		titlePaint.setTextSize(titleSize);
		bodyPaint.setTextSize(bodySize);
		strokePaint.setStrokeWidth(s.dpToPx(1));		
		}
	
	@Override
	public void onPurchaseResult(String productId, String purchaseId, String purchaseToken, long amount, int state, String err) 
		{
		// Results for other products are ignored; any state other than 1 shows the store's error
		// text, and 1 opens the result popup.
		if (productId == null || !productId.equals(this.productId[0])) { return; }

		if (state != 1)
			{
			ScreenHolder.screens.showTextMessage(err);
			}
		else
			{
			displayPurchaseResult();
			}
		}

	/**
	 * Stops the countdown timer that onHide starts.
	 */
	public void resetCountdown()
		{
		countdownWidget.stopTimer();
		}

	/**
	 * Only stored and returned here; this class never reads the flag itself.
	 */
	public boolean getPendingUpdate()
		{
		return pendingUpdate;
		}
	
	@Override
	public void onTouchEvent(TouchEvent event)
		{
		// Only taps count, and the countdown widget sees each tap before the screen handles it.
		if (!event.isTap()) { return; }
		
		if (isCountdownShown)
			{
			countdownWidget.onTouchEvent(event);
			}
		
		// When the platform state check fails, a not-available message replaces every action.
		if (!App.platform.checkState())
			{
			ScreenHolder.screens.showResourceMessage(LanguageIds.NOT_AVAILABLE);
			return;
			}
		
		// Everything from the first row's top to the buy button's bottom counts as the buy button,
		// and nothing happens until a product has loaded.
		if (event.getCurrentY() >= individualWidth && event.getCurrentY() <= textY + buyButtonHeight)
			{
			if (product != null)
				{
				System.out.println("Buy Button Pressed");
				billing.buy(product.getProductId());
				}
			}
		else if (isFairChoiceSelected == true && event.getCurrentY() >= fairChoiceY && (isRestoreSelected == false || event.getCurrentY() <= fairChoiceY + fairChoiceHeight))
			{
			System.out.println("Fair Choice Button Pressed");
			App.platform.getSettings().startFairChoice();
			
			cancelTask();
			// Replaces any earlier watcher so only one runs, then saves the current consent status
			// as the baseline it compares against.
			task = App.platform.schedule(new BillingWatcher(), 1000, true);
			balance = App.platform.getSettings().getConsentStatus();
			ScreenHolder.screens.requestRender();
			}
		else if (isCountdownShown == true)
			{
			// While the countdown is shown, the restore button can't be tapped.
			return;
			} 
		else if (isRestoreSelected == true && event.getCurrentY() >= restoreY && event.getCurrentY() <= restoreY + restoreHeight) 
			{
			System.out.println("Restore subscriptiom Button Pressed");
			App.platform.getStore().startRestore();
			}		
		}
	
	/**
	 * Read by setSize and setPosition, so call this before they run for the layout to match.
	 */
	public void setCountDownShown(boolean show)
		{
		isCountdownShown = show;
		}
	
	/**
	 * Sets the flag returned by getPendingUpdate; nothing else in this class uses it.
	 */
	public void setPendingUpdate(boolean show)
		{
		pendingUpdate = show;
		}
	}
