package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import a3.ConnectionResult;
import e3.m0_2;
import f3.SafeParcelReader;

public final class SignInAccountResponseCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      int end = SafeParcelReader.validateObjectHeader(in);
      ConnectionResult connectionResult = null;
      m0_2 resolution = null;
      int version = 0;

      while(in.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(in);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            version = SafeParcelReader.readInt(in, header);
            break;
         case 2:
            connectionResult = (ConnectionResult)SafeParcelReader.createParcelable(in, header, ConnectionResult.CREATOR);
            break;
         case 3:
            resolution = (m0_2)SafeParcelReader.createParcelable(in, header, m0_2.CREATOR);
            break;
         default:
            SafeParcelReader.skipUnknownField(in, header);
         }
      }

      SafeParcelReader.ensureAtEnd(in, end);
      return new SignInAccountResponse(version, connectionResult, resolution);
   }

   @Override
   public final Object[] newArray(int size) {
      return new SignInAccountResponse[size];
   }
}
