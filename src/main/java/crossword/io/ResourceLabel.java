/*
 * Label that keeps a string resource id and looks its text up through the platform on each getText
 * call.
 */
package crossword.io;

import app.ads.App;

public class ResourceLabel extends Label {
    private int textId;

    public ResourceLabel(int textId) {
        this.textId = textId;

    }

    @Override
    public String getText() {
        return App.platform.getString(textId);
    }

    public int getTextId() {
        return textId;
    }
}
