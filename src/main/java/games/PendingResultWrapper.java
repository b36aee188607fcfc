/*
 * Failure result built by PendingResultBase. It pairs the failing task with its status, and
 * getStatus returns that status.
 */
package games;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class PendingResultWrapper implements Result{
    private final PendingResultBase task;
    private final Status status;

    PendingResultWrapper(PendingResultBase pendingResultBase, Status status) {
        this.task = pendingResultBase;
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
