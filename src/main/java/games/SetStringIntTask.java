/*
 * Achievement increment call: when run, it sends a null, the stored id and the count to the
 * client's u0 method. A failure yields a PendingResultWrapper.
 */
package games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

final class SetStringIntTask extends PendingResultBase {
    private final String id;
    private final int count;

    SetStringIntTask(ServiceClientImpl serviceClientImpl, String str, GoogleApiClient googleApiClient, String str2, int i) {
        super(str, googleApiClient);
        this.id = str2;
        this.count = i;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((t3.j_2) client).u0(null, this.id, this.count);
    }
}
