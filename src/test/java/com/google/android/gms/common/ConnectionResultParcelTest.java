/*
 * Round-trips ConnectionResult through a Parcel via h.a and createFromParcel, and feeds in parcels
 * built by hand with SafeParcelWriter to see how unknown fields and malformed data are read. read
 * rewinds to the start before each read, and roundTrip writes then reads one result.
 */
package com.google.android.gms.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionResultParcelTest {
	private final h creator = new h();

	private ConnectionResult read(Parcel parcel) {
		// Writing leaves the position at the end, so reading must start again at 0.
		parcel.setDataPosition(0);
		return (ConnectionResult) creator.createFromParcel(parcel);
	}

	private ConnectionResult roundTrip(ConnectionResult result) {
		Parcel parcel = Parcel.obtain();
		h.a(result, parcel, 0);
		return read(parcel);
	}

	@Test
	public void whatIsWrittenReadsBackEqual() {
		PendingIntent resolution = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 7,
				new Intent("com.google.android.gms.SIGN_IN"), PendingIntent.FLAG_IMMUTABLE);
		ConnectionResult result = roundTrip(new ConnectionResult(1, 6, resolution, "Resolution required"));
		assertEquals(1, result.a);
		assertEquals(6, result.getErrorCode());
		assertEquals(resolution, result.getResolution());
		assertEquals("Resolution required", result.getErrorMessage());

		// A null resolution and message come back as null.
		ConnectionResult bare = roundTrip(new ConnectionResult(1, 16, null, null));
		assertEquals(16, bare.getErrorCode());
		assertNull(bare.getResolution());
		assertNull(bare.getErrorMessage());
		// newArray returns an array of the requested length.
		assertEquals(3, creator.newArray(3).length);
	}

	@Test
	public void unknownFieldsAreSkippedAndBrokenParcelsRefused() {
		Parcel later = Parcel.obtain();
		int start = SafeParcelWriter.beginObjectHeader(later);
		// Field id 9 is not read here, so the reader must skip it using its stored size to reach
		// field 2.
		SafeParcelWriter.writeString(later, 9, "a field from a later version", false);
		SafeParcelWriter.writeInt(later, 2, 8);
		SafeParcelWriter.finishObjectHeader(later, start);
		// Field 2 comes back as the error code.
		assertEquals(8, read(later).getErrorCode());

		Parcel noHeader = Parcel.obtain();
		// Plain ints with no object header are rejected instead of being read as fields.
		noHeader.writeInt(2);
		noHeader.writeInt(8);
		assertThrows(SafeParcelReader.ParseException.class, () -> read(noHeader));

		Parcel overread = Parcel.obtain();
		int objectStart = SafeParcelWriter.beginObjectHeader(overread);
		SafeParcelWriter.writeInt(overread, 2, 8);
		SafeParcelWriter.finishObjectHeader(overread, objectStart);
		overread.setDataPosition(objectStart - 4);
		// The int field takes 8 bytes, its header int and its value, but the size slot at
		// objectStart - 4 now says 4, so reading the value would run past the object's end.
		overread.writeInt(4); // the object claims only the field's header
		assertThrows(SafeParcelReader.ParseException.class, () -> read(overread));
	}
}
