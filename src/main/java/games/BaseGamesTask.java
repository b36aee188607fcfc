/*
 * Base for Games API calls whose failure result is a StatusResult, which reports the status
 * together with an empty achievement buffer.
 */
package games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

abstract class BaseGamesTask extends Games.BaseGamesApiMethodImpl {
    BaseGamesTask(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status statusCode) {
        return new StatusResult(this, statusCode);
    }
}
