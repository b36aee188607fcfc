/*
 * Receives the account response that SignInCallbacksStub decodes from transaction code 8.
 */
package app.signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
   void onSignInComplete(SignInAccountResponse response);
}
