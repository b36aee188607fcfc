package app.crossword.market;

import app.ads.Colors;
import app.ui.Color;
import app.ui.FontStyle;

public class FontDefaults {

	public app.ui.Color primaryFont = Colors.white;
	public app.ui.Color secondaryFont = Colors.black;
	public FontStyle fontWeight = FontStyle.BOLD;

}
