/*
 * The interface of the push service's binder, written as Java in the shape the AIDL tool gives.
 */
package com.pelvalor.android.aidl;

/**
 * Declares three calls made to the push service across processes. The nested Stub unpacks incoming
 * Parcels on the service side and calls the real implementation. Its Proxy packs arguments on the
 * client side. Both sides must write and read each call's values in the same order.
 */
public interface IPushService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.pelvalor.android.aidl.IPushService {
		/**
		 * Sent as the interface token with every call and checked by enforceInterface, so both
		 * processes must use the same string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.pelvalor.android.aidl.IPushService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registers this object under DESCRIPTOR so queryLocalInterface finds it when caller
			// and service share a process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.pelvalor.android.aidl.IPushService interface,
		 * generating a proxy if needed.
		 */
		public static com.pelvalor.android.aidl.IPushService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A non-null result means the binder lives in this process, so calls go straight to
			// the object with no Parcel marshalling.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.pelvalor.android.aidl.IPushService))) {
				return ((com.pelvalor.android.aidl.IPushService) iin);
			}
			// Otherwise the binder is remote, and every call is marshalled through a new Proxy.
			return new com.pelvalor.android.aidl.IPushService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			// Answers the framework's interface query with the descriptor string.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_regRecvMsgCallback: {
				// Throws SecurityException when the incoming token is not this interface's
				// descriptor.
				data.enforceInterface(DESCRIPTOR);
				// Reads custId and then token, the same order Proxy.regRecvMsgCallback writes
				// them.
				java.lang.String _arg0 = data.readString();
				java.lang.String _arg1 = data.readString();
				this.regRecvMsgCallback(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setLogout: {
				data.enforceInterface(DESCRIPTOR);
				// The boolean travels as an int: 1 for true, 0 for false.
				boolean _arg0 = (0 != data.readInt());
				this.setLogout(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendMessage: {
				data.enforceInterface(DESCRIPTOR);
				com.pelvalor.android.protocol.QyxMsg _arg0;
				// A leading int flags whether a message follows. 0 means null and nothing else is
				// read for it, and 1 means the QyxMsg was written with writeToParcel.
				if ((0 != data.readInt())) {
					_arg0 = com.pelvalor.android.protocol.QyxMsg.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				java.lang.String _arg1 = data.readString();
				long _arg2 = data.readLong();
				this.sendMessage(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled above fall through to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.pelvalor.android.aidl.IPushService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void regRecvMsgCallback(java.lang.String custId, java.lang.String token) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					// Must be first, because the Stub calls enforceInterface before reading
					// anything else.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(custId);
					_data.writeString(token);
					// Flags 0 makes this a two-way call that blocks until the service has replied.
					mRemote.transact(Stub.TRANSACTION_regRecvMsgCallback, _data, _reply, 0);
					// Rethrows any exception the service wrote into the reply; on success it
					// consumes the writeNoException marker.
					_reply.readException();
				} finally {
					// The Parcels come from a shared pool, so they are returned in finally even
					// when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setLogout(boolean isLogout) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(((isLogout) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_setLogout, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendMessage(com.pelvalor.android.protocol.QyxMsg msg, java.lang.String at_content, long ent_id) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((msg != null)) {
						_data.writeInt(1);
						msg.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(at_content);
					_data.writeLong(ent_id);
					mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * The Stub and the Proxy share these codes, numbered upward from FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_regRecvMsgCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_setLogout = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	/** 注册用户id和令牌，服务用它们登录push服务器 */
	public void regRecvMsgCallback(java.lang.String custId, java.lang.String token) throws android.os.RemoteException;

	/** 用户退出时为true，服务断开连接 */
	public void setLogout(boolean isLogout) throws android.os.RemoteException;

	/** 发送一条聊天消息；at_content为被@的人的id（逗号分隔），ent_id为所在组织，0为当前组织 */
	public void sendMessage(com.pelvalor.android.protocol.QyxMsg msg, java.lang.String at_content, long ent_id) throws android.os.RemoteException;
}
