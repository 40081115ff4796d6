package dcs.raj.infoniqtaxidriver.driver;

import static dcs.raj.infoniqtaxidriver.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;
import com.google.android.gms.maps.model.LatLng;
import dcs.raj.infoniqtaxidriver.AppTestRunner;
import dcs.raj.infoniqtaxidriver.R;
import dcs.raj.infoniqtaxidriver.common.AlertNotificationTest;
import dcs.raj.infoniqtaxidriver.common.GCMNotificationIntentService;
import dcs.raj.infoniqtaxidriver.ride.RideHistoryTest;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A ride from its request to its end. */
@RunWith(AppTestRunner.class)
public class RideTest {

    D_J2EE_Map map;
    TimeZone zone = TimeZone.getDefault();

    /** In a zone where it is now afternoon, so that ride times show whether they keep the 24-hour clock. */
    @Before
    public void setUpHost() throws Exception {
        int offset = 15 - Instant.now().atZone(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
        setUp();
        map = openMap(13.0500, 80.2500);
        idleFor(7);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    static void rideRequest(String reqType, String toLong) throws Exception {
        push("message", "req", "from", "cust", "to", "driver", "MSG_Type", "bond", "Raw_Content", "raw",
                "To_Id", "11", "Req_Type", reqType, "Role_Type", "customer", "From_Id", "501",
                "From_Lat", "13.0827", "From_Long", "80.2707", "To_Lat", "9000000501", "To_Long", toLong,
                "pos_one", "cust-token", "pos_two", "", "pos_thri", "", "pos_four", "", "pos_five", "", "pos_six", "", "pos_seven", "");
    }

    static int shown(D_J2EE_Map map, int id) {
        return map.findViewById(id).getVisibility();
    }

    static String shownText(D_J2EE_Map map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    static List<String> sentMessages() {
        List<Map<String, String>> sent = BackendStandIn.received("SendCommonMsg");
        return sent.stream().map(m -> m.get("Req_Type") + ">" + m.get("To_Id")).collect(java.util.stream.Collectors.toList());
    }

    private void accept() throws Exception {
        rideRequest("req_cab", "701");
        click(dialog(), R.id.btn_not_ok);
    }

    private void startRide() throws Exception {
        accept();
        tapMap(map);
        Dialog start = dialog();
        assertEquals("START RIDE", text(start, R.id.tv_not_title));
        click(start, R.id.btn_not_ok);
    }

    @Test
    public void acceptingARideRequestShowsTheCustomerAndTheRoute() throws Exception {
        rideRequest("req_cab", "701");
        Dialog request = dialog();
        assertEquals("You have a new ride request", text(request, R.id.tv_not_title));
        assertEquals("FROM : 13.0827,80.2707 Main Road , Chennai\nTamil Nadu , 600001\n Customer Mobile Number : 9000000501",
                text(request, R.id.tv_not_content));
        assertTrue(shadowOf(map.mPlayer).isReallyPlaying());
        click(request, R.id.btn_not_ok);
        assertFalse(shadowOf(map.mPlayer).isReallyPlaying());

        assertEquals("701", BackendStandIn.received("ConfirmTrip.aspx").get(0).get("PrebookingId"));
        assertEquals(View.VISIBLE, shown(map, R.id.lout_set2_main));
        assertEquals(View.INVISIBLE, shown(map, R.id.lout_set1_main));
        assertEquals("Customer Name :  Anita\nMobile No :   9000000501", shownText(map, R.id.tv_user_nm));
        assertEquals("[Cab_Success>501]", sentMessages().toString());
        assertEquals(2, googleMap(map).getMarkers().size());
        List<LatLng> route = googleMap(map).getPolylines().get(0).getPoints();
        assertEquals(5, route.size());
        assertEquals(13.0827, route.get(4).latitude, 1e-5);
        assertEquals(80.2707, route.get(4).longitude, 1e-5);
    }

    @Test
    public void onlyARideRequestOpensTheRequestDialogWhileWaiting() throws Exception {
        Dialog before = dialog();
        assertNotNull(shadowOf(AlertNotificationTest.deliver("Alert")).getNotification(GCMNotificationIntentService.notifyID));
        Thread.sleep(200);
        idleFor(10);
        assertSame(before, dialog());
        assertTrue(BackendStandIn.received("SendCommonMsg").isEmpty());
        assertTrue(BackendStandIn.received("CancelRide.aspx").isEmpty());
    }

    @Test
    public void aRejectedOrUnansweredRequestIsMissedAndABusyDriverRevertsIt() throws Exception {
        rideRequest("req_cab", "701");
        click(dialog(), R.id.btn_not_can);
        Thread.sleep(200);
        idleFor(10);
        rideRequest("req_cab", "703");
        Dialog unanswered = dialog();
        Thread.sleep(200);
        idleFor(10);
        assertFalse(unanswered.isShowing());
        List<Map<String, String>> missed = BackendStandIn.received("CancelRide.aspx");
        assertEquals("C", missed.get(0).get("DriverMissedStatus"));
        assertEquals("M", missed.get(1).get("DriverMissedStatus"));
        assertEquals("501", missed.get(1).get("CustomerId"));
        assertEquals(3, RideHistoryTest.history(R.id.btn_his_misd).getAdapter().getCount());

        accept();
        rideRequest("req_cab", "703");
        assertEquals("[Cab_Revert>501, Cab_Revert>501, Cab_Success>501, Cab_Revert>501]", sentMessages().toString());
    }

    @Test
    public void theDriverCallsOrMessagesTheCustomerAndTheCustomerCallsBack() throws Exception {
        accept();
        click(map.findViewById(R.id.btn_strt_rid_call));
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000501", call.getDataString());
        click(map.findViewById(R.id.btn_strt_rid_sms));
        assertTrue(sentMessages().contains("sms_alt>501"));
        rideRequest("call_alt_rev", "9000000777");
        assertEquals("tel:9000000777", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void startingTheRideTracksItsDistance() throws Exception {
        startRide();
        Map<String, String> started = BackendStandIn.received("StartTrip.aspx").get(0);
        assertEquals("701", started.get("PrebookingId"));
        assertEquals(80.2707, Double.parseDouble(started.get("pickupLongitude")), 0.01);
        assertEquals(View.VISIBLE, shown(map, R.id.lout_set3_main));
        assertEquals(View.INVISIBLE, shown(map, R.id.lout_set2_main));
        assertEquals(5, googleMap(map).getPolylines().get(0).getPoints().size());

        fix(13.0600, 80.2500);
        idleFor(5);
        idleFor(5);
        assertEquals("Distance : 1.11 kms", shownText(map, R.id.tv_set3_distnc));
    }

    @Test
    public void endingTheRideShowsTheFareAndWaitsAgainAtTheDriversFix() throws Exception {
        startRide();
        fix(13.0600, 80.2500);
        idleFor(5);
        idleFor(5);
        click(map.findViewById(R.id.btn_end_rid_botom));
        Dialog confirm = dialog();
        assertEquals("End RIDE", text(confirm, R.id.tv_not_title));
        click(confirm, R.id.btn_not_ok);

        Map<String, String> ended = BackendStandIn.received("EndTrip.aspx").get(0);
        assertEquals(1106, Double.parseDouble(ended.get("TravelDistance")), 1);
        assertTrue(ended.get("PickupDateTime"), Integer.parseInt(ended.get("PickupDateTime").substring(11, 13)) >= 13);
        Dialog fare = dialog();
        assertEquals("\u20b914/-", text(fare, R.id.tv_tot_amt));
        click(fare, R.id.btn__ok);
        assertTrue(sentMessages().contains("End_Ride>501"));
        assertEquals(View.VISIBLE, shown(map, R.id.lout_set1_main));
        LatLng camera = googleMap(map).getCameraPosition().target;
        assertEquals(13.0600, camera.latitude, 1e-9);
        assertEquals(80.2500, camera.longitude, 1e-9);

        rideRequest("req_cab", "703");
        click(dialog(), R.id.btn_not_ok);
        tapMap(map);
        click(dialog(), R.id.btn_not_ok);
        int tracked = BackendStandIn.received("InsertcurrentLocationwithSpeed.aspx").size();
        idleFor(5);
        assertEquals("the next ride is tracked once", tracked + 1, BackendStandIn.received("InsertcurrentLocationwithSpeed.aspx").size());
    }

    @Test
    public void aCancelledRideIsChargedForWhatWasTravelled() throws Exception {
        startRide();
        click(map.findViewById(R.id.btn_cancel_ride));
        click(dialog(), R.id.btn_not_ok);
        assertEquals("C", BackendStandIn.received("CancelRideAfterstart.aspx").get(0).get("Status"));
        assertEquals("We will assist you soon.", toast());

        click(map.findViewById(R.id.btn_end_rid_botom));
        click(dialog(), R.id.btn_not_ok);
        assertEquals(1, BackendStandIn.received("EndTripAfterCancel.aspx").size());
        assertTrue(text(dialog(), R.id.tv_tot_amt).matches("\u20b9\\d+/-"));
    }

    @Test
    public void theCustomerCancellingReturnsTheDriverToWaiting() throws Exception {
        accept();
        rideRequest("user_end_ride", "701");
        Dialog cancelled = dialog();
        assertEquals("Ride Cancelled", text(cancelled, R.id.tv_not_title));
        click(cancelled, R.id.btn_not_ok);
        assertEquals(View.VISIBLE, shown(map, R.id.lout_set1_main));
        assertEquals(View.INVISIBLE, shown(map, R.id.lout_set2_main));
    }
}
