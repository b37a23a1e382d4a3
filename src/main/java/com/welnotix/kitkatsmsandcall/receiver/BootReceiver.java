/*
 * Starts the blocking service on each broadcast it receives, but only while BlockService's static
 * running flag is false, so an already running service isn't started again.
 */
package com.welnotix.kitkatsmsandcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnotix.kitkatsmsandcall.service.BlockService;

public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		//start block service when device is powered on
		if(!BlockService.isBlockServiceRunning())
			context.startService(new Intent(context, BlockService.class));
	}

}
