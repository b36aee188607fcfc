/*
 * Rebuilds a SignInResponse from tagged parcel fields up to the end of the header, skipping
 * unknown ids.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResponseCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      int version = 0;
      // A missing status field leaves 0 here, which getStatus reports as success.
      int statusCode = 0;
      Intent intent = null;

      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            version = SafeParcelReader.readInt(in, header);
            break;
         case 2:
            statusCode = SafeParcelReader.readInt(in, header);
            break;
         case 3:
            intent = (Intent)SafeParcelReader.createParcelable(in, header, Intent.CREATOR);
            break;
         default:
            SafeParcelReader.skipUnknownField(in, header);
         }
      }

      // Fails the read unless the position lands exactly at end.
      SafeParcelReader.ensureAtEnd(in, end);
      return new SignInResponse(version, statusCode, intent);
   }

   @Override
   public final Object[] newArray(int size) {
      return new SignInResponse[size];
   }
}
