/*
 * Declares the callback a remote billing service reports results to, and a Stub that receives
 * those reports as Binder transactions and dispatches them to onSuccess or onFailure.
 */
package com.xiaomi.billingclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBillingResultCallback extends IInterface {
    void onSuccess(String data) throws RemoteException;

    void onFailure(int code, String message) throws RemoteException;

    /**
     * Receiving side of the callback. Incoming transactions are unpacked and passed to onSuccess and
     * onFailure.
     */
    public abstract class Stub extends Binder implements IBillingResultCallback {
        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface on it returns
            // this object directly within the same process.
            attachInterface(this, "com.xiaomi.billingclient.IBillingResultCallback");
        }

        public final IBinder asBinder() {
            return this;
        }

        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // enforceInterface checks that the token written first matches the descriptor and
                // throws SecurityException otherwise.
                data.enforceInterface("com.xiaomi.billingclient.IBillingResultCallback");
                onSuccess(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.xiaomi.billingclient.IBillingResultCallback");
                // Reads an int and then a string, so the sender must write the code before the
                // message.
                onFailure(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                // Other codes fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                // interface descriptor query
                reply.writeString("com.xiaomi.billingclient.IBillingResultCallback");
                return true;
            }
        }
    }
}
