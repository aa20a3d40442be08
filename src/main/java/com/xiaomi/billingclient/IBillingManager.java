package com.xiaomi.billingclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of a remote billing service. The Proxy below sends each call from the caller's
 * side.
 */
public interface IBillingManager extends IInterface {
    int a() throws RemoteException;

    void a(String str, String str2) throws RemoteException;

    void a(String str, String str2, String str3, IBillingResultCallback iBillingResultCallback) throws RemoteException;

    void a(String str, List<String> list, IBillingResultCallback iBillingResultCallback) throws RemoteException;

    void a(String str, IBillingResultCallback iBillingResultCallback) throws RemoteException;

    void a(IBillingResultCallback iBillingResultCallback) throws RemoteException;

    void b(String str) throws RemoteException;

    void b(String str, IBillingResultCallback iBillingResultCallback) throws RemoteException;

    void b(IBillingResultCallback iBillingResultCallback) throws RemoteException;

    void c(String str, IBillingResultCallback iBillingResultCallback) throws RemoteException;

    void d(String str, IBillingResultCallback iBillingResultCallback) throws RemoteException;

    public abstract class Stub extends Binder implements IBillingManager {
        public static final int a;

        static {
            a = 0;
        }

        /**
         * Client-side wrapper around the remote IBinder. Each method writes the interface token
         * first, then its arguments in a fixed order, under its own code. Codes: a(String, List,
         * cb) 2, a(String, String, String, cb) 3, c 4, b(String, cb) 5, d 6, b(String) 7, a() 8,
         * a(String, String) 9, b(cb) 10, a(cb) 11, a(String, cb) 12. The receiver reads by code
         * and position, so reordering writes or changing a code breaks the call.
         */
        public static final class Proxy implements IBillingManager {
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public final IBinder asBinder() {
                return this.mRemote;
            }

            public final void a(String str, List<String> list, IBillingResultCallback iBillingResultCallback) throws RemoteException {
                // Both parcels come from the pool and are returned in finally, also when transact
                // or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    obtain.writeString(str);
                    obtain.writeStringList(list);
                    // The cast requires a callback that extends IBillingResultCallback.Stub. Any
                    // other implementation throws ClassCastException before anything is sent.
                    obtain.writeStrongBinder((IBillingResultCallback.Stub) iBillingResultCallback);
                    // Flags 0 makes this a two-way call: the thread blocks until the remote side
                    // replies.
                    if (!this.mRemote.transact(2, obtain, obtain2, 0)) {
                        int i = Stub.a;
                    }
                    // Rethrows an exception the remote side wrote into the reply. It must come
                    // before reading any result.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public final void b(String str, IBillingResultCallback iBillingResultCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    obtain.writeString(str);
                    obtain.writeStrongBinder((IBillingResultCallback.Stub) iBillingResultCallback);
                    if (!this.mRemote.transact(5, obtain, obtain2, 0)) {
                        int i = Stub.a;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public final void c(String str, IBillingResultCallback iBillingResultCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    obtain.writeString(str);
                    obtain.writeStrongBinder((IBillingResultCallback.Stub) iBillingResultCallback);
                    if (!this.mRemote.transact(4, obtain, obtain2, 0)) {
                        int i = Stub.a;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public final void d(String str, IBillingResultCallback iBillingResultCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    obtain.writeString(str);
                    obtain.writeStrongBinder((IBillingResultCallback.Stub) iBillingResultCallback);
                    if (!this.mRemote.transact(6, obtain, obtain2, 0)) {
                        int i = Stub.a;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public final void b(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    obtain.writeString(str);
                    if (!this.mRemote.transact(7, obtain, obtain2, 0)) {
                        int i = Stub.a;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public final void a(String str, String str2, String str3, IBillingResultCallback iBillingResultCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    obtain.writeString(str3);
                    obtain.writeStrongBinder((IBillingResultCallback.Stub) iBillingResultCallback);
                    if (!this.mRemote.transact(3, obtain, obtain2, 0)) {
                        int i = Stub.a;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public final void b(IBillingResultCallback iBillingResultCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    obtain.writeStrongBinder((IBillingResultCallback.Stub) iBillingResultCallback);
                    if (!this.mRemote.transact(10, obtain, obtain2, 0)) {
                        int i = Stub.a;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public final int a() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    // The constant 113 is the only argument sent for this call.
                    obtain.writeInt(113);
                    if (!this.mRemote.transact(8, obtain, obtain2, 0)) {
                        int i = Stub.a;
                    }
                    obtain2.readException();
                    // The single int result follows the exception header, so it is read only after
                    // readException.
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public final void a(String str, String str2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    if (!this.mRemote.transact(9, obtain, obtain2, 0)) {
                        int i = Stub.a;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public final void a(IBillingResultCallback iBillingResultCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    obtain.writeStrongBinder((IBillingResultCallback.Stub) iBillingResultCallback);
                    if (!this.mRemote.transact(11, obtain, obtain2, 0)) {
                        int i = Stub.a;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * This overload takes one string but sends two.
             */
            public final void a(String str, IBillingResultCallback iBillingResultCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingManager");
                    // A null fills the first string slot, so the remote side reads null first and
                    // str second.
                    obtain.writeString(null);
                    obtain.writeString(str);
                    obtain.writeStrongBinder((IBillingResultCallback.Stub) iBillingResultCallback);
                    if (!this.mRemote.transact(12, obtain, obtain2, 0)) {
                        int i = Stub.a;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
