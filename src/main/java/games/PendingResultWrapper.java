package games;

import com.google.android.gms.common.api.Status;

final class PendingResultWrapper implements b3.j_2{
    private final PendingResultBase task;
    private final Status status;

    PendingResultWrapper(PendingResultBase pendingResultBase, Status status) {
        this.task = pendingResultBase;
        this.status = status;
    }

    @Override
    public final Status K0() {
        return this.status;
    }
}
