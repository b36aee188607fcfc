/*
 * A drawable surface with start, stop, pause, resume and destroy lifecycle hooks.
 */
package ui.listeners;

import app.ui.Canvas2;

public interface Screen extends Surface {
    void draw(Canvas2 canvas);

    void onStart();

    void onStop();

    void onDestroy();

    void onPause();

    void onResume();
}
