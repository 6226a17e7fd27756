/*
 * Defines the service contract that clients call over Binder. Clients register or unregister an
 * AIDLCallback under a client id and pass command strings: one for all, one with a receiver id, or
 * one with a receiver id and a sender id. Proxy marshals each call as the interface token followed
 * by its arguments and sends it with a numbered code. Stub.onTransact checks the token, reads the
 * arguments back in the order they were written and calls the implementation. For the two client
 * calls, onTransact turns the received binder into an AIDLCallback via
 * AIDLCallback.Stub.asInterface, so the implementation gets an object it can invoke directly.
 * Callers should obtain the interface through asInterface rather than building a Proxy.
 */
package com.ellaza.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyAidlService extends IInterface {

    void registerClient(String clientId, AIDLCallback cb) throws RemoteException;
    void unRegisterClient(String clientId, AIDLCallback cb) throws RemoteException;
    void sendCommandToAll(String commandData) throws RemoteException;
    void sendCommandToApp(String receiveId,String commandData) throws RemoteException;
    void sendCommandToAndBackApp(String receiveId,String sendId,String commandData) throws RemoteException;

    abstract class Stub extends Binder implements IMyAidlService {
        private static final String DESCRIPTOR = "com.ellaza.aidl.IMyAidlService";

        /**
         * Five consecutive codes start at FIRST_CALL_TRANSACTION, which is 1. So registerClient is
         * 1, sendCommandToAll is 3 and sendCommandToAndBackApp is 5. onTransact dispatches on
         * exactly these values, and inserting or reordering a method shifts every later code.
         */
        static final int TRANSACTION_registerClient = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unRegisterClient = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_sendCommandToAll = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_sendCommandToApp = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_sendCommandToAndBackApp = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            // Ties this object to DESCRIPTOR so that asInterface called in the same process
            // returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMyAidlService interface, generating
         * a proxy if needed.
         */
        public static IMyAidlService asInterface(IBinder obj) {
            // A null binder yields null. A binder whose local interface is an IMyAidlService is
            // returned as is, avoiding marshalling. Any other binder is wrapped in a Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMyAidlService))) {
                return ((IMyAidlService) iin);
            }
            return new IMyAidlService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IMyAidlService {
            /**
             * Binder handle for the service; every proxied call transacts on it.
             */
            private IBinder remote;
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return IMyAidlService.Stub.DESCRIPTOR;
            }

            @Override
            public void registerClient(String clientId, AIDLCallback cb) throws RemoteException {
                // Sends the token, the clientId and the callback's binder, or a null binder when
                // cb is null. cb.asBinder() returns a local Stub itself, while an AIDLCallback
                // Proxy yields its remote handle. In both cases the service side gets a binder
                // that leads to the callback's owner. The transact call blocks until the reply,
                // and readException rethrows a remote failure.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IMyAidlService.Stub.DESCRIPTOR);
                    data.writeString(clientId);
                    data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    remote.transact(IMyAidlService.Stub.TRANSACTION_registerClient, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unRegisterClient(String clientId, AIDLCallback cb) throws RemoteException {
                // The parcel layout is identical to registerClient's, so the implementation
                // receives the same kind of clientId and callback pair to match against.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IMyAidlService.Stub.DESCRIPTOR);
                    data.writeString(clientId);
                    data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    remote.transact(IMyAidlService.Stub.TRANSACTION_unRegisterClient, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendCommandToAll(String commandData) throws RemoteException {
                // Carries a single string. Like the other calls it blocks for the reply, and it
                // recycles both parcels in finally whether or not transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IMyAidlService.Stub.DESCRIPTOR);
                    data.writeString(commandData);
                    remote.transact(IMyAidlService.Stub.TRANSACTION_sendCommandToAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendCommandToApp(String receiveId,String commandData) throws RemoteException {
                // receiveId is written before commandData, matching the two reads in onTransact.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IMyAidlService.Stub.DESCRIPTOR);
                    data.writeString(receiveId);
                    data.writeString(commandData);
                    remote.transact(IMyAidlService.Stub.TRANSACTION_sendCommandToApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendCommandToAndBackApp(String receiveId, String sendId,String commandData) throws RemoteException {
                // The three strings go out as receiveId, sendId, commandData. Since all three
                // share a type, writing them in a different order than onTransact reads them would
                // silently swap the ids rather than fail.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IMyAidlService.Stub.DESCRIPTOR);
                    data.writeString(receiveId);
                    data.writeString(sendId);
                    data.writeString(commandData);
                    remote.transact(IMyAidlService.Stub.TRANSACTION_sendCommandToAndBackApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_registerClient: {
                    // enforceInterface throws a SecurityException when the token is not
                    // DESCRIPTOR, so no argument is read from a foreign parcel.
                    data.enforceInterface(DESCRIPTOR);
                    String clientId = data.readString();
                    // A null binder sent by the proxy comes back as null here, so the
                    // implementation may receive a null cb. A callback from this same process
                    // resolves to its own object, and one from another process becomes an
                    // AIDLCallback Proxy.
                    AIDLCallback cb = AIDLCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerClient(clientId, cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterClient: {
                    data.enforceInterface(DESCRIPTOR);
                    String clientId = data.readString();
                    AIDLCallback cb = AIDLCallback.Stub.asInterface(data.readStrongBinder());
                    this.unRegisterClient(clientId, cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCommandToAll: {
                    data.enforceInterface(DESCRIPTOR);
                    String commandData = data.readString();
                    this.sendCommandToAll(commandData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCommandToApp: {
                    data.enforceInterface(DESCRIPTOR);
                    String receiveId = data.readString();
                    String commandData = data.readString();
                    this.sendCommandToApp(receiveId,commandData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCommandToAndBackApp: {
                    data.enforceInterface(DESCRIPTOR);

                    // The reads follow the write order in Proxy.sendCommandToAndBackApp: receiver,
                    // then sender, then command.
                    String receiveId = data.readString();
                    String sendId = data.readString();
                    String commandData = data.readString();
                    this.sendCommandToAndBackApp(receiveId,sendId,commandData);
                    reply.writeNoException();
                    return true;
                }
                // Replies to a descriptor query with DESCRIPTOR, without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
