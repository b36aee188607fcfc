package app.ads;

/**
 *	Type of promotion action to display.
 */
public enum PromoAction {
	RATE_APP,
	E_MAIL,
	FOLLOW_URL,
	SHARE_SCREEN,
	GO_TO_APPSTORE_WORD_GAME
}
