// Stand-in for Play services' SafeParcelWriter (not served by any registry): field headers as Play services lays them out.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelWriter {
	static final int OBJECT_HEADER = 0x4F45;

	private SafeParcelWriter() {
	}

	// A header is (size << 16 | id); a variable-size field has size 0xFFFF and its size in the next int.
	private static int begin(Parcel parcel, int id) {
		parcel.writeInt(0xFFFF0000 | id);
		parcel.writeInt(0);
		return parcel.dataPosition();
	}

	public static int beginObjectHeader(Parcel parcel) {
		return begin(parcel, OBJECT_HEADER);
	}

	public static void finishObjectHeader(Parcel parcel, int start) {
		int end = parcel.dataPosition();
		parcel.setDataPosition(start - 4);
		parcel.writeInt(end - start);
		parcel.setDataPosition(end);
	}

	public static void writeInt(Parcel parcel, int id, int value) {
		parcel.writeInt(4 << 16 | id);
		parcel.writeInt(value);
	}

	public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
		if (value == null) {
			if (writeNull)
				parcel.writeInt(id);
			return;
		}
		int start = begin(parcel, id);
		value.writeToParcel(parcel, flags);
		finishObjectHeader(parcel, start);
	}

	public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
		if (value == null) {
			if (writeNull)
				parcel.writeInt(id);
			return;
		}
		int start = begin(parcel, id);
		parcel.writeString(value);
		finishObjectHeader(parcel, start);
	}
}
