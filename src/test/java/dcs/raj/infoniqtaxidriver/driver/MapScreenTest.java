/*
 * Drives D_J2EE_Map after a Host login. Covered behaviour: location posts on 7-second ticks and
 * the speed label, the geocoded address on touch, the back-press warning, and sends held back
 * without network. It also covers a ride accepted before any fix, logout with a required reason
 * that removes location listeners, and the menu's route to the ride history.
 */
package dcs.raj.infoniqtaxidriver.driver;

import static dcs.raj.infoniqtaxidriver.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendStandIn;
import dcs.raj.infoniqtaxidriver.AppTestRunner;
import dcs.raj.infoniqtaxidriver.R;
import dcs.raj.infoniqtaxidriver.common.SessionforTaxiTaxi;
import dcs.raj.infoniqtaxidriver.ride.Missed_rides;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The map screen while the driver waits, logging out, the menu. */
@RunWith(AppTestRunner.class)
public class MapScreenTest {

    @Before
    public void setUpHost() throws Exception {
        setUp();
    }

    @Test
    public void waitingSendsTheLocationEverySevenSecondsAndShowsTheSpeed() throws Exception {
        D_J2EE_Map map = openMap(13.0500, 80.2500);
        // The second fix is 0.0002 degrees north of the first, so the app has movement from which
        // to work out a speed.
        fix(13.0502, 80.2500);
        // Real time passes here, apart from the looper clock that idleFor advances below.
        Thread.sleep(1100);
        idleFor(7);
        // Two 7-second steps give exactly two posts.
        idleFor(7);
        List<Map<String, String>> sent = BackendStandIn.received("InsertcurrentLocationwithSpeed.aspx");
        assertEquals(2, sent.size());
        // CarId is the car id "21" saved in the session at login.
        assertEquals("21", sent.get(0).get("CarId"));
        // The second post carries the latest fix, formatted to four decimals.
        assertEquals("13.0502", sent.get(1).get("Latitude"));
        assertTrue(((TextView) map.findViewById(R.id.text_speed)).getText().toString().endsWith(" kms/hr"));
    }

    @Test
    public void aTouchShowsTheAddressAtTheCentreAndBackOnlyWarns() {
        D_J2EE_Map map = openMap(13.0500, 80.2500);
        long now = SystemClock.uptimeMillis();
        // Any touch, even at (10, 10), geocodes the map centre. HostGeocoder's address line and
        // locality are joined with a space.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("13.0500,80.2500 Main Road Chennai", ((TextView) map.findViewById(R.id.et_adrs)).getText().toString());

        // Back shows a dialog instead of closing the screen.
        map.onBackPressed();
        Dialog warning = dialog();
        assertEquals("WARNING", text(warning, R.id.tv_not_title));
        assertEquals("Sorry!\nTo logout use logout button", text(warning, R.id.tv_not_content));
        assertFalse(map.isFinishing());
    }

    @Test
    public void withoutNetworkTheLocationIsNotSentUntilItReturns() {
        fix(13.0500, 80.2500);
        login(MOBILE, PASSWORD);
        Intent next = shadowOf(app()).getNextStartedActivity();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network goes away after login but before the map is built, so only the map's
        // location sends are affected.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        Robolectric.buildActivity(D_J2EE_Map.class, next).setup();
        // The first tick finds no network, shows the toast and sends nothing.
        idleFor(7);
        assertEquals("Sorry! \nPlease Check Your Internet Connection..,", toast());
        assertTrue(BackendStandIn.received("InsertcurrentLocationwithSpeed.aspx").isEmpty());

        // Putting back the saved NetworkInfo lets the next tick send exactly one location.
        shadowOf(cm).setActiveNetworkInfo(online);
        idleFor(7);
        assertEquals(1, BackendStandIn.received("InsertcurrentLocationwithSpeed.aspx").size());
    }

    @Test
    public void aRideStartsBeforeTheFirstFix() throws Exception {
        // No fix is ever set, so the ride runs with no known position.
        login(MOBILE, PASSWORD);
        D_J2EE_Map map = Robolectric.buildActivity(D_J2EE_Map.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        // RideTest.rideRequest delivers a "req_cab" push for prebooking 701.
        RideTest.rideRequest("req_cab", "701");
        click(dialog(), R.id.btn_not_ok);
        // OK on the first dialog, a tap on the map, then OK on the next dialog starts the trip.
        tapMap(map);
        click(dialog(), R.id.btn_not_ok);
        assertEquals("701", BackendStandIn.received("StartTrip.aspx").get(0).get("PrebookingId"));
        // lout_set3_main becomes visible once the trip has started.
        assertEquals(View.VISIBLE, map.findViewById(R.id.lout_set3_main).getVisibility());
    }

    @Test
    public void logoutNeedsAReasonThenClearsTheSessionAndOpensLogin() {
        fix(13.0500, 80.2500);
        login(MOBILE, PASSWORD);
        // The controller is kept so the screen can be driven through pause, stop and destroy
        // later.
        ActivityController<D_J2EE_Map> screen = Robolectric.buildActivity(D_J2EE_Map.class, shadowOf(app()).getNextStartedActivity()).setup();
        D_J2EE_Map map = screen.get();
        click(map.findViewById(R.id.imb_log_out));
        Dialog logout = dialog();
        // With no reason chosen, OK shows a toast and sends no logout.
        click(logout, R.id.btn_reason_ok);
        assertEquals("Please select anyone", toast());
        assertTrue(BackendStandIn.received("DriverLogout.aspx").isEmpty());

        ((RadioButton) ((RadioGroup) logout.findViewById(R.id.rg_af_can)).getChildAt(1)).setChecked(true);
        click(logout, R.id.btn_reason_ok);
        Map<String, String> sent = BackendStandIn.received("DriverLogout.aspx").get(0);
        assertEquals("101", sent.get("Userid"));
        assertEquals("Vehicle problem", sent.get("Remarks"));
        assertFalse(new SessionforTaxiTaxi(app()).is_loggedinM());
        assertEquals(Login.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(map.isFinishing());
        // Running the screen's teardown must leave no location listener registered.
        screen.pause().stop().destroy();
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // An empty list prints as "[]".
        assertEquals("[]", shadowOf(locations).getLocationUpdateListeners().toString());
    }

    @Test
    public void theMenuLeadsToTheRideHistory() {
        D_J2EE_Map map = openMap(13.0500, 80.2500);
        // The menu button starts D_Menu for a result with request code 501.
        click(map.findViewById(R.id.imb_menu));
        ShadowActivity.IntentForResult menu = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(501, menu.requestCode);
        // D_Menu is built from the recorded intent, as the system would start it.
        D_Menu opened = Robolectric.buildActivity(D_Menu.class, menu.intent).setup().get();
        click(opened.findViewById(R.id.btn_ride_history));
        Intent history = shadowOf(opened).getNextStartedActivity();
        assertEquals(Missed_rides.class.getName(), history.getComponent().getClassName());
    }
}
