package app.signin;

import android.os.Parcel;

import a3.ConnectionResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends g4.b_2 implements SignInCallbacks {
   public SignInCallbacksStub() {
      super("com.google.android.gms.signin.internal.ISignInCallbacks");
   }

   @Override
   protected final boolean P2(int code, Parcel data, Parcel reply, int flags) {
      boolean handled = true;
      Status status;
      switch(code) {
      case 3:
         ConnectionResult connectionResult = (ConnectionResult)g4.c_2.a(data, ConnectionResult.CREATOR);
         SignInResponse signInResponse = (SignInResponse)g4.c_2.a(data, SignInResponse.CREATOR);
         g4.c_2.b(data);
         break;
      case 4:
         status = (Status)g4.c_2.a(data, Status.CREATOR);
         g4.c_2.b(data);
         break;
      default:
         handled = false;
         break;
      case 6:
         status = (Status)g4.c_2.a(data, Status.CREATOR);
         g4.c_2.b(data);
         break;
      case 7:
         status = (Status)g4.c_2.a(data, Status.CREATOR);
         GoogleSignInAccount account = (GoogleSignInAccount)g4.c_2.a(data, GoogleSignInAccount.CREATOR);
         g4.c_2.b(data);
         break;
      case 8:
         SignInAccountResponse accountResponse = (SignInAccountResponse)g4.c_2.a(data, SignInAccountResponse.CREATOR);
         g4.c_2.b(data);
         this.onSignInComplete(accountResponse);
         break;
      case 9:
         AuthTokenResponse tokenResponse = (AuthTokenResponse)g4.c_2.a(data, AuthTokenResponse.CREATOR);
         g4.c_2.b(data);
      }

      if(handled) {
         reply.writeNoException();
      }

      return handled;
   }
}
