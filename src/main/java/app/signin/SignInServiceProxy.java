/*
 * Client-side proxy for the sign-in service. Each method takes a parcel from
 * obtainParcelWithToken, writes its arguments in a fixed order and sends them under its own
 * transaction code: 9, 7 or 12.
 */
package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.internal.base.zac;

import games.BinderProxy;

public final class SignInServiceProxy extends BinderProxy {
   SignInServiceProxy(IBinder binder) {
      super(binder, "com.google.android.gms.signin.internal.ISignInService");
   }

   public final void sendSignInRequest(IAccountAccessor client, int value, boolean flag) throws RemoteException {
      Parcel data = this.obtainParcelWithToken();
      zac.zad(data, client);
      data.writeInt(value);
      // The boolean travels as an int, 1 for true and 0 for false, and the argument order must
      // match what the service reads.
      data.writeInt(flag?1:0);
      this.transactAndReadException(9, data);
   }

   public final void requestSignOut(int value) throws RemoteException {
      Parcel data = this.obtainParcelWithToken();
      data.writeInt(value);
      this.transactAndReadException(7, data);
   }

   public final void registerCallbacks(ResolveResult request, SignInCallbacks callbacks) throws RemoteException {
      Parcel data = this.obtainParcelWithToken();
      zac.zac(data, request);
      zac.zad(data, callbacks);
      this.transactAndReadException(12, data);
   }
}
