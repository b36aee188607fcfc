package games;

import android.content.Intent;

public final class ServiceClientImpl implements r3.e_2 {
    @Override
    public final Intent a(b3.f_2 googleApiClient) {
        return q3.b_2.b(googleApiClient).C0();
    }

    @Override
    public final b3.g_2 b(b3.f_2 googleApiClient, boolean z) {
        return googleApiClient.g(new ConnectTask(this, googleApiClient, z));
    }

    @Override
    public final void c(b3.f_2 googleApiClient, String str) {
        googleApiClient.h(new SetStringTask(this, str, googleApiClient, str));
    }

    @Override
    public final void d(b3.f_2 googleApiClient, String str, int i) {
        googleApiClient.h(new SetStringIntTask(this, str, googleApiClient, str, i));
    }
}
