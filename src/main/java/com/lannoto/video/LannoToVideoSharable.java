/*
 * Passes an object through a Parcel without serializing it. Writing stores the object in a shared
 * static map under a long id and writes only that id. The Parcel constructor reads the id back and
 * removes the object from the map, so each written id serves one read within the process.
 */
package com.lannoto.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class LannoToVideoSharable<T> implements Parcelable {
    private T value;

    private static final Map<Long, Object> objectStore = new HashMap<Long, Object>(3);

    public static final Parcelable.Creator<LannoToVideoSharable> CREATOR = new VideoSharableCreator();

    public LannoToVideoSharable(T obj, String extraName) {
        this.value = obj;
    }
    /**
     * Get the current object value from this Sharable
     */
    public T obj() {
        return value;
    }
    public LannoToVideoSharable(Parcel parcel) {
        long objectId = parcel.readLong();
        value = (T) takeObject(objectId);
    }



    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long objectId = 0;
        if (value != null){
            // The id is the value's hashCode plus the uptime in milliseconds: hash 42 at uptime
            // 1000 gives 1042. A null value is stored under id 0.
            objectId = value.hashCode() + SystemClock.elapsedRealtime();
        }
        dest.writeLong(objectId);
        storeObject(objectId, value);
    }

    private synchronized static void storeObject(long objectId, Object toStore){
        objectStore.put(objectId, toStore);
    }

    private synchronized static Object takeObject(long objectId){
        // Removing the entry means a second read of the same id yields null.
        return objectStore.remove(objectId);
    }

}
