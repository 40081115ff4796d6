/*
 * Drives SessionforTaxiTaxi through login, updates and logout. It creates new instances on the
 * same application to show that values persist between instances. checkLoginM is checked for
 * starting Login only when nobody is logged in.
 */
package dcs.raj.infoniqtaxidriver.common;

import static dcs.raj.infoniqtaxidriver.Host.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import dcs.raj.infoniqtaxidriver.AppTestRunner;
import dcs.raj.infoniqtaxidriver.driver.Login;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The driver's session. */
@RunWith(AppTestRunner.class)
public class SessionforTaxiTaxiTest {

    @Test
    public void theSessionKeepsTheDriverUntilLogout() {
        SessionforTaxiTaxi session = new SessionforTaxiTaxi(app());
        // With no saved login, checkLoginM starts Login.
        session.checkLoginM();
        assertEquals(Login.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        session.createLoginSession("11", "DRV011", "Ravi", "9876543210", "ravi@example.com", "3", "LIC", "1", "101",
                "ravi123", "9876543210", "21", "TN 01 AB 1234", "Yellow", "reg-id");
        session.updateavailstatus("0");
        session.updatepassword("new-pass");
        // A fresh instance sees every value that the first one stored, including the later
        // availability and password updates.
        SessionforTaxiTaxi again = new SessionforTaxiTaxi(app());
        assertTrue(again.is_loggedinM());
        assertEquals("Ravi", again.getDname());
        assertEquals("101", again.getDriverUserid());
        assertEquals("21", again.getDriverCarid());
        assertEquals("reg-id", again.getDrv_dev_ID());
        assertEquals("0", again.getAvailstatus());
        assertEquals("new-pass", again.getUserDetails().get(SessionforTaxiTaxi.dpwd));
        // Once logged in, checkLoginM starts no activity.
        again.checkLoginM();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Logging out through the second instance also clears what the first instance reads, and
        // it starts Login again.
        again.logoutUser();
        assertFalse(session.is_loggedinM());
        assertNull(session.getDriverid());
        assertEquals(Login.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
