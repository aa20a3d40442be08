package com.xiaomi.billingclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBillingResultCallback extends IInterface {
    void a(String str) throws RemoteException;

    void a(int i, String str) throws RemoteException;

    /**
     * Receiving side of the callback. Incoming transactions are unpacked and passed to the two a
     * methods.
     */
    public abstract class Stub extends Binder implements IBillingResultCallback {
        public Stub() {
            attachInterface(this, "com.xiaomi.billingclient.IBillingResultCallback");
        }

        public final IBinder asBinder() {
            return this;
        }

        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Code 1 carries one string. Code 2 carries an int and then a string, and the sender
            // must write them in that order.
            if (i == 1) {
                parcel.enforceInterface("com.xiaomi.billingclient.IBillingResultCallback");
                a(parcel.readString());
                parcel2.writeNoException();
                return true;
            } else if (i == 2) {
                parcel.enforceInterface("com.xiaomi.billingclient.IBillingResultCallback");
                a(parcel.readInt(), parcel.readString());
                parcel2.writeNoException();
                return true;
            } else if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // interface descriptor query
                parcel2.writeString("com.xiaomi.billingclient.IBillingResultCallback");
                return true;
            }
        }
    }
}
