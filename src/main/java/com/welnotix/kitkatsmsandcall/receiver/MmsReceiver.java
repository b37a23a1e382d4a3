/*
 * Any broadcast here only starts the blocking service when its static running flag is false; the
 * MMS itself is neither read, stored nor aborted.
 */
package com.welnotix.kitkatsmsandcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnotix.kitkatsmsandcall.service.BlockService;

public class MmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//start block service on incoming mms
		if(!BlockService.isBlockServiceRunning()){
			context.startService(new Intent(context, BlockService.class));
		}
	}

}
