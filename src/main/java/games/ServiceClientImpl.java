/*
 * Achievements entry points. load queues a ConnectTask with enqueue, while unlock and increment
 * run SetStringTask and SetStringIntTask through execute. The achievement id is passed twice: once
 * as the task's stored key and once as the value sent.
 */
package games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

public final class ServiceClientImpl implements Achievements {
    @Override
    public final Intent getAchievementsIntent(GoogleApiClient googleApiClient) {
        return Games.b(googleApiClient).C0();
    }

    @Override
    public final PendingResult load(GoogleApiClient googleApiClient, boolean z) {
        // If the call fails, its PendingResult resolves to a StatusResult.
        return googleApiClient.enqueue(new ConnectTask(this, googleApiClient, z));
    }

    @Override
    public final void unlock(GoogleApiClient googleApiClient, String str) {
        googleApiClient.execute(new SetStringTask(this, str, googleApiClient, str));
    }

    @Override
    public final void increment(GoogleApiClient googleApiClient, String str, int i) {
        googleApiClient.execute(new SetStringIntTask(this, str, googleApiClient, str, i));
    }
}
