package app.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.game.view.ScreenHolder;
import app.res.ResourceIdsOne;
import app.ui.Paint2;
import graphics.CanvasRenderer;

/**
 * Starts the program as its host does: Robolectric builds and resumes the Activity, the title screen draws into
 * target/screen.png, and what it shows is printed. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Draws the game as the View does, and keeps each text it draws. */
    static class TextRecorder extends CanvasRenderer {
        final List<String> texts = new ArrayList<String>();

        @Override
        public void drawText(String text, int x, int y, Paint2 paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    @Test
    public void start() throws Exception {
        CrosswordActivity activity = Robolectric.buildActivity(CrosswordActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View view = activity.findViewById(ResourceIdsOne.mainView);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TextRecorder recorder = new TextRecorder();
        recorder.setCanvas(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        ScreenHolder.screens.draw(recorder);
        System.out.println("Screen " + view.getWidth() + "x" + view.getHeight() + ": "
                + ScreenHolder.screens.getCurrentScreen().getClass().getSimpleName() + ", shows " + recorder.texts);
    }
}
