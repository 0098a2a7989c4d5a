/*
 * Lets one process ask another over Android Binder whether an address and password match, and tell
 * it to resume. Stub is the receiving side: onTransact unpacks each call code and runs the local
 * implementation. Proxy is the calling side: it writes the interface token and arguments into a
 * Parcel, transacts, and reads the reply. asInterface returns the object itself when it lives in
 * this process and a Proxy otherwise. Both sides must keep the codes, descriptor and argument
 * order identical.
 */
package com.privovel.wsn.smarthome.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 用于蓝牙操作的接口
 * 智能锁：验证设备是否匹配
 */
public interface BleOperate extends IInterface {
    boolean isVerifyMatch(String address, String pwd) throws RemoteException;
    void onResume() throws RemoteException;

    abstract static class Stub extends Binder implements BleOperate{
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so the two must match for a call to be accepted.
         */
        private static final String DESCRIPTOR= "com.privovel.wsn.smarthome.aidl.BleOperate";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; renumbering them on one side only would
         * route calls to the wrong method.
         */
        static final int TRANSACTION_isVerifyMatch = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onResume = (IBinder.FIRST_CALL_TRANSACTION + 1);


        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a com.privovel.wsn.smarthome.aidl.BleOperate
         * interface, generating a proxy if needed.
         */
        public static BleOperate asInterface(IBinder obj)
        {
            if((obj == null))
            {
                return null;
            }
            IInterface iin= obj.queryLocalInterface(DESCRIPTOR);
            // A local hit means the binder is in this process, so calls skip the Parcel round
            // trip.
            if(((iin!=null)&&(iin instanceof BleOperate)))
            {
                return ((BleOperate) iin);
            }
            return new Proxy(obj);
        }



        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch(code)
            {
                // Answers with the descriptor so a remote caller can check which interface it
                // reached.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isVerifyMatch:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Arguments are read in the order Proxy wrote them: address first, then pwd.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.isVerifyMatch(_arg0, _arg1);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; Proxy turns any
                    // non-zero value back into true.
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_onResume:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.onResume();
                    reply.writeNoException();
                    return true;
                }

            }
            return super.onTransact(code, data, reply, flags);
        }


        @Override
        public IBinder asBinder()
        {
            return this;
        }

        private static class Proxy implements com.privovel.wsn.smarthome.aidl.BleOperate
        {
            private IBinder mRemote;
            Proxy(IBinder remote)
            {
                mRemote= remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public boolean isVerifyMatch(String address, String pwd) throws RemoteException
            {
                Parcel _data= Parcel.obtain();
                Parcel _reply= Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(address);
                    _data.writeString(pwd);
                    // Flag 0 makes this a blocking two-way call, so the reply is filled before
                    // readException runs.
                    mRemote.transact(Stub.TRANSACTION_isVerifyMatch, _data, _reply, 0);
                    // Rethrows an exception reported by the remote side before the result is read.
                    _reply.readException();
                    _result= (0!=_reply.readInt());
                }
                finally
                {
                    // Parcels come from a shared pool, so both are returned in finally even when
                    // the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override
            public void onResume() throws RemoteException
            {
                Parcel _data= Parcel.obtain();
                Parcel _reply= Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onResume, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }
}
