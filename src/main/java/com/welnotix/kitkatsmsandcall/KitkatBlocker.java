/*
 * Holds the running Application in a static field set in onCreate, so code without a Context can
 * reach it, and shows toasts for callers.
 */
package com.welnotix.kitkatsmsandcall;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * The application; services and observers use it as their Context.
 */
public class KitkatBlocker extends Application {

	private static KitkatBlocker instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static KitkatBlocker getInstance() {
		return instance;
	}

	public void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
