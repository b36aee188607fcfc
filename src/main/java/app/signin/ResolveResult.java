/*
 * Parcelable request that pairs a version int (field 1) with a zat payload (field 2).
 * SignInServiceProxy.registerCallbacks sends it, and ResolveResultCreator reads it back.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ResolveResult extends AbstractSafeParcelable {
   public static final Parcelable.Creator<ResolveResult> CREATOR = new ResolveResultCreator();
   final int version;
   final zat payload;

   /**
    * Package-private, so only code in app.signin, such as the creator, can build instances.
    */
   ResolveResult(int version, zat payload) {
      this.version = version;
      this.payload = payload;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      int headerStart = SafeParcelWriter.beginObjectHeader(out);
      SafeParcelWriter.writeInt(out, 1, this.version);
      SafeParcelWriter.writeParcelable(out, 2, this.payload, flags, false);
      SafeParcelWriter.finishObjectHeader(out, headerStart);
   }
}
