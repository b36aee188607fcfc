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

    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.start();
        app.saveScreen("target/screen.png");
        System.out.println("Screen " + app.view.getWidth() + "x" + app.view.getHeight() + ": "
                + app.screen().getClass().getSimpleName() + ", shows " + app.texts());
    }
}
