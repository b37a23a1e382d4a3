/*
 * Stand-in for the device's hidden telephony interface (com.android.internal.telephony.ITelephony).
 * Android 15's jar no longer has endCall(), which the code calls; ending a call is the device's part.
 */
package com.android.internal.telephony;

public interface ITelephony {

    boolean endCall() throws android.os.RemoteException;
}
