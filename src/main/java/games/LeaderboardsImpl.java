/*
 * Leaderboard calls. The leaderboards intent comes from the client via Games.b, and submitScore
 * forwards to submitScoreImmediate with a null fourth argument.
 */
package games;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class LeaderboardsImpl implements Leaderboards {
    @Override
    public final Intent getAllLeaderboardsIntent(GoogleApiClient googleApiClient) {
        return Games.b(googleApiClient).B0();
    }

    @Override
    public final void submitScore(GoogleApiClient googleApiClient, String str, long j) {
        submitScoreImmediate(googleApiClient, str, j, null);
    }

    public final void submitScoreImmediate(GoogleApiClient googleApiClient, String str, long j, String str2) {
        t3.j_2 gamesService = Games.c(googleApiClient, false);
        // When Games.c gives no service, the score is dropped silently. A RemoteException is only
        // logged, so callers never learn whether the submission happened.
        if (gamesService != null) {
            try {
                gamesService.v0(null, str, j, str2);
            } catch (RemoteException e) {
                t3.m_2.b("LeaderboardsImpl", "service died");
            }
        }
    }
}
