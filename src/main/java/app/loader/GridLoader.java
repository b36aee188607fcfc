package app.loader;

import app.crossword3.BaseGridService;
import app.listview.AbstractGameScreen;

/**
 * Loads the dictionary a game service works on, when it has none yet; the word source of a game screen is one.
 * When the dictionary is in, the screen hears it through its onLayoutChanged.
 */
public interface GridLoader {
    void loadGrid(AbstractGameScreen screen, BaseGridService service);
}
