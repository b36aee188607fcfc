/*
 * Reads a ResolveResult from a parcel field by field up to the end of the header, skipping ids it
 * does not know.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResolveResultCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      // When a field is absent, version stays 0 and payload stays null.
      int version = 0;
      zat payload = null;

      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            version = SafeParcelReader.readInt(in, header);
            break;
         case 2:
            payload = (zat)SafeParcelReader.createParcelable(in, header, zat.CREATOR);
            break;
         default:
            SafeParcelReader.skipUnknownField(in, header);
         }
      }

      // Fails the read unless the position lands exactly at end.
      SafeParcelReader.ensureAtEnd(in, end);
      return new ResolveResult(version, payload);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ResolveResult[size];
   }
}
