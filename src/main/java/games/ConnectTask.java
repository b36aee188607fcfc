package games;

import android.os.RemoteException;

final class ConnectTask extends BaseGamesTask {
    private final boolean flag;

    ConnectTask(ServiceClientImpl serviceClientImpl, b3.f_2 googleApiClient, boolean z) {
        super(googleApiClient);
        this.flag = z;
    }

    @Override
    public final void r(b3.a_2.b_2 client) throws RemoteException {
        ((t3.j_2) client).z0(this, this.flag);
    }
}
