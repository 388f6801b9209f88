// Stand-in for Play services' SafeParcelReader (not served by any registry): reads the headers SafeParcelWriter lays out.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelReader {
	private SafeParcelReader() {
	}

	public static class ParseException extends RuntimeException {
		public ParseException(String message, Parcel parcel) {
			super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
		}
	}

	public static int readHeader(Parcel parcel) {
		return parcel.readInt();
	}

	public static int getFieldId(int header) {
		return header & 0xFFFF;
	}

	private static int readSize(Parcel parcel, int header) {
		return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
	}

	public static int validateObjectHeader(Parcel parcel) {
		int header = readHeader(parcel);
		int size = readSize(parcel, header);
		int start = parcel.dataPosition();
		if (getFieldId(header) != SafeParcelWriter.OBJECT_HEADER)
			throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
		int end = start + size;
		if (end < start || end > parcel.dataSize())
			throw new ParseException("Size read is invalid start=" + start + " end=" + end, parcel);
		return end;
	}

	public static int readInt(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		if (size != 4)
			throw new ParseException("Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")", parcel);
		return parcel.readInt();
	}

	public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
		int size = readSize(parcel, header);
		int pos = parcel.dataPosition();
		if (size == 0)
			return null;
		T value = creator.createFromParcel(parcel);
		parcel.setDataPosition(pos + size);
		return value;
	}

	public static String createString(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		int pos = parcel.dataPosition();
		if (size == 0)
			return null;
		String value = parcel.readString();
		parcel.setDataPosition(pos + size);
		return value;
	}

	public static void skipUnknownField(Parcel parcel, int header) {
		int size = readSize(parcel, header);
		parcel.setDataPosition(parcel.dataPosition() + size);
	}
}
