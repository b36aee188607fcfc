/*
 * Result object carrying a string list and a token. It writes them as safe-parcel fields 1 and 2,
 * and AuthTokenResponseCreator reads them back.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class AuthTokenResponse extends AbstractSafeParcelable implements Result {
   public static final Parcelable.Creator<AuthTokenResponse> CREATOR = new AuthTokenResponseCreator();
   private final List items;
   private final String token;

   public AuthTokenResponse(List items, String token) {
      this.items = items;
      this.token = token;
   }

   @Override
   public final Status getStatus() {
      // Success depends only on the token being present; the list plays no part.
      return this.token != null?Status.RESULT_SUCCESS:Status.RESULT_CANCELED;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      List items = this.items;
      // Field ids must match those AuthTokenResponseCreator reads. The header is closed after the
      // last field so that its length covers both fields.
      int headerStart = SafeParcelWriter.beginObjectHeader(out);
      SafeParcelWriter.writeStringList(out, 1, items, false);
      SafeParcelWriter.writeString(out, 2, this.token, false);
      SafeParcelWriter.finishObjectHeader(out, headerStart);
   }
}
