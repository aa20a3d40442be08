/*
 * Declares the operations of a remote billing service reachable over Binder, plus a Proxy that
 * turns each call into one parceled transaction on a remote IBinder. Every Proxy method obtains a
 * request and a reply Parcel, writes the interface descriptor and then its arguments, and
 * transacts synchronously. It rethrows any exception the remote side wrote and recycles both
 * parcels in finally. Methods that take an IBillingResultCallback send it as a binder, so results
 * can arrive through its onSuccess or onFailure. Only getPluginVersion reads a value from the
 * reply.
 */
package com.xiaomi.billingclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Extends IInterface, so each implementation exposes through asBinder the IBinder it travels as.
 */
public interface IBillingManager extends IInterface {
    int getPluginVersion() throws RemoteException;

    void sendData(String path, String json) throws RemoteException;

    void launchBillingFlow(String sku, String accountId, String profileId, IBillingResultCallback callback) throws RemoteException;

    void querySkuDetails(String skuType, List<String> skus, IBillingResultCallback callback) throws RemoteException;

    void sendNetData(String path, IBillingResultCallback callback) throws RemoteException;

    void getLoginInfo(IBillingResultCallback callback) throws RemoteException;

    void setWebHookUrl(String url) throws RemoteException;

    void acknowledgePurchase(String purchaseToken, IBillingResultCallback callback) throws RemoteException;

    void login(IBillingResultCallback callback) throws RemoteException;

    void queryPurchases(String skuType, IBillingResultCallback callback) throws RemoteException;

    void consumePurchase(String purchaseToken, IBillingResultCallback callback) throws RemoteException;

    /**
     * As a Binder subclass, a concrete implementation can itself be handed across processes; the
     * nested Proxy is the caller side.
     */
    public abstract class Stub extends Binder implements IBillingManager {
        /**
         * Client-side wrapper around the remote IBinder. Each method writes the interface token
         * first, then its arguments in a fixed order, under its own code. Codes: querySkuDetails 2,
         * launchBillingFlow 3, queryPurchases 4, acknowledgePurchase 5, consumePurchase 6,
         * setWebHookUrl 7, getPluginVersion 8, sendData 9, login 10, getLoginInfo 11, sendNetData
         * 12. The receiver reads by code and position, so reordering writes or changing a code
         * breaks the call.
         */
        public static final class Proxy implements IBillingManager {
            /**
             * Binder of the remote service; every call goes through its transact.
             */
            public IBinder mRemote;

            /**
             * No descriptor check happens here; the token written first in each request is what
             * names the interface.
             */
            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public final IBinder asBinder() {
                return this.mRemote;
            }

            public final void querySkuDetails(String skuType, List<String> skus, IBillingResultCallback callback) throws RemoteException {
                // Both parcels come from a pool and must be recycled once, which the finally block
                // does even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    data.writeString(skuType);
                    // writeStringList writes the count and then each string; a null list is
                    // written as a count of -1.
                    data.writeStringList(skus);
                    // The cast means callback must be a Stub or null; any other
                    // IBillingResultCallback, such as a proxy, throws ClassCastException before
                    // anything is sent.
                    data.writeStrongBinder((IBillingResultCallback.Stub) callback);
                    // Flags 0 makes the call synchronous, so the thread blocks until the remote
                    // side has replied.
                    this.mRemote.transact(2, data, reply, 0);
                    // Turns an exception the remote side wrote into the reply into one thrown
                    // here; a reply without one just lets the method return.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void acknowledgePurchase(String purchaseToken, IBillingResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    // Same layout as consumePurchase, a token and then a callback; only the
                    // transaction code tells the two apart.
                    data.writeString(purchaseToken);
                    data.writeStrongBinder((IBillingResultCallback.Stub) callback);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void queryPurchases(String skuType, IBillingResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    // The skuType string and then the callback; nothing beyond the exception
                    // header is read back, so results come only through callback.
                    data.writeString(skuType);
                    data.writeStrongBinder((IBillingResultCallback.Stub) callback);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void consumePurchase(String purchaseToken, IBillingResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    data.writeString(purchaseToken);
                    data.writeStrongBinder((IBillingResultCallback.Stub) callback);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void setWebHookUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    // The only argument and no callback, so the caller learns nothing back except
                    // a possible exception.
                    data.writeString(url);
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void launchBillingFlow(String sku, String accountId, String profileId, IBillingResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    // The three strings go in parameter order sku, accountId, profileId; swapping
                    // two still compiles but changes what the receiver reads in each slot.
                    data.writeString(sku);
                    data.writeString(accountId);
                    data.writeString(profileId);
                    data.writeStrongBinder((IBillingResultCallback.Stub) callback);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void login(IBillingResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    // login and getLoginInfo send identical payloads, only the token and the
                    // callback, and differ just in the transaction code.
                    data.writeStrongBinder((IBillingResultCallback.Stub) callback);
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final int getPluginVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    // A fixed int goes in the first argument slot, ahead of the call; callers
                    // cannot change it.
                    data.writeInt(113);
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    // The single value read from any reply in this proxy; it follows the exception
                    // header that readException consumed.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void sendData(String path, String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    data.writeString(path);
                    // path and then json, both plain strings; with no callback binder, nothing
                    // flows back but a possible exception.
                    data.writeString(json);
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void getLoginInfo(IBillingResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    data.writeStrongBinder((IBillingResultCallback.Stub) callback);
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * This call takes one string but sends two.
             */
            public final void sendNetData(String path, IBillingResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    // A null fills the first string slot, so the remote side reads null first and
                    // path second.
                    data.writeString(null);
                    data.writeString(path);
                    data.writeStrongBinder((IBillingResultCallback.Stub) callback);
                    // The callback binder follows both strings, so the receiver reads null, path
                    // and then the binder.
                    this.mRemote.transact(12, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
