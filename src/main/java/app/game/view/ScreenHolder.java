/*
 * Static holder for the main screen that views use to switch views and show popups.
 */
package app.game.view;

public abstract class ScreenHolder
{
  public static MainScreen screens;
}
