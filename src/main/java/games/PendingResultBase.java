package games;

import com.google.android.gms.common.api.Status;

abstract class PendingResultBase extends q3.b_2.b_3 {
    private final String key;

    public PendingResultBase(String str, b3.f_2 googleApiClient) {
        super(googleApiClient);
        this.key = str;
    }

    @Override
    public b3.j_2 f(Status statusCode) {
        return new PendingResultWrapper(this, statusCode);
    }
}
