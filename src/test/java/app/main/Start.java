package app.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as its host does: Robolectric builds and resumes the Activity, the title screen draws into
 * target/screen.png, and what it shows is printed. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Creating the Activity and drawing through the native graphics mode is the slow part of the
     * run, so the test holds this single method.
     */
    @Test
    public void start() throws Exception {
        show(AppDriver.start(), "target/screen.png");
    }

    /** Draws the started app's screen into a PNG file and prints which screen it shows and the texts drawn on it. */
    static void show(AppDriver app, String png) throws Exception {
        // The PNG is saved before the view's size is read, so the printed size is the size of the
        // drawn screen.
        app.saveScreen(png);
        System.out.println("Screen " + app.view.getWidth() + "x" + app.view.getHeight() + ": "
                + app.screen().getClass().getSimpleName() + ", shows " + app.texts());
    }
}
