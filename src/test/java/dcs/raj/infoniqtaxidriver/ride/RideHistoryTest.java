package dcs.raj.infoniqtaxidriver.ride;

import static dcs.raj.infoniqtaxidriver.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;
import com.google.android.gms.maps.model.Marker;
import dcs.raj.infoniqtaxidriver.AppTestRunner;
import dcs.raj.infoniqtaxidriver.R;
import dcs.raj.infoniqtaxidriver.driver.D_J2EE_Map;
import dcs.raj.infoniqtaxidriver.driver.D_Menu;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Upcoming, missed and completed rides. */
@RunWith(AppTestRunner.class)
public class RideHistoryTest {

    @Before
    public void setUpHost() throws Exception {
        setUp();
        fix(13.0500, 80.2500);
        login(MOBILE, PASSWORD);
        shadowOf(app()).getNextStartedActivity();
    }

    /** Ride history as the map screen's menu opens it, after a tap on one of its tabs. */
    public static ListView history(int tab) {
        D_Menu menu = Robolectric.buildActivity(D_Menu.class).setup().get();
        click(menu.findViewById(R.id.btn_ride_history));
        Missed_rides history = Robolectric.buildActivity(Missed_rides.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        click(history.findViewById(tab));
        return history.findViewById(R.id.list_rides_history);
    }

    static View firstRow(int tab) {
        ListView list = history(tab);
        if (list.getAdapter() == null) {
            return null;
        }
        shadowOf(list).populateItems();
        return list.getChildAt(0);
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anUpcomingRideStartsFromTheMapAndIsChargedForItsRealDistance() {
        View row = firstRow(R.id.btn_his_upcoming);
        assertEquals("Bala", rowText(row, R.id.tv_cusname));
        assertEquals("Outstation - trip (2026-12-18 09:30:00)", rowText(row, R.id.tv_cus_shift_type));
        click(row.findViewById(R.id.btn_start_now));
        assertEquals("Now you can touch anywhere and start the ride", toast());
        Intent upcoming = shadowOf(app()).getNextStartedActivity();

        D_J2EE_Map map = Robolectric.buildActivity(D_J2EE_Map.class, upcoming).setup().get();
        tapMap(map);
        click(dialog(), R.id.btn_not_ok);
        Map<String, String> started = BackendStandIn.received("StartTrip.aspx").get(0);
        assertEquals("702", started.get("PrebookingId"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.lout_set3_main).getVisibility());
        List<Marker> markers = googleMap(map).getMarkers();
        assertEquals("TO", markers.get(1).getSnippet());
        assertNotEquals("the ride goes to where the driver tapped", markers.get(0).getPosition().longitude, markers.get(1).getPosition().longitude, 1e-7);

        fix(13.0600, 80.2500);
        idleFor(5);
        idleFor(5);
        click(map.findViewById(R.id.btn_end_rid_botom));
        click(dialog(), R.id.btn_not_ok);
        assertEquals(1106, Double.parseDouble(BackendStandIn.received("EndTrip.aspx").get(0).get("TravelDistance")), 1);
        assertEquals("\u20b914/-", text(dialog(), R.id.tv_tot_amt));

        assertNull(firstRow(R.id.btn_his_upcoming));
        assertEquals("No Record found", toast());
    }

    @Test
    public void missedRidesAreListed() {
        View row = firstRow(R.id.btn_his_misd);
        assertEquals("Chitra", rowText(row, R.id.tv_cusname));
        assertEquals("2026-12-16 18:15:00 - 2026-12-16T18:16:00", rowText(row, R.id.tv_cus_frm));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_start_now).getVisibility());
    }

    @Test
    public void completedRidesShowTheirFareDetail() {
        View row = firstRow(R.id.btn_complete_ride);
        assertEquals("Chitra-9001", rowText(row, R.id.tv_cusname));
        assertEquals("\u20b973.71", rowText(row, R.id.tv_d_his_rate));
        click(row.findViewById(R.id.btn_detail));
        assertEquals("9001", BackendStandIn.received("Endtripdetails.aspx").get(0).get("booking_id"));
        Dialog detail = dialog();
        assertEquals("3Km", text(detail, R.id.tv_dist_travel));
        assertEquals("22.00min", text(detail, R.id.tv_total_tme));
        assertEquals("\u20b973.71/-", text(detail, R.id.tv_net_amn));
    }

    /** A pickup point without an address, a name with a hyphen, and a tab that has no rides. */
    @Test
    public void everyRideIsListedAndAnEmptyTabShowsNone() {
        login("9000000013", "mani123");
        View upcoming = firstRow(R.id.btn_his_upcoming);
        assertEquals("Mary-Ann", rowText(upcoming, R.id.tv_cusname));
        assertEquals("13.05,80.31 - ", rowText(upcoming, R.id.tv_cus_frm));

        View row = firstRow(R.id.btn_complete_ride);
        assertEquals("Mary-Ann-9002", rowText(row, R.id.tv_cusname));
        click(row.findViewById(R.id.btn_detail));
        assertEquals("9002", BackendStandIn.received("Endtripdetails.aspx").get(0).get("booking_id"));
        View screen = row.getRootView();
        click(screen.findViewById(R.id.btn_his_misd));
        assertNull(((ListView) screen.findViewById(R.id.list_rides_history)).getAdapter());
    }
}
