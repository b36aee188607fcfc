package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import e3.k0_2;
import f3.SafeParcelReader;

public final class ResolveResultCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      int version = 0;
      k0_2 payload = null;

      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            version = SafeParcelReader.readInt(in, header);
            break;
         case 2:
            payload = (k0_2)SafeParcelReader.createParcelable(in, header, k0_2.CREATOR);
            break;
         default:
            SafeParcelReader.skipUnknownField(in, header);
         }
      }

      SafeParcelReader.ensureAtEnd(in, end);
      return new ResolveResult(version, payload);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ResolveResult[size];
   }
}
