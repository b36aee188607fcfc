/*
 * Decodes a SignInAccountResponse by walking tagged fields up to the end of the object header.
 * When a field is missing, version defaults to 0 and the two objects default to null, so callers
 * of the getters must allow for null.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAccountResponseCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      ConnectionResult connectionResult = null;
      zav resolution = null;
      int version = 0;

      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         // Field 2 is built with ConnectionResult.CREATOR and field 3 with zav.CREATOR. Any other
         // id is skipped so the read stays aligned with later fields.
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            version = SafeParcelReader.readInt(in, header);
            break;
         case 2:
            connectionResult = (ConnectionResult)SafeParcelReader.createParcelable(in, header, ConnectionResult.CREATOR);
            break;
         case 3:
            resolution = (zav)SafeParcelReader.createParcelable(in, header, zav.CREATOR);
            break;
         default:
            SafeParcelReader.skipUnknownField(in, header);
         }
      }

      // Fails the read unless the position lands exactly at end.
      SafeParcelReader.ensureAtEnd(in, end);
      return new SignInAccountResponse(version, connectionResult, resolution);
   }

   @Override
   public final Object[] newArray(int size) {
      return new SignInAccountResponse[size];
   }
}
