package app.ui;

import app.game.view.MainScreen;

/** The surface MainScreen draws on: a canvas that can be asked to redraw and to take the focus. */
public interface ScreenHost extends Canvas2 {
    void attach(MainScreen screen);

    void redraw();

    void requestFocus();
}
