/*
 * Gets the telephony service's ITelephony object by calling TelephonyManager's non-public
 * getITelephony method through reflection. It prints the stack trace and returns null if any step
 * throws.
 */
package com.welnotix.kitkatsmsandcall.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * Gets the hidden ITelephony interface through reflection.
 */
public final class MyTelephony {
	public static ITelephony getITelephony(Context context) {
		ITelephony itelephony = null;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
		try {
			// The class is resolved from the runtime object, so getDeclaredMethod searches the
			// concrete TelephonyManager class and not its superclasses.
			Class<?> c = Class.forName(telephonyManager.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			itelephony = (ITelephony) m.invoke(telephonyManager);
		} catch (Exception e) {
			e.printStackTrace();
			itelephony = null;
		}
	    return itelephony;
	 }
}
