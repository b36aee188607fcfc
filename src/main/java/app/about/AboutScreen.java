/*
 * Builds an about screen for the selected game with two arrangements of the same content. topLayer
 * stacks the game actions and the link actions, each in one column, while bottomLayer splits each
 * group into two side-by-side columns with a thin black divider between them. createLayers picks
 * the rows to show from the platform type, the store in GameCatalog.eventTracker, the app id and
 * the interstitial setting. It fills parallel label, icon and listener lists, and createMenu turns
 * them into vertical button rows. onHide rewrites the footer text and rating label, and each inner
 * listener class carries out one row's action.
 */
package app.about;

import java.util.ArrayList;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.PlatformType;
import app.ads.PromoAction;
import app.ads.ScreenMetrics;
import app.ads.ScreenMetrics.ScreenSize;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.LanguageManager;
import app.crossword.market.Store;
import app.crossword.market.StoreCodes;
import app.crossword.market.StoreLinks;
import app.dialog.ChoiceListener;
import app.dialog.PromoChoice;
import app.game.view.BaseScreen;
import app.game.view.KeyboardScreen;
import app.game.view.LayeredScreen;
import app.game.view.LegalDialogs;
import app.game.view.ScreenHolder;
import app.pager.ButtonRow;
import app.pager.LayoutPanel;
import app.ui.Color;
import app.ui.FontStyle;
import app.ui.KeyAction;
import app.ui2.ButtonShape;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.ImageWidget;
import app.ui2.RichTextView;
import app.ui2.TextLabel;
import app.ui2.TextWidget;
import app.ui2.TintedPanel;
import app.ui2.Widget;

public class AboutScreen extends LayeredScreen
{
	@Override
	public void createLayers() 
	{
		super.createLayers();
		
		AppInfo app = GameCatalog.getSelectedGame();
		
		String ratingInfo = ratingText(app);
		String versionInfo = GameCatalog.getSelectedGame().editionName;
		PlatformType platformType = App.platform.getPlatformType();

		ScreenMetrics metrics = App.platform.getScreenMetrics();
		// Passed to every menu through setChildSpan, so all button rows built here share this
		// size.
		iconSize = metrics.dpToPxVertical(60);
		edgeMargin = metrics.getTopPanelHeightPortrait();
		// Fixed pixel heights given to linksText in the top and bottom layer respectively, larger
		// on tablets.
		topMargin = metrics.isTablet() ? 80 : 60;
		bottomMargin = metrics.isTablet()? 80 : 45;
		
		// Parallel lists: entry i of each list forms one row, so every add below must touch all
		// three in the same order. Labels are Object because some entries are language ids and
		// others plain strings.
		ArrayList<Object> labelsGame = new ArrayList<>();
		ArrayList<String> iconsGame = new ArrayList<>();
		ArrayList<ClickListener> actionsGame = new ArrayList<>();

        // On a small phone with interstitials enabled, the feedback row is dropped even on
        // Android, iOS or Swing.
        boolean showEmailContact = 
        		(platformType==PlatformType.ANDROID 
				|| platformType==PlatformType.IOS
				|| platformType==PlatformType.SWING)
				&& (!GameCatalog.interstitialsEnabled || App.platform.getScreenMetrics().screenSize != ScreenSize.SMALL_PHONE);
		if (showEmailContact)
		{
			labelsGame.add(LanguageIds.t1);
			iconsGame.add("base/feedback.png");
			actionsGame.add(new FeedbackAction());
		}

		// Stays -1 when no rating row is added; otherwise it holds that row's position so the
		// matching child can be fetched after createMenu.
		int ratingItemIndex = -1;
        boolean showRatingUs = (platformType==PlatformType.ANDROID 
        		|| platformType==PlatformType.IOS
        		|| platformType==PlatformType.SWING)
        		&& GameCatalog.eventTracker!=Store.OTHER;
        		
        if (showRatingUs)
        {
        	// Read before the add, so it equals the rating row's index: 0 when feedback is hidden,
        	// 1 when it is shown.
        	ratingItemIndex = labelsGame.size();
			labelsGame.add(App.platform.getString(LanguageIds.X3)+" "+ratingInfo);
			iconsGame.add("base/rating.png");
			actionsGame.add(new RateAppAction());
		}
		if (app.appId==31||app.appId==33)
		{
			labelsGame.add("Share");
			iconsGame.add("base/share.png");
			actionsGame.add(new ShareAction());
		}

		final int labelSize = labelsGame.size();

		ButtonRow gameInfoMenu = createMenu(labelsGame,iconsGame,actionsGame);
		// Relies on the button row keeping its children in label order; the captured label is
		// rewritten in onHide.
		if (ratingItemIndex!=-1)
			ratingItem = gameInfoMenu.getChildren()[ratingItemIndex];
		
		ArrayList<Object> labels = new ArrayList<>();
		ArrayList<String> icons = new ArrayList<>();
		ArrayList<ClickListener> actions = new ArrayList<>();
		
		// More-games row is hidden for the OTHER store and for app id 33.
		if (GameCatalog.eventTracker!=Store.OTHER && app.appId!=33)
		{
			labels.add(LanguageIds.moreGames);
			icons.add("base/download_havos.png");
			actions.add(new ScreenOpenAction());
		}
		
		if (platformType!=PlatformType.WEB)
		{
			labels.add("Quillfield Website");
			icons.add("base/havos.png");
			actions.add(new WebsiteAction());
		}
		
		// Privacy policy and terms rows are added unconditionally, so labelCount is at least 2 and
		// totalCount is never zero in the weight divisions below.
		labels.add(App.platform.getString(LanguageIds.PRIVACY_POLICY));
		icons.add("base/havos.png");
		actions.add(new LegalDocumentAction(false));

		labels.add(App.platform.getString(LanguageIds.TERMS_AND_CONDITIONS));
		icons.add("base/havos.png");
		actions.add(new LegalDocumentAction(true));

		// At most one store row: Google Play when the store is GOOGLE, otherwise App Store on iOS
		// or Swing.
		if (GameCatalog.eventTracker==Store.GOOGLE)
		{
			labels.add("Google Play (Quillfield Apps)");
			icons.add("android/google_play.png");
			actions.add(new StoreAction());
		}
		else if (platformType==PlatformType.IOS || platformType==PlatformType.SWING)
		{
			labels.add("App Store (Quillfield)");
			icons.add("apple/apple_appstore.png");
			actions.add(new StoreAction());
		}

		ButtonRow menu =  createMenu(labels,icons,actions);

		int labelCount = labels.size();
		int totalCount = labelSize+labelCount;

		Color fontColor = App.platform.createColor(255, 233, 240, 31);

		// addChild mode 2 takes a fixed pixel size, mode 1 a percentage weight
		LayoutPanel headerPanel = new LayoutPanel(this, false);

		ImageWidget backIcon = new ImageWidget(headerPanel, "base/back.png");
		backIcon.setFillColor(fontColor);
		backIcon.setListener(new ClickListener() {
			@Override
			public void onClick(ClickableWidget button) 
			{
				ScreenHolder.screens.switchView(previousScreen);
			}
		});

		TextWidget title = new TextWidget(headerPanel, ratingInfo+ " V"+ versionInfo);
		title.setFillColor(fontColor);
		title.setTypeface(FontStyle.BOLD);
		title.setShrinkToFit(true);

		// The back icon gets a fixed width equal to edgeMargin; the title takes the remaining
		// space.
		headerPanel.addChild(backIcon,edgeMargin, 2);
		headerPanel.addChild(title,100, 1);

		TextWidget linksTitle = new TextWidget(this, "Quillfield Links");
		linksTitle.setFillColor(fontColor);
		linksTitle.setTypeface(FontStyle.BOLD);

		linksText = new RichTextView(this);
		linksText.setFillColor(fontColor);
		// Must come after linksText is created, because it writes straight into that widget.
		setFooterText(metrics);
		
		topLayer.setFillColor(Colors.white);
		// headerPanel, linksTitle and linksText are added again to bottomLayer below, so the same
		// widget instances sit in both layers.
		topLayer.addChild(headerPanel,edgeMargin, 2);
		// Integer weights split the space by row count: with 3 game rows and 4 link rows,
		// totalCount is 7, giving 300/7 = 42 and 400/7 = 57.
		topLayer.addChild(gameInfoMenu, 100*labelSize/totalCount, 1);
		topLayer.addChild(linksTitle,edgeMargin, 2);
		topLayer.addChild(linksText, topMargin, 2);
		topLayer.addChild(menu, 100*labelCount/totalCount, 1);

		ArrayList<Object> leftLabels = new ArrayList<>();
		ArrayList<String> leftIcons = new ArrayList<>();
		ArrayList<ClickListener> leftActions = new ArrayList<>();

		ArrayList<Object> rightLabels = new ArrayList<>();
		ArrayList<String> rightIcons = new ArrayList<>();
		ArrayList<ClickListener> rightActions = new ArrayList<>();

		// The left column takes the larger half: 3 rows give left 2 and right 1, and 0 rows give
		// two empty columns.
		int leftCount = (int) Math.ceil(0.5*labelSize);
		int rightCount = labelSize - leftCount;

		this.copyRange(0, leftCount, labelsGame, iconsGame, actionsGame, leftLabels, leftIcons, leftActions, false);
		// With an odd count the right column gets a blank spacer row, so both columns have equal
		// row counts (3 rows become 2 and 1 + spacer).
		this.copyRange(leftCount, rightCount, labelsGame, iconsGame, actionsGame, rightLabels, rightIcons, rightActions, rightCount<leftCount);

		ButtonRow leftMenu = createMenu(leftLabels,leftIcons,leftActions);
		ButtonRow rightMenu = createMenu(rightLabels,rightIcons,rightActions);

		final Widget divider = new TintedPanel(this);
		divider.setFillColor(Colors.black);

		final LayoutPanel splitPanel = new LayoutPanel(this, false);
		splitPanel.addChild(leftMenu,50, 1);
		splitPanel.addChild(divider,1, 2);
		splitPanel.addChild(rightMenu,50, 1);

		ArrayList<Object> leftFooterLabels = new ArrayList<>();
		ArrayList<String> leftFooterIcons = new ArrayList<>();
		ArrayList<ClickListener> leftFooterActions = new ArrayList<>();

		ArrayList<Object> rightFooterLabels = new ArrayList<>();
		ArrayList<String> rightFooterIcons = new ArrayList<>();
		ArrayList<ClickListener> rightFooterActions = new ArrayList<>();

		int leftFooterCount = (int) Math.ceil(0.5*labelCount);
		int rightFooterCount = labelCount - leftFooterCount;

		this.copyRange(0, leftFooterCount, labels, icons, actions, leftFooterLabels, leftFooterIcons, leftFooterActions, false);
		this.copyRange(leftFooterCount, rightFooterCount, labels, icons, actions, rightFooterLabels, rightFooterIcons, rightFooterActions, rightFooterCount<leftFooterCount);

		ButtonRow leftFooterMenu = createMenu(leftFooterLabels,leftFooterIcons,leftFooterActions);
		ButtonRow rightFooterMenu = createMenu(rightFooterLabels,rightFooterIcons,rightFooterActions);

		final Widget divider2 = new TintedPanel(this);
		divider2.setFillColor(Colors.black);

		final LayoutPanel footerPanel = new LayoutPanel(this, false);
		footerPanel.addChild(leftFooterMenu,50, 1);
		footerPanel.addChild(divider2,1, 2);
		footerPanel.addChild(rightFooterMenu,50, 1);

		bottomLayer.setFillColor(Colors.white);
		bottomLayer.addChild(headerPanel,edgeMargin, 2);
		// Weighted by the left column's row count, since that is how many rows the split panel is
		// tall: 2 of 7 gives 200/7 = 28.
		bottomLayer.addChild(splitPanel, 100*leftCount/totalCount, 1);
		bottomLayer.addChild(linksTitle,edgeMargin, 2);
		bottomLayer.addChild(linksText, bottomMargin, 2);
		bottomLayer.addChild(footerPanel, 100*leftFooterCount/totalCount, 1);
	}

	/**
	 * Recomputes the footer text from the current screen metrics and resets the rating label from
	 * the selected game, through the widgets kept from createLayers.
	 */
	@Override
	public void onHide()
	{
		ScreenMetrics metrics = App.platform.getScreenMetrics();

		setFooterText(metrics);

		if (ratingItem!=null)
		{
			AppInfo app = GameCatalog.getSelectedGame();
			String ratingInfo = ratingText(app);
			ratingItem.setText(App.platform.getString(LanguageIds.X3)+" "+ratingInfo);
		}

	}

	/**
	 * BACK goes to the default view, unlike the header back icon, which returns to previousScreen;
	 * other keys are left unhandled by returning false.
	 */
	@Override
	public boolean handleKey(KeyAction key)
	{
		if (key == KeyAction.BACK)
		{
			ScreenHolder.screens.switchView(ScreenHolder.screens.getDefaultView());
			return true;
		}
		return false;
	}

	/**
	 * Target of the header back icon, supplied by the constructor.
	 */
	private BaseScreen previousScreen;
	/**
	 * Null when no rating row was added, in which case onHide skips the label update.
	 */
	private TextLabel ratingItem;
	private RichTextView linksText;
	private int iconSize;
	private int edgeMargin;
	private int topMargin;
	private int bottomMargin;

	public AboutScreen(String screenName, BaseScreen previous)
	{
		super(screenName);
		previousScreen = previous;
	}

	/**
	 * Appends count consecutive rows starting at start from the three source lists to the three
	 * target lists, keeping them aligned. When spacer is set, it adds one blank row with an empty
	 * label, a null icon and a null listener.
	 */
	private void copyRange(int start,int count,ArrayList<Object> labelsFrom, ArrayList<String> iconsFrom, ArrayList<ClickListener> actionsFrom, ArrayList<Object> labelsTo, ArrayList<String> iconsTo, ArrayList<ClickListener> actionsTo,boolean spacer)
	{
		for(int k = 0 ; k < count ; ++k)
		{
			int index = start+k;
			Object label = labelsFrom.get(index);
			labelsTo.add(label);
			iconsTo.add(iconsFrom.get(index));
			actionsTo.add(actionsFrom.get(index));
		}
		if (spacer)
		{
			labelsTo.add("");
			iconsTo.add(null);
			actionsTo.add(null);
		}
	}

	/**
	 * Wraps one set of parallel lists in a vertical, divided, focusable button row in the modern
	 * style, sized by iconSize.
	 */
	private ButtonRow createMenu(ArrayList<Object> labels,ArrayList<String> icons, ArrayList<ClickListener> actions)
	{
		ButtonRow menu = new ButtonRow(this, labels, icons, actions);
		menu.setVertical(true);
		menu.setChildrenStyle(ButtonShape.MODERN);
		menu.setDivided(true);
		menu.setChildrenFocusable(true);
		menu.setChildSpan(iconSize);

		return menu;
	}
	
	/**
	 * When timeLimit is 27, returns a platform string whose id is derived from the position of
	 * game 33 (position 0 gives id 2, position 3 gives id 8). Otherwise returns the app name, with
	 * " +" appended when interstitials are disabled.
	 */
	private String ratingText(AppInfo app)
	{
		if (app.timeLimit==27)
		{
			int index = GameCatalog.indexOfGameIdOrZero(33);
			return App.platform.getString(index*2+2);
		}
		else
		{
			String text = App.platform.getString(LanguageIds.APP_NAME);
			if (!GameCatalog.interstitialsEnabled)
				text +=" +";
			return text;
		}
	}
	
	private void setFooterText(ScreenMetrics metrics)
	{
		String line1 = App.platform.getString(LanguageIds.T1)+". "+App.platform.getString(LanguageIds.U1)+".";
		String line2 = line1+" "+App.platform.getString(LanguageIds.Z0);

		// Small phones get only the first sentence pair; other sizes get the extra Z0 text
		// appended.
		String text = metrics.screenSize==ScreenSize.SMALL_PHONE ? line1 : line2;
		linksText.setText(text);
	}
	
	/**
	 * Asks for confirmation in a message dialog, then hands the platform an e-mail action whose
	 * data array holds the address and subject.
	 */
	public class FeedbackAction implements ClickListener
	{
		public FeedbackAction()
		{
		
		}
		
		@Override
		public void onClick(ClickableWidget button)
		{
            ScreenHolder.screens.showMessageDialog(App.platform.getString(LanguageIds.Z), new ChoiceListener()
            {
                @Override
                public void onChoice(PromoChoice choice) 
                {
					// Any choice other than YES ends without sending.
					if (choice!=PromoChoice.YES)
						return;

					String addr = "developer@quillfield.example";
					// The subject encodes app name, the " +" marker when interstitials are off,
					// store code, domain, language_country and edition, e.g. "...
					// (code/domain/en_US) V1".
					String subject = "Feedback on Application "+App.platform.getString(LanguageIds.APP_NAME)+
							(GameCatalog.interstitialsEnabled ? " (" : " + (" )
							+StoreCodes.codeFor(GameCatalog.eventTracker)+"/"+
							GameCatalog.getSelectedGame().domainName+"/"+
							LanguageManager.getInstance().getCurrentLanguage()+"_"+App.platform.getCountryCode()+
							") V"+GameCatalog.getSelectedGame().editionName;

					String [] emailsInfo = new String[] {addr,subject};

					App.platform.getAnalytics().trackEvent("intent", "send_feedback");
					// performAction returning false is treated as failure and reported to the
					// user.
					if (!App.platform.performAction(ScreenHolder.screens.getUserData(), PromoAction.E_MAIL, emailsInfo))
						ScreenHolder.screens.showTextMessage(App.platform.getString(LanguageIds.EMAIL_FAILED));
                }
            });
		}
	}
	
	/**
	 * Logs a rate_app intent, then passes RATE_APP to the platform with no extra data; the result
	 * is not checked.
	 */
	public class RateAppAction implements ClickListener
	{
		public RateAppAction()
		{
		
		}
		
		@Override
		public void onClick(ClickableWidget button)
		{
			App.platform.getAnalytics().trackEvent("intent", "rate_app");
			App.platform.performAction(ScreenHolder.screens.getUserData(), PromoAction.RATE_APP, null);
		}
	}
	
	/**
	 * Logs a share intent and asks the platform for SHARE_SCREEN with no extra data.
	 */
	public class ShareAction implements ClickListener
	{
		public ShareAction()
		{
		
		}
		
		@Override
		public void onClick(ClickableWidget button)
		{
			App.platform.getAnalytics().trackEvent("intent", "share");
			App.platform.performAction(ScreenHolder.screens.getUserData(), PromoAction.SHARE_SCREEN, null);
		}
	}
	
	/**
	 * Opens the more-apps screen, passing this screen to getInstance.
	 */
	public class ScreenOpenAction implements ClickListener
	{
		public ScreenOpenAction()
		{
		
		}
		
		@Override
		public void onClick(ClickableWidget button)
		{
		    KeyboardScreen view = MoreAppsScreen.getInstance(AboutScreen.this);
		    ScreenHolder.screens.switchView(view);
		}
	}
	
	/**
	 * Opens the website through StoreLinks together with a label string.
	 */
	public class WebsiteAction implements ClickListener
	{
		public WebsiteAction()
		{
		
		}
		
		@Override
		public void onClick(ClickableWidget button)
		{
			StoreLinks.openFollowUrl("http://quillfield.example","havos_web_site");
		}
	}
	
	
	public class LegalDocumentAction implements ClickListener
	{
		/**
		 * Passed unchanged to LegalDialogs; the privacy row is built with false and the terms row
		 * with true.
		 */
		boolean flag;
		
		public LegalDocumentAction(boolean flag)
		{
			this.flag = flag;
		}
		
		@Override
		public void onClick(ClickableWidget button)
		{
			LegalDialogs.showLegalDocument(AboutScreen.this, flag);		}
	}
	
	/**
	 * Chooses the developer page by the running platform. Only Android and iOS open a page; any
	 * other platform type returns without action.
	 */
	public class StoreAction implements ClickListener
	{
		public StoreAction()
		{
		
		}
		
		@Override
		public void onClick(ClickableWidget button) 
		{
			PlatformType platformType = App.platform.getPlatformType();

		    if ( platformType ==PlatformType.ANDROID )
			{
		       	StoreLinks.openFollowUrl("https://play.google.com/store/apps/developer?id=Quillfield+Apps", "app_store_havos_info");
			}
		    else if ( platformType ==PlatformType.IOS )
		    {
		       	StoreLinks.openFollowUrl("https://apps.apple.com/us/developer/quillfield/id000000000","app_store_havos_info");
		    }
		}
	}
	
}
