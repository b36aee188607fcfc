/*
 * Shows four coin packs in a two-by-two grid with a balance label, close and currency buttons and
 * an optional promo button, and sells each pack through the platform store. The constructor picks
 * amount tables and product ids from the current game's id and registers as a store listener.
 * onHide requests product details, and onProductsLoaded keeps only the products whose ids are in
 * productIdSet and triggers a relayout, so each PackRow's setSize writes its price on its buy
 * button. A release inside a row calls buy with that row's id, and onPurchaseResult credits the
 * wallet with the amount from amountFor. selectOffer marks one row as holding a bonus offer, which
 * changes its amount, shows the base amount struck through and starts RepeatTimer to blink that
 * row's border.
 */
package app.about;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import app.ads.App;
import app.ads.Cancellable;
import app.ads.Colors;
import app.ads.DelayedAction;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.ProductInfo;
import app.ads.ScreenMetrics;
import app.ads.ScreenMetrics.ScreenSize;
import app.ads.SubscriptionListener;
import app.ads.SubscriptionManager;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.dialog.ChoiceListener;
import app.dialog.PromoChoice;
import app.game.view.BaseGameView;
import app.game.view.KeyboardScreen;
import app.game.view.ScreenHolder;
import app.packs.CurrencyWallet;
import app.packs.PlaySession;
import app.pager.ButtonRow;
import app.pager.LayoutPanel;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui2.ButtonShape;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.ImageWidget;
import app.ui2.TextChangeListener;
import app.ui2.TextLabel;
import app.ui2.TextWidget;
import app.ui2.TintedPanel;
import app.ui2.Widget;

/**
 * Window for buying game coins
 */
public class CurrencyBuyWindow extends KeyboardScreen implements ClickListener, TextChangeListener, SubscriptionListener, CurrencyWallet.BalanceListener {

	/**
	 * Parallel arrays indexed by pack level 0 to 3, which is also each PackRow's index and its
	 * position in productIds.
	 */
	public static final int[] titleIds = { LanguageIds.PACK_1, LanguageIds.PACK_2, LanguageIds.PACK_3, LanguageIds.PACK_4 };
	public static final String[] levelKeys = { "currency_level_1", "currency_level_2", "currency_level_3", "currency_level_4" };
	public static final String[] iconPaths = { "shop/coins_level_1.png", "shop/coins_level_2.png", "shop/coins_level_3.png", "shop/coins_level_4.png" };

	// Base amounts per level
	public static final int[] defaultTierAmounts = { 4000, 10000, 25000, 80000 };
	/**
	 * The constructor copies the chosen tier table into baseAmounts, picking by the current game's
	 * appId.
	 */
	public static final int[] quizTierAmounts = { 2000, 6000, 16000, 40000 };
	public static final int[] levelTierAmounts = { 1300, 3000, 8000, 20000 };

	// Offer amounts, three per level
	public static int[] bonusAmounts;
	/**
	 * Read at level * 3 + offer, so level 2 with offer 1 reads element 7, which is 38000 in this
	 * table.
	 */
	public static final int[] defaultBonusAmounts = { 5500, 6500, 8000, 12500, 15000, 20000, 32000, 38000, 50000 };
	public static final int[] quizBonusAmounts = { 2500, 3000, 4000, 7500, 9000, 12000, 20000, 24000, 32000 };
	public static final int[] levelBonusAmounts = { 1500, 2000, 2600, 4000, 5000, 6000, 12500, 15000, 20000 };

	/**
	 * Static, so whichever CurrencyBuyWindow was constructed last decides the base amounts for
	 * every instance.
	 */
	public static int[] baseAmounts;

	/**
	 * Filled by the constructor, either with the bare level keys or with a prefix plus the level
	 * key.
	 */
	public static String[] productIds = new String[levelKeys.length];

	/**
	 * Holds only store products whose id is in productIdSet, in the order the store returned them;
	 * rows read their price by list position.
	 */
	private ArrayList products = new ArrayList();

	/**
	 * Used both to filter loaded products and to ignore purchase results for products this window
	 * does not sell.
	 */
	private HashSet productIdSet = new HashSet();

	private Random random = new Random();

	/**
	 * -1 means no row holds an offer; otherwise it is the index of the row whose amount comes from
	 * bonusAmounts.
	 */
	private int selectedLevel = -1;

	/**
	 * Selects one of the three bonus amounts for the selected level, 0 to 2.
	 */
	private int offerIndex;
	/**
	 * Written only by the selected row's setSize, but read by every row's setPosition while any
	 * selection exists.
	 */
	private int priceOffsetY;
	/**
	 * Toggled between green and dark blue by RepeatTimer while an offer is selected.
	 */
	private Color highlightColor = Colors.green;

	/**
	 * Shared by all rows and set to 3dp by both setSize methods; also used as the pen's stroke
	 * width.
	 */
	private int margin;

	private RepeatTimer repeatTimer = new RepeatTimer();

	/**
	 * One stroke pen shared by all rows; each row sets its color on every draw before using it.
	 */
	private Paint2 pen = App.platform.createStyle();

	/**
	 * Set when product loading reported an error; rows then show a not-available label and touches
	 * show the store error.
	 */
	private boolean iapError;
	private boolean landscape;
	/**
	 * Set by selectOffer and cleared by a successful purchase; while set with a selection, goBack2
	 * asks for confirmation.
	 */
	private boolean purchasePending;

	private TextLabel backButton2;
	private TextLabel currencyButton;

	private TextWidget balanceLabel;

	private ButtonRow buttonRow;
	private TextLabel promoButton;

	private LayoutPanel lowerGroup;
	private LayoutPanel firstRowGroup;
	private LayoutPanel secondRowGroup;
	private LayoutPanel contentGroup;

	private CurrencyWallet wallet;

	private PackRow[] rows;

	private SubscriptionManager purchaseHandler;

	private class PackRow extends Widget {

		private int index;
		/**
		 * A tenth of the row width, used as the border corner radius and for the icon's left
		 * inset.
		 */
		private int unit;

		private ImageWidget icon;

		private TextWidget titleLabel;
		private TextWidget amountLabel;
		private TextWidget strikeLabel;

		private TextLabel buyButton;

		public PackRow(Widget parent, int index) {
			super(parent);

			this.index = index;

			this.titleLabel = new TextWidget(this);
			this.titleLabel.setAllowSplit(false);
			this.titleLabel.setFillColor(null);
			this.titleLabel.setAlignment(Align.CENTER);
			this.titleLabel.setTextColor(Colors.blue);

			this.amountLabel = new TextWidget(this);
			this.amountLabel.setAllowSplit(false);
			this.amountLabel.setFillColor(null);
			this.amountLabel.setAlignment(Align.CENTER);
			this.amountLabel.setTextColor(Colors.darkGreen);

			this.strikeLabel = new TextWidget(this);
			this.strikeLabel.setAllowSplit(false);
			this.strikeLabel.setFillColor(null);
			this.strikeLabel.setAlignment(Align.CENTER);
			this.strikeLabel.setTextColor(Colors.black);

			this.buyButton = new TextLabel(this);
			this.buyButton.setShape(ButtonShape.EDGED);
			this.buyButton.setAutoSize(true);

			this.icon = new ImageWidget(this, null);
			this.icon.setPath(iconPaths[index]);
			this.icon.setScaleMode(2);
		}

		@Override
		public void draw(Canvas2 c) {
			super.draw(c);

			// The icon is drawn before the border so the rounded border stays on top of it.
			this.icon.draw(c);

			// Only the row holding the offer uses the blinking color; all other rows keep a brown
			// border.
			pen.setColor(selectedLevel == index ? highlightColor : Colors.brown);
			c.drawRoundRect(posX, posY, this.width, this.height, unit, unit, pen);
			this.titleLabel.draw(c);
			if(landscape && this.strikeLabel.getText().length() > 0) {
				this.strikeLabel.draw(c);
			}
			// The amount label is drawn only when landscape is set; otherwise the title line
			// already carries the amount.
			if(landscape && this.amountLabel != null) {
				this.amountLabel.draw(c);
			}
			this.buyButton.draw(c);
		}

		@Override
		public void setPosition(int left, int top) {
			super.setPosition(left, top);

			// Text starts six margins in, leaving room on the left for the icon.
			int titleLeft = left + margin * 6;
			int iconLeft = left + unit / 4;

			if(landscape) {
				this.titleLabel.setPosition(titleLeft, top + margin);

				if(this.strikeLabel.getText().length() > 0) {
					// Places the struck base amount just below the title, overlapping the title's
					// bottom tenth.
					this.strikeLabel.setPosition(titleLeft, top + margin + (int)(this.titleLabel.getHeight() * 0.9));
				}

				// Once any row holds an offer, every row moves its amount label down by 60% of the
				// selected row's strike height so rows stay aligned.
				if(selectedLevel != -1) {
					this.amountLabel.setPosition(titleLeft, top + this.titleLabel.getHeight() + (int)(priceOffsetY * 0.6) + margin);
				} else {
					this.amountLabel.setPosition(titleLeft, top + this.titleLabel.getHeight() + margin);
				}

				this.icon.setPosition(iconLeft, top + (int)(height * 0.4) + margin);

			} else {
				this.titleLabel.setPosition(titleLeft, top + margin);

				this.icon.setPosition(iconLeft, top + (int)(height * 0.25) + margin);
			}
			// Anchors the buy button to the bottom-right corner with a gap of one eighth of its
			// width and one third of its height.
			this.buyButton.setPosition(left + this.width - this.buyButton.getWidth2() - this.buyButton.getWidth2() / 8, top + this.height - this.buyButton.getHeight() - this.buyButton.getHeight() / 3);
		}

		@Override
		public void setSize(int w, int h) {
			super.setSize(w, h);

			ScreenMetrics metrics = App.platform.getScreenMetrics();

			// A row narrower or shorter than 0.7 inch gets a proportionally larger buy button, 60%
			// by 40% of the row instead of 40% by 25%.
			boolean smallBuyButton = metrics.pxToInches(w) < 0.7 || metrics.pxToInches(h) < 0.7;

			this.unit = w / 10;

			// Writes the outer window's shared margin, so the last row sized decides it for all
			// rows.
			margin = metrics.dpToPx(3);
			pen.setStrokeWidth(margin);

			// Ten margins are taken off, which covers the six-margin left offset of the text plus
			// space on the right.
			int innerWidth = w - margin * 10;
			int innerIconWidth = w - unit / 2;

			int innerHeight = h - margin * 2;

			// Struck-through base amount when an offer is selected

			if(selectedLevel == index) {
				// For example, h of 206 with a 3px margin gives an inner height of 200 and a
				// strike height of 20.
				priceOffsetY = (int)(innerHeight * 0.1);

				this.strikeLabel.setSize(innerWidth, priceOffsetY);
				this.strikeLabel.setText("<S>" + formatAmount(baseAmounts[index]) + "</S>");
			} else {
				// An empty text makes draw skip the strike label and setPosition skip placing it.
				this.strikeLabel.setText("");
			}

			String labelText;

			if(landscape) {

				this.titleLabel.setSize(innerWidth, (int)(innerHeight * 0.2));
				this.titleLabel.setText(App.platform.getString(titleIds[index]).toUpperCase());

				if(selectedLevel == index) {
					priceOffsetY = (int)(innerHeight * 0.1);
					this.strikeLabel.setSize(innerWidth, priceOffsetY);
				}

				// The amount label is made shorter whenever any row holds an offer, leaving room
				// for the struck amount above it.
				this.amountLabel.setSize(innerWidth, (int)(innerHeight * (selectedLevel != -1 ? 0.15 : 0.2)));
				this.amountLabel.setText(formatAmount(amountFor(index)) + " " + App.platform.getString(LanguageIds.COINS));

				this.icon.setSize(innerIconWidth, (int)(innerHeight * 0.58));

			} else {

				if(selectedLevel == index) {
					// With landscape unset, a single title line holds the pack name, the struck
					// base amount and the offer amount.
					labelText = App.platform.getString(titleIds[index]) + ": <S>" + formatAmount(baseAmounts[index]) + "</S> " + formatAmount(amountFor(index)) + " " + App.platform.getString(LanguageIds.COINS);

				} else {
					labelText = App.platform.getString(titleIds[index]) + ": " + formatAmount(amountFor(index)) + " " + App.platform.getString(LanguageIds.COINS);
				}
				this.titleLabel.setSize(innerWidth, (int)(innerHeight * 0.25));
				this.titleLabel.setText(labelText);

				this.icon.setSize(innerIconWidth, (int)(innerHeight * 0.72));
			}

			this.buyButton.setSize((int)(w * (smallBuyButton ? 0.6 : 0.4)), (int)(h * (smallBuyButton ? 0.4 : 0.25)));
			// Layout clears any pressed state left from an earlier touch.
			this.buyButton.setPressed(false);

			// On a store error the button shows the not-available text and the method returns
			// before any price text is set.
			if(iapError) {
				buyButton.setResId(LanguageIds.NOT_AVAILABLE);
				ScreenHolder.screens.refreshLayout();
				return;
			}

			// Prices are matched to rows by list position; until products arrive the button shows
			// a loading text.
			if(products != null && products.size() > index) {
				String price = ((ProductInfo)products.get(index)).getPrice();
				buyButton.setText(price);

			} else {
				buyButton.setText(App.platform.getString(LanguageIds.LOADING) + " ...");

			}
		}

		/**
		 * Groups thousands recursively and zero-pads each group: 1300 gives "1,300", 5005 gives
		 * "5,005" and 80000 gives "80,000".
		 */
		private String formatAmount(int amount) {
			if(amount < 1000) return Integer.toString(amount);

			int remainingThousands = amount / 1000;
			int remainingAmount = amount % 1000;

			if(remainingAmount < 10) return formatAmount(remainingThousands) + ",00" + remainingAmount;
			if(remainingAmount < 100) return formatAmount(remainingThousands) + ",0" + remainingAmount;

			return formatAmount(remainingThousands) + "," + remainingAmount;
		}

		@Override
		public void onTouchEvent(TouchEvent event) {
			// Events already handled by another widget are ignored.
			if(event.isConsumed()) return;

			// While the store is in error, any touch on a row is consumed and only shows the store
			// error.
			if(iapError) {
				event.setConsumed(true);
				ScreenHolder.screens.showResourceMessage(LanguageIds.STORE_ERROR);

				return;
			}

			if(products == null) return;

			// Click on Buy button

			if(!event.isRelease()) return;
			// A release anywhere inside the row starts the purchase, not only a release on the buy
			// button.
			if(!containsPointer(event)) return;

			// Without a store, a touch does nothing.
			if(purchaseHandler != null) {
				purchaseHandler.buy(productIds[index]);
			}
		}
	}

	public CurrencyBuyWindow() {
		super("CurrencyBuy", null);

		pen.setStyle(PaintStyle.STROKE);
		pen.setColor(Colors.brown);

		this.backButton2 = new TextLabel(this, this);
		this.backButton2.setAutoSize(true);
		this.backButton2.setResId(LanguageIds.CLOSE);

		// Product ids depend on the app
		AppInfo info = GameCatalog.getCurrentGame();

		// For appId 29 the level tables are used and the level keys serve as product ids
		// unchanged.
		if(info.appId == 29) {
			baseAmounts = levelTierAmounts;
			bonusAmounts = levelBonusAmounts;

			this.currencyButton = new TextLabel(this, this);

			for(int i = 0; i < iconPaths.length; i++) {
				productIds[i] = levelKeys[i];
			}

		} else {
			// appId 31 selects the quiz tables; every other game uses the default tables.
			baseAmounts = (info.appId == 31) ? quizTierAmounts : defaultTierAmounts;
			bonusAmounts = (info.appId == 31) ? quizBonusAmounts : defaultBonusAmounts;

			this.currencyButton = new TextLabel(this, this);

			// Determine prefix

			String prefix;

			if(info.appId == 31) {
				prefix = "com.havos.quiz.";

			} else {
				// The prefix differs between Android and the other platforms.
				prefix = ((App.platform.getPlatformType() == PlatformType.ANDROID)) ? "com.havos.allapps." : "com.havos.wordgames.";
			}

			// Territory 27 has its own prefix outside Android
			if(App.platform.getPlatformType() != PlatformType.ANDROID && info.timeLimit == 27) {
				prefix = "com.havos.arrowcrossword.";
			}

			// Build full product ids
			for(int i = 0; i < iconPaths.length; i++) {
				productIds[i] = prefix + levelKeys[i];
			}
		}
		// Built after productIds is filled, so the set holds the four final ids.
		for(int i = 0; i < levelKeys.length; i++) {
			productIdSet.add(productIds[i]);
		}
		this.currencyButton.setAutoSize(true);

		TextLabel[] buttons = { backButton2, currencyButton };
		buttonRow = new ButtonRow(this, buttons);
		buttonRow.setGapUnit(30);

		balanceLabel = new TextWidget(this);

		balanceLabel.setAllowSplit(false);
		balanceLabel.setFillColor(null);
		balanceLabel.setHeightRatio(1.0);

		// Rows 0 and 1 form the first grid row and rows 2 and 3 the second, with the offer panel
		// placed between them.
		rows = new CurrencyBuyWindow.PackRow[4];
		for(int i = 0; i < rows.length; i++) {
			rows[i] = new PackRow(this, i);
		}

		firstRowGroup = new LayoutPanel(this, false);
		secondRowGroup = new LayoutPanel(this, false);

		firstRowGroup.addChild(rows[0], 50, 1);
		firstRowGroup.addChild(rows[1], 50, 1);

		secondRowGroup.addChild(rows[2], 50, 1);
		secondRowGroup.addChild(rows[3], 50, 1);

		contentGroup = new LayoutPanel(this, true);
		contentGroup.setFillColor(Colors.white);

		contentGroup.addChild(new TintedPanel(contentGroup), 5, 2);
		contentGroup.addChild(balanceLabel, 50, 2);

		contentGroup.addChild(firstRowGroup, 43, 1);

		// Must run before lowerGroup is added below, since this call creates lowerGroup.
		buildOfferPanel();

		contentGroup.addChild(lowerGroup, 60, 2);

		contentGroup.addChild(secondRowGroup, 50, 1);

		if(buttonRow != null) {
			contentGroup.addChild(buttonRow, (App.platform.getScreenMetrics().screenSize == ScreenSize.SMALL_PHONE) ? 50 : 80, 2);
		} else {
			contentGroup.addChild(new TintedPanel(contentGroup), 10, 2);
		}

		this.setContent(contentGroup);

		// If the platform has no store, prices are never loaded and touches on rows do nothing.
		purchaseHandler = App.platform.getStore();
		if(purchaseHandler != null) purchaseHandler.addListener(this);
	}

	/**
	 * Clears any offer so every row falls back to its base amount.
	 */
	private void resetSelection() {
		selectedLevel = -1;
		offerIndex = 0;
	}

	/**
	 * Centers the promo button with tinted spacers on both sides, inside a vertical panel that has
	 * spacers above and below.
	 */
	private void buildOfferPanel() {
		lowerGroup = new LayoutPanel(contentGroup, true);

		LayoutPanel lowerContentGroup = new LayoutPanel(lowerGroup, false);

		promoButton = new TextLabel(lowerContentGroup, this);
		promoButton.setShape(ButtonShape.EDGED);
		promoButton.setResId(LanguageIds.PROMO_1);
		promoButton.setAutoSize(true);

		lowerContentGroup.addChild(new TintedPanel(lowerContentGroup), 10, 2);
		lowerContentGroup.addChild(promoButton, 100, 1);
		lowerContentGroup.addChild(new TintedPanel(lowerContentGroup), 10, 2);

		lowerGroup.addChild(new TintedPanel(lowerGroup), 10, 2);
		lowerGroup.addChild(lowerContentGroup, 100, 1);
		lowerGroup.addChild(new TintedPanel(lowerGroup), 10, 2);
	}

	/**
	 * For example, with the default tables, level 1 and offer 2 reads bonusAmounts[5], which is
	 * 20000 instead of the base 10000.
	 */
	private int amountFor(int index) {
		if(selectedLevel == index) {
			return bonusAmounts[selectedLevel * 3 + offerIndex];
		}

		return baseAmounts[index];
	}

	/**
	 * The label passed to the wallet record: OFFER_0 to OFFER_2 for the selected row, otherwise
	 * NORMAL.
	 */
	private String offerType(int index) {
		if(selectedLevel != index) return "NORMAL";

		switch(offerIndex) {
		case 0:	return "OFFER_0";
		case 1: return "OFFER_1";
		case 2: return "OFFER_2";
		default: return "NORMAL";
		}
	}

	/**
	 * Must be called before updateBalanceLabel runs from setSize or onHide, because that method
	 * reads the wallet.
	 */
	public void setWallet(CurrencyWallet newBalance) {
		this.wallet = newBalance;
	}

	@Override
	public void onBalanceChanged(int newBalance, boolean fromServer) {
		// Balance changes are only shown while this window is the current screen.
		if(ScreenHolder.screens.getCurrentScreen() == this) {
			updateBalanceLabel();

			ScreenHolder.screens.requestRender();
		}
	}

	public void updateBalanceLabel() {
		balanceLabel.setText(App.platform.getString(LanguageIds.COINS) + ": " + Integer.toString(wallet.getBalance()));

		if(ScreenHolder.screens.getCurrentScreen() == this) {
			ScreenHolder.screens.requestRender();
		}
	}

	/**
	 * Passing -1 clears the selection without starting the blink, but still sets purchasePending;
	 * each start resets the tick count.
	 */
	public void selectOffer(int index, int offer) {
		if(index != -1) this.repeatTimer.start();

		purchasePending = true;
		selectedLevel = index;
		offerIndex = offer;
	}

	@Override
	protected void goBack2() {
		// Leaving while an offer is shown and unbought asks first; YES clears the offer and
		// switches to parent2, any other choice stays.
		if(selectedLevel != -1 && purchasePending) {
			String message = App.platform.getString(LanguageIds.OFFER_WARNING) + " " + App.platform.getString(LanguageIds.LEAVE_CONFIRM);

			ScreenHolder.screens.showMessageDialog(message, new ChoiceListener() {
				@Override
				public void onChoice(PromoChoice choice) {
					if(choice == PromoChoice.YES) {
						resetSelection();
						ScreenHolder.screens.switchView(parent2);
					}
				}
			});
		} else {
			resetSelection();
			super.goBack2();
		}
	}

	@Override
	public void onShow() {
		// Stops any running blink before the base class shows the window.
		repeatTimer.stop();

		super.onShow();
	}

	@Override
	public void onProductsLoaded(ArrayList products, String errorMessage) {
		// An error marks the store as failing, so every row shows the not-available state after
		// the relayout below.
		if(errorMessage != null) {
			iapError = true;
			System.out.println("Error from IAP handler: " + errorMessage);
			ScreenHolder.screens.showResourceMessage(LanguageIds.STORE_ERROR);

		} else {
			iapError = false;
			if(products != null) {

				// Cleared first so that repeated loads do not duplicate entries.
				this.products.clear();

				for(ProductInfo info: (ArrayList<ProductInfo>)products) {
					if(productIdSet.contains(info.getProductId())) {
						this.products.add(info);
					}
				}
			}
		}

		// The relayout makes each row run setSize again, which writes the prices or the error
		// label.
		ScreenHolder.screens.refreshLayout();
	}

	@Override
	public void onHide() {
		super.onHide();

		// If no game is in progress
		if(((BaseGameView) ScreenHolder.screens.getContentView()).getCurrentGame() == null || !((BaseGameView) ScreenHolder.screens.getContentView()).getCurrentGame().getInfo().isInProgress()) {
			// Resets the play session state to -1 when there is no current game or the current
			// game is not in progress.
			PlaySession.getInstance().setState(-1);
		}

		this.lowerGroup.setVisible2(GameCatalog.promoEnabled);
		if(GameCatalog.promoEnabled) {
			// Picks one of the two promo texts with equal chance.
			if(random.nextInt(2) == 0) {
				promoButton.setResId(LanguageIds.PROMO_1);
			} else {
				promoButton.setResId(LanguageIds.PROMO_2);
			}
		}

		setTitle(BaseGameView.getVersionText());
		currencyButton.setText(BaseGameView.getLevelText());

		updateBalanceLabel();

		if(purchaseHandler != null) {
			// The results arrive later through onProductsLoaded.
			purchaseHandler.loadProductDetails(productIds);
		}
	}

	@Override
	public void onSubscriptionUpdate(String productId, int purchaseState, String purchaseData, String signature, long purchaseTime) {
	}

	@Override
	public void onPurchaseResult(String productId, String signature, String purchaseData, long purchaseTime, int purchaseState, String errorMessage) {
		// Results for products this window does not sell are left to other listeners.
		if(!productIdSet.contains(productId)) return;

		// Only state 1 is credited; any other state shows the store's error message and returns.
		if(purchaseState != 1) {
			ScreenHolder.screens.showTextMessage(errorMessage);
			return;
		}

		purchasePending = false;

		for(int i = 0; i < productIds.length; i++) {
			if(productIds[i].equals(productId)) {
				// The amount is taken from the selection at result time, so a row that still holds
				// an offer is credited the bonus amount.
				int amount = amountFor(i);
				String offerType = offerType(i);

				if(purchaseState == 3) {
					amount = -1 * amount;
				}

				// Records the reward in the wallet with the purchase data and signature from the
				// store.
				wallet.recordReward(amount, "IAP", offerType, productId, signature, purchaseData, purchaseTime);

				break;
			}
		}

		updateBalanceLabel();
	}

	@Override
	public void onTextChanged(final String text, boolean done) {
	}

	@Override
	public void onClick(ClickableWidget button) {
		if(button == backButton2) {
			BaseGameView game = (BaseGameView)ScreenHolder.screens.getContentView();

			goBack2();

		} else if(button == currencyButton) {
			BaseGameView game = (BaseGameView)ScreenHolder.screens.getContentView();

			// The currency button shows a purchase hint from the current game view.
			game.showPurchaseHint("currency_window");

		} else if(button == promoButton) {
			SupporterDialog.show(this);
		}
	}

	/**
	 * Uses the same level * 3 + offer index as amountFor, without checking that a level is
	 * selected.
	 */
	public int bonusFor(int selectedLevel, int offerIndex) {
		return bonusAmounts[selectedLevel * 3 + offerIndex];
	}

	@Override
	public void setPosition(int w, int h) {
		// After positioning, font sizes are equalized so all four rows use the smallest title and
		// amount sizes, for example title sizes 18, 16, 20 and 17 all become 16.
		super.setPosition(w, h);

		int labelHeight = Integer.MAX_VALUE;
		int priceHeight = Integer.MAX_VALUE;

		for(int i = 0; i < 4; i++) {
			PackRow row = rows[i];

			labelHeight = row.titleLabel.getFontSize() < labelHeight ? row.titleLabel.getFontSize() : labelHeight;
			priceHeight = row.amountLabel.getFontSize() < priceHeight ? row.amountLabel.getFontSize() : priceHeight;
		}

		for(int i = 0; i < 4; i++) {
			PackRow row = rows[i];

			row.titleLabel.setFontSize(labelHeight);
			row.amountLabel.setFontSize(priceHeight);

			if(row.strikeLabel.getText().length() > 0) {
				// The struck amount uses three quarters of the shared amount font size, and only
				// in rows that show it.
				row.strikeLabel.setFontSize((int)(priceHeight * 0.75));
			}
		}
	}

	@Override
	public void setSize(int w, int h) {
		// Set when the width does not exceed the height, and read by every row during its own
		// layout.
		landscape = w <= h;

		ScreenMetrics metrics = App.platform.getScreenMetrics();

		boolean largePhone = w < h;

		// The shared field stays at 3dp; the local below shadows it with 7dp or 5dp for padding
		// and spacing.
		margin = metrics.dpToPx(3);

		pen.setStrokeWidth(margin);

		int margin = metrics.dpToPx(largePhone || metrics.screenSize == ScreenSize.LARGE_TABLET ? 7 : 5);
		contentGroup.setPaddingStart(margin);

		contentGroup.updateChildByView(balanceLabel, (largePhone || metrics.screenSize == ScreenSize.LARGE_TABLET ) ? 30 : 24, 2);
		if(buttonRow != null) {
			contentGroup.updateChildByView(buttonRow, (largePhone || metrics.screenSize == ScreenSize.LARGE_TABLET ) ? 80 : 50, 2);
		}

		// Uses a tenth of the height in dp, clamped to 40 to 80: a 640dp height gives 64, 300dp
		// gives 40 and 1000dp gives 80.
		int lowerGroupHeight = Math.min(Math.max(metrics.pxToDp(h) / 10, 40), 80);
		contentGroup.updateChildByView(lowerGroup, lowerGroupHeight, 2);

		// On Swing the button row value is set again from the screen size only.
		if(App.platform.getPlatformType() == PlatformType.SWING) {
			contentGroup.updateChildByView(buttonRow, (metrics.screenSize == ScreenSize.SMALL_PHONE) ? 50 : 80, 2);
		}

		firstRowGroup.setPaddingStart(margin);
		firstRowGroup.setSpacing(margin);

		secondRowGroup.setPaddingStart(margin);
		secondRowGroup.setSpacing(margin);

		currencyButton.setCaption("shop/coin.png");

		updateBalanceLabel();

		// The base class is sized last, after the child values above have been updated.
		super.setSize(w, h);
	}

	/**
	 * Blinks the selected row's border every 500 ms for at most 20 ticks, about ten seconds.
	 */
	class RepeatTimer implements DelayedAction {
		Cancellable timer;

		int ticks;

		void start() {
			// Any running schedule is cancelled first, so only one blink runs at a time.
			if(timer != null) {
				timer.cancel();
			}

			this.timer = App.platform.schedule(this, 500, true);
			this.ticks = 0;
		}

		void stop() {
			if(timer != null) {
				timer.cancel();
			}
		}

		@Override
		public void run2() {
			// Ticks that arrive after run2 itself cleared the timer are ignored.
			if(timer == null) return;

			this.ticks++;

			// Stops once the selection is cleared or after 20 ticks, and leaves the border green.
			if(selectedLevel == -1 || ticks > 20) {
				timer.cancel();
				timer = null;

				highlightColor = Colors.green;

			} else {
				// Odd ticks show dark blue and even ticks green, and each tick redraws the screen.
				highlightColor = ticks % 2 == 0 ? Colors.green : Colors.darkBlue;

				ScreenHolder.screens.requestRender();
			}
		}
	}
}
