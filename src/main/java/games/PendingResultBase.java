/*
 * Base for achievement update calls. It keeps a string given at construction and turns any failure
 * status into a PendingResultWrapper.
 */
package games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

abstract class PendingResultBase extends Games.BaseGamesApiMethodImpl {
    private final String key;

    public PendingResultBase(String str, GoogleApiClient googleApiClient) {
        super(googleApiClient);
        this.key = str;
    }

    @Override
    public Result createFailedResult(Status statusCode) {
        return new PendingResultWrapper(this, statusCode);
    }
}
