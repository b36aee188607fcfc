package games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

final class StatusResult implements r3.e_2.a_2 {
    private final Status status;

    StatusResult(BaseGamesTask baseGamesTask, Status status) {
        this.status = status;
    }

    @Override
    public final Status K0() {
        return this.status;
    }

    @Override
    public final r3.b_2 Q0() {
        return new r3.b_2(DataHolder.empty(14));
    }

    @Override
    public final void release() {
    }
}
