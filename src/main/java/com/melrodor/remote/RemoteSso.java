/*
 * Binder interface with two calls that each return a string from another process, laid out in the
 * usual AIDL shape. Stub is the serving side: onTransact checks the interface token, calls the
 * local method and writes a no-exception marker and then the string. Proxy is the calling side: it
 * writes the token, transacts with the matching code and reads the reply in that same order.
 * asInterface returns the local object when the binder lives in this process and wraps it in a
 * Proxy otherwise.
 */
package com.melrodor.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteSso extends IInterface
{

	public String getSsoToken() throws RemoteException;

	public String getSsoUser() throws RemoteException;

	public abstract static class Stub extends Binder implements RemoteSso
	{
		/**
		 * Written by Proxy and checked by Stub on every call, so both sides must use the identical
		 * string.
		 */
		private static final String DESCRIPTOR = "com.sina.sso.RemoteSSO";

		static final int TRANSACTION_getSsoToken = IBinder.FIRST_CALL_TRANSACTION;
		/**
		 * Proxy and Stub must agree on these codes; the second call is numbered one above the
		 * first.
		 */
		static final int TRANSACTION_getSsoUser = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub ()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		public static RemoteSso asInterface (IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof RemoteSso)
			{
				return (RemoteSso) iin;
			}
			return new Proxy (obj);
		}

		@Override
		public IBinder asBinder ()
		{
			return this;
		}

		@Override
		public boolean onTransact (int code, Parcel data, Parcel reply, int flags)
				throws RemoteException
		{
			boolean retval = true;
			String res = null;

			switch (code)
			{
			case INTERFACE_TRANSACTION:
			{
				// Answers with the descriptor so a caller can learn which interface this binder
				// implements.
				reply.writeString(DESCRIPTOR);
				break;
			}
			case TRANSACTION_getSsoToken:
			{
				// enforceInterface throws SecurityException when the caller wrote a different
				// token, so a mismatched client fails before the method runs.
				data.enforceInterface(DESCRIPTOR);
				res = this.getSsoToken();
				reply.writeNoException();
				reply.writeString(res);
				break;
			}
			case TRANSACTION_getSsoUser:
			{
				data.enforceInterface(DESCRIPTOR);
				res = this.getSsoUser();
				reply.writeNoException();
				reply.writeString(res);
				break;
			}
			default:
			{
				retval = super.onTransact(code, data, reply, flags);
				break;
			}
			}
			return retval;
		}

		/*
		 * Client-side proxy that forwards calls to the remote binder
		 */

		private static class Proxy implements RemoteSso
		{
			private IBinder remote;

			Proxy (IBinder remote)
			{
				this.remote = remote;
			}

			@Override
			public IBinder asBinder ()
			{
				return this.remote;
			}

			public String getInterfaceDescriptor ()
			{
				return DESCRIPTOR;
			}

			@Override
			public String getSsoToken () throws RemoteException
			{
				String res = null;
				Parcel data = Parcel.obtain();
				// Parcels come from a shared pool and are recycled in finally, even when transact
				// or readException throws.
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					this.remote.transact(TRANSACTION_getSsoToken, data, reply, 0);
					// Rethrows any exception that the serving side wrote before the string is
					// read.
					reply.readException();
					res = reply.readString();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return res;
			}

			@Override
			public String getSsoUser () throws RemoteException
			{
				String res = null;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					this.remote.transact(TRANSACTION_getSsoUser, data, reply, 0);
					reply.readException();
					res = reply.readString();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return res;
			}

		}
	}
}
