package games;

import android.content.Intent;
import android.os.RemoteException;

public final class LeaderboardsImpl implements v3.a_2 {
    @Override
    public final Intent b(b3.f_2 googleApiClient) {
        return q3.b_2.b(googleApiClient).B0();
    }

    @Override
    public final void a(b3.f_2 googleApiClient, String str, long j) {
        submitScoreImmediate(googleApiClient, str, j, null);
    }

    public final void submitScoreImmediate(b3.f_2 googleApiClient, String str, long j, String str2) {
        t3.j_2 gamesService = q3.b_2.c(googleApiClient, false);
        if (gamesService != null) {
            try {
                gamesService.v0(null, str, j, str2);
            } catch (RemoteException e) {
                t3.m_2.b("LeaderboardsImpl", "service died");
            }
        }
    }
}
