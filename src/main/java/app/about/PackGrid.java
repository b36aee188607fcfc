/*
 * Lays out packs as vertical rows sized from the view height, and maps a tap on a row to either
 * the select listener or the pack-opening path. setSize derives every dimension, allocates one
 * thumbnail per pack and loads the type icons. So setData must supply the pack list before
 * setSize, and draw and onItemTap rely on values setSize computed. packIconPath turns a pack's
 * text into an image path, used for the thumbnails and for the parent page's top image.
 */
package app.about;

import app.ads.App;
import app.ads.Colors;
import app.ads.ScreenMetrics;
import app.crossword.market.AppInfo;
import app.game.view.BaseGameView;
import app.game.view.BaseScreen;
import app.packs.ClueChain;
import app.packs.ShopView;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import crossword.io.PurchaseHandler;
import java.util.ArrayList;
import app.parse.ModeParser;
import app.parse.TypeParser;
import util.Log;

public class PackGrid extends PackBase {

	private int columnWidth;
	private int gutter;
	private int spacing, rowStride;
	private int lastY, detailX;
	private int labelWidth, footerWidth, padding;
	private int cellHeight, cellWidth;
	private Bitmap2[] questionIcons, answerIcons;
	private Bitmap2[] thumbnails;
	private PackSelectListener listener;
	private AppInfo filterStyle;
	
	/**
	 * Receives the tapped pack when the user taps the edge zones of a row; onItemTap always passes
	 * a null screen.
	 */
	public static interface PackSelectListener {
		public void onPackSelected(ClueChain group, BaseScreen p);
	}
	
	public PackGrid(BaseGameView p, BaseScreen parent, ShopView pb, PackSelectListener psl, AppInfo style, PurchaseHandler e, boolean recursive) {
		super(p, parent, pb, e);
		filterStyle = style;
		listener = psl;
		setFillColor(null);
		
		int typeCount = 7;
		// Both icon arrays are indexed directly by type number, so their lengths must exceed the
		// highest type loaded (6 for answers, 5 for questions).
		answerIcons = new Bitmap2[typeCount];
		questionIcons = new Bitmap2[8];
	}

	private ClueChain resolveGroup(ClueChain g) {
		g.getLevel();
		throw null;
	}
	
	/**
	 * Searches grandchildren, not direct children, for one at the given level. Level 0 accepts any
	 * grandchild, and null comes back when nothing matches.
	 */
	private ClueChain findMatchingChild(ClueChain g, int level) {
		boolean anyLevel = level == 0;
		int count = g.getOptions().size();
		for (int i = 0; i < count; i++) {
			ClueChain child = (ClueChain)g.getOptions().get(i);
			Log.log(child.getClue());
			int childCount = child.getOptions().size();
			for (int j = 0; j < childCount; j++) {
				ClueChain child2 = (ClueChain)child.getOptions().get(j);
				if (anyLevel || child2.getLevel() == level) {
					child2.prepare();
					throw null;
				}
			}
		}
		return null;
	}

	private boolean canExpand(ClueChain l) {
		Log.log(l.getClue());
		throw null;
	}

	
	private boolean hasAnswerIcon(int type) {
		if (filterStyle.appId != 35) return false;
		// Inside loadTypeIcons only types 3, 4 and 6 can pass here, since its loops stop at 6 and
		// never reach 127.
		return type == 4 || type == 3 || type == 6 || type == 127;
	}
	
	private boolean hasQuestionIcon(int type) {
		if (filterStyle.appId != 35) return false;
		return type == 4 || type == 3 || type == 127;
	}	


	/**
	 * Loads an icon only for the types the filters accept, at size x size pixels. The file name
	 * comes from the parser's name for that type, lower-cased.
	 */
	private void loadTypeIcons(int size) {
		for (int i = 1; i <= 5; i++) {
			if (hasQuestionIcon(i)) {
				String path = "shop_dv/question_type_" + ModeParser.getName(i).toLowerCase() + ".png";
				questionIcons[i] = App.platform.loadImage(path, size, size);
			}
		}
		for (int i = 1; i <= 6; i++) {
			if (hasAnswerIcon(i)) {
				String path = "shop_dv/answer_type_" + TypeParser.getName(i).toLowerCase() + ".png";
				answerIcons[i] = App.platform.loadImage(path, size, size);
			}
		}
	}
	
	@Override
	public int getPreferredHeight() {
		// Every pack takes one rowStride and the gutter is added once. For example, 5 packs with
		// rowStride 100 and gutter 0 give 500.
		return packs.size() * rowStride + gutter;
	}
	
	@Override
	public void draw(Canvas2 g) {
		super.draw(g);
		int count = packs.size();
		int drawY = posY + gutter;
		bgPaint.setColor(Colors.white);
		bgPaint.setVerticalAlign(Align.CENTER);
		int xOffset = (columnWidth - cellWidth) / 2;
		int textPadding = cellWidth / 2;
		int titleShift = cellWidth / 2;
		// Returns only after the paint state is set, so an empty list still leaves bgPaint white
		// and centred.
		if (count <= 0) return;
		
		ClueChain listItem = (ClueChain)packs.get(0);
		listItem.getHint();
		
		bgPaint.setVerticalAlign(Align.CENTER);
		int iconX = posX + padding;
		g.drawBitmap(thumbnails[0], iconX, drawY + xOffset);
		
		Log.log(listItem.getClue());
		throw null;
	}
	
	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		outlinePaint.setColor(Colors.white);
		ScreenMetrics sm = App.platform.getScreenMetrics();
		gutter = sm.dpToPxVertical(0);
		padding = sm.dpToPx(5);
		spacing = sm.dpToPx(2);
		outlinePaint.setStrokeWidth(spacing);
		// Seven rows fit the height. For example, h = 700 gives columnWidth 100, cellWidth 80 and
		// cellHeight 44.
		columnWidth = h / 7;
		rowStride = columnWidth + gutter;
		thumbnails = new Bitmap2[packs.size()];
		cellWidth = (int) (columnWidth * 0.8);
		cellHeight = (int) (cellWidth * 0.55);
		
		int buttonWidth = cellWidth + padding * 4 + cellHeight * 2;
		double ratio = buttonWidth / (double) w;
		// Keeps the button area at no more than half the width. With padding 10, buttonWidth is 80
		// + 40 + 88 = 208; if w = 300 the ratio is 0.693, so the scale is 0.721, giving cellWidth
		// 57, cellHeight 31 and buttonWidth 159.
		if (ratio > 0.5) {
			double wha = 0.5 / ratio;
			cellWidth = (int)(cellWidth * wha);
			cellHeight = (int)(cellHeight * wha);
			buttonWidth = cellWidth + padding * 4 + cellHeight * 2;
		}
		labelWidth = (int) (cellWidth * 0.7);
		detailX = w - buttonWidth;
		footerWidth = (int) (columnWidth * 0.7);
		// lastY is only recomputed below, so this uses the value left by the previous setSize
		// call, which is 0 on the first call.
		bgPaint.setTextSize(lastY);
		for (int i = 0; i < packs.size(); i++) {
			String path = packIconPath((ClueChain)packs.get(i));
			thumbnails[i] = App.platform.loadImage(path, cellWidth, cellWidth);
			// Each pack's hint is fitted into the space left of the button area, with the previous
			// result passed as the size argument. The 97% value then carries forward to the next
			// pack.
			double fitted = TextFitter.fitFontSize(((ClueChain)packs.get(i)).getHint(), detailX - labelWidth / 2, footerWidth, bgPaint);
			footerWidth = (int) (fitted * 0.97);
		}
		lastY = footerWidth / 2;
		loadTypeIcons(cellHeight);		
	}

	public void onItemTap(int x, int y) {
		// Converts y to a row index; with rowStride 100 and gutter 0, y = 250 selects row 2.
		int i = (y + gutter) / rowStride;
		if (i < packs.size()) {
			// The middle band, between the thumbnail and the right-hand area, opens the pack. Taps
			// left of cellWidth + 2·padding or right of width − cellHeight − 2·padding go to the
			// listener instead.
			boolean viewQuestions = x > cellWidth + padding * 2 && x < width - cellHeight - padding * 2 ? false : true;
			ClueChain listItem = (ClueChain)packs.get(i);
			// Rows without options ignore taps entirely.
			if (listItem.getOptions() == null) return;
			if (viewQuestions) {
				listener.onPackSelected(listItem, null);
			} else {
				ClueChain child = resolveGroup(listItem);
				if (child == null) return;
				if (!canExpand(child)) {
					findMatchingChild(listItem, 0).getLevel();
					throw null;
				}
				tryOpenPack(child, 0);
			}
		}
	}
	
	 public String packIconPath(ClueChain option) {
		 String key = option.getText();
         // "@skill" is renamed and then falls through to the generic path. Two keys map to fixed
         // quiz images, and any other key is used verbatim as the file name.
         if (key.equals("@skill")) {
             key = "Skill";
         } else if (key.equals("Fruit")) {
             return "quiz/packimages/pack_033.jpg";
         } else if (key.equals("Sport")) {
             return "quiz/packimages/pack_010.jpg";
         }
         String iconPath = "shop_dv/pack_icons/" + key + ".jpg";
         return iconPath;
     }

	/**
	 * Replaces the list without rebuilding thumbnails, so setSize must follow before draw or
	 * onItemTap use the new packs.
	 */
	public void setData(ClueChain parent, ArrayList dataset, boolean showSelection, int selection) {
		this.packs = dataset;
		this.focusIndex = selection;
		if (parent != null) {
			parentPage.setTitle(parent.getHint());
			String path = packIconPath(parent);
			parentPage.setTopImage(path);
		}
	}
	
}
