/*
 * Binder stub that decodes incoming sign-in callback transactions by code. Subclasses supply
 * onSignInComplete. dispatchTransaction reads each code's arguments from data in a fixed order and
 * reports whether it recognized the code.
 */
package app.signin;

import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.base.zac;

import games.BinderStub;

public abstract class SignInCallbacksStub extends BinderStub implements SignInCallbacks {
   public SignInCallbacksStub() {
      // The descriptor string goes to BinderStub and must match the one the calling side uses.
      super("com.google.android.gms.signin.internal.ISignInCallbacks");
   }

   @Override
   protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
      boolean handled = true;
      Status status;
      switch(code) {
      case 3:
         ConnectionResult connectionResult = (ConnectionResult)zac.zaa(data, ConnectionResult.CREATOR);
         SignInResponse signInResponse = (SignInResponse)zac.zaa(data, SignInResponse.CREATOR);
         zac.zab(data);
         break;
      case 4:
         status = (Status)zac.zaa(data, Status.CREATOR);
         zac.zab(data);
         break;
      // Placing the default label mid-switch does not change matching: codes 6 to 9 still reach
      // their own cases.
      default:
         handled = false;
         break;
      case 6:
         status = (Status)zac.zaa(data, Status.CREATOR);
         zac.zab(data);
         break;
      case 7:
         status = (Status)zac.zaa(data, Status.CREATOR);
         GoogleSignInAccount account = (GoogleSignInAccount)zac.zaa(data, GoogleSignInAccount.CREATOR);
         zac.zab(data);
         break;
      case 8:
         SignInAccountResponse accountResponse = (SignInAccountResponse)zac.zaa(data, SignInAccountResponse.CREATOR);
         zac.zab(data);
         this.onSignInComplete(accountResponse);
         break;
      case 9:
         AuthTokenResponse tokenResponse = (AuthTokenResponse)zac.zaa(data, AuthTokenResponse.CREATOR);
         zac.zab(data);
      }

      if(handled) {
         reply.writeNoException();
      }

      return handled;
   }
}
