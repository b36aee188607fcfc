package app.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the free edition (the US crossword, app.main.UsCrosswordActivity) as its host does, as Start does the
 * crossword: the title screen draws into target/screen-free.png and what it shows is printed. Run with:
 * mvn -q test -Dtest=StartFree
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFree {

    @Test
    public void start() throws Exception {
        // This reuses Start.show so both editions print alike. The separate file name keeps the
        // two screens from overwriting each other.
        Start.show(AppDriver.startFree(), "target/screen-free.png");
    }
}
