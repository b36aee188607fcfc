/*
 * Full-screen promotional popup showing a title with a description, a 2:1 feature image, a
 * rich-text body, a download button with a label beside it, and an optional badge line. setSize
 * does all measuring, string loading and image loading for a given size. draw only places items
 * and records the hitboxes that onTouchEvent later tests, so hit tests follow the last drawn
 * frame. Taps reach the ChoiceListener as a PromoChoice and usually close the popup. In expanded
 * mode the side label is hidden, the button is centred, and a corner countdown closes the popup
 * through onComplete.
 */
package app.dialog;

import app.ads.App;
import app.ads.Colors;
import app.ads.LanguageIds;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.TextUtils;
import app.game.view.ScreenHolder;
import app.render.Rect2;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.FontStyle;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui2.CompletionListener;
import app.ui2.CountdownWidget;
import app.ui2.RichTextView;
import app.ui2.Widget;

public class PromoView extends BaseView implements CompletionListener {
   private RichTextView titleBlock;
   private Bitmap2 featureImage;
   private int contentWidth;
   private int gap;
   private int imageHeight;
   private int textHeight;
   private int buttonMaxHeight;
   private int spacing;
   private int marginX;
   private int marginY;
   private int contentHeight;
   private String title;
   private String primaryLabel;
   private String secondaryLabel;
   private String description;
   private String badgeText;
   /**
    * Re-read from settings on each non-zero setSize. When false, the badge text is not drawn and
    * its hitbox is not tested.
    */
   private boolean showBadge;
   private Bitmap2 downloadButton;
   private Paint2 strokePaint;
   private Paint2 fillPaint9;
   private Paint2 textPaint;
   private int titleSize;
   private int lineHeight;
   /**
    * Title split into two lines, or null for a single line.
    */
   private String[] titleLines;
   private String[] primaryLines;
   private String[] secondaryLines;
   /**
    * Hitbox sizes are set in setSize and positions in draw.
    */
   private Rect2 downloadHitbox;
   private Rect2 laterHitbox;
   private Rect2 badgeHitbox;
   /**
    * Margins become 10% of width and 12% of height instead of 5% and 8%.
    */
   private boolean compact;
   private boolean expanded;
   /**
    * Set from promoMode. It takes the title from the localized app title instead of gi.encodedId()
    * and is required for a two-line title.
    */
   private boolean useRemoteText;
   private CountdownWidget cornerIcon;

   public PromoView(Widget parent, boolean promoMode, ChoiceListener listener, boolean compact) {
      super(parent);
      this.downloadHitbox = new Rect2();
      this.laterHitbox = new Rect2();
      this.badgeHitbox = new Rect2();
      // Paints exist before any setSize, which uses textPaint for font fitting and measuring.
      this.initPaints();
      this.listener = listener;
      this.titleBlock = new RichTextView(this);
      this.compact = compact;
      this.useRemoteText = promoMode;
      this.cornerIcon = new CountdownWidget(this, this);
   }

   @Override
   public void draw(Canvas2 canvas) {
      super.draw(canvas);
      // Items are laid out top to bottom from the margin corner, and baseY advances past each
      // block.
      int baseX = super.posX + this.marginX;
      int baseY = super.posY + this.marginY;
      // Left offset that centres the image, which is twice imageHeight wide.
      int centerX = (this.contentWidth - this.imageHeight * 2) / 2;
      this.textPaint.setColor(Colors.lightBlue);
      this.textPaint.setShadowColor(Colors.black);
      this.textPaint.setTextSize(this.titleSize);
      if (this.titleLines != null) {
         // The title lines and the description are centred on the content width; the description
         // uses half the title size.
         canvas.drawText(this.titleLines[0], baseX + this.contentWidth / 2, baseY + this.titleSize / 2, this.textPaint);
         canvas.drawText(this.titleLines[1], baseX + this.contentWidth / 2, baseY + this.titleSize + this.titleSize / 2, this.textPaint);
         this.textPaint.setColor(Colors.black);
         this.textPaint.setTextSize(this.titleSize / 2);
         canvas.drawShadowedWith(this.description, baseX + this.contentWidth / 2, baseY + this.titleSize + this.titleSize * 5 / 4, this.textPaint);
      } else {
         canvas.drawText(this.title, baseX + this.contentWidth / 2, baseY + this.titleSize / 2, this.textPaint);
         this.textPaint.setColor(Colors.black);
         this.textPaint.setTextSize(this.titleSize / 2);
         canvas.drawShadowedWith(this.description, baseX + this.contentWidth / 2, baseY + this.titleSize * 5 / 4, this.textPaint);
      }

      // The title area is gap pixels tall, so the image position does not depend on how many title
      // lines were drawn.
      baseY += this.gap + this.spacing;
      canvas.drawBitmap(this.featureImage, centerX + baseX, baseY);
      baseY += this.imageHeight + this.spacing;
      this.titleBlock.setPosition(baseX, baseY);
      this.titleBlock.draw(canvas);
      // Expanded mode pushes the button row down by half a button height.
      baseY += this.textHeight + this.spacing + (this.expanded ? this.downloadButton.getHeight() / 2 : 0);
      boolean compactView = super.width < super.height;
      // The button is inset from the content's left by a tenth of the width in portrait and a
      // fifth in landscape; setSize sizes the side label by the same rule.
      int outerPad = this.contentWidth / (compactView ? 10 : 5);
      int downloadX;
      if (this.expanded) {
         downloadX = super.posX + super.width / 2 - this.downloadButton.getWidth() / 2;
      } else {
         downloadX = baseX + outerPad;
      }

      // Hitbox positions are refreshed on every draw, so taps are tested against where the last
      // frame drew.
      this.downloadHitbox.x = downloadX;
      this.downloadHitbox.y = baseY;
      canvas.drawBitmap(this.downloadButton, downloadX, baseY);
      int gapWidth = this.contentWidth - outerPad - this.downloadButton.getWidth();
      this.textPaint.setTextSize(this.lineHeight);
      this.textPaint.setColor(Colors.white);
      this.textPaint.setAlign(Align.CENTER);
      // The label is centred over the left 68% of the button image, close to the 67% width it was
      // fitted to in setSize.
      int buttonTextWidth = (int)((double)this.downloadButton.getWidth() * 0.68);
      if (this.primaryLines != null) {
         // The two lines sit half a line above and half a line below the button's middle.
         canvas.drawText(this.primaryLines[0], buttonTextWidth / 2 + downloadX, baseY + (this.downloadButton.getHeight() - this.lineHeight) / 2, this.textPaint);
         canvas.drawText(this.primaryLines[1], buttonTextWidth / 2 + downloadX, baseY + (this.downloadButton.getHeight() + this.lineHeight) / 2, this.textPaint);
      } else {
         canvas.drawText(this.primaryLabel, buttonTextWidth / 2 + downloadX, baseY + this.downloadButton.getHeight() / 2, this.textPaint);
      }

      this.textPaint.setColor(Colors.black);
      this.laterHitbox.x = downloadX + this.downloadButton.getWidth();
      this.laterHitbox.y = baseY;
      // Centre of the space between the button's right edge and the content's right edge.
      int laterTextX = downloadX + this.downloadButton.getWidth() + gapWidth / 2;
      if (!this.expanded) {
         if (this.secondaryLines != null) {
            canvas.drawShadowedWith(this.secondaryLines[0], laterTextX, baseY + (this.downloadButton.getHeight() - this.lineHeight) / 2, this.textPaint);
            canvas.drawShadowedWith(this.secondaryLines[1], laterTextX, baseY + (this.downloadButton.getHeight() + this.lineHeight) / 2, this.textPaint);
         } else {
            canvas.drawShadowedWith(this.secondaryLabel, laterTextX, baseY + this.downloadButton.getHeight() / 2, this.textPaint);
         }
      }

      baseY += this.lineHeight * 3;
      int badgeCenterX = super.posX + super.width / 2;
      // The badge hitbox is placed even when the badge is hidden; onTouchEvent checks showBadge
      // instead.
      this.badgeHitbox.x = badgeCenterX - this.badgeHitbox.width / 2;
      this.badgeHitbox.y = baseY;
      if (this.showBadge) {
         canvas.drawShadowedWith(this.badgeText, badgeCenterX, baseY + this.downloadButton.getHeight() / 2, this.textPaint);
      }

      if (this.expanded) {
         this.cornerIcon.draw(canvas);
      }

   }

   @Override
   public void setPosition(int x, int y) {
      // The icon is moved only while expanded, so calling setExpanded after setPosition leaves it
      // unplaced until setPosition runs again.
      super.setPosition(x, y);
      if (this.expanded) {
         // countdown icon sits in the top right corner
         int iconSize = this.cornerIcon.getWidth2();
         // Width 1000 and icon size 100 give inset 20, so the icon lands at x+880, y+20.
         int inset = iconSize / 5;
         this.cornerIcon.setPosition(x + (super.width - iconSize - inset), y + inset);
      }
   }

   @Override
   public void setSize(int newWidth, int newHeight) {
      // A zero width or height leaves the whole previous layout untouched.
      if (newWidth != 0 && newHeight != 0) {
         this.showBadge = App.platform.getSettings().isPromoBadgeEnabled();
         if (newWidth > newHeight) {
            this.setImagePath("promoicons/AA/aa_promo_background_landscape.jpg");
         } else {
            this.setImagePath("promoicons/AA/aa_promo_background_portrait.jpg");
         }

         this.setImageMode(1);
         super.setSize(newWidth, newHeight);
         // Margins are fractions of the new size, and the content area is what remains inside
         // them.
         this.marginX = (int)((double)newWidth * (this.compact ? 0.1D : 0.05D));
         this.marginY = (int)((double)newHeight * (this.compact ? 0.12D : 0.08D));
         this.contentWidth = newWidth - this.marginX * 2;
         this.contentHeight = newHeight - this.marginY * 2;
         this.titleBlock.setFillColor(null);
         AppInfo gi = GameCatalog.getGameById(33);
         if (this.useRemoteText) {
            this.title = GameCatalog.getLocalizedTitle(GameCatalog.appTitle);
         } else {
            this.title = gi.encodedId();
         }

         // A two-line title needs remote text, portrait orientation and a space or hyphen in the
         // title.
         if (this.useRemoteText && newWidth < newHeight && (this.title.contains(" ") || this.title.contains("-"))) {
            this.titleLines = TextUtils.splitTwoLines(this.title);
         } else {
            this.titleLines = null;
         }

         this.description = App.platform.getString(LanguageIds.promoDescription);
         this.primaryLabel = App.platform.getString(LanguageIds.promoPrimaryButton);
         this.secondaryLabel = App.platform.getString(LanguageIds.promoSecondaryButton);
         this.badgeText = App.platform.getString(LanguageIds.promoBadge);
         this.titleBlock.setText(App.platform.getString(LanguageIds.promoBody));
         // Proportions: the title area is 10% of height; the image is 28% of content height,
         // capped at half the content width so its 2:1 width fits; the body is 45%; the button
         // height is capped at 15%.
         this.gap = (int)((double)newHeight * 0.1D);
         this.imageHeight = (int)((double)this.contentHeight * 0.28D);
         this.imageHeight = Math.min(this.imageHeight, this.contentWidth / 2);
         this.textHeight = (int)((double)this.contentHeight * 0.45D);
         this.buttonMaxHeight = (int)((double)this.contentHeight * 0.15D);
         // Content height 1500 gives (int)29.99… = 29, then 29/3 = 9 px.
         this.spacing = (int)((double)this.contentHeight * 0.01999999999999999D) / 3;
         int endSpacing;
         if (this.titleLines != null) {
            // Two-line titles start at 37.5% of gap. Each line is shrunk to fit 90% of the content
            // width, and the smaller size is used for both lines.
            this.titleSize = (int)((double)this.gap * 0.375D);
            endSpacing = TextFitter.fitFontSize(this.titleLines[0], (int)((double)this.contentWidth * 0.9D), this.titleSize, this.textPaint);
            int secondLineSize = TextFitter.fitFontSize(this.titleLines[1], (int)((double)this.contentWidth * 0.9D), this.titleSize, this.textPaint);
            this.titleSize = Math.min(endSpacing, secondLineSize);
         } else {
            this.titleSize = (int)((double)this.gap * 0.6D);
            this.titleSize = TextFitter.fitFontSize(this.title, (int)((double)this.contentWidth * 0.9D), this.titleSize, this.textPaint);
         }

         this.titleBlock.setSize(this.contentWidth, this.textHeight);
         // The image is reloaded, at twice its height in width, only when the required height
         // changes.
         if (this.featureImage == null || this.featureImage.getHeight() != this.imageHeight) {
            this.featureImage = App.platform.loadImage("promoicons/AA/AA-feature.jpg", this.imageHeight * 2, this.imageHeight);
         }

         // endSpacing now holds the button width: half the content width, with height equal to
         // width/3.3. If that height exceeds the cap, the height takes the cap and the width
         // becomes 3.3 times it. Example: a width of 330 gives height 100, and a cap of 90 gives
         // 297 by 90.
         endSpacing = this.contentWidth / 2;
         int calcWidth = (int)((double)endSpacing / 3.3D);
         if (calcWidth > this.buttonMaxHeight) {
            calcWidth = this.buttonMaxHeight;
            endSpacing = (int)((double)this.buttonMaxHeight * 3.3D);
         }

         // Hitbox sizes are updated only when the button image is reloaded.
         if (this.downloadButton == null || this.downloadButton.getWidth() != endSpacing || this.downloadButton.getHeight() != calcWidth) {
            this.downloadButton = App.platform.loadImage("base/download_button.png", endSpacing, calcWidth);
            this.downloadHitbox.width = endSpacing;
            this.downloadHitbox.height = calcWidth;
            this.laterHitbox.width = this.contentWidth - endSpacing;
            this.laterHitbox.height = calcWidth;
         }

         int maxW = (int)((double)this.downloadButton.getWidth() * 0.67D);
         // The label font is fitted to 67% of the button width, starting from a third of the
         // button height.
         this.lineHeight = TextFitter.fitFontSize(this.primaryLabel, maxW, (int)((double)calcWidth * 0.33D), this.textPaint);
         // If the fitted size falls below 30% of the button height and the label contains a space
         // (32) or hyphen (45), the label is split. The second line is then fitted starting from
         // the first line's size, so both lines end up at the smaller size.
         if (this.lineHeight < (int)((double)calcWidth * 0.3D) && (this.primaryLabel.indexOf(32) != -1 || this.primaryLabel.indexOf(45) != -1)) {
            this.primaryLines = TextUtils.splitTwoLines(this.primaryLabel);
            this.lineHeight = TextFitter.fitFontSize(this.primaryLines[0], maxW, (int)((double)calcWidth * 0.3D), this.textPaint);
            this.lineHeight = TextFitter.fitFontSize(this.primaryLines[1], maxW, this.lineHeight, this.textPaint);
         } else {
            this.primaryLines = null;
         }

         this.badgeHitbox.width = this.textPaint.measureText(this.badgeText);
         this.badgeHitbox.height = calcWidth;
         boolean compactView = newWidth < newHeight;
         int outerPad = this.contentWidth / (compactView ? 10 : 5);
         // The side label splits into two lines when it is wider than 80% of the space right of
         // the button.
         int avail = (int)((double)(this.contentWidth - outerPad - this.downloadButton.getWidth()) * 0.8D);
         if (this.textPaint.measureText(this.secondaryLabel) > avail) {
            this.secondaryLines = TextUtils.splitTwoLines(this.secondaryLabel);
         } else {
            this.secondaryLines = null;
         }

         // The corner icon is sized only here, so setExpanded must come before setSize for the
         // icon to get a size.
         if (this.expanded) {
            endSpacing = Math.min(newWidth, newHeight) / 10;
            this.cornerIcon.setSize(endSpacing, endSpacing);
         }

      }
   }

   /**
    * Starts the countdown immediately. setSize and setPosition size and place the icon only when
    * expanded is already true.
    */
   public void setExpanded(boolean expanded) {
      this.expanded = expanded;
      this.cornerIcon.startTimer();
   }

   protected void initPaints() {
      this.strokePaint = App.platform.createStyle();
      this.strokePaint.setStyle(PaintStyle.STROKE);
      this.strokePaint.setColor(Colors.black);
      PaintStyle ps = PaintStyle.FILL;
      this.fillPaint9 = App.platform.createStyle();
      this.fillPaint9.setStyle(ps);
      this.fillPaint9.setColor(Colors.white);
      this.textPaint = App.platform.createStyle();
      this.textPaint.setColor(Colors.black);
      this.textPaint.setAlign(Align.CENTER);
      this.textPaint.setVerticalAlign(Align.CENTER);
      this.textPaint.setStyle(ps);
      this.textPaint.setFontStyle(FontStyle.BOLD);
   }

   private ChoiceListener listener;

   @Override
   public void onComplete() {
      this.expanded = false;
      ScreenHolder.screens.popdownPopup(this);
   }

   @Override
   public void onTouchEvent(TouchEvent event) {
      if (event.isTap()) {
         if (this.expanded) {
            this.cornerIcon.onTouchEvent(event);
         }

         if (this.downloadHitbox.contains(event.getCurrentX(), event.getCurrentY())) {
            this.listener.onChoice(PromoChoice.YES);
            if (!this.expanded) {
               ScreenHolder.screens.popdownPopup(this);
            }
         }

         if (!this.expanded && this.laterHitbox.contains(event.getCurrentX(), event.getCurrentY())) {
            this.listener.onChoice(PromoChoice.THIRD);
            ScreenHolder.screens.popdownPopup(this);
         }

         if (!this.expanded && this.showBadge && this.badgeHitbox.contains(event.getCurrentX(), event.getCurrentY())) {
            this.listener.onChoice(PromoChoice.NO);
            ScreenHolder.screens.popdownPopup(this);
         }

      }
   }
}
