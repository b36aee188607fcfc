/*
 * Screen built from one LayoutPanel, mainLayout, with an optional header (back button, title,
 * optional action button), an optional extra button and separator, a content widget and an
 * optional on-screen keyboard. The constructor builds the header. createKeyboard, setExtraButton
 * and setSeparatorVisible must run before the first setContent, which adds the children in order;
 * later calls only swap the content. Position, size, drawing and touches are forwarded to
 * mainLayout. setTitleWithSubtitle and popHistory keep a stack of earlier titles. The keyboard
 * callbacks hide or show the keyboard and ask ScreenHolder to refresh.
 */
package app.game.view;

import app.ads.App;
import app.ads.Colors;
import app.ads.ScreenMetrics;

import app.language.KeyboardModel;
import app.language.LanguageManager;
import app.language.LayoutFactory;

import app.ui.Bitmap2;
import app.ui.Canvas2;
import app.ui.KeyAction;
import app.ui.TouchEvent;

import app.grid.GridView;
import app.about.OptionListView;

import app.crossword.market.TutorialOverlay;

import app.pager.LayoutPanel;

import app.ui2.ButtonShape;
import app.ui2.ClickListener;
import app.ui2.ClickableWidget;
import app.ui2.ImageWidget;
import app.ui2.TextLabel;
import app.ui2.TextWidget;
import app.ui2.TintedPanel;
import app.ui2.Widget;

import crossword.io.BaseSettings;
import crossword.io.PrefsManager;

import keypad.KeyboardCallback;
import keypad.KeyboardListener;
import keypad.KeyboardView;

import java.util.ArrayList;

/**
 * A screen with a header bar, a content view and an optional keyboard
 */
public class KeyboardScreen extends SettingsMenuScreen implements KeyboardCallback {

    /**
     * Stack of earlier title texts, filled by pushHistory and emptied one at a time by popHistory
     * or all at once by resetText.
     */
    private ArrayList history = new ArrayList();
    protected Widget extraButton;
    /**
     * Passed as the size argument when the extra button is added to mainLayout.
     */
    private int extraButtonAlign;
    protected TintedPanel separator;
    protected Widget content;
    private String currentText;
    private LayoutPanel mainLayout = new LayoutPanel(this, true);
    protected TextWidget titleLabel;
    private LayoutPanel headerLayout;
    protected Widget headerView;
    private ImageWidget backButton;
    private KeyboardListener inputListener;
    private KeyboardView keyboard;
    private ImageWidget actionButton;
    private int keyboardSizeWide;
    private int keyboardSizePortrait;
    protected TextLabel sidePanel;
    private TutorialOverlay overlay;
    private boolean historyEnabled;
    /**
     * The paths are kept apart from the bitmaps so setPosition can reload an image when the header
     * height changes.
     */
    private String topImagePath;
    private String bottomImagePath;
    private Bitmap2 topImage;
    private Bitmap2 bottomImage;

    public KeyboardScreen(String name, BaseScreen parent) {
        this (name, parent, null, true);
    }

    public KeyboardScreen(String name, BaseScreen parent, String actionIcon) {
        this (name, parent, actionIcon, true);
    }

    /**
     * Creates a new keyboard screen
     *
     * @param name       The name of the screen
     * @param parent     The parent screen
     * @param actionIcon The icon of the optional action button
     * @param withHeader True if the header bar should be created
     */
    private KeyboardScreen(String name, BaseScreen parent, String actionIcon, boolean withHeader) {
        super(name, parent);

        ScreenMetrics metrics = App.platform.getScreenMetrics();

        // Without a header, titleLabel, headerLayout, headerView and backButton stay null, so
        // methods that use them require a header.
        if (withHeader) {
            titleLabel = new TextWidget(this);
            titleLabel.setShrinkToFit(true);

            headerLayout = new LayoutPanel(this, false);
            headerLayout.setFillColor(Colors.lightBlue);

            ScreenMetrics sm = App.platform.getScreenMetrics();

            backButton = new ImageWidget(this, "base/back.png");
            backButton.setBorder(0, sm.getSmallPadding(), null, null);
            backButton.setBordered(false);
            backButton.setFillColor(Colors.lightBlue);
            backButton.setListener(new ClickListener() {
                @Override
                public void onClick(ClickableWidget w) {
                    goBack2();
                }
            });

            // The back button is shown only when there is a parent; setParent keeps this in step
            // later.
            backButton.setVisible2(parent != null);
            headerLayout.addChild(backButton, getHeaderHeight(), 2);
            headerLayout.addChild(titleLabel, 100, 1);

            if (actionIcon != null) {
                int border = sm.dpToPx(2);
                actionButton = new ImageWidget(this, actionIcon);
                actionButton.setBorder(0, border, Colors.lightBlue, Colors.lightBlue);
                actionButton.setListener(new ClickListener() {
                    @Override
                    public void onClick(ClickableWidget w) {
                        onActionButtonClick();
                    }
                });
                headerLayout.addChild(actionButton, getHeaderHeight(), 2);
            }

            headerView = headerLayout;
        }

        // A LARGE_TABLET gets 100 for both orientations and any other size gets 70; setSize picks
        // one by orientation.
        keyboardSizePortrait = metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 100 : 70;
        keyboardSizeWide = metrics.screenSize == ScreenMetrics.ScreenSize.LARGE_TABLET ? 100 : 70;
    }

    private void pushHistory(String text) {
        // The previous title is saved only when history is enabled and a title exists, so the
        // first title never enters the stack.
        if (historyEnabled && currentText != null) {
            history.add(currentText);
        }

        currentText = text;
    }

    @Override
    public void setParent(BaseScreen parent) {
        super.setParent(parent);

        if (backButton != null) {
            backButton.setVisible2(parent != null);
        }
    }

    protected void onSidePanelClick() {
    }

    public void attachMainLayout() {
        addContentLayout(mainLayout, true);
    }

    /**
     * Creates the keyboard and returns its input listener
     *
     * @return The keyboard handler
     */
    public KeyboardListener createKeyboard(KeyboardModel model) {
        // Each call makes a new listener and keyboard; the keyboard starts hidden until onCancel
        // shows it.
        inputListener = new KeyboardListener(this);

        keyboard = new KeyboardView(this);

        if (model == null) {
            // Without a model the stored keyboardType decides: the default "AtoZ" uses the
            // language's source characters, any other code goes to LayoutFactory.
            String code = PrefsManager.getInstance().getPrefs().getString(BaseSettings.keyPrefix + "preferences.keyboardType", "AtoZ");
            if (code.equals("AtoZ")) {
                // Use default alphabetical keyboard
                keyboard.setLayoutChars(LanguageManager.getInstance().getLanguage().getSourceCharList());
            } else {
                keyboard.setKeyset(LayoutFactory.forLanguage(code));
            }
        } else {
            keyboard.setKeyset(model);
        }

        keyboard.setListener(inputListener);
        keyboard.setVisible2(false);
        keyboard.setFillColor(Colors.gray);

        return inputListener;
    }

    public void layoutHeader() {
        int height = getHeaderHeight();
        buildMenu(headerLayout, height);
    }

    /**
     * Called on BACK as well, so leaving the screen drops the title and its whole history.
     */
    public void resetText() {
        if (titleLabel != null) {
            titleLabel.setText(null);
        }

        currentText = null;
        history.clear();
    }

    /**
     * Returns the root content view
     *
     * @return The content view
     */
    public Widget getContent() {
        return content;
    }

    /**
     * Returns the header height from the screen metrics
     *
     * @return The header height
     */
    public final int getHeaderHeight() {
        ScreenMetrics sm = App.platform.getScreenMetrics();
        // The portrait top panel height is used in both orientations.
        return sm.getTopPanelHeightPortrait();
    }

    public TutorialOverlay getOverlay() {
        return overlay;
    }

    public void createSidePanel(int title) {
        // Only the first call builds the panel; later calls keep the old label even with a
        // different title. The label, sized 130, sits between tinted spacers of 2 and 3 and starts
        // hidden.
        if (sidePanel == null) {
            LayoutPanel panel = new LayoutPanel(headerLayout, true);
            panel.setPaddingEnd(App.platform.getScreenMetrics().dpToPx(2));

            sidePanel = new TextLabel(panel, title);
            sidePanel.setAutoSize(true);
            sidePanel.setVisible2(false);

            panel.addChild(new TintedPanel(panel), 2, 2);
            panel.addChild(sidePanel, 130, 1);
            panel.addChild(new TintedPanel(panel), 3, 2);

            headerLayout.addChild(panel, 100, 2);

            sidePanel.setFillColor(Colors.lightBlue);
            sidePanel.setShape(ButtonShape.EDGED);
            sidePanel.setListener(new ClickListener() {
                @Override
                public void onClick(ClickableWidget widget) {
                    onSidePanelClick();
                }
            });
        }
    }

    protected void onActionButtonClick() {
    }

    public void setContent(Widget newContent) {
        int height = getHeaderHeight();

        // On later calls the new content takes the old one's place, so header, separator or
        // keyboard settings made after the first call are not applied.
        if (content != null) {
            mainLayout.replaceChild(content, newContent);
            content.setParent(null);
        } else {
            if (headerView != null) {
                mainLayout.addChild(headerView, height, 2);
            }

            if (extraButton != null) {
                mainLayout.addChild(extraButton, extraButtonAlign, 2);
            }

            // The separator goes in only when something sits above the content.
            if ((extraButton != null) || (headerView != null)) {
                if (separator != null) {
                    mainLayout.addChild(separator, 1, 2);
                }
            }

            mainLayout.addChild(newContent, 100, 1);

            // The keyboard joins the layout only if createKeyboard ran before this first call.
            if (keyboard != null) {
                mainLayout.addChild(keyboard, keyboardSizePortrait, 1);
            }
        }

        content = newContent;
        content.setParent(this);
    }

    /**
     * Hides or shows the back button
     *
     * @param hidden True if the button should be hidden
     */
    public void setBackButtonHidden(boolean hidden) {
        backButton.setVisible2(!hidden);
    }

    @Override
    public void draw(Canvas2 canvas) {
        // The layout is painted first, then the header images over it, then the overlay last so it
        // lies on top.
        mainLayout.draw(canvas);

        if (topImage != null) {
            // Images are centred vertically in the header: with a header of 60 and an image of 54,
            // top is 3, so the image sits 3 px right of the title's x. The bottom image is
            // right-aligned with the same margin, at posX + width - 54 - 3.
            int top = (headerView.getHeight() - topImage.getHeight()) / 2;
            canvas.drawBitmap(topImage, titleLabel.getX() + top, posY + top);
        }

        if (bottomImage != null) {
            int top = (headerView.getHeight() - bottomImage.getHeight()) / 2;
            canvas.drawBitmap(bottomImage, posX + width - bottomImage.getHeight() - top, posY + top);
        }

        if (overlay != null) {
            overlay.onItemSelected(canvas);
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        if (content != null) {
            content.onShow();
        }

        // After the content is shown, a grid re-lays out its rows and an option list drops its
        // cached bitmaps.
        if (content instanceof GridView) {
            ((GridView) content).layoutRows();
        }

        if (content instanceof OptionListView) {
            ((OptionListView) content).clearBitmapCache();
        }
    }

    public void setActionButtonVisible(boolean visible) {
        this.actionButton.setVisible2(visible);
    }

    public void setTopImage(String resName) {
        topImagePath = resName;
        topImage = null;
    }

    @Override
    public void onHide() {
        super.onHide();

        if (content != null) {
            content.onHide();
        }
    }

    public final void setSeparatorVisible(boolean visible) {
        if (visible) {
            // A new separator is made on each true call; it only takes effect before the first
            // setContent.
            separator = new TintedPanel(this);
            separator.setFillColor(Colors.black);
        } else {
            separator = null;
        }
    }

    public void setTitle(String title) {
        // Underscores become spaces; unlike setTitleWithSubtitle, this records no history.
        title = title.replace("_", " ");
        titleLabel.setText(title);

        ScreenHolder.screens.requestFocusFor(this);
    }

    public void setTitleStyle(int style) {
        titleLabel.setTextId(style);
    }

    public void setTitleWithSubtitle(String title, String subtitle) {
        // The raw title is pushed without its subtitle: "My_List" with "3" shows "My List (3)" but
        // stores "My_List", and popHistory later shows that stored text.
        pushHistory(title);

        title = title.replace("_", " ");

        if (subtitle != null) {
            title += " (" + subtitle + ")";
        }

        titleLabel.setText(title);
        ScreenHolder.screens.requestFocusFor(this);
    }

    public void setExtraButton(Widget button, int size) {
        extraButton = button;
        extraButtonAlign = size;
    }

    public void popHistory() {
        // With an empty history the current title is kept.
        if (history.size() == 0) {
            return;
        }

        currentText = (String) history.remove(history.size() - 1);
        titleLabel.setText(currentText);

        ScreenHolder.screens.requestFocusFor(this);
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        mainLayout.setPosition(x, y);

        if (topImagePath != null) {
            // The image height is 90% of the header, e.g. 54 for a header of 60; it is reloaded
            // when missing or when that size changed.
            int size = (int) (0.9 * headerView.getHeight());
            if (topImage == null || topImage.getHeight() != size) {
                topImage = App.platform.loadImage(topImagePath, size, size);
            }
        }

        if (bottomImagePath != null) {
            int size = (int) (0.9 * headerView.getHeight());
            if (bottomImage == null || bottomImage.getHeight() != size) {
                bottomImage = App.platform.loadImage(bottomImagePath, size, size);
            }
        }
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        mainLayout.setSize(w, h);

        if (keyboard != null) {
            // Wider than tall uses keyboardSizeWide, otherwise keyboardSizePortrait.
            if (w > h) {
                mainLayout.updateChildByView(keyboard, keyboardSizeWide, 1);
            } else {
                mainLayout.updateChildByView(keyboard, keyboardSizePortrait, 1);
            }
        }
    }

    @Override
    public void onConfirm2() {
        // Confirming hides the keyboard and refreshes the layout if ScreenHolder owns this screen.
        keyboard.setVisible2(false);
        ScreenHolder.screens.refreshIfOwned(this);
    }

    @Override
    public void onTouchEvent(TouchEvent event) {
        // While an overlay exists it receives every touch and the layout receives none.
        if (getOverlay() != null) {
            getOverlay().handlePointer(event);
        } else {
            mainLayout.onTouchEvent(event);
        }
    }

    @Override
    public boolean handleKey(KeyAction action) {
        if (action == KeyAction.BACK) {
            resetText();
        }

        return super.handleKey(action);
    }

    @Override
    public void onCancel() {
        // Cancelling brings the keyboard back and refreshes the layout the same way as confirming.
        keyboard.setVisible2(true);
        ScreenHolder.screens.refreshIfOwned(this);
    }
}
