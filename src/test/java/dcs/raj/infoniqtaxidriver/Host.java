/*
 * Static helpers that play the device and the push service for Robolectric tests. setUp must run
 * first: it starts BackendStandIn, makes AsyncTask work run at once, grants permissions and
 * registers the ride sound. Most actions then idle the paused main looper, so that work posted
 * back to the UI thread has finished before a test asserts. openMap chains fix, login and the
 * intent that Login started, so it yields a map screen with a known position and a saved session.
 */
package dcs.raj.infoniqtaxidriver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import dcs.raj.infoniqtaxidriver.driver.D_J2EE_Map;
import dcs.raj.infoniqtaxidriver.driver.Login;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** What the device and the push service do for the app in the tests. */
public final class Host {

    /**
     * LoginTest logs in with these and sees the "Welcome  Ravi" toast, so BackendStandIn's seed
     * accepts this pair.
     */
    public static final String MOBILE = "9876543210", PASSWORD = "ravi123";

    /** The backend stand-in from its seed, background work run in turn, permissions, the ride sound. */
    public static void setUp() throws Exception {
        // BackendStandIn is started before anything in the app can make a request to it.
        BackendStandIn.start();
        // Runnable::run runs each AsyncTask's background part on the calling thread. Its result is
        // still posted to the main looper, which is why the helpers below call idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Both permissions are granted so that runtime checks for location and phone calls pass
        // without a prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        // MediaInfo with a duration of 600 ms and no preparation delay. It is registered below for
        // both the raw ride sound and the default notification URI, so a player set to either
        // source has media info.
        ShadowMediaPlayer.MediaInfo sound = new ShadowMediaPlayer.MediaInfo(600, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.industrial), sound);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Settings.System.DEFAULT_NOTIFICATION_URI), sound);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's position, from its GPS and network providers alike. */
    public static void fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers get the same fix, so the app sees this position whichever provider it
        // listens to or asks for a last known location.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            // An accuracy of 5 m and the current wall-clock time make the fix look fresh and
            // precise.
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
        // Listeners may post work to the main thread, so the looper is drained before returning.
        idle();
    }

    public static void idle() {
        // Runs every task already due on the paused main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(int seconds) {
        // Moves the looper clock forward by the given seconds and runs each task that falls due on
        // the way. This is how tests reach repeating timers, such as 7-second steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static String toast() {
        // Returns the text of the most recent toast, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        // Returns the most recently shown dialog, which may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static void click(Dialog dialog, int id) {
        // Idling after the click lets any request started by the click finish before the caller
        // checks the dialog.
        dialog.findViewById(id).performClick();
        idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Logs in on the launcher screen as the driver would. */
    public static Login login(String mobile, String password) {
        // setup() takes the activity through create, start and resume. The idle afterwards runs
        // whatever those steps posted, before the fields are filled.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        idle();
        ((TextView) login.findViewById(R.id.et_drvr_code)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_drvr_pass)).setText(password);
        // Clicking through the helper idles afterwards, so the login request and its reply are
        // handled by the time this returns.
        click(login.findViewById(R.id.btn_d_login));
        return login;
    }

    /** A logged-in driver at the given fix, on the map screen that Login opens. */
    public static D_J2EE_Map openMap(double latitude, double longitude) {
        // The fix is set before login, so the map screen has a position from its first frame.
        fix(latitude, longitude);
        login(MOBILE, PASSWORD);
        // getNextStartedActivity consumes the intent that Login started. The map is built from
        // that same intent, so it gets whatever extras Login put in.
        Intent next = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(D_J2EE_Map.class, next).setup().get();
    }

    public static GoogleMap googleMap(D_J2EE_Map map) {
        // Returns the GoogleMap held by the SupportMapFragment with the id map.
        return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** A tap on the map, right of its centre. */
    public static void tapMap(D_J2EE_Map map) {
        View view = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a map view at (0, 100) in the window, 720 by 1000 px, gives x = 0 + 360 + 40 =
        // 400 and y = 100 + 500 = 600.
        float x = at[0] + view.getWidth() / 2f + 40, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share one down time and event time, so the screen sees a tap that lasts no
        // time at all.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The push service delivers a GCM message to the receivers that the app's manifest names. */
    public static void push(String... extras) throws Exception {
        // Builds the intent with the GCM receive action and the package as its category, so the
        // manifest's GCM receivers match it.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.addCategory(app().getPackageName());
        // Extras are given as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Each matching receiver class is created through its no-argument constructor, and
        // onReceive is called directly with the application as its context.
        for (ResolveInfo receiver : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app(), intent);
        }
        // Runs what the receivers posted, such as broadcasts to the map screen, before the test
        // goes on.
        idle();
    }
}
