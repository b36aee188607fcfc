package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import e3.k0_2;
import f3.AbstractSafeParcelable;
import f3.SafeParcelWriter;

public final class ResolveResult extends AbstractSafeParcelable {
   public static final Parcelable.Creator<ResolveResult> CREATOR = new ResolveResultCreator();
   final int version;
   final k0_2 payload;

   ResolveResult(int version, k0_2 payload) {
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
