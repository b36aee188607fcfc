package t3;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.BaseImplementation;

/**
 * Stand-in for Play Games' GamesClientImpl under the app's shrunk name (play-services-games, not to be had here): the
 * calls the library's Games APIs make on the service. Nothing here implements it: without Play Games there is no
 * connected client (see Games.c).
 */
public interface j_2 extends Api.AnyClient {
    /** Loads the achievements. */
    void z0(BaseImplementation.ResultHolder holder, boolean forceReload) throws RemoteException;

    /** Submits a leaderboard score. */
    void v0(BaseImplementation.ResultHolder holder, String leaderboardId, long score, String scoreTag)
            throws RemoteException;

    /** Increments an achievement. */
    void u0(BaseImplementation.ResultHolder holder, String achievementId, int numSteps) throws RemoteException;

    /** Unlocks an achievement. */
    void x0(BaseImplementation.ResultHolder holder, String achievementId) throws RemoteException;

    /** The all-leaderboards screen. */
    Intent B0();

    /** The achievements screen. */
    Intent C0();
}
