/*
 * Bridges Android and the game: the game draws through a CanvasRenderer that holds the View's
 * canvas during onDraw, and its redraw requests become postInvalidate, so Android calls onDraw
 * again. Size changes, key presses and touches become calls on the game. Touches from press to
 * release are gathered into one TouchEvent, with a second finger's movement attached for pinching.
 * While no game has attached itself to the host, drawing and touches do nothing.
 */
package com.havos.androidgraphics.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.game.view.MainScreen;
import app.ui.PurchaseResult;
import app.ui.ScreenHost;
import app.ui.TouchAction;
import app.ui.TouchEvent;
import graphics.CanvasRenderer;
import keypad.KeyboardActions;

/**
 * The one Android View of the app: the game draws on it through a CanvasRenderer, and it hands the game its size,
 * touches and keys.
 */
public class AndroidMainView extends View {

    public static boolean forceDefaultLayout;

    private MainScreen game;
    private final Host host = new Host();
    private TouchEvent touch;
    private int secondX, secondY;

    /** The renderer the game draws on: the View's canvas while it draws, and redraws through the View. */
    private class Host extends CanvasRenderer implements ScreenHost {
        @Override
        public void attach(MainScreen screen) {
            // This is the only assignment of game; until it runs, every handler returns early.
            game = screen;
        }

        @Override
        public void redraw() {
            postInvalidate();
        }

        @Override
        public void requestFocus() {
            postInvalidate();
        }
    }

    public AndroidMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void attach(MainScreen game, Activity activity) {
        game.setHost(host);
    }

    public void handleKeyEvent(KeyEvent event) {
        // Only presses, not releases, reach the current screen, and only when that screen takes
        // keyboard input.
        if (game == null || event.getAction() != KeyEvent.ACTION_DOWN || !(game.getCurrentScreen() instanceof KeyboardActions))
            return;
        KeyboardActions keys = (KeyboardActions) game.getCurrentScreen();
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            keys.onBackspace();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            keys.onEnter();
        } else if (event.getUnicodeChar() != 0 && Character.isLetter(event.getUnicodeChar())) {
            keys.onCharTyped((char) event.getUnicodeChar());
        } else {
            return;
        }
        game.requestRender();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (game == null)
            return;
        // The renderer must hold this canvas before drawFrame, because the game draws through the
        // host.
        host.setCanvas(canvas);
        game.drawFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (game != null) {
            game.setSize(w, h);
            game.setPosition(0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (game == null)
            return false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts a new gesture; later moves and the release update this same
                // event.
                touch = new TouchEvent(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move or release with no press before it is consumed but not passed on.
                if (touch == null)
                    return true;
                touch.moveTo(x, y);
                if (event.getPointerCount() > 1) {
                    // The second pointer's last position and its current one make up the pinch
                    // step; the stored position is then updated for the next move.
                    touch.setHelpMode(new PurchaseResult(TouchAction.MOVE, secondX, secondY, (int) event.getX(1), (int) event.getY(1)));
                    secondX = (int) event.getX(1);
                    secondY = (int) event.getY(1);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records where the second finger came down, so that its first move has a start.
                secondX = (int) event.getX(1);
                secondY = (int) event.getY(1);
                return true;
            case MotionEvent.ACTION_UP:
                if (touch == null)
                    return true;
                touch.releaseAt(x, y);
                break;
            // Other actions, such as a second finger lifting, are consumed without reaching the
            // game.
            default:
                return true;
        }
        game.onTouchEvent(touch);
        return true;
    }
}
