/*
 * Provides a keyboard screen for viewing, editing and registering the user's name and email. It
 * stacks status text, name and email rows (each with a read-only label and an editable field), an
 * on-screen keyboard and one row of six buttons. editMode drives refreshButtons: mode 1 shows the
 * stored details and their action buttons, while the other modes show the input fields and a
 * submit button. loadUser installs the SessionState and returns to mode 1. Submit checks the
 * input, encodes it and sends an update (message type 3) or a create request (type 4) through the
 * ShopView taken from the screen config. userInfo stays null until loadUser runs, and most click
 * branches, goBack2, setCommitListener and refreshButtons in mode 1 read it.
 */
package app.about;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.ads.PromoAction;
import app.ads.ScreenMetrics;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.dialog.ChoiceListener;
import app.dialog.PromoChoice;
import app.game.view.KeyboardScreen;
import app.game.view.ScreenHolder;
import app.language.LanguageManager;
import app.language.LayoutFactory;
import messages.UserIdentificationMessage;
import app.packs.PlaySession;
import app.packs.SessionState;
import app.packs.ShopView;
import app.pager.ButtonRow;
import app.pager.LayoutPanel;
import app.ui.Align;
import app.ui.Canvas2;
import app.ui.Color;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.EditableTextField;
import app.ui2.RichTextView;
import app.ui2.TextLabel;
import app.ui2.TextWidget;
import app.ui2.TintedPanel;
import crossword.io.GameSettings;
import keypad.KeyboardView;
import keypad.KeyboardListener;
import util.StringUtil;

public class UserDetailsScreen extends KeyboardScreen
		implements ClickListener {

	/**
	 * The remote-account-disabled flag in these settings decides whether logout or delete is
	 * offered in mode 1.
	 */
	private GameSettings account;

	/**
	 * Starts at 0, which matches no case in refreshButtons; loadUser and onHide set it to 1.
	 */
	private int editMode;

	private RichTextView statusLabel;

	private EditableTextField nameInput, emailInput;

	private SessionState userInfo;

	private TextLabel logoutButton, deleteButton, editButton,
			confirmButton, emailButton, submitButton;

	private TextWidget emailLabel, nameLabel;

	private ShopView messageService;

	private Paint2 backgroundPaint;

	private KeyboardView keyboardView;

	private KeyboardListener keyboardListener;

	private LayoutPanel mainLayout2;

	public UserDetailsScreen(GameSettings account) {
		super("UserManipulation", null);
		this.account = account;

		// Each button registers this screen as its listener, so every button click arrives in
		// onClick.
		logoutButton = new TextLabel(this, LanguageIds.LOGOUT, this);
		logoutButton.setAutoSize(true);
		deleteButton = new TextLabel(this, LanguageIds.DELETE_USER, this);
		deleteButton.setAutoSize(true);
		editButton = new TextLabel(this, LanguageIds.EDIT_USER,
				this);
		editButton.setAutoSize(true);
		confirmButton = new TextLabel(this, LanguageIds.CONFIRM_USER,
				this);
		confirmButton.setAutoSize(true);
		emailButton = new TextLabel(this, LanguageIds.EMAIL_DETAILS, this);
		emailButton.setAutoSize(true);
		submitButton = new TextLabel(this, LanguageIds.SUBMIT, this);
		submitButton.setAutoSize(true);

		nameLabel = new TextWidget(this);
		nameLabel.setShrinkToFit(true);
		nameLabel.setFillColor(null);
		nameLabel.setBordered(true, 0.15);
		nameLabel.setAlignment(Align.LEFT);

		emailLabel = new TextWidget(this);
		emailLabel.setShrinkToFit(true);
		emailLabel.setFillColor(null);
		emailLabel.setAlignment(null);
		emailLabel.setBordered(true, 0.15);
		emailLabel.setAlignment(Align.LEFT);

		statusLabel = new RichTextView(this);
		statusLabel.setAutoSize(false);
		statusLabel.setFixedHeight(true);
		statusLabel.resetPreferredWidth();

		keyboardView = new KeyboardView(this);
		keyboardView.setFillColor(Colors.white);
		keyboardView.setVisible2(false);

		// The static LayoutFactory flags must be set before forLanguage builds the keyset;
		// useFixedUppercase is turned off right after so that only this build sees it.
		LayoutFactory.useFixedUppercase = true;
		LayoutFactory.fixedUppercase = false;
		// With no language chosen yet, "en" is set so that forLanguage receives a code.
		if (LanguageManager.getInstance().getLanguage() == null) {
			LanguageManager.getInstance().setLangCode("en");
		}
		keyboardView.setKeyset(LayoutFactory.forLanguage(
				LanguageManager.getCurrentLangCode()));
		LayoutFactory.useFixedUppercase = false;

		// One keyboard listener is shared by the keyboard and both input fields.
		keyboardListener = new KeyboardListener(this);
		keyboardView.setListener(keyboardListener);

		nameInput = new EditableTextField(this, keyboardListener);
		emailInput = new EditableTextField(this, keyboardListener);

		ScreenMetrics metrics = App.platform.getScreenMetrics();
		// The spacing is 8 dp on tablets and 5 dp otherwise, converted to pixels.
		int spacing = metrics
				.dpToPx(metrics.isTablet() ? 8 : 5);

		LayoutPanel nameLayout = new LayoutPanel(this, false);
		TextWidget labelName = new TextWidget(this);
		labelName.setTextId(LanguageIds.NAME);
		labelName.setShrinkToFit(true);
		labelName.setFillColor(null);
		labelName.setAlignment(Align.LEFT);
		// The label and input share the 70 weight slot; refreshButtons makes only one of them
		// visible in each mode.
		nameLayout.addChild(labelName, 30, 1);
		nameLayout.addChild(nameLabel, 70, 1);
		nameLayout.addChild(nameInput, 70, 1);
		nameLayout.setSpacing(spacing);
		nameLayout.setPaddingStart(spacing);

		LayoutPanel emailLayout = new LayoutPanel(this, false);
		TextWidget labelEmail = new TextWidget(this);
		labelEmail.setTextId(LanguageIds.EMAIL);
		labelEmail.setShrinkToFit(true);
		labelEmail.setFillColor(null);
		labelEmail.setAlignment(Align.LEFT);
		emailLayout.addChild(labelEmail, 30, 1);
		emailLayout.addChild(emailLabel, 70, 1);
		emailLayout.addChild(emailInput, 70, 1);
		emailLayout.setSpacing(spacing);
		emailLayout.setPaddingStart(spacing);

		LayoutPanel inputLayout = new LayoutPanel(this, true);
		inputLayout.addChild(nameLayout, 50, 1);
		inputLayout.addChild(emailLayout, 50, 1);
		inputLayout.setSpacing(spacing * 2);

		TextLabel[] buttons = new TextLabel[] { editButton, confirmButton,
				deleteButton, logoutButton, emailButton, submitButton };
		// All six buttons live in one row, and refreshButtons' visibility settings choose which of
		// them appear.
		ButtonRow buttonPanel = new ButtonRow(this, buttons);

		mainLayout2 = new LayoutPanel(this, true);
		mainLayout2.setFillColor(Colors.white);
		mainLayout2.addChild(statusLabel, 100, 3);
		mainLayout2.addChild(inputLayout,
				metrics.isTablet() ? 160
						: 100,
				2);
		mainLayout2.addChild(new TintedPanel(this), 1, 1);
		// The keyboard weight is 300 on tablets, 250 on large phones and 180 otherwise.
		mainLayout2.addChild(keyboardView,
				metrics.isTablet() ? 300
						: metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_PHONE ? 250
								: 180,
				2);
		mainLayout2.addChild(buttonPanel, 80, 2);
		inputLayout.setSpacing(spacing);

		backgroundPaint = App.platform.createStyle();
		backgroundPaint.setColor(Colors.white);
		backgroundPaint.setStyle(PaintStyle.FILL);

		// This service sends both user messages and has its loading state cleared on logout.
		messageService = ScreenHolder.screens.getConfig();
		setContent(mainLayout2);
	}

	private void refreshButtons() {
		// 1 shows the stored details, 2 edits them, 3 registers a new user
		switch (editMode) {
			case 1 :
				// A userId of 0 means no user is stored, so the status says so; both texts end
				// with the same hint.
				if (userInfo.userId == 0) {
					String text = App.platform
							.getString(LanguageIds.NO_USER_STATUS) + ". "
							+ App.platform.getString(LanguageIds.USER_HINT);
					statusLabel.setText(text);
				} else {
					String text = App.platform
							.getString(LanguageIds.USER_STATUS) + ". "
							+ App.platform.getString(LanguageIds.USER_HINT);
					statusLabel.setText(text);
				}
				break;
			case 2 :
				statusLabel.setTextResource(LanguageIds.UPDATE_USER_PROMPT);
				break;
			case 3 :
				statusLabel.setTextResource(LanguageIds.NEW_USER_PROMPT);
				break;
			default :
				break;
		}
		// A disabled remote account puts logout in place of delete. Mode 1 shows the labels, edit,
		// confirm, email and one of delete or logout; every other mode shows only the inputs and
		// submit.
		boolean logoutEnabled = account.isRemoteAccountDisabled();
		nameLabel.setVisible2(editMode == 1);
		emailLabel.setVisible2(editMode == 1);
		nameInput.setVisible2(editMode != 1);
		emailInput.setVisible2(editMode != 1);
		editButton.setVisible2(editMode == 1);
		deleteButton.setVisible2(editMode == 1
				&& !logoutEnabled);
		logoutButton.setVisible2(editMode == 1
				&& logoutEnabled);
		confirmButton.setVisible2(
				editMode == 1);
		submitButton.setVisible2(
				editMode != 1);
		emailButton.setVisible2(
				editMode == 1);
	}

	@Override
	protected void goBack2() {
		// Back leaves the screen only in mode 1. In other modes it reloads the stored user, which
		// returns to mode 1 and refills the fields.
		if (editMode == 1) {
			super.goBack2();
		} else {
			loadUser(userInfo);
			keyboardListener.refresh();
			ScreenHolder.screens.refreshLayout();
		}
	}

	@Override
	public void draw(Canvas2 canvas) {
		canvas.drawRect(posX, posY, width, height,
				backgroundPaint);
		super.draw(canvas);
	}

	@Override
	public void onHide() {
		super.onHide();
		// A config that is not connected reports a failed connection with -1. The mode is then
		// reset to 1 so the screen reopens in view mode.
		if (ScreenHolder.screens.getConfig().isConnected() == false) {
			PlaySession.getInstance().onConnectFailed(-1);
		}
		editMode = 1;
		refreshButtons();
		keyboardListener.refresh();
	}

	@Override
	public void onClick(ClickableWidget widget) {
		if (widget == editButton
				|| widget == confirmButton) {
			if (widget == editButton) {
				// The edit button leads to mode 3, whose submit creates a user, while the confirm
				// button leads to mode 2, whose submit sends an update.
				editMode = 3;
			} else {
				editMode = 2;
			}
			refreshButtons();
			ScreenHolder.screens.refreshLayout();
		} else if (widget == emailButton) {
			// The action receives an empty first entry, then the subject, then a body that lists
			// the decoded stored name and email.
			String[] vars = new String[3];
			vars[0] = "";
			String name = StringUtil.decode(userInfo.userName);
			String email = StringUtil.decode(userInfo.email);
			String subject = App.platform
					.getString(LanguageIds.EMAIL_SUBJECT) + " "
					+ App.platform.getString(LanguageIds.APP_NAME);
			String message = subject + "\n\n"
					+ App.platform.getString(LanguageIds.NAME) + ": " + name + "\n"
					+ App.platform.getString(LanguageIds.EMAIL) + ": " + email;
			vars[1] = subject;
			vars[2] = message;
			App.platform.getAnalytics().trackEvent("intent",
					"email_user_details");
			// When the platform cannot perform the email action, a failure message is shown
			// instead.
			if (!App.platform.performAction(ScreenHolder.screens.getUserData(),
					PromoAction.E_MAIL, vars)) {
				ScreenHolder.screens
						.showTextMessage(App.platform.getString(LanguageIds.EMAIL_FAILED));
			}
		} else if (widget == submitButton) {
			String name = nameInput.getText();
			String email = emailInput.getText();

			// Both raw texts need at least 4 characters, so a name of "Ann" is rejected; this
			// return also skips the keyboard refresh at the end of onClick.
			if (name.length() < 4 || email.length() < 4) {
				ScreenHolder.screens.showTextMessage(App.platform
						.getString(LanguageIds.INPUT_TOO_SHORT));
				return;
			}
			// The values are encoded before sending, and loadUser decodes stored values before
			// showing them.
			name = StringUtil.encode(name);
			email = StringUtil.encode(email);
			if (this.editMode == 3) {
				createUser(name, email);
			} else {
				sendUserDetails(name, email);
			}
		} else if (widget == deleteButton) {
			System.out.println(
					"Send user message to delete the user");
			String message = String.format("%s %s. %s. %s",
					App.platform.getString(LanguageIds.DELETE_USER_INFO),
					App.platform.getString(LanguageIds.USER_HINT),
					App.platform.getString(LanguageIds.DELETE_USER_WARNING),
					App.platform.getString(LanguageIds.DELETE_USER_QUESTION));

			ScreenHolder.screens.showMessageDialog(message,
					new ChoiceListener() {

						@Override
						public void onChoice(PromoChoice choice) {
							if (choice == PromoChoice.YES) {
								// Local details are wiped only after YES and a true result from
								// showPromptFor. The following refresh then shows the no-user
								// status, because userId is 0.
								if (PlaySession.getInstance()
										.showPromptFor()) {
									userInfo.userId = 0;
									userInfo.userName = null;
									userInfo.email = null;
									nameInput.setText("");
									emailInput.setText("");
									nameLabel.setText("");
									emailLabel.setText("");
									refreshButtons();
									ScreenHolder.screens.requestRender();
								}
							}
						}

					});

		} else if (widget == logoutButton) {
			// Logout clears the loading state, re-enables the remote account and registers again,
			// so the next refresh offers delete instead of logout.
			messageService.setLoading(false);
			account.setRemoteAccountDisabled(false);
			PlaySession.getInstance().sendRegistration();

		}
		keyboardListener.refresh();
	}

	public void showError(String errorCode) {
		ScreenHolder.screens.showTextMessage(errorCode);
	}

	public void sendUserDetails(String name, String email) {
		AppInfo appInfo = GameCatalog.getSelectedGame();
		// An update carries the stored userId, while createUser sends no id and sets auth type 1
		// instead. Both show SEND_FAILED when sendRequest returns false.
		UserIdentificationMessage userMessage = new UserIdentificationMessage(3);
		userMessage.setUserId(userInfo.userId);
		userMessage.setUserName(name);
		userMessage.setEmail(email);
		userMessage.setAppName(appInfo.domainName);
		if (!messageService.sendRequest(userMessage)) {
			ScreenHolder.screens.showResourceMessage(LanguageIds.SEND_FAILED);
		}
	}

	public void createUser(String name, String email) {
		AppInfo appInfo = GameCatalog.getSelectedGame();
		UserIdentificationMessage userMessage = new UserIdentificationMessage(4);
		userMessage.setAppName(appInfo.domainName);
		userMessage.setUserName(name);
		userMessage.setEmail(email);
		userMessage.setAuthType(1);
		if (!messageService.sendRequest(userMessage)) {
			ScreenHolder.screens.showResourceMessage(LanguageIds.SEND_FAILED);
		}
	}

	public void setCommitListener(int mode, Color color) {
		nameLabel.setFillColor(color);
		emailLabel.setFillColor(color);
		// Edit is enabled in mode 1 or whenever a user exists, and email only outside mode 1;
		// userInfo must already be loaded here.
		editButton.setEnabled(mode == 1
				|| userInfo.userId != 0);
		emailButton.setEnabled(mode != 1);
		ScreenHolder.screens.refreshLayout();
	}

	public void loadUser(SessionState userInfo) {
		this.userInfo = userInfo;
		editMode = 1;
		refreshButtons();
		ScreenHolder.screens.requestRender();
		// The fields are filled only when a name is stored, otherwise they keep their previous
		// text. Confirm is enabled only for an existing user (userId not 0).
		if (userInfo.userName != null) {
			nameLabel.setText(StringUtil.decode(userInfo.userName));
			emailLabel.setText(
					StringUtil.decode(userInfo.email));
			nameInput.setText(StringUtil.decode(userInfo.userName));
			emailInput.setText(
					StringUtil.decode(userInfo.email));
		}
		confirmButton.setEnabled(userInfo.userId != 0);
		keyboardListener.refresh();
	}

	@Override
	public void onConfirm2() {
		// Confirming hides the keyboard and cancelling shows it again; either way the layout is
		// refreshed only if this screen owns it.
		keyboardView.setVisible2(false);
		ScreenHolder.screens.refreshIfOwned(this);
	}

	@Override
	public void onCancel() {
		keyboardView.setVisible2(true);
		ScreenHolder.screens.refreshIfOwned(this);
	}

}
