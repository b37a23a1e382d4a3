package com.welnotix.kitkatsmsandcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HighPrioritySmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//registered by BlockService, so only the blocking itself is done here
		SmsReceiver.blockMessage(this, context, intent);
	}

}
