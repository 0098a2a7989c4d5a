/*
 * This file is auto-generated.  DO NOT MODIFY.
 * Original file: ActivityAidl.aidl
 */
package com.privovel.app.interfaces;

/**
 * 服务回调界面
 */
public interface ActivityAidl extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.privovel.app.interfaces.ActivityAidl
{
/**
 * Identifies this interface on both ends: Proxy writes it as the interface token and Stub checks
 * it with enforceInterface.
 */
private static final java.lang.String DESCRIPTOR = "com.privovel.app.interfaces.ActivityAidl";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.privovel.app.interfaces.ActivityAidl interface,
 * generating a proxy if needed.
 */
public static com.privovel.app.interfaces.ActivityAidl asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// In the same process the local Stub is returned directly and calls skip parceling; across
// processes a Proxy wraps the binder.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.privovel.app.interfaces.ActivityAidl))) {
return ((com.privovel.app.interfaces.ActivityAidl)iin);
}
return new com.privovel.app.interfaces.ActivityAidl.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_callActivity:
{
// Rejects a transaction whose token is not this descriptor before the implementation runs.
data.enforceInterface(DESCRIPTOR);
this.callActivity();
// Paired with readException in Proxy, which rethrows any exception the remote side reported.
reply.writeNoException();
return true;
}
}
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.privovel.app.interfaces.ActivityAidl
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
@Override public void callActivity() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// Flag 0 makes a blocking two-way call, so callActivity waits until the remote side has finished.
mRemote.transact(Stub.TRANSACTION_callActivity, _data, _reply, 0);
_reply.readException();
}
finally {
// Parcels come from a pool and are returned here even when transact throws.
_reply.recycle();
_data.recycle();
}
}
}
/**
 * Transaction code shared by Stub and Proxy; both ends must be built from the same interface
 * definition.
 */
static final int TRANSACTION_callActivity = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
}
public void callActivity() throws android.os.RemoteException;
}
