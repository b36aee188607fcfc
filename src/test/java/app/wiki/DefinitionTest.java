package app.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import app.crossword.CrosswordPuzzleGame;
import app.crossword2.GridSquare;
import app.crossword2.GridWord;
import app.game.view.BaseGameView;
import app.game.view.ScreenHolder;
import app.main.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefinitionTest {

    private static WebView webView(AppDriver app) {
        ViewGroup content = (ViewGroup) app.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof WebView)
                return (WebView) child;
        }
        throw new AssertionError("no web view");
    }

    @Test
    public void theDefinitionOfACheckedWordOpensItsPageInTheInAppWebPage() throws Exception {
        AppDriver app = AppDriver.start();
        BaseGameView game = (BaseGameView) ScreenHolder.screens.getContentView();
        app.until(() -> game.canGoBack());
        app.toTitle();
        app.tap("Play");
        CrosswordPuzzleGame puzzle = (CrosswordPuzzleGame) game.getCurrentGame();

        app.tap("1");
        GridWord word = puzzle.getCurrentWord();
        for (GridSquare cell : word.cells)
            app.key(KeyEvent.KEYCODE_A + Character.toLowerCase(cell.getLetterString().charAt(0)) - 'a');
        app.tap("Check Word");
        app.tap("OK");
        app.tap("Definition");

        assertTrue(app.screen() instanceof WikiPage);
        app.tap("Contents");
        assertEquals("https://en.m.wikipedia.org/wiki/" + word.wikiLink, Shadows.shadowOf(webView(app)).getLastLoadedUrl());
        assertTrue(app.texts().toString(), app.texts().contains(word.wikiLink.replace('_', ' ')));
    }
}
