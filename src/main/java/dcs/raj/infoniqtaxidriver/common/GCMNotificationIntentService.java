/*
 * Turns incoming cloud messages into a system notification that opens the alert screen.
 * onHandleIntent keeps the intent's extras in the field bndl, checks the message type, and for any
 * of three recognised types calls sendNotification, which reads that field, so the field must be
 * set first. A notification is built only when the extras carry Req_Type "Alert"; it shows
 * Role_Type as title and message as text, and tapping it opens Alert_D with all the received
 * extras. Whatever happens, the wake lock from the receiver is released at the end.
 */
package dcs.raj.infoniqtaxidriver.common;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import dcs.raj.infoniqtaxidriver.R;
import dcs.raj.infoniqtaxidriver.driver.Alert_D;

public class GCMNotificationIntentService extends IntentService {

	/**
	 * A fixed id for every notify call, so a new alert replaces one still on screen instead of
	 * adding a second.
	 */
	public static final int notifyID = 9001;
    
	/**
	 * Written on each onHandleIntent and read by sendNotification; IntentService runs one intent
	 * at a time, so each read sees the current message.
	 */
	Bundle bndl;
	
    public GCMNotificationIntentService() {
            // The name is given to the worker thread that runs onHandleIntent.
            super("GcmIntentService");
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
            
   	        Bundle extras_bndl = intent.getExtras();
    	    bndl=extras_bndl;
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            // An empty bundle skips all three branches but still reaches completeWakefulIntent
            // below.
            if (!extras_bndl.isEmpty()) { // has effect of unparcelling Bundle
                // Filter messages based on message type; other types are ignored.
                if (GoogleCloudMessaging.
                        MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                	// All three types take the same path; whether anything is shown depends on
                	// Req_Type, not on the message type.
                	sendNotification();
                } else if (GoogleCloudMessaging.
                        MESSAGE_TYPE_DELETED.equals(messageType)) {
                	sendNotification();
                } else if (GoogleCloudMessaging.
                        MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    // Post notification of received message.
                	sendNotification();
                }
            }
            
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification() {
    	
    	// A missing key yields null; a null message or Role_Type still posts, only with empty text
    	// or title.
    	String message=bndl.getString("message");
    	String Req_Type=bndl.getString("Req_Type");
    	String Role_Type=bndl.getString("Role_Type");
    	
    	// With the constant first, a null Req_Type compares false and nothing is posted.
    	if("Alert".equals(Req_Type))
    	{
    	
    	// Request code 0 with FLAG_UPDATE_CURRENT makes a later alert overwrite the extras of a
    	// pending intent still held, and FLAG_ONE_SHOT lets it fire only once.
    	Intent resultIntent = new Intent(this, Alert_D.class);
    	resultIntent.putExtras(bndl);
    	
    	// Create the PendingIntent.
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
						this,
						0,
						resultIntent,
				        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
				);
        
        
        NotificationManager mNotificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
        .setContentTitle(Role_Type)
        .setContentText(message)
        .setSmallIcon(R.drawable.userprof);
        // Set pending intent
        mNotifyBuilder.setContentIntent(resultPendingIntent);
        
        // Set Vibrate, Sound and Light
        int defaults = 0;
        // The three defaults are OR-ed into one mask so lights, vibration and sound all apply
        // together.
        defaults = defaults | Notification.DEFAULT_LIGHTS;
        defaults = defaults | Notification.DEFAULT_VIBRATE;
        defaults = defaults | Notification.DEFAULT_SOUND;
 
        mNotifyBuilder.setDefaults(defaults);
        mNotifyBuilder.setContentText(message);
 
        // Set autocancel
        mNotifyBuilder.setAutoCancel(true);
 
        // Post a notification
        mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    	}
    
}
}
