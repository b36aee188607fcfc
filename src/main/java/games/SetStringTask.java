/*
 * Achievement unlock call: when run, it sends a null and the stored id to the client's x0 method.
 * A failure yields a PendingResultWrapper.
 */
package games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

final class SetStringTask extends PendingResultBase {
    private final String id;

    SetStringTask(ServiceClientImpl serviceClientImpl, String str, GoogleApiClient googleApiClient, String str2) {
        super(str, googleApiClient);
        this.id = str2;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((t3.j_2) client).x0(null, this.id);
    }
}
