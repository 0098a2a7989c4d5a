/*
 * This file is auto-generated.  DO NOT MODIFY.
 * Original file: ServiceAidl.aidl
 */
package com.privovel.app.interfaces;

/**
 * 界面调用服务
 */
public interface ServiceAidl extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.privovel.app.interfaces.ServiceAidl
{
/**
 * Checked on every incoming call by enforceInterface against the token that Proxy writes.
 */
private static final java.lang.String DESCRIPTOR = "com.privovel.app.interfaces.ServiceAidl";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.privovel.app.interfaces.ServiceAidl interface,
 * generating a proxy if needed.
 */
public static com.privovel.app.interfaces.ServiceAidl asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// Local callers get the Stub itself; remote callers get a Proxy that parcels each call.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.privovel.app.interfaces.ServiceAidl))) {
return ((com.privovel.app.interfaces.ServiceAidl)iin);
}
return new com.privovel.app.interfaces.ServiceAidl.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
// Answers a descriptor query with the interface name.
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_callService:
{
data.enforceInterface(DESCRIPTOR);
this.callService();
reply.writeNoException();
return true;
}
case TRANSACTION_registActivityAidl:
{
data.enforceInterface(DESCRIPTOR);
com.privovel.app.interfaces.ActivityAidl _arg0;
// Turns the received binder back into an ActivityAidl, either the local object or a Proxy, so the
// service can later call callActivity on the side that registered; a null binder gives a null
// argument.
_arg0 = com.privovel.app.interfaces.ActivityAidl.Stub.asInterface(data.readStrongBinder());
this.registActivityAidl(_arg0);
// Tells the Proxy that no exception occurred, so its readException returns normally.
reply.writeNoException();
return true;
}
}
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.privovel.app.interfaces.ServiceAidl
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public void callService() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// Blocking call: flag 0 waits for the reply before readException runs.
mRemote.transact(Stub.TRANSACTION_callService, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void registActivityAidl(com.privovel.app.interfaces.ActivityAidl aidl) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// A null callback is sent as a null binder rather than failing here.
_data.writeStrongBinder((((aidl!=null))?(aidl.asBinder()):(null)));
mRemote.transact(Stub.TRANSACTION_registActivityAidl, _data, _reply, 0);
_reply.readException();
}
finally {
// Both parcels go back to the pool whether or not transact throws.
_reply.recycle();
_data.recycle();
}
}
}
/**
 * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order; Stub and Proxy must agree
 * on them.
 */
static final int TRANSACTION_callService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_registActivityAidl = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
}
public void callService() throws android.os.RemoteException;
public void registActivityAidl(com.privovel.app.interfaces.ActivityAidl aidl) throws android.os.RemoteException;
}
