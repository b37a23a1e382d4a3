package com.welnotix.kitkatsmsandcall.service;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.welnotix.kitkatsmsandcall.util.PackageUtil;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {

    private NotificationServiceReceiver notificationServiceReceiver;
    
    /**
     * The action must match the intent SmsObserver broadcasts. The receiver is registered without
     * a permission.
     */
    public static final String NOTIFICATION_INTENT = "com.welnotix.kitkatblocker.notification.NOTIF_LISTENER_SERVICE";
    public static final String COMMAND = "command";
    public static final String COMMAND_REMOVE_SMS = "command.remove.sms";
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        //register receiver that listens to broadcasts from SmsObserver
        notificationServiceReceiver = new NotificationServiceReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NOTIFICATION_INTENT);
        registerReceiver(notificationServiceReceiver, intentFilter);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        //unregister receiver stored above
        unregisterReceiver(notificationServiceReceiver);
    }
    
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    
    }

    // receives broadcasts sent by SmsObserver when a blocked sms message is received
    class NotificationServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the remove-SMS command is handled. Any other command value is ignored.
            if (intent.getStringExtra(COMMAND).equals(COMMAND_REMOVE_SMS)) {
                
                //get all packages that listens to incoming sms messages
                ArrayList<String> sms_received = PackageUtil.getBroadcastPackagesForAction(context, "android.provider.Telephony.SMS_RECEIVED");
                // SMS_DELIVER covers the default SMS app on 4.4 and later. SMS_RECEIVED covers
                // every other app that listens for incoming SMS.
                ArrayList<String> sms_delivered = PackageUtil.getBroadcastPackagesForAction(context, "android.provider.Telephony.SMS_DELIVER");
                
                
                //loop through all active notifications
                for(StatusBarNotification sbn : getActiveNotifications()) {
                    
                    //check if the package of the notification listens to incoming sms
                    if (sms_received.contains(sbn.getPackageName()) || sms_delivered.contains(sbn.getPackageName())) {
                        
                        // Cancelling by key needs API 21. The three-argument form is kept for
                        // older releases.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            
                            //cancel that notification on lollipop and greater
                            cancelNotification(sbn.getKey());
                        } else {
                            
                            //cancel that notification on lower sdks
                            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                        }
                    }
                }
            }
        }
    }
    
}
