package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInServiceProxy extends g4.a_2 {
   SignInServiceProxy(IBinder binder) {
      super(binder, "com.google.android.gms.signin.internal.ISignInService");
   }

   public final void sendSignInRequest(e3.k_2 client, int value, boolean flag) throws RemoteException {
      Parcel data = this.e0();
      g4.c_2.d(data, client);
      data.writeInt(value);
      data.writeInt(flag?1:0);
      this.y0(9, data);
   }

   public final void requestSignOut(int value) throws RemoteException {
      Parcel data = this.e0();
      data.writeInt(value);
      this.y0(7, data);
   }

   public final void registerCallbacks(ResolveResult request, SignInCallbacks callbacks) throws RemoteException {
      Parcel data = this.e0();
      g4.c_2.c(data, request);
      g4.c_2.d(data, callbacks);
      this.y0(12, data);
   }
}
