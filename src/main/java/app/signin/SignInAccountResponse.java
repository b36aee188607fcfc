package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import a3.ConnectionResult;
import e3.m0_2;
import f3.AbstractSafeParcelable;
import f3.SafeParcelWriter;

public final class SignInAccountResponse extends AbstractSafeParcelable {
   public static final Parcelable.Creator<SignInAccountResponse> CREATOR = new SignInAccountResponseCreator();
   private final ConnectionResult connectionResult;
   private final m0_2 resolution;
   final int version;

   SignInAccountResponse(int version, ConnectionResult connectionResult, m0_2 resolution) {
      this.version = version;
      this.connectionResult = connectionResult;
      this.resolution = resolution;
   }

   public final ConnectionResult getConnectionResult() {
      return this.connectionResult;
   }

   public final m0_2 getResolution() {
      return this.resolution;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      int headerStart = SafeParcelWriter.beginObjectHeader(out);
      SafeParcelWriter.writeInt(out, 1, this.version);
      SafeParcelWriter.writeParcelable(out, 2, this.connectionResult, flags, false);
      SafeParcelWriter.writeParcelable(out, 3, this.resolution, flags, false);
      SafeParcelWriter.finishObjectHeader(out, headerStart);
   }
}
