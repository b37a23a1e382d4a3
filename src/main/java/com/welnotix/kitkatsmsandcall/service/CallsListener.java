package com.welnotix.kitkatsmsandcall.service;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welnotix.kitkatsmsandcall.db.Database;
import com.welnotix.kitkatsmsandcall.model.Call;
import com.welnotix.kitkatsmsandcall.model.Constant;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.util.PhoneUtility;
import com.welnotix.kitkatsmsandcall.util.Preferences;

public final class CallsListener extends PhoneStateListener {
	static final String TAG = CallsListener.class.getSimpleName();
	private Context context;
	/**
	 * Overwritten on each state change that carries a number, and reused only within that same
	 * call.
	 */
	private Contact contact = null;

	public CallsListener(Context context) {
		this.context = context;
	}
        
        @Override
	public final void onCallStateChanged(int state, String number)  {
		// Every call state event also acts as a trigger to revive the block service.
		if(!BlockService.isBlockServiceRunning()){
			context.startService(new Intent(context, BlockService.class));
		}

		if(number != null && number.length() > 0){
			
			//get contact (and all info) for the number
			contact = Database.getInstance(context).isNumberOnPrivateList(PhoneUtility.FixPhoneNumber(context, number));
			//if "Block all calls" option is checked, all numbers will be blocked
			boolean blockAll = Preferences.getInstance(context).getBoolean("pref.block.all.calls", false);
			
			//if state is ringing and number is in black list then block call
			if(state == TelephonyManager.CALL_STATE_RINGING && (contact != null || blockAll)){
				
				//if contact is in black list and block option is a correct one (or "Block all calls" is checked)
				if(contact != null && (blockAll || contact.getBlock_option() == Constant.BLOCK_MODE.CALLS_ONLY || contact.getBlock_option() == Constant.BLOCK_MODE.BLOCK_ALL)){
					
					// The call is ended before the database write, so the log entry does not delay
					// hanging up.
					BlockService.endCall();
					Call c = new Call();
					c.setContact_id(contact.getId());
					c.setNumber(contact.getNumber());
					c.setInOut(Constant.LOG_STATUS.INCOMING);
					c.setRead(Constant.LOG_READ.UNREAD);
					c.setDate(System.currentTimeMillis());
					Database.getInstance(context).addCall(c);
				//if number is not in black list and block all calls is selected
				} else if(contact == null && blockAll){
					
					BlockService.endCall();
					Call c = new Call();
					// -1 marks a caller that has no black-list entry.
					c.setContact_id(-1L);
					c.setNumber(number);
					c.setInOut(Constant.LOG_STATUS.INCOMING);
					c.setRead(Constant.LOG_READ.UNREAD);
					c.setDate(System.currentTimeMillis());
					Database.getInstance(context).addCall(c);
				}
			} 
		} else{
			Log.e(TAG, "Number == NULL");
		}
	}


}
