/*
 * Rebuilds an AuthTokenResponse from a parcel by reading tagged fields up to the end of the object
 * header.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class AuthTokenResponseCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      String token = null;
      ArrayList items = null;

      // Fields may arrive in any order, and unknown ids are skipped. A missing field leaves items
      // or token null, and a null token makes getStatus report canceled.
      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            items = SafeParcelReader.createStringList(in, header);
            break;
         case 2:
            token = SafeParcelReader.createString(in, header);
            break;
         default:
            SafeParcelReader.skipUnknownField(in, header);
         }
      }

      // Fails the read unless the position lands exactly at end, before any object is built.
      SafeParcelReader.ensureAtEnd(in, end);
      return new AuthTokenResponse(items, token);
   }

   @Override
   public final Object[] newArray(int size) {
      return new AuthTokenResponse[size];
   }
}
