/*
 * Converts ConnectionResult to and from a Parcel in the SafeParcel layout, where each value is
 * stored under a numbered field id. a(ConnectionResult, Parcel, int) writes the version, error
 * code, resolution and message as fields 1 to 4 inside an object header. createFromParcel goes
 * through a(Parcel), which reads the fields back by those same ids, so the numbering must match on
 * both sides.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class h
  implements Parcelable.Creator
{
  static void a(ConnectionResult result, Parcel parcel, int flags)
  {
    // The returned start offset is needed by finishObjectHeader so it can fill in the object's
    // total length once all fields are written.
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, result.a);
    SafeParcelWriter.writeInt(parcel, 2, result.getErrorCode());
    // With false as the last argument, a null resolution or message is left out instead of being
    // written as an explicit null field.
    SafeParcelWriter.writeParcelable(parcel, 3, result.getResolution(), flags, false);
    SafeParcelWriter.writeString(parcel, 4, result.getErrorMessage(), false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
  
  public ConnectionResult a(Parcel parcel)
  {
    String errorMessage = null;
    int errorCode = 0;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    PendingIntent resolution = null;
    int versionCode = 0;
    // Fields are matched by id in whatever order they arrive, and unknown ids are skipped; a field
    // that is absent keeps the default set above (0 or null).
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
      case 1: 
        versionCode = SafeParcelReader.readInt(parcel, header);
        break;
      case 2: 
        errorCode = SafeParcelReader.readInt(parcel, header);
        break;
      case 3: 
        resolution = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
        break;
      case 4: 
        errorMessage = SafeParcelReader.createString(parcel, header);
        break;
      default: 
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      }
    }
    // The loop must stop exactly at the end offset from the header; landing past it means a
    // field's length ran beyond the object.
    if (parcel.dataPosition() != end) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    return new ConnectionResult(versionCode, errorCode, resolution, errorMessage);
  }
  
  public ConnectionResult[] a(int size)
  {
    return new ConnectionResult[size];
  }

  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return a(size);
  }
}
