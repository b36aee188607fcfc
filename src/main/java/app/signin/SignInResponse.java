/*
 * Result carrying a version, a status code and an optional Intent, sent as safe-parcel fields 1 to
 * 3 and rebuilt by SignInResponseCreator. SignInCallbacksStub reads one for code 3.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInResponse extends AbstractSafeParcelable implements Result {
   public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
   private int statusCode;
   private Intent intent;
   final int version;

   SignInResponse(int version, int statusCode, Intent intent) {
      this.version = version;
      this.statusCode = statusCode;
      this.intent = intent;
   }

   @Override
   public final Status getStatus() {
      // Only status code 0 counts as success; any other value, positive or negative, reports
      // canceled.
      return this.statusCode == 0?Status.RESULT_SUCCESS:Status.RESULT_CANCELED;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      int version = this.version;
      int headerStart = SafeParcelWriter.beginObjectHeader(out);
      SafeParcelWriter.writeInt(out, 1, version);
      SafeParcelWriter.writeInt(out, 2, this.statusCode);
      // Passing false as the last argument leaves a null intent out of the parcel, and the creator
      // then keeps its null default.
      SafeParcelWriter.writeParcelable(out, 3, this.intent, flags, false);
      SafeParcelWriter.finishObjectHeader(out, headerStart);
   }
}
