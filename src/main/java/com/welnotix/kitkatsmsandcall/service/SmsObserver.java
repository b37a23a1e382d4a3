package com.welnotix.kitkatsmsandcall.service;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welnotix.kitkatsmsandcall.KitkatBlocker;
import com.welnotix.kitkatsmsandcall.db.Database;
import com.welnotix.kitkatsmsandcall.model.Constant;
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.util.Common;
import com.welnotix.kitkatsmsandcall.util.PhoneUtility;
import com.welnotix.kitkatsmsandcall.util.Preferences;

/**
 * Watches the SMS provider so that, on 4.4 and later where the broadcast cannot hide the SMS, a
 * blocked message is deleted after it has been stored.
 */
public class SmsObserver extends ContentObserver {

	private Context context;
        
        private static final String TAG = SmsObserver.class.getSimpleName();
	
	public static final Uri CONTENT_URI = Uri.parse("content://sms");
	
	public SmsObserver(Context c, Handler h) {
		super(h);
		this.context = c;
	}

	@Override
	public void onChange(boolean selfChange) {
                super.onChange(selfChange);

		// Change notifications flagged as self-changes are skipped.
		if(!selfChange){
                        long messageId = -1L;
                        String address = "";
                        // A single string with commas still selects four columns. Index 0 is _id
                        // and index 1 is address.
                        String projection[] = {"_id, address, date, body"};
                        
                        //only messages received within the last 10 seconds are considered
                        long sinceDate = System.currentTimeMillis() - 10000L;
                        
                        //unread inbox sms's, filtered by date and ordered by date descending, limited to the last sms
                        Cursor cursor = this.context.getContentResolver().query(
                            Uri.parse("content://sms/inbox"),
                            projection,
                            "read= 0 AND date>?",
                            new String[]{sinceDate + ""},
                            "date DESC limit 1");
                        
                        
                        //if new sms arrived
                        if (cursor.getCount() > 0) {

                            //on android 4.4 and higher
                            if (Common.apiMoreEqual_44()) {

                                    try {

                                            // Because of the limit, the loop body runs at most
                                            // once.
                                            for(boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {

                                                    //get id from the message
                                                    messageId = cursor.getLong(0);

                                                    //get sender address from the message
                                                    address = cursor.getString(1);
                                                    
                                            }

                                    } catch (Exception e) {
                                            Log.e(TAG, "Cursor error:" + e.getMessage());
                                    }
                                    
                                    //get contact (and all info) from black list
                                    Contact c = Database.getInstance(this.context).isNumberOnPrivateList(PhoneUtility.FixPhoneNumber(this.context, address));

                                    //if "Block all messages" option is checked, all numbers will be blocked
                                    boolean blockAll = Preferences.getInstance(this.context).getBoolean("pref.block.all.messages", false);

                                    //if sender address is in blacklist and block option is correct (or "Block all" is checked) then delete the sms and clear its notification
                                    if (c != null && (blockAll || c.getBlock_option() == Constant.BLOCK_MODE.MESSAGES_ONLY || c.getBlock_option() == Constant.BLOCK_MODE.BLOCK_ALL)) {

                                            deleteLastSms(messageId);
                                            
                                            //clear the notification after a short delay
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //ask NotificationService to clear sms notifications
                                                    Intent intent = new Intent(NotificationService.NOTIFICATION_INTENT);
                                                    intent.putExtra(NotificationService.COMMAND, NotificationService.COMMAND_REMOVE_SMS);
                                                    context.sendBroadcast(intent);
                                                }
                                            }, 1000);

                                    //if number is not in block list and "Block all" option is checked then delete the sms and clear its notification
                                    } else if (c == null && blockAll) {

                                            deleteLastSms(messageId);
                                            
                                            //clear the notification after a short delay
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //ask NotificationService to clear sms notifications
                                                    Intent intent = new Intent(NotificationService.NOTIFICATION_INTENT);
                                                    intent.putExtra(NotificationService.COMMAND, NotificationService.COMMAND_REMOVE_SMS);
                                                    context.sendBroadcast(intent);
                                                }
                                            }, 1000);
                                    }

                            }
                        }
                            
                        //close cursor
			cursor.close();
		}
	}

	/**
	 * Returns true when at least one row was deleted. Both callers ignore the result.
	 */
	private boolean deleteLastSms(long messageId) {
		Uri uri = Uri.parse("content://sms/" + messageId);
		return (KitkatBlocker.getInstance().getContentResolver().delete(uri, null, null) > 0);
	}
}
