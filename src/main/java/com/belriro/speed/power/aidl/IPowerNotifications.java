/*
 * Defines a Binder interface of power-related calls and a Stub that turns incoming transactions
 * into calls on those methods. A caller writes the DESCRIPTOR token and then the arguments into a
 * Parcel under one transaction code. onTransact checks the token, reads the arguments back in the
 * same order, calls the subclass's method and writes an empty success reply. Every method returns
 * void, so a reply carries only the no-exception marker. The numeric codes and argument orders are
 * the contract both sides share, and the order in which the methods are declared plays no part in
 * it.
 */
package com.belriro.speed.power.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPowerNotifications extends IInterface {

    /**
     * These three single-int mode calls travel as codes 5, 6 and 7.
     */
    void  setPowerMode(int mode) throws RemoteException;
    void  removePowerMode(int mode) throws RemoteException;
    void  stopPowerMode(int mode) throws RemoteException;

    /**
     * The paired-int calls here use codes 3, 4, 8, 9 and 15; setPowerWindow is the only four-int
     * call.
     */
    void  setPowerLevels(int level, int value) throws RemoteException;
    void  removePowerLevels(int level, int value) throws RemoteException;
    void  setPowerThreshold(int level, int value) throws RemoteException;
    void  setPowerRange(int min, int max) throws RemoteException;
    void  setPowerWindow(int start, int end, int flags, int timeout) throws RemoteException;
    void  setPowerAlert(int level) throws RemoteException;
    void  resetPowerState() throws RemoteException;
    void  clearPowerState() throws RemoteException;
    void  startPowerMonitor() throws RemoteException;
    void  setPowerPair(int first, int second) throws RemoteException;
    void  stopPowerMonitor() throws RemoteException;
    void  pausePowerMonitor() throws RemoteException;
    void  setPowerFlag(int flag, boolean enabled) throws RemoteException;
    void  setPowerTimeout(int timeout) throws RemoteException;
    void  setPowerCount(int count) throws RemoteException;
    void  resumePowerMonitor() throws RemoteException;
    void  notifyPowerChanged() throws RemoteException;
    void  setPowerInterval(int interval) throws RemoteException;
    void  refreshPower() throws RemoteException;
    void  setPowerBoost(int value) throws RemoteException;
    void  resetPowerAlerts() throws RemoteException;
    void  setPowerCap(int cap) throws RemoteException;
    void  setPowerScope(int scope) throws RemoteException;
    void  setPowerGate(int gate) throws RemoteException;
    void  setPowerTrigger(int trigger) throws RemoteException;
    void  setPowerEnabled(boolean enabled, int flags) throws RemoteException;
    void  setPowerLimit(int limit) throws RemoteException;
    void  setPowerHold(int hold) throws RemoteException;
    void  setPowerMask(int mask) throws RemoteException;
    void  setPowerDelay(int delay) throws RemoteException;
    void  setPowerRate(int rate) throws RemoteException;

    /**
     * The listener calls are codes 1 and 2, and they are the only ones that carry a String, read
     * between two ints.
     */
    void  registerPowerListener(int level, String tag, int flags) throws RemoteException;
    void  unregisterPowerListener(int level, String tag, int flags) throws RemoteException;
    /**
     * Subclasses supply the method bodies; the Stub only decodes parcels and dispatches, so one
     * object is both the Binder endpoint and the implementation.
     */
    abstract class Stub extends Binder implements IPowerNotifications {

        /**
         * Every transaction must start with exactly this token, written by the caller with
         * writeInterfaceToken, or enforceInterface rejects it.
         */
        private static final String DESCRIPTOR = "com.belriro.speed.cleaner.aidl.PowerNotifications";

        /**
         * Codes run 1 to 36 with no gaps or repeats, starting at FIRST_CALL_TRANSACTION, which is
         * 1; changing any value breaks callers built against the old numbers.
         */
        private static final int TRANSACTION_registerPowerListener = 1;
        private static final int TRANSACTION_unregisterPowerListener = 2;
        private static final int TRANSACTION_setPowerLevels = 3;
        private static final int TRANSACTION_removePowerLevels = 4;
        private static final int TRANSACTION_setPowerMode = 5;
        private static final int TRANSACTION_removePowerMode = 6;
        private static final int TRANSACTION_stopPowerMode = 7;
        private static final int TRANSACTION_setPowerThreshold = 8;
        private static final int TRANSACTION_setPowerRange = 9;
        private static final int TRANSACTION_setPowerWindow = 10;
        private static final int TRANSACTION_setPowerAlert = 11;
        private static final int TRANSACTION_resetPowerState = 12;
        private static final int TRANSACTION_clearPowerState = 13;
        private static final int TRANSACTION_startPowerMonitor = 14;
        private static final int TRANSACTION_setPowerPair = 15;
        private static final int TRANSACTION_stopPowerMonitor = 16;
        private static final int TRANSACTION_pausePowerMonitor = 17;
        private static final int TRANSACTION_setPowerFlag = 18;
        private static final int TRANSACTION_setPowerTimeout = 19;
        private static final int TRANSACTION_setPowerCount = 20;
        private static final int TRANSACTION_resumePowerMonitor = 21;
        private static final int TRANSACTION_notifyPowerChanged = 22;
        private static final int TRANSACTION_refreshPower = 23;
        private static final int TRANSACTION_resetPowerAlerts = 24;
        private static final int TRANSACTION_setPowerInterval = 25;
        private static final int TRANSACTION_setPowerBoost = 26;
        private static final int TRANSACTION_setPowerCap = 27;
        private static final int TRANSACTION_setPowerScope = 28;
        private static final int TRANSACTION_setPowerGate = 29;
        private static final int TRANSACTION_setPowerTrigger = 30;
        private static final int TRANSACTION_setPowerEnabled = 31;
        private static final int TRANSACTION_setPowerLimit = 32;
        private static final int TRANSACTION_setPowerHold = 33;
        private static final int TRANSACTION_setPowerMask = 34;
        private static final int TRANSACTION_setPowerDelay = 35;
        private static final int TRANSACTION_setPowerRate = 36;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface with DESCRIPTOR return this
            // object, so an in-process caller can call it without parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Remote calls arrive on Binder pool threads, so implementations can be entered from
         * several threads at once; returning true means the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // This built-in code carries no token, so it is answered before any check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerPowerListener: {
                    // Each case checks the token first, so a parcel meant for another interface
                    // fails before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so int, String, int are read in that
                    // order; the caller must write level, tag and flags in the same order.
                    this.registerPowerListener(
                            data.readInt(), data.readString(), data.readInt()
                    );
                    // The success marker is written only after the method returns; if the method
                    // throws, this line is skipped.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterPowerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterPowerListener(
                            data.readInt(), data.readString(), data.readInt()
                    );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerLevels: {
                    data.enforceInterface(DESCRIPTOR);
                    // Level is read first, then value; since both are ints, swapping the reads
                    // would silently swap the meanings.
                    this.setPowerLevels(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removePowerLevels: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same two-int layout as setPowerLevels, routed under code 4.
                    this.removePowerLevels(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerMode: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only one int is read; any extra data left in the parcel is ignored.
                    this.setPowerMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removePowerMode: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removePowerMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_stopPowerMode: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopPowerMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_setPowerThreshold: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerThreshold(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerRange: {
                    data.enforceInterface(DESCRIPTOR);
                    // Values reach the implementation exactly as written, so writing 10 then 5
                    // gives min 10 and max 5.
                    this.setPowerRange(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerWindow: {
                    data.enforceInterface(DESCRIPTOR);
                    // Four ints are read as start, end, flags, timeout, and the caller writes them
                    // in that order.
                    this.setPowerWindow(
                            data.readInt(), data.readInt(), data.readInt(), data.readInt()
                    );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerAlert: {
                    data.enforceInterface(DESCRIPTOR);
                    // Single-int setters like this one forward the value unchanged, and the
                    // implementation decides what range it accepts.
                    this.setPowerAlert(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetPowerState: {
                    data.enforceInterface(DESCRIPTOR);
                    // Zero-argument calls read nothing past the token.
                    this.resetPowerState();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearPowerState: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearPowerState();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startPowerMonitor: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startPowerMonitor();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerPair: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerPair(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopPowerMonitor: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopPowerMonitor();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pausePowerMonitor: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pausePowerMonitor();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int: 0 is false and any other value is true, so 1
                    // and -1 both mean enabled.
                    this.setPowerFlag(
                            data.readInt(), (0 != data.readInt())
                    );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerTimeout: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerTimeout(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerCount: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerCount(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumePowerMonitor: {
                    data.enforceInterface(DESCRIPTOR);
                    this.resumePowerMonitor();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyPowerChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyPowerChanged();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refreshPower: {
                    data.enforceInterface(DESCRIPTOR);
                    // Even with no arguments the reply gets the success marker, so a waiting
                    // caller's readException returns normally.
                    this.refreshPower();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetPowerAlerts: {
                    data.enforceInterface(DESCRIPTOR);
                    this.resetPowerAlerts();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerInterval: {
                    data.enforceInterface(DESCRIPTOR);
                    // setPowerInterval is code 25 though it is declared before refreshPower, which
                    // is code 23; only the code decides dispatch.
                    this.setPowerInterval(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerBoost: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerBoost(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerCap: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerCap(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerScope: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerScope(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerGate: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerGate(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerTrigger: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerTrigger(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // Here the boolean comes first and the int second, the reverse of
                    // setPowerFlag, so writers for codes 18 and 31 must differ.
                    this.setPowerEnabled(
                            (0 != data.readInt()), data.readInt()
                    );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerLimit: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerLimit(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerHold: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerHold(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerMask: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerMask(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerDelay: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setPowerDelay(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPowerRate: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 36 is the highest; a new method needs a new number above it and a
                    // matching case here.
                    this.setPowerRate(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes outside 1 to 36 go to Binder's own handling, which covers the system
                    // codes and returns false for any code it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself.
            return this;
        }
    }
}
