/*
 * Drives the Login screen through Host and checks what reaches BackendStandIn. Covered cases: the
 * GCM id sent at login, the saved session, toasts for each kind of failure, the missing-network
 * check, and the forgot-password dialog. It also checks that invalid input never leaves the
 * device.
 */
package dcs.raj.infoniqtaxidriver.driver;

import static dcs.raj.infoniqtaxidriver.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStandIn;
import dcs.raj.infoniqtaxidriver.AppTestRunner;
import dcs.raj.infoniqtaxidriver.R;
import dcs.raj.infoniqtaxidriver.common.SessionforTaxiTaxi;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The launcher screen, logging in, and the forgotten password. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    @Before
    public void setUpHost() throws Exception {
        // Each test needs BackendStandIn, the synchronous AsyncTasks and the granted permissions
        // from Host.setUp.
        setUp();
    }

    @Test
    public void startShowsTheFormAndLoginSendsTheGcmRegistrationId() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        idle();
        assertTrue(login.findViewById(R.id.et_drvr_code).isShown());
        assertTrue(login.findViewById(R.id.et_drvr_pass).isShown());
        assertTrue(login.findViewById(R.id.btn_f_pw).isShown());
        ((TextView) login.findViewById(R.id.et_drvr_code)).setText(MOBILE);
        ((TextView) login.findViewById(R.id.et_drvr_pass)).setText(PASSWORD);
        click(login.findViewById(R.id.btn_d_login));
        // DriverDetails.aspx is the request that carries the registration id as DeviceId.
        Map<String, String> sent = BackendStandIn.received("DriverDetails.aspx").get(0);
        assertEquals("reg:dcs.raj.infoniqtaxidriver:YOUR_GCM_SENDER_ID", sent.get("DeviceId"));
        // BackendStandIn records the method and scheme of each request under "via".
        assertEquals("the password goes in the body of an encrypted request", "POST https", sent.get("via"));
    }

    @Test
    public void loginSavesTheSessionTellsTheServerAndOpensTheMap() {
        login(MOBILE, PASSWORD);
        SessionforTaxiTaxi session = new SessionforTaxiTaxi(app());
        assertTrue(session.is_loggedinM());
        assertEquals("11", session.getDriverid());
        assertEquals("TN 01 AB 1234", session.getCarNumber());
        assertEquals("101", BackendStandIn.received("DriverLogin.aspx").get(0).get("Userid"));
        // The toast has two spaces between "Welcome" and the name.
        assertEquals("Welcome  Ravi", toast());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(D_J2EE_Map.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginErrors() {
        // With an empty code, the field shows an error. An empty password gets its own error
        // below.
        Login login = login("", PASSWORD);
        assertEquals("Enter Driver Code", ((TextView) login.findViewById(R.id.et_drvr_code)).getError().toString());
        login = login(MOBILE, "");
        assertEquals("Enter Driver Password", ((TextView) login.findViewById(R.id.et_drvr_pass)).getError().toString());
        // Neither empty field sends a request.
        assertTrue(BackendStandIn.received("DriverDetails.aspx").isEmpty());

        // An unknown mobile, a wrong password and the kumar123 account each give their own toast.
        // None of them opens the map or saves a session.
        login("9000000000", "x");
        assertEquals("Login Failed..,", toast());
        login(MOBILE, "wrong");
        assertEquals("Invalid Password", toast());
        login("9123456789", "kumar123");
        assertEquals("Invalid UserName", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(new SessionforTaxiTaxi(app()).is_loggedinM());
    }

    @Test
    public void noNetworkNoLogin() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the active network info and the network list leaves no connection,
        // whichever API the app checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        login(MOBILE, PASSWORD);
        assertEquals("Sorry! \nPlease Check Your Internet Connection..,", toast());
        assertTrue(BackendStandIn.received("DriverDetails.aspx").isEmpty());
    }

    /**
     * Opens the dialog, checks its title, enters the number and presses its OK button, then
     * returns the dialog so its state can be checked.
     */
    private Dialog forgotPassword(Login login, String mobile) {
        click(login.findViewById(R.id.btn_f_pw));
        Dialog dialog = dialog();
        assertEquals("Forgot Password", text(dialog, R.id.tv_not_title));
        ((EditText) dialog.findViewById(R.id.et_ent_mobno)).setText(mobile);
        click(dialog, R.id.btn_not_ok);
        return dialog;
    }

    @Test
    public void forgotPasswordSendsItToTheMobile() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // On success, the dialog closes and BackendStandIn's outbox holds the SMS with the
        // password.
        assertFalse(forgotPassword(login, MOBILE).isShowing());
        assertEquals("Password has been Sent to your mobile number", toast());
        assertEquals(MOBILE + ": Your password is " + PASSWORD, BackendStandIn.outbox.get(0));

        // An unknown number gets a server reply of failure.
        forgotPassword(login, "9000000000");
        assertEquals("Sending Failed.", toast());

        // A 5-digit number is rejected before any request. The dialog stays open, and the last
        // recorded request is still the 9000000000 one.
        Dialog dialog = forgotPassword(login, "98765");
        assertEquals("Sorry!\nPlease Enter Valid Mobile Number", toast());
        assertTrue(dialog.isShowing());
        Map<String, String> last = BackendStandIn.received.get(BackendStandIn.received.size() - 1);
        assertEquals("9000000000", last.get("mobilenumber"));
    }
}
