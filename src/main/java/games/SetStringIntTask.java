package games;

import android.os.RemoteException;

final class SetStringIntTask extends PendingResultBase {
    private final String id;
    private final int count;

    SetStringIntTask(ServiceClientImpl serviceClientImpl, String str, b3.f_2 googleApiClient, String str2, int i) {
        super(str, googleApiClient);
        this.id = str2;
        this.count = i;
    }

    @Override
    public final void r(b3.a_2.b_2 client) throws RemoteException {
        ((t3.j_2) client).u0(null, this.id, this.count);
    }
}
