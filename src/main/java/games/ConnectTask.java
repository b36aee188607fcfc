/*
 * Call queued by ServiceClientImpl.load that, when run, passes itself and the stored flag to the
 * client's z0 method.
 */
package games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

final class ConnectTask extends BaseGamesTask {
    private final boolean flag;

    ConnectTask(ServiceClientImpl serviceClientImpl, GoogleApiClient googleApiClient, boolean z) {
        super(googleApiClient);
        this.flag = z;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((t3.j_2) client).z0(this, this.flag);
    }
}
