/*
 * Parcelable creator that rebuilds a LannoToVideoSharable through its Parcel constructor, and
 * returns arrays of the requested size with every element null.
 */
package com.lannoto.video;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoSharableCreator implements Parcelable.Creator<LannoToVideoSharable>
{
    public final LannoToVideoSharable createFromParcel(Parcel in) {
		return new LannoToVideoSharable(in);
	}

    public final LannoToVideoSharable[] newArray(int size) {
		return new LannoToVideoSharable[size];
	}
}
