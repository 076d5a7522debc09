/*
 * Defines a Binder callback that carries user-info updates and status changes between processes.
 * The Stub side unpacks incoming transactions and calls the two abstract methods on the receiving
 * object. The Proxy side packs the same arguments into a Parcel and sends them through the remote
 * IBinder. The Proxy's write order and the Stub's read order form one wire layout, so a change to
 * either must be made in the other as well. asInterface chooses between the two: an object in the
 * same process is returned directly, and anything else is wrapped in a Proxy.
 */
package com.calravo.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calravo.imlib.core.db.autogen.User;

public interface IUserInfoCallback extends IInterface {


    void onUserInfoUpdated(User user, boolean isFirst) throws RemoteException;
    void onStatusChanged(int status, String msg) throws RemoteException;

    public static abstract class Stub extends Binder implements IUserInfoCallback {

        /**
         * Transaction codes that the Proxy sends and onTransact switches on; both sides must agree
         * on each value.
         */
        static final int TRANSACTION_onUserInfoUpdated = 1;
        static final int TRANSACTION_onStatusChanged = 2;

        public Stub() {
            // Registering under the interface name lets queryLocalInterface in asInterface find
            // this object when the binder is in the same process, so no Proxy is needed.
            attachInterface(this, IUserInfoCallback.class.getName());
        }

        /**
         * Cast an IBinder object into an com.calravo.imlib.IUserInfoCallback interface, generating a proxy if needed.
         */
        public static IUserInfoCallback asInterface(IBinder iBinder) {
            if ((iBinder == null)) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(IUserInfoCallback.class.getName());
            // A local match means caller and callee share a process, so calls go straight to the
            // object with no parceling.
            if (((iInterface != null) && (iInterface instanceof IUserInfoCallback))) {
                return ((IUserInfoCallback) iInterface);
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            switch (i) {
                case TRANSACTION_onUserInfoUpdated: {
                    // Rejects the call unless the sender wrote the same interface token first, as
                    // the Proxy does.
                    parcel.enforceInterface(IUserInfoCallback.class.getName());
                    User user;
                    // A leading int of 1 means a User follows, and 0 stands for a null user,
                    // matching the marker the Proxy writes.
                    if ((0 != parcel.readInt())) {
                        user = User.CREATOR.createFromParcel(parcel);
                    } else {
                        user = null;
                    }
                    boolean flag = false;
                    // The boolean travels as an int, and any non-zero value counts as true.
                    if (0 != parcel.readInt()) {
                        flag = true;
                    }
                    this.onUserInfoUpdated(user, flag);
                    // Writing no exception tells the Proxy's readException that the call
                    // succeeded.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    parcel.enforceInterface(IUserInfoCallback.class.getName());
                    int status = parcel.readInt();
                    String msg = parcel.readString();
                    this.onStatusChanged(status, msg);
                    reply.writeNoException();
                    return true;
                }
                // This code is answered by writing the descriptor name into the reply rather than
                // by calling a method.
                case 1598968902: {
                    reply.writeString(IUserInfoCallback.class.getName());
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(i, parcel, reply, flags);
        }

        /**
         * Proxy of class IUserInfoCallback.Stub.
         */
        private static class Proxy implements IUserInfoCallback {

            private IBinder remote;

            Proxy(IBinder paramIBinder) {
                this.remote = paramIBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onUserInfoUpdated(User user, boolean flag1) throws RemoteException {
                Parcel parcel1;
                Parcel parcel2;

                parcel1 = Parcel.obtain();
                parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(IUserInfoCallback.class.getName());
                    if ((user != null)) {
                        parcel1.writeInt(1);
                        user.writeToParcel(parcel1, 0);
                    } else {
                        parcel1.writeInt(0);
                    }
                    parcel1.writeInt(flag1 ? 1 : 0);
                    // Flags 0 makes this a two-way call: the thread blocks until the Stub has run
                    // onUserInfoUpdated and replied.
                    this.remote.transact(TRANSACTION_onUserInfoUpdated, parcel1, parcel2, 0);
                    // Rethrows on this side an exception that the receiving side wrote into the
                    // reply.
                    parcel2.readException();
                    return;
                } finally {
                    // Both parcels are recycled even when transact throws.
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            @Override
            public void onStatusChanged(int status, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IUserInfoCallback.class.getName());
                    data.writeInt(status);
                    data.writeString(msg);
                    // Status and msg are written in the order onTransact reads them: the int
                    // first, then the string.
                    this.remote.transact(TRANSACTION_onStatusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

}
