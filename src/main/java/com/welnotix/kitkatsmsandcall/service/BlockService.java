/*
 * Keeps blocking active in the background. Each start command marks the service as running,
 * fetches the telephony handle that endCall uses and attaches a call-state listener; below Android
 * 4.4 it also registers a top-priority SMS receiver. Creation registers an observer on the SMS
 * provider. State sits in static fields so receivers and the call listener can read the running
 * flag and end calls. Destruction detaches everything, clears the flag and starts the service
 * again.
 */
package com.welnotix.kitkatsmsandcall.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.welnotix.kitkatsmsandcall.KitkatBlocker;
import com.welnotix.kitkatsmsandcall.receiver.HighPrioritySmsReceiver;
import com.welnotix.kitkatsmsandcall.util.Common;
import com.welnotix.kitkatsmsandcall.util.MyTelephony;

public class BlockService extends Service {

	private static final String TAG = BlockService.class.getSimpleName();
	
	/**
	 * Set on each start command and cleared on destroy; until then endCall does nothing.
	 */
	private static ITelephony iTelephony = null;
	private static CallsListener callsListener = null;
	private static AudioManager audioManager = null;
	private static HighPrioritySmsReceiver smsReceiver = null;
	
	/**
	 * Becomes true in onStartCommand, not onCreate, and false in onDestroy; receivers read it to
	 * decide whether to start the service.
	 */
	private static boolean isServiceRunning = false;
        private static ContentObserver smsObserver = null;
	
	public static boolean isBlockServiceRunning(){
		return isServiceRunning;
	}
	
	/**
	 * Ends the current call through the telephony handle; any failure is only printed, so a
	 * blocked call may keep ringing.
	 */
	public static void endCall(){
		if(iTelephony != null){
		    try {
			iTelephony.endCall();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
                
                //listen on sms events
                smsObserver = new SmsObserver(KitkatBlocker.getInstance(), new Handler());
                KitkatBlocker.getInstance().getContentResolver().registerContentObserver(SmsObserver.CONTENT_URI, true, smsObserver);
        }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//unregister call listener
		isServiceRunning = false;
		if(callsListener != null){
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callsListener, PhoneStateListener.LISTEN_NONE);
			callsListener = null;
		}
		
		//unregister sms receiver for android versions before 4.4
		if(smsReceiver != null){
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
		
                //unregister sms observer
                if(smsObserver != null){
                    KitkatBlocker.getInstance().getContentResolver().unregisterContentObserver(smsObserver);
                }
		
		//clear and set null all needed data
		audioManager = null;
		iTelephony = null;
		
		//restart service
		startService(new Intent(this, BlockService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isServiceRunning = true;
		
		//unregister previous call listener
		if(callsListener != null){
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callsListener, PhoneStateListener.LISTEN_NONE);
			callsListener = null;
		}
		
		//set telephony, audio manager, calls and messages listeners
		iTelephony = MyTelephony.getITelephony(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		callsListener = new CallsListener(this);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callsListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		//register sms receiver for android versions before 4.4
		if(!Common.apiMoreEqual_44()){
			smsReceiver = new HighPrioritySmsReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			// Highest priority lets this receiver run before others in an ordered broadcast, so it
			// can abort the SMS before they see it.
			filter.setPriority(Integer.MAX_VALUE);
			registerReceiver(smsReceiver, filter);
		}
		
		return START_STICKY; //START_STICKY service restart after being killed
	}
}
