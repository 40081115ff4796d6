/*
 * Pushes GCM messages through Host and runs the GCMNotificationIntentService that the receiver
 * asks to start. The test then reads the notification posted under notifyID and opens the activity
 * its PendingIntent carries. This checks that only Req_Type "Alert" notifies, and that the
 * notification's intent holds the latest message.
 */
package dcs.raj.infoniqtaxidriver.common;

import static dcs.raj.infoniqtaxidriver.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import dcs.raj.infoniqtaxidriver.AppTestRunner;
import dcs.raj.infoniqtaxidriver.R;
import dcs.raj.infoniqtaxidriver.driver.Alert_D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** An "Alert" message becomes a notification that opens the alert. */
@RunWith(AppTestRunner.class)
public class AlertNotificationTest {

    @Before
    public void setUpHost() throws Exception {
        // Each test needs BackendStandIn, the synchronous AsyncTasks and the media info from
        // Host.setUp.
        setUp();
    }

    /** The system runs the service that the receiver started, as the app's IntentService would. */
    public static NotificationManager deliver(String reqType) throws Exception {
        return deliver(reqType, "Service your car by Friday");
    }

    static NotificationManager deliver(String reqType, String message) throws Exception {
        // Sends the message extras together with Role_Type "Admin", which becomes the notification
        // title.
        push("message", message, "Req_Type", reqType, "Role_Type", "Admin");
        // The receiver's startWakefulService is recorded, not run. Taking the intent also proves
        // it went to GCMNotificationIntentService.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        // The service is created and onHandleIntent is called on the test thread with the same
        // intent. This stands in for the worker thread that IntentService would use.
        Robolectric.buildService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void anAlertIsNotifiedAndItsNotificationOpensIt() throws Exception {
        // A "req_cab" message posts nothing under notifyID.
        assertNull(shadowOf(deliver("req_cab")).getNotification(GCMNotificationIntentService.notifyID));

        Notification notification = shadowOf(deliver("Alert")).getNotification(GCMNotificationIntentService.notifyID);
        assertEquals("Admin", shadowOf(notification).getContentTitle());
        assertEquals("Service your car by Friday", shadowOf(notification).getContentText());
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent, so the
        // activity can be built just as a tap on the notification would start it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        Alert_D alert = Robolectric.buildActivity(Alert_D.class, open).setup().get();
        assertEquals("Admin", ((TextView) alert.findViewById(R.id.tv_not_title)).getText().toString());
        assertEquals("Service your car by Friday", ((TextView) alert.findViewById(R.id.tv_not_content)).getText().toString());
        // The OK button finishes the alert.
        click(alert.findViewById(R.id.btn_not_ok));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void aSecondAlertOpensWithItsOwnMessage() throws Exception {
        deliver("Alert");
        // Both alerts share notifyID. This checks that the second notification's intent carries
        // "Renew your permit", not the first message.
        Notification second = shadowOf(deliver("Alert", "Renew your permit")).getNotification(GCMNotificationIntentService.notifyID);
        assertEquals("Renew your permit", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("message"));
    }
}
