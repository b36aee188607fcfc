package games;

import com.google.android.gms.common.api.Status;

abstract class BaseGamesTask extends q3.b_2.b_3 {
    BaseGamesTask(b3.f_2 googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public b3.j_2 f(Status statusCode) {
        return new StatusResult(this, statusCode);
    }
}
