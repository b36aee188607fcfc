/*
 * Starts the given screen class, running its work on the supplied executor with the game info.
 */
package app.launch;

import java.util.concurrent.Executor;

public interface Launcher
{
    void launch(Class screenClass, Executor executor, GameInfo gameInfo);
}
