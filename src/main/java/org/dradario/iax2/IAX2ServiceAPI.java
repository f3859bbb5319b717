/*
 * Carries calls to a set of service methods through Android's Binder. Across processes, each call
 * is written into a Parcel with an interface token and a numeric transaction code, sent through an
 * IBinder, and unpacked on the service side, which writes back an exception header and any result.
 * Stub is the service side: it registers itself under DESCRIPTOR, and asInterface gives callers
 * either that local object or a Proxy around a remote IBinder. When a remote transact reports
 * false, the Proxy calls a process-wide default implementation instead, if one was installed with
 * setDefaultImpl; Default is a do-nothing implementation that returns false, zero or null.
 */
package org.dradario.iax2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The methods declared below are the whole contract: the Proxy and Stub must agree on each one's
 * transaction code, argument order and result type. A change to one side without the same change
 * to the other corrupts the Parcel stream.
 */
public interface IAX2ServiceAPI extends IInterface {
    /**
     * Service-side base class: a service subclasses Stub, implements the abstract interface
     * methods, and hands this Binder to clients. onTransact turns each incoming Parcel back into a
     * direct call on those methods.
     */
    public static abstract class Stub extends Binder implements IAX2ServiceAPI {
        /**
         * Token written first into every request Parcel and checked by enforceInterface on
         * receipt, so a Parcel built for another interface is rejected before any argument is
         * read. It is also the key under which the constructor registers this object for
         * queryLocalInterface.
         */
        private static final String DESCRIPTOR = "org.dradario.iax2.IAX2ServiceAPI";

        /**
         * Transaction codes are only meaningful as numbers shared by both ends; their declaration
         * order here does not matter. Each code must stay unique, and renumbering one breaks any
         * caller that still sends the old value.
         */
        static final int TRANSACTION_dial = 3;

        static final int TRANSACTION_disableComfortNoise = 13;

        static final int TRANSACTION_getBytesRecv = 10;

        static final int TRANSACTION_getBytesSent = 9;

        static final int TRANSACTION_getCallStatus = 6;

        static final int TRANSACTION_getFarNo = 7;

        static final int TRANSACTION_getFormatBit = 18;

        static final int TRANSACTION_getMissedPacketCount = 11;

        static final int TRANSACTION_getNearNo = 8;

        static final int TRANSACTION_getPerferredCodecTypeBits = 17;

        /**
         * Code 1 is the case with no body in onTransact's switch; its handling sits after the
         * switch.
         */
        static final int TRANSACTION_getRegistrationStatus = 1;

        static final int TRANSACTION_hangup = 4;

        static final int TRANSACTION_refreshIAX2Registration = 2;

        static final int TRANSACTION_requestFileFromServer = 21;

        static final int TRANSACTION_sendMetadata = 20;

        static final int TRANSACTION_sendPTT = 5;

        static final int TRANSACTION_sendText = 14;

        static final int TRANSACTION_setAudioEffect = 23;

        static final int TRANSACTION_setAudioLevels = 22;

        static final int TRANSACTION_setAudioStreamType = 15;

        static final int TRANSACTION_setHalfDuplexMode = 19;

        static final int TRANSACTION_setPerferredCodecTypeBits = 16;

        static final int TRANSACTION_timeSinceLastPing = 12;

        /**
         * attachInterface links this Binder to DESCRIPTOR, which is what lets asInterface find the
         * object locally through queryLocalInterface instead of wrapping it in a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. For a binder that lives in the caller's process, it
         * returns the Stub object itself, so calls are plain Java calls with no Parcel; for any
         * other binder, it returns a new Proxy that marshals every call.
         */
        public static IAX2ServiceAPI asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local object registered under the same
            // descriptor that does not implement this interface; such an object falls through to a
            // Proxy.
            if (iInterface != null && iInterface instanceof IAX2ServiceAPI) {
                return (IAX2ServiceAPI)iInterface;
            }
            // A new Proxy is built on each call; proxies hold no state of their own beyond the
            // binder, so several proxies for one binder behave the same.
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own Binder, so handing it to the system hands over this object.
            return this;
        }

        /**
         * Installs the fallback only once. The first non-null impl is stored and true is returned;
         * later calls return false and leave it unchanged. For example, setDefaultImpl(a) returns
         * true, then setDefaultImpl(b) returns false and a stays in place, while
         * setDefaultImpl(null) is always false.
         */
        public static boolean setDefaultImpl(IAX2ServiceAPI impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns whatever setDefaultImpl stored, or null if nothing was installed; every Proxy
         * reads it at call time.
         */
        public static IAX2ServiceAPI getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Returns true for every code it recognises, after writing the reply. Each handled case
         * follows the same order: check the token, read arguments in the order the Proxy wrote
         * them, call the method, write the no-exception header, then write any result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor: reply with it
            if (code != INTERFACE_TRANSACTION) {
                // Every other case returns from inside the switch.
                // TRANSACTION_getRegistrationStatus has no body and leaves the switch, so the code
                // after it serves getRegistrationStatus. Putting any case below it without a return
                // would send that code into the registration handler too.
                switch (code) {
                    // Unrecognised codes go to Binder.onTransact, which handles the codes Binder
                    // itself knows and reports false for the rest; that false is what makes a
                    // Proxy's transact fail and try the default implementation.
                    default: {
                        return super.onTransact(code, data, reply, flags);
                    }
                    case TRANSACTION_setAudioEffect: {
                        // enforceInterface must run before any read: it consumes the token at the
                        // front of the Parcel, so skipping it would shift every later read by one
                        // field.
                        data.enforceInterface(DESCRIPTOR);
                        this.setAudioEffect(data.readInt());
                        // The header goes out before any result, because the Proxy calls
                        // readException first and only then reads the value.
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_setAudioLevels: {
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the first readInt becomes
                        // inLevel and the second becomes outLevel, matching the Proxy's write
                        // order; swapping the writes would swap the levels.
                        this.setAudioLevels(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_requestFileFromServer: {
                        data.enforceInterface(DESCRIPTOR);
                        this.requestFileFromServer(data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendMetadata: {
                        data.enforceInterface(DESCRIPTOR);
                        // The int is read before the string because the Proxy writes type first
                        // and metadata second.
                        this.sendMetadata(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_setHalfDuplexMode: {
                        data.enforceInterface(DESCRIPTOR);
                        // Booleans travel as ints. The Proxy sends 1 for true and 0 for false, and
                        // any non-zero value read here counts as true.
                        boolean halfDuplex = data.readInt() != 0;
                        this.setHalfDuplexMode(halfDuplex);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getFormatBit: {
                        data.enforceInterface(DESCRIPTOR);
                        int result = this.getFormatBit();
                        reply.writeNoException();
                        // Result ints follow the header; a caller reading the reply in any other
                        // order gets the header's bytes as its value.
                        reply.writeInt(result);
                        return true;
                    }
                    case TRANSACTION_getPerferredCodecTypeBits: {
                        data.enforceInterface(DESCRIPTOR);
                        int result = this.getPerferredCodecTypeBits();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case TRANSACTION_setPerferredCodecTypeBits: {
                        data.enforceInterface(DESCRIPTOR);
                        this.setPerferredCodecTypeBits(data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_setAudioStreamType: {
                        data.enforceInterface(DESCRIPTOR);
                        this.setAudioStreamType(data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendText: {
                        data.enforceInterface(DESCRIPTOR);
                        // Two strings are read in a row: first the destination, then the text, in
                        // the order the Proxy wrote them.
                        this.sendText(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_disableComfortNoise: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean disable = data.readInt() != 0;
                        this.disableComfortNoise(disable);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_timeSinceLastPing: {
                        data.enforceInterface(DESCRIPTOR);
                        long result = this.timeSinceLastPing();
                        reply.writeNoException();
                        // The only 64-bit result; the Proxy must read it with readLong, since
                        // readInt would read only part of it.
                        reply.writeLong(result);
                        return true;
                    }
                    case TRANSACTION_getMissedPacketCount: {
                        data.enforceInterface(DESCRIPTOR);
                        int result = this.getMissedPacketCount();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case TRANSACTION_getBytesRecv: {
                        data.enforceInterface(DESCRIPTOR);
                        int result = this.getBytesRecv();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case TRANSACTION_getBytesSent: {
                        data.enforceInterface(DESCRIPTOR);
                        int result = this.getBytesSent();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    case TRANSACTION_getNearNo: {
                        data.enforceInterface(DESCRIPTOR);
                        String result = this.getNearNo();
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    }
                    case TRANSACTION_getFarNo: {
                        data.enforceInterface(DESCRIPTOR);
                        String result = this.getFarNo();
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    }
                    case TRANSACTION_getCallStatus: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean callStatus = this.getCallStatus();
                        reply.writeNoException();
                        // The boolean result is encoded as 1 or 0 for the Proxy's readInt() != 0
                        // test.
                        reply.writeInt(callStatus ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_sendPTT: {
                        data.enforceInterface(DESCRIPTOR);
                        // The int argument is passed through unchanged, and the boolean result
                        // goes back as 1 or 0.
                        boolean pttResult = this.sendPTT(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(pttResult ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_hangup: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean hangupResult = this.hangup();
                        reply.writeNoException();
                        reply.writeInt(hangupResult ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_dial: {
                        data.enforceInterface(DESCRIPTOR);
                        // The number string is read as written; a null written by the Proxy comes
                        // back as null.
                        boolean dialResult = this.dial(data.readString());
                        reply.writeNoException();
                        reply.writeInt(dialResult ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_refreshIAX2Registration: {
                        data.enforceInterface(DESCRIPTOR);
                        // No result follows the header, so the Proxy reads only readException for
                        // this code.
                        this.refreshIAX2Registration();
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getRegistrationStatus: 
                }
                // This code runs only for the registration status query; every other case
                // has already returned.
                data.enforceInterface(DESCRIPTOR);
                boolean registrationStatus = this.getRegistrationStatus();
                reply.writeNoException();
                reply.writeInt(registrationStatus ? 1 : 0);
                return true;
            }
            // INTERFACE_TRANSACTION asks which interface this Binder serves, so the reply is just
            // the descriptor string, with no exception header in front of it.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Client-side implementation for a binder in another process. Each method builds a request
         * Parcel, sends it synchronously and decodes the reply, so a Proxy can be used only where
         * the Stub's code numbers and Parcel layout match.
         */
        private static class Proxy implements IAX2ServiceAPI {
            /**
             * Shared by every Proxy in the process and written only through Stub.setDefaultImpl;
             * null means no fallback is installed.
             */
            public static IAX2ServiceAPI sDefaultImpl;

            /**
             * The remote binder that every transact goes to; it is fixed when the Proxy is built.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy itself, so passing this
                // interface along passes the real binder.
                return this.mRemote;
            }

            /**
             * The same pattern runs in every Proxy method. Two Parcels are obtained from the pool,
             * the token and arguments are written, and transact is sent with flags 0, a two-way
             * call that waits for the reply. If transact returns false and a default
             * implementation is installed, that default is called with the same arguments and its
             * result is returned. Otherwise readException rethrows any exception the service
             * reported and the result is read.
             */
            @Override
            public void disableComfortNoise(boolean disable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be written before any argument, because the Stub's
                    // enforceInterface reads it from the front of the Parcel.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // true becomes 1 and false becomes 0; the Stub treats any non-zero value as
                    // true.
                    data.writeInt(disable ? 1 : 0);
                    // Both conditions must hold for the fallback. With transact false and no
                    // default installed, the code goes on to readException and the reply as if the
                    // call had gone through.
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_disableComfortNoise, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        IAX2ServiceAPI.Stub.getDefaultImpl().disableComfortNoise(disable);
                        return;
                    }
                    // Nothing else is in the reply for a void method; this call only surfaces an
                    // exception thrown by the service.
                    reply.readException();
                    return;
                }
                finally {
                    // The finally block returns both Parcels to the pool on every exit: the normal
                    // return, the early return through the default, and any exception.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean dial(String number) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(number);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_dial, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        return IAX2ServiceAPI.Stub.getDefaultImpl().dial(number);
                    }
                    reply.readException();
                    // Decodes 1 or 0 from the Stub back into a boolean; any non-zero value reads
                    // as true.
                    boolean result = reply.readInt() != 0;
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Not part of the interface; it just exposes the descriptor this Proxy writes as its
             * token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getBytesRecv() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    int result;
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_getBytesRecv, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        result = IAX2ServiceAPI.Stub.getDefaultImpl().getBytesRecv();
                        return result;
                    }
                    reply.readException();
                    result = reply.readInt();
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getBytesSent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    int result;
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_getBytesSent, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        result = IAX2ServiceAPI.Stub.getDefaultImpl().getBytesSent();
                        return result;
                    }
                    reply.readException();
                    result = reply.readInt();
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getCallStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_getCallStatus, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        return IAX2ServiceAPI.Stub.getDefaultImpl().getCallStatus();
                    }
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getFarNo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_getFarNo, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        String result = IAX2ServiceAPI.Stub.getDefaultImpl().getFarNo();
                        return result;
                    }
                    reply.readException();
                    String result = reply.readString();
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getFormatBit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    int result;
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_getFormatBit, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        result = IAX2ServiceAPI.Stub.getDefaultImpl().getFormatBit();
                        return result;
                    }
                    reply.readException();
                    result = reply.readInt();
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getMissedPacketCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    int result;
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_getMissedPacketCount, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        result = IAX2ServiceAPI.Stub.getDefaultImpl().getMissedPacketCount();
                        return result;
                    }
                    reply.readException();
                    result = reply.readInt();
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getNearNo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_getNearNo, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        String result = IAX2ServiceAPI.Stub.getDefaultImpl().getNearNo();
                        return result;
                    }
                    reply.readException();
                    String result = reply.readString();
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPerferredCodecTypeBits() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    int result;
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_getPerferredCodecTypeBits, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        result = IAX2ServiceAPI.Stub.getDefaultImpl().getPerferredCodecTypeBits();
                        return result;
                    }
                    reply.readException();
                    result = reply.readInt();
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getRegistrationStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_getRegistrationStatus, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        return IAX2ServiceAPI.Stub.getDefaultImpl().getRegistrationStatus();
                    }
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hangup() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_hangup, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        return IAX2ServiceAPI.Stub.getDefaultImpl().hangup();
                    }
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long timeSinceLastPing() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_timeSinceLastPing, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        long result = IAX2ServiceAPI.Stub.getDefaultImpl().timeSinceLastPing();
                        return result;
                    }
                    reply.readException();
                    long result = reply.readLong();
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refreshIAX2Registration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_refreshIAX2Registration, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        IAX2ServiceAPI.Stub.getDefaultImpl().refreshIAX2Registration();
                        return;
                    }
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestFileFromServer(String fileName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(fileName);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_requestFileFromServer, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        IAX2ServiceAPI.Stub.getDefaultImpl().requestFileFromServer(fileName);
                        return;
                    }
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendPTT(int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_sendPTT, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        return IAX2ServiceAPI.Stub.getDefaultImpl().sendPTT(state);
                    }
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendMetadata(int type, String metadata) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(metadata);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_sendMetadata, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        IAX2ServiceAPI.Stub.getDefaultImpl().sendMetadata(type, metadata);
                        return;
                    }
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendText(String destination, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(destination);
                    data.writeString(text);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_sendText, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        IAX2ServiceAPI.Stub.getDefaultImpl().sendText(destination, text);
                        return;
                    }
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAudioEffect(int effect) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(effect);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_setAudioEffect, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        IAX2ServiceAPI.Stub.getDefaultImpl().setAudioEffect(effect);
                        return;
                    }
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAudioLevels(int inLevel, int outLevel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(inLevel);
                    data.writeInt(outLevel);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_setAudioLevels, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        IAX2ServiceAPI.Stub.getDefaultImpl().setAudioLevels(inLevel, outLevel);
                        return;
                    }
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAudioStreamType(int streamType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(streamType);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_setAudioStreamType, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        IAX2ServiceAPI.Stub.getDefaultImpl().setAudioStreamType(streamType);
                        return;
                    }
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setHalfDuplexMode(boolean halfDuplex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(halfDuplex ? 1 : 0);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_setHalfDuplexMode, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        IAX2ServiceAPI.Stub.getDefaultImpl().setHalfDuplexMode(halfDuplex);
                        return;
                    }
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPerferredCodecTypeBits(int codecTypeBits) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(codecTypeBits);
                    if (!this.mRemote.transact(IAX2ServiceAPI.Stub.TRANSACTION_setPerferredCodecTypeBits, data, reply, 0) && IAX2ServiceAPI.Stub.getDefaultImpl() != null) {
                        IAX2ServiceAPI.Stub.getDefaultImpl().setPerferredCodecTypeBits(codecTypeBits);
                        return;
                    }
                    reply.readException();
                    return;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method declares RemoteException because a Proxy call can fail in transit; calls made
     * on the local Stub do not go through a Parcel.
     */
    boolean dial(String number) throws RemoteException;

    void disableComfortNoise(boolean disable) throws RemoteException;

    int getBytesRecv() throws RemoteException;

    int getBytesSent() throws RemoteException;

    boolean getCallStatus() throws RemoteException;

    String getFarNo() throws RemoteException;

    int getFormatBit() throws RemoteException;

    int getMissedPacketCount() throws RemoteException;

    String getNearNo() throws RemoteException;

    int getPerferredCodecTypeBits() throws RemoteException;

    boolean getRegistrationStatus() throws RemoteException;

    boolean hangup() throws RemoteException;

    void refreshIAX2Registration() throws RemoteException;

    void requestFileFromServer(String fileName) throws RemoteException;

    void sendMetadata(int type, String metadata) throws RemoteException;

    /**
     * The int argument and the boolean result both travel as ints.
     */
    boolean sendPTT(int state) throws RemoteException;

    void sendText(String destination, String text) throws RemoteException;

    void setAudioEffect(int effect) throws RemoteException;

    void setAudioLevels(int inLevel, int outLevel) throws RemoteException;

    void setAudioStreamType(int streamType) throws RemoteException;

    void setHalfDuplexMode(boolean halfDuplex) throws RemoteException;

    void setPerferredCodecTypeBits(int codecTypeBits) throws RemoteException;

    /**
     * The only method with a long result, so its Parcel handling differs from the int getters.
     */
    long timeSinceLastPing() throws RemoteException;

    /**
     * Implementation with no behaviour: boolean methods return false, numeric ones return zero,
     * string ones return null, and void ones do nothing. It can be installed with
     * Stub.setDefaultImpl so that failed Proxy calls get these neutral values.
     */
    public static class Default implements IAX2ServiceAPI {
        @Override
        public boolean getRegistrationStatus() throws RemoteException {
            // false here also means that a fallback answer cannot be told apart from a real false
            // from the service.
            return false;
        }

        @Override
        public void refreshIAX2Registration() throws RemoteException {

        }

        @Override
        public boolean dial(String number) throws RemoteException {
            return false;
        }

        @Override
        public boolean hangup() throws RemoteException {
            return false;
        }

        @Override
        public boolean sendPTT(int state) throws RemoteException {
            return false;
        }

        @Override
        public boolean getCallStatus() throws RemoteException {
            return false;
        }

        @Override
        public String getFarNo() throws RemoteException {
            // null, so a caller using this default must already handle a null number from
            // getFarNo.
            return null;
        }

        @Override
        public String getNearNo() throws RemoteException {
            return null;
        }

        @Override
        public int getBytesSent() throws RemoteException {
            return 0;
        }

        @Override
        public int getBytesRecv() throws RemoteException {
            return 0;
        }

        @Override
        public int getMissedPacketCount() throws RemoteException {
            return 0;
        }

        @Override
        public long timeSinceLastPing() throws RemoteException {
            // Zero for the long result, matching the zero returned by the int getters.
            return 0L;
        }

        @Override
        public void disableComfortNoise(boolean disable) throws RemoteException {

        }

        @Override
        public void sendText(String destination, String text) throws RemoteException {

        }

        @Override
        public void setAudioStreamType(int streamType) throws RemoteException {

        }

        @Override
        public void setPerferredCodecTypeBits(int codecTypeBits) throws RemoteException {

        }

        @Override
        public int getPerferredCodecTypeBits() throws RemoteException {
            return 0;
        }

        @Override
        public int getFormatBit() throws RemoteException {
            return 0;
        }

        @Override
        public void setHalfDuplexMode(boolean halfDuplex) throws RemoteException {

        }

        @Override
        public void sendMetadata(int type, String metadata) throws RemoteException {

        }

        @Override
        public void requestFileFromServer(String fileName) throws RemoteException {

        }

        @Override
        public void setAudioLevels(int inLevel, int outLevel) throws RemoteException {

        }

        @Override
        public void setAudioEffect(int effect) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so it cannot be sent to another process; it serves only
            // as an in-process fallback.
            return null;
        }
    }
}
