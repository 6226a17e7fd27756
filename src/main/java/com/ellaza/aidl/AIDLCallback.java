/*
 * Defines a two-method Binder callback interface whose calls carry strings between processes. On
 * the calling side, Proxy writes the interface token and the string arguments into a Parcel and
 * sends them with a numeric transaction code. On the receiving side, Stub.onTransact checks the
 * token, reads the strings back in the same order and calls the concrete implementation's method.
 * asInterface decides which side a caller gets: the local object when the binder lives in this
 * process, otherwise a Proxy. Both sides must agree on the codes, the token and the order of the
 * arguments.
 */
package com.ellaza.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AIDLCallback extends IInterface {
    void callBackResult(String data) throws RemoteException;
    void callBackResultAndBack(String receiveId,String data) throws RemoteException;

    abstract class Stub extends Binder implements AIDLCallback{
        private static final String DESCRIPTOR ="com.ellaza.aidl.AIDLCallback";
        /**
         * onTransact matches incoming codes by value, so changing either number breaks calls from
         * any process built against the other numbering.
         */
        static final int TRANSACTION_callBackResult = IBinder.FIRST_CALL_TRANSACTION ;
        static final int TRANSACTION_callBackResultAndBack = IBinder.FIRST_CALL_TRANSACTION + 1 ;

        public Stub(){
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface hand back the object itself, with no Proxy, inside the same process.
            attachInterface(this,DESCRIPTOR);
        }
        /**
         * Returns null for a null binder, the local implementation when the descriptor matches one
         * in this process, and otherwise a new Proxy that forwards every call across the binder.
         */
        public static AIDLCallback asInterface(IBinder binder){
            if(binder == null){
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if(iin != null && iin instanceof AIDLCallback){
                return ((AIDLCallback)iin);
            }
            return new Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements AIDLCallback{

            /**
             * Binder handle that every call from this proxy is transacted on.
             */
            private IBinder remote;

            Proxy(IBinder binder){
                remote = binder;
            }
            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }

            @Override
            public void callBackResult(String result) throws RemoteException {
                // With flags 0 the transact call is synchronous and blocks until the other side
                // replies. readException rethrows any exception the remote stub wrote. The finally
                // block returns both parcels to the pool even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{

                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    remote.transact(Stub.TRANSACTION_callBackResult,data,reply,0);
                    reply.readException();

                }finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void callBackResultAndBack(String receiveId,String result) throws RemoteException {
                Parcel data =Parcel.obtain();
                Parcel reply=Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    // receiveId must be written before result because onTransact reads the two
                    // strings in that order. Both are plain strings, so a swap would not be
                    // detected.
                    data.writeString(receiveId);
                    data.writeString(result);
                    remote.transact(Stub.TRANSACTION_callBackResultAndBack,data,reply,0);

                    reply.readException();

                }finally {
                    reply.recycle();
                    data.recycle();
                }


            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code){
                case Stub.TRANSACTION_callBackResult:{

                    // enforceInterface throws a SecurityException when the parcel's token is not
                    // DESCRIPTOR, so a mismatched caller never reaches the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    String result = data.readString();
                    callBackResult(result);
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_callBackResultAndBack:{
                    data.enforceInterface(DESCRIPTOR);
                    String receiveId = data.readString();
                    String result = data.readString();
                    callBackResultAndBack(receiveId,result);
                    reply.writeNoException();
                    return true;
                }
                // Answers a descriptor query with DESCRIPTOR, without any token check.
                case IBinder.INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code,data,reply,flags);
        }
    }
}
