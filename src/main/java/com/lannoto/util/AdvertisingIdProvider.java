package com.lannoto.util;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reads the advertising id over the binder of the advertising id service (its AIDL
 * interface "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService").
 */
final class AdvertisingIdProvider implements IInterface {
	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	private final IBinder binder;

	AdvertisingIdProvider(IBinder binder) {
		this.binder = binder;
	}

	public IBinder asBinder() {
		return binder;
	}

	/** Transaction 1: the id string. */
	public String getId() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			binder.transact(1, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/** Transaction 2: whether the user limits ad tracking; defaultValue is sent with it. */
	public boolean isLimitAdTrackingEnabled(boolean defaultValue) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(defaultValue ? 1 : 0);
			binder.transact(2, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
