package games;

import android.os.RemoteException;

final class SetStringTask extends PendingResultBase {
    private final String id;

    SetStringTask(ServiceClientImpl serviceClientImpl, String str, b3.f_2 googleApiClient, String str2) {
        super(str, googleApiClient);
        this.id = str2;
    }

    @Override
    public final void r(b3.a_2.b_2 client) throws RemoteException {
        ((t3.j_2) client).x0(null, this.id);
    }
}
