package com.welnotix.kitkatsmsandcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;

import com.welnotix.kitkatsmsandcall.db.Database;
import com.welnotix.kitkatsmsandcall.model.Constant;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.model.Message;
import com.welnotix.kitkatsmsandcall.service.BlockService;
import com.welnotix.kitkatsmsandcall.util.Common;
import com.welnotix.kitkatsmsandcall.util.PhoneUtility;
import com.welnotix.kitkatsmsandcall.util.Preferences;

public class SmsReceiver extends BroadcastReceiver {
	static final String TAG = SmsReceiver.class.getSimpleName();
	//ringer mode before the first of the SMS that are still muting the phone, and how many those are
	private static int defRingerMode, mutedMessages;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//start block service on incoming sms
		if(!BlockService.isBlockServiceRunning()){
				context.startService(new Intent(context, BlockService.class));
		}
                blockMessage(this, context, intent);
        }

        /**
         * Static so HighPrioritySmsReceiver can reuse it. The receiver is passed in because
         * abortBroadcast must be called on the receiver handling the broadcast.
         */
        public static void blockMessage(BroadcastReceiver broadcast, Context context, Intent intent) {
		Bundle myBundle = intent.getExtras();
		SmsMessage [] messages = null;
		
		if (myBundle != null)
		{
			// Each PDU is handled on its own, so a multipart SMS is checked and stored once per
			// part.
			Object [] pdus = (Object[]) myBundle.get("pdus");
			
			messages = new SmsMessage[pdus.length];
			for (int i = 0; i < messages.length; i++)
			{
				messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
				String number = messages[i].getOriginatingAddress();
				String message = messages[i].getMessageBody();
				long date = messages[i].getTimestampMillis();
				
				//get contact (and all info) from black list
				Contact c = Database.getInstance(context).isNumberOnPrivateList(PhoneUtility.FixPhoneNumber(context, number));
				
				//if "Block all messages" option is checked, all numbers will be blocked
				boolean blockAll = Preferences.getInstance(context).getBoolean("pref.block.all.messages", false);
				
				//if number is in black list and block option is correct (or "Block all" is checked) then mute phone and store block msg for the contact
				if(c != null && (blockAll || c.getBlock_option() == Constant.BLOCK_MODE.MESSAGES_ONLY || c.getBlock_option() == Constant.BLOCK_MODE.BLOCK_ALL)){
					if(Common.apiMoreEqual_44()){
						AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
						// Only the first blocked SMS in a burst saves the ringer mode, since later
						// ones would save SILENT. Example: SMS at 0s and 1s raise the counter to
						// 2. The runnables at 2s and 3s lower it to 1 and then 0, and only the 3s
						// one restores the saved mode.
						if(mutedMessages++ == 0) defRingerMode = am.getRingerMode();
						am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						// A Handler built without a Looper uses the calling thread's looper.
						// onReceive runs on the main thread.
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(--mutedMessages == 0) am.setRingerMode(defRingerMode);
							}
						}, 2000);
					}
					
					//store block message for the matched contact
					Message m = new Message();
					m.setContact_id(c.getId());
					// The black-list number is stored, not the raw sender address, so the log
					// matches the contact entry.
					m.setNumber(c.getNumber());
					m.setMessage(message);
					m.setInOut(Constant.LOG_STATUS.INCOMING);
					m.setRead(Constant.LOG_READ.UNREAD);
					m.setDate(date);
					m.setType(Constant.LOG_MSG_TYPE.SMS);
					Database.getInstance(context).addMessage(m);
					
                                        // Aborting stops receivers of lower priority in the
                                        // ordered broadcast from seeing this SMS.
                                        broadcast.abortBroadcast();
				//if number is not in block list and "Block all" option is checked then mute phone and store block msg for the unknown number
				} else if(c == null && blockAll){
					if(Common.apiMoreEqual_44()){
						AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
						if(mutedMessages++ == 0) defRingerMode = am.getRingerMode();
						am.setRingerMode(AudioManager.RINGER_MODE_SILENT);					
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(--mutedMessages == 0) am.setRingerMode(defRingerMode);
							}
						}, 2000);
					}
					
					//store block message for unknown number
					Message m = new Message();
					// -1 marks a sender that has no black-list entry.
					m.setContact_id(-1L);
					m.setNumber(number);
					m.setMessage(message);
					m.setInOut(Constant.LOG_STATUS.INCOMING);
					m.setRead(Constant.LOG_READ.UNREAD);
					m.setDate(date);
					m.setType(Constant.LOG_MSG_TYPE.SMS);
					Database.getInstance(context).addMessage(m);
					
					broadcast.abortBroadcast();
				}
			}
		}
	}
}
