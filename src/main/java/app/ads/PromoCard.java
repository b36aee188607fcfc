package app.ads;

import app.about.SupporterDialog;
import app.crossword.market.AppInfo;
import app.crossword.market.GameCatalog;
import app.crossword.market.Store;
import app.crossword.market.StoreLinks;
import app.dialog.ChoiceListener;
import app.dialog.PromoChoice;
import app.dialog.PromoView;
import app.game.view.ScreenHolder;
import app.render.TextFitter;
import app.ui.Align;
import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.Paint2;
import app.ui.PaintStyle;
import app.ui.TouchEvent;
import app.ui2.Widget;
import app.wiki.PromoBanner;

/**
 * Full-width widget that cycles between promotional variants.
 *
 * Each variant shows an image, a text and an overlay image. Touching the widget opens the dialog for the current variant.
 */
public class PromoCard extends Widget {

    /**********************************/
    /*         Constants              */
    /**********************************/

    private static final int[] iconIds = {LanguageIds.moreGames, LanguageIds.supporter};

    // Images to display.
    private static final String[] imagePaths = {"icons/allapps.jpg", "supporter/no_ads.png"};
    /**
     * iconIds, imagePaths and featurePaths are indexed by variant and must stay the same length;
     * cycling wraps on imagePaths.length.
     */
    private static final String[] featurePaths = {"game/new_game.png", "supporter/corner_feature3.png"};

    /**********************************/
    /*              Fields            */
    /**********************************/

    // Variant shown in the widget.
    private int variant = 1;

    // Text to show for the current variant.
    private int iconId;
    /**
     * Filled in by setSize, so setSize must run before the first draw.
     */
    private String text;

    // Image to show for the current variant.
    private String imagePath2;
    /**
     * Cleared by loadVariant and reloaded by setSize at margin x margin pixels.
     */
    private Bitmap2 image;

    // Overlay image to show for the current variant.
    private String overlayPath;
    private Bitmap2 overlayImage;

    // Styles for the text.
    private Paint2 titleStyle;
    private Paint2 bodyStyle;

    // Internal state used for the text animation.
    private double fadeProgress;
    /**
     * 0.01 per 40 ms tick: about 100 ticks, roughly 4 seconds, to finish the slide.
     */
    private double fadeStep;

    // Timers to schedule repaints and cycle variants.
    private Cancellable cycleTimer;
    private Cancellable fadeTimer;

    // Internal state used to position UI elements.
    private int padding;
    private int margin;

    // Card width in portrait and landscape (-1 uses the full width).
    private int portraitWidth;
    /**
     * An int field starts at 0, which getCardWidth returns as is; the full width needs -1 set
     * explicitly.
     */
    private int landscapeWidth;
    /**
     * Null means one line; otherwise two entries drawn at 30% and 70% of the height.
     */
    private String[] textLines;

    /**********************************/
    /*             Methods            */
    /**********************************/

    public PromoCard(Widget parent) {
        super(parent);
        setFillColor(Colors.black);

        titleStyle = App.platform.createStyle();
        titleStyle.setColor(Colors.black);
        titleStyle.setVerticalAlign(Align.CENTER);
        titleStyle.setAlign(Align.LEFT);

        bodyStyle = App.platform.createStyle();
        bodyStyle.setColor(Colors.white);
        bodyStyle.setStyle(PaintStyle.FILL);

        loadVariant();
    }


    /**
     * Cancels any running fade and restarts it from 0; supporters get no timer, so their text is
     * drawn at rest.
     */
    private void restartFadeAnimation() {
        // Reset the animation.
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer = null;
        }
        boolean hasFeature = App.platform.getSettings().isSupporter();
        fadeProgress = 0.0;
        fadeStep = 0.01;
        if (!hasFeature) {
            // Start a new animation.
            fadeTimer = App.platform.scheduleRepeating(new DelayedAction() {
                @Override
                public void run2() {
                    // Skips a tick arriving after this field was cleared.
                    if (fadeTimer == null) {
                        // If the timer was canceled, stop.
                        return;
                    }
                    // Advance the animation.
                    fadeProgress += fadeStep;
                    if (fadeProgress >= 1.0) {
                        fadeTimer.cancel();
                        fadeTimer = null;
                        // Draw reads fadeProgress only while fadeTimer is non-null, so this value
                        // is never drawn.
                        fadeProgress = -1;
                    }
                    ScreenHolder.screens.requestRender();
                }
            }, 40, true);
        }
    }


    /**
     * Returns the width to use for distributing elements inside the control.
     */
    private int getCardWidth() {
        // A true result from isPastThreshold selects the portrait width.
        boolean portrait = ScreenHolder.screens.isPastThreshold();
        if (portrait) {
            return portraitWidth == -1 ? width : portraitWidth;
        }
        else {
            return landscapeWidth == -1 ? width : landscapeWidth;
        }
    }


    /**
     * Initializes images and other attributes specific to the currently displayed variant
     */
    private void loadVariant() {
        iconId = iconIds[variant];
        imagePath2 = imagePaths[variant];
        overlayPath = featurePaths[variant];
        // Only variant 0 takes this override, and only for the game with appId 1.
        if (variant == 0 && GameCatalog.getSelectedGame().appId == 1) {
            // This game uses the rating image as overlay.
            overlayPath = "base/rating.png";
        }
        // Bitmaps are cleared so setSize loads the new variant's images; setSize must follow, as
        // the cycle timer does.
        image = null;
        overlayImage = null;
    }


    public void setLandscapeWidth(int width) {
        landscapeWidth = width;
    }


    public void setPortraitWidth(int width) {
        portraitWidth = width;
    }


    @Override
    public void draw(Canvas2 canvas) {
        super.draw(canvas);
        int cardWidth = getCardWidth();
        // Centers the card: width 1000 and cardWidth 800 give xStart 100.
        int xStart = (width - cardWidth) / 2;
        canvas.drawRect(posX + xStart, posY, cardWidth, height, bodyStyle);
        if (imagePath2 != null) {
            canvas.drawBitmap(image, posX + xStart + padding, posY + padding);
        }
        if (fadeTimer != null) {
            // Text slides in while the animation runs.
            int animationOffset = (int) (cardWidth * (1.0 - fadeProgress));
            // Clips to the text area so sliding text stays off the image and overlay; restoreClip
            // below must always follow.
            canvas.clipRect(posX + xStart + margin + padding * 3, posY, cardWidth - margin * 2 - padding * 6, height);
            if (textLines == null) {
                canvas.drawText(text, posX + xStart + margin + padding * 3 + animationOffset, posY + height / 2, titleStyle);
            }
            else {
                // Text fit in two lines - show both.
                canvas.drawText(textLines[0], posX + xStart + margin + padding * 3 + animationOffset, posY + (int)(height * 0.3), titleStyle);
                canvas.drawText(textLines[1], posX + xStart + margin + padding * 3 + animationOffset, posY + (int)(height * 0.7), titleStyle);
            }
            canvas.restoreClip();
        }
        else {
            if (textLines == null) {
                canvas.drawText(text, posX + xStart + margin + padding * 3, posY + height / 2, titleStyle);
            }
            else {
                // Text fit in two lines - show both.
                canvas.drawText(textLines[0], posX + xStart + margin + padding * 3, posY + (int)(height * 0.3), titleStyle);
                canvas.drawText(textLines[1], posX + xStart + margin + padding * 3, posY + (int)(height * 0.7), titleStyle);
            }
        }
        if (overlayPath != null) {
            // Right-aligned, inset by padding from the card's right edge.
            canvas.drawBitmap(overlayImage, posX + xStart + cardWidth - overlayImage.getWidth() - padding, posY + padding);
        }
    }


    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        int cardWidth = getCardWidth();
        // Height 100 gives margin 90 and padding 5; image and overlay are margin pixels square.
        this.margin = (int) (height * 0.9);
        this.padding = (height - margin) / 2;
        // Reloads only when missing or when the height no longer matches margin.
        if (imagePath2 != null && (image == null || image.getHeight() != margin)) {
            image = App.platform.loadImage(imagePath2, margin, margin);
        }
        text = App.platform.getString(iconId);        
        if (variant == 0 && App.platform.getPlatformType() != PlatformType.IOS) {
            int gameIndex = GameCatalog.indexOfGameIdOrZero(33);
            // gameIndex 3 gives string id 8; indexOfGameIdOrZero returning 0 gives id 2.
            text = App.platform.getString(gameIndex * 2 + 2) + ": " + text;
        }
        // Available width: cardWidth 800, margin 90 and padding 5 give 800 - 180 - 20 = 600.
        int fontSize = TextFitter.fitFontSize(text, cardWidth - margin * 2 - padding * 4, margin, titleStyle);
        // Below a third of margin, two lines up to margin/2 tall each are tried; if splitAtSpace
        // returns null, the small single-line size stays.
        if (fontSize < margin / 3) {
            // Check if the text can fit using two lines.
            textLines = TextFitter.splitAtSpace(text);
            if (textLines != null) {
                fontSize = TextFitter.fitAllSizes(textLines, cardWidth - margin * 2 - padding * 4, margin / 2, titleStyle);
            }
        }
        else {
            // Single line of text is OK.
            textLines = null;
        }
        titleStyle.setTextSize(fontSize);

        // Load the overlay image.
        if (overlayPath != null && (overlayImage == null || overlayImage.getHeight() != margin)) {
            overlayImage = App.platform.loadImage(overlayPath, margin, margin);
        }

        // On iOS the banner is resized with the card.
        if (App.platform.getPlatformType() == PlatformType.IOS) {
            PromoBanner.getInstance(this).setSize(width, height);
        }
    }


    @Override
    public void setVisible2(boolean visible) {
        super.setVisible2(visible);
        if (visible) {
            // Start timer to cycle through variants.
            if (cycleTimer == null) {
                cycleTimer = App.platform.scheduleRepeating(new DelayedAction() {
                    @Override
                    public void run2() {
                        if (cycleTimer == null) {
                            // If the timer was canceled, stop.
                            return;
                        }
                        // With two entries this alternates 1, 0, 1, ...
                        variant = (variant + 1) % imagePaths.length;
                        loadVariant();
                        // setSize reloads images and text for the new variant at the current size.
                        setSize(width, height);
                        restartFadeAnimation();
                        ScreenHolder.screens.requestRender();
                    }
                }, 10000, true);
                // The first fade starts right away; the first variant switch comes 10000 ms later.
                restartFadeAnimation();
            }
        }
        else {
            // Stop timer to cycle through variants.
            if (cycleTimer != null) {
                cycleTimer.cancel();
                cycleTimer = null;
            }
        }

    }


    @Override
    public void onTouchEvent(TouchEvent event) {
        if (containsPointer(event)) {
            if (variant == 1) {
                // Supporter variant. Show the supporter dialog.
                if (!App.platform.getSettings().isSupporter()) {
                    // Non-supporters get the dialog with setForced(true).
                    SupporterDialog.getInstance().setForced(true);
                }
                SupporterDialog.show(ScreenHolder.screens.getContentView());
            }
            else if (variant == 0) {
                // Promote another game.
                boolean altMatch = App.platform.getPlatformType() != PlatformType.ANDROID && GameCatalog.getLocalizedTitle(GameCatalog.appTitle) != null;
                PromoView promoView = new PromoView(ScreenHolder.screens.getContentView(), altMatch, new ChoiceListener() {
                    @Override
                    public void onChoice(PromoChoice choice) {
                        if (choice == PromoChoice.YES) {
                            // User decided to follow the link: open the store page of the game.
                            AppInfo game = GameCatalog.getGameById(altMatch ? 27 : 33);
                            Store store = GameCatalog.eventTracker;
                            String rawLink = game.linkForLocale(store, true);
                            // Without a link for the locale nothing is opened.
                            if (rawLink != null) {
                                String link = StoreLinks.storeUrl(store, false, rawLink, game.appId);
                                System.out.println("Following URL: " + link);
                                App.platform.performAction(ScreenHolder.screens.getUserData(), PromoAction.FOLLOW_URL, link);
                            }
                        }
                    }
                }, true);
                // Only non-supporters see the view expanded.
                if (!App.platform.getSettings().isSupporter()) {
                    promoView.setExpanded(true);
                }
                ScreenHolder.screens.showPopup(promoView);
            }
        }
    }
}
