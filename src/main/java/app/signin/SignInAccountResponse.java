/*
 * Parcelable reply holding a version, a ConnectionResult and a zav resolution as safe-parcel
 * fields 1 to 3. SignInCallbacksStub decodes it for transaction code 8 and passes it to
 * onSignInComplete, where the two getters expose the objects.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInAccountResponse extends AbstractSafeParcelable {
   public static final Parcelable.Creator<SignInAccountResponse> CREATOR = new SignInAccountResponseCreator();
   private final ConnectionResult connectionResult;
   private final zav resolution;
   final int version;

   SignInAccountResponse(int version, ConnectionResult connectionResult, zav resolution) {
      this.version = version;
      this.connectionResult = connectionResult;
      this.resolution = resolution;
   }

   public final ConnectionResult getConnectionResult() {
      return this.connectionResult;
   }

   public final zav getResolution() {
      return this.resolution;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      int headerStart = SafeParcelWriter.beginObjectHeader(out);
      SafeParcelWriter.writeInt(out, 1, this.version);
      // Both objects are written with the caller's flags, and the field numbers must stay in step
      // with SignInAccountResponseCreator.
      SafeParcelWriter.writeParcelable(out, 2, this.connectionResult, flags, false);
      SafeParcelWriter.writeParcelable(out, 3, this.resolution, flags, false);
      SafeParcelWriter.finishObjectHeader(out, headerStart);
   }
}
