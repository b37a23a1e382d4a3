/*
 * Reads and sets an app-op mode for a package by calling hidden AppOpsManager methods through
 * reflection, and also gives two SDK-level checks. isAllowed and setAllowed look up the package's
 * uid through PackageManager and query its mode with checkOp. setAllowed then writes MODE_ALLOWED
 * with setMode only when that query did not return MODE_ALLOWED. Both methods store the Context in
 * the singleton's mContext during the call and set it back to null afterwards.
 */
package com.welnotix.kitkatsmsandcall.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Common methods and appOps handling to allow manual app permission.
 */
public final class Common {

	private static Common instance;
	private Context mContext;
	private Common(){}
	
	public static Common getInstance(){
		if (instance == null){
			instance = new Common();
		}
		return instance;
	}

	// Calls the hidden AppOpsManager.checkOp through reflection; op 15 is always used
	@SuppressWarnings("rawtypes")
	private static Object checkOp(Context context, int op, int uid, String packageName) {
		// This stays null when the lookup or the invoke throws, and isModeAllowed treats null as
		// not allowed.
		Object result = null;
		
		final AppOpsManager appopsmanager = (AppOpsManager) context.getSystemService("appops");
		final Class appOpsManagerClass = appopsmanager.getClass();
		
		// Each reflection failure is printed and swallowed, so callers never see an exception from
		// here.
		try {
			Method method = appOpsManagerClass.getMethod("checkOp", new Class[] { int.class, int.class, String.class });
			
			Object[] args = { 15, uid, packageName };
			
			result = method.invoke(appopsmanager, args);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Writes a mode through the hidden setMode(int, int, String, int). Like checkOp, it ignores
	 * its op parameter and passes 15. It returns true only when the reflective call completes, and
	 * false when any of the four caught exceptions occurs.
	 */
	@SuppressWarnings("rawtypes")
	private static boolean setMode(Context context, int op, int uid, String packageName, int mode) {
		boolean flag = false;
		final AppOpsManager appopsmanager = (AppOpsManager) context.getSystemService("appops");
		final Class appOpsManagerClass = appopsmanager.getClass();
		try {
			Method method = appOpsManagerClass.getMethod("setMode", new Class[] { Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE });

			Object[] args = new Object[] { 15,	uid, packageName, mode };

			method.invoke(appopsmanager, args);

			flag = true;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			flag = false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			flag = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			flag = false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}
	
	private boolean isModeAllowed(Context context, String packageName) {
		// Starting at -1 means that a null or non-Integer result from checkOp gives a mode that
		// cannot equal MODE_ALLOWED.
		int mode = -1;
		Object obj = checkOp(context, 15, getUid(context, packageName),	packageName);

		if (obj instanceof Integer) {
			mode = ((Integer) obj).intValue();
		}
		// Only MODE_ALLOWED counts as allowed; every other value means not allowed.
		return mode == AppOpsManager.MODE_ALLOWED;
	}

	/**
	 * Returns 0 when the package is not found. The op is then checked or set for uid 0 instead of
	 * failing.
	 */
	private static int getUid(Context context, String packageName) {
		int uid = 0;

		try {
			uid = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES).uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			uid = 0;
		}

		return uid;
	}
	
	/**
	 * The flag argument is unused; this only ever sets MODE_ALLOWED, and it does so only when the op
	 * is not already allowed.
	 */
	public final void setAllowed(Context context, String packageName, boolean flag){
	    this.mContext = context;

	    // The mode is checked first, so an already-allowed package causes no setMode call. The
	    // boolean that setMode returns is discarded.
	    if(!isModeAllowed(this.mContext, packageName)){
	        setMode(this.mContext, 15, getUid(this.mContext, packageName), packageName, AppOpsManager.MODE_ALLOWED);
	    }

	    this.mContext = null;
	}
	
	/**
	 * Returns true only when checkOp reports MODE_ALLOWED for the package's uid. Any lookup or
	 * reflection failure gives false.
	 */
	public final boolean isAllowed(Context context, String packageName)
	{
	    this.mContext = context;

	    boolean flag = isModeAllowed(this.mContext, packageName);

	    this.mContext = null;

	    return flag;
	}
	
	/**
	 * @return true if api >= 18
	 */
	public static boolean apiMoreEqual_43(){
		 return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2);
	}
	
	/**
	 * @return true if api >= 19
	 */
	public static boolean apiMoreEqual_44(){
		return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT);
	}
}
