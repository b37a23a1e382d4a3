/*
 * Collects the package name of every broadcast receiver that PackageManager resolves for a plain
 * Intent with the given action. The query uses flags 0, and each match is also logged.
 */
package com.welnotix.kitkatsmsandcall.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil{

	public static ArrayList<String> getBroadcastPackagesForAction(Context context, String action){		
		PackageManager pm = context.getPackageManager();
		ArrayList<String> packages = new ArrayList<String>();
		
		Intent intent = new Intent(action);
		List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
		
		for (ResolveInfo p : receivers){
			ActivityInfo activityInfo = p.activityInfo;
			// Entries with no activityInfo are skipped. A package with several matching receivers
			// is added once per receiver, so the list can hold duplicates.
			if (activityInfo != null){
				Log.d("PackageUtil", action + " | p.name = " + activityInfo.packageName);
				packages.add(activityInfo.packageName);
			}
		}		
		return packages;
	}

}
