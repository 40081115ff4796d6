package dcs.raj.infoniqtaxidriver.driver;

import static dcs.raj.infoniqtaxidriver.Host.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import backend.BackendStandIn;
import dcs.raj.infoniqtaxidriver.AppTestRunner;
import dcs.raj.infoniqtaxidriver.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 4: the map screen while the driver waits. */
@RunWith(AppTestRunner.class)
public class MapScreenTest {

    @Before
    public void setUpHost() throws Exception {
        setUp();
    }

    @Test
    public void waitingSendsTheLocationEverySevenSecondsAndShowsTheSpeed() throws Exception {
        D_J2EE_Map map = openMap(13.0500, 80.2500);
        fix(13.0502, 80.2500);
        Thread.sleep(1100);
        idleFor(7);
        idleFor(7);
        List<Map<String, String>> sent = BackendStandIn.received("InsertcurrentLocationwithSpeed.aspx");
        assertEquals(2, sent.size());
        assertEquals("21", sent.get(0).get("CarId"));
        assertEquals("13.0502", sent.get(1).get("Latitude"));
        assertTrue(((TextView) map.findViewById(R.id.text_speed)).getText().toString().endsWith(" kms/hr"));
    }

    @Test
    public void aTouchShowsTheAddressAtTheCentreAndBackOnlyWarns() {
        D_J2EE_Map map = openMap(13.0500, 80.2500);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("13.0500,80.2500 Main Road Chennai", ((TextView) map.findViewById(R.id.et_adrs)).getText().toString());

        map.onBackPressed();
        Dialog warning = dialog();
        assertEquals("WARNING", text(warning, R.id.tv_not_title));
        assertEquals("Sorry!\nTo logout use logout button", text(warning, R.id.tv_not_content));
        assertFalse(map.isFinishing());
    }
}
