/*
 * Offers the user the chance to become a supporter on a single shared screen that wraps a
 * SupporterScreen panel. The dialog only opens when interstitials are enabled. Back navigation is
 * blocked while the dialog is forced or the panel has a pending update. When the panel reports
 * completion, the forced state is cleared and the dialog closes.
 */
package app.about;

import app.ads.LanguageIds;
import app.crossword.market.GameCatalog;
import app.game.view.BaseScreen;
import app.game.view.KeyboardScreen;
import app.game.view.ScreenHolder;
import app.ui2.CompletionListener;

public class SupporterDialog extends KeyboardScreen implements CompletionListener {

    /**
     * Created lazily on first use and reused, so the forced and pending states persist between
     * showings.
     */
    private static SupporterDialog instance;

    private SupporterScreen supporterPanel;
    private boolean forced;

    private SupporterDialog() {
        super("BecomeSupporter", null);
        supporterPanel = new SupporterScreen(this, this);
        setContent(supporterPanel);
    }

    public static SupporterDialog getInstance() {
        if (instance == null) {
            instance = new SupporterDialog();
        }
        return instance;
    }

    public static void show(BaseScreen source) {
        if (GameCatalog.interstitialsEnabled) {
            SupporterDialog supporterDialog = getInstance();
            supporterDialog.setParent(source);
            supporterDialog.setTitleStyle(LanguageIds.becomeSupporter);
            ScreenHolder.screens.switchView(supporterDialog);
        }
    }

    @Override
    protected void goBack2() {
        if (forced) {
            // Back navigation is blocked while forced

            return;
        }
        // A pending update in the panel also keeps the dialog open.
        if (!supporterPanel.getPendingUpdate()) {
            super.goBack2();
        }
    }

    @Override
    public void setParent(BaseScreen parent) {
        super.setParent(parent);

        // The back button is only hidden here, never shown again. setSupporterActive(false) is
        // what restores it.
        if (supporterPanel.getPendingUpdate() || forced) {
            setBackButtonHidden(true);
        }
    }

    public void setForced(boolean forced) {
        this.forced = forced;
        supporterPanel.setCountDownShown(forced);
    }

    public void setSupporterActive(boolean show) {
        supporterPanel.setPendingUpdate(show);

        if (show) {
            setBackButtonHidden(true);
        }
        else {
            setBackButtonHidden(false);
            if (ScreenHolder.screens.getCurrentScreen() == this) {
                // When the update ends while this dialog is on top, it closes itself, unless it is
                // still forced.
                goBack2();
            }
        }

        ScreenHolder.screens.requestRender();
    }

    // <<CompletionListener>> methods

    @Override
    public void onComplete() {
        setForced(false);
        // Calls the base close directly, skipping the pending-update check in goBack2 above.
        super.goBack2();
    }
}
