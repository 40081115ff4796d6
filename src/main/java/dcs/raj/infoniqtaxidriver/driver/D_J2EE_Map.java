/*
 * Runs the driver's map screen for a taxi ride, from an incoming ride request to the fare shown at
 * the end. Push messages arrive through broadcastReceiver and fill the slt_* fields. Accepting one
 * runs ConfirmTrip_aynsc, a map tap then runs a start task, and the End or Cancel buttons run the
 * end and cancel tasks; each is a server round trip on an AsyncTask whose onPostExecute updates
 * the screen. The shared d_status (1 idle, 2 confirmed, 3 riding) decides which layout set
 * CaseSet1, CaseSet2 or CaseSet3 shows and what a map tap offers. Two repeating handlers send
 * positions: RunningThread every 7 seconds, and handler_3 every 5 seconds during a ride, which
 * also totals distance.
 */
package dcs.raj.infoniqtaxidriver.driver;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import dcs.raj.infoniqtaxidriver.R;
import dcs.raj.infoniqtaxidriver.common.DirectionsJSONParser;
import dcs.raj.infoniqtaxidriver.common.GMapV2GetRouteDirection;
import dcs.raj.infoniqtaxidriver.common.GcmBroadcastReceiver;
import dcs.raj.infoniqtaxidriver.common.JSONParser;
import dcs.raj.infoniqtaxidriver.common.Message;
import dcs.raj.infoniqtaxidriver.common.SessionforTaxiTaxi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class D_J2EE_Map extends FragmentActivity implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks ,
    GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set twice: synchronously from the fragment in onCreate, and again in onMapReady. Every
     * marker, camera and polyline call in this class goes through it, so the onCreate lookup is
     * what lets the rest of onCreate use it at once.
     */
    private GoogleMap mMap;
    double chg_latitude=0.0,chg_longitude=0.0;
    private static final String TAG = D_J2EE_Map.class.getSimpleName();
    private Marker marker;
    /**
     * Views split into three sets by prefix. lout_set1_* and imv_normal_btm form the idle screen;
     * lout_set2_* with the customer name, call and SMS controls form the confirmed-booking screen;
     * lout_set3_* with the distance text and the End and Cancel buttons form the ride screen.
     * CaseSet1, CaseSet2 and CaseSet3 switch them between VISIBLE and INVISIBLE.
     */
    LinearLayout lout_set1_main, lout_set1_top, lout_set1_btm, lout_set1_btm_sub1, lout_set2_main, lout_set2_top, lout_set2_btm,
            lout_set2_btm_sub1_top, lout_set2_btm_sub1_btm, lout_set3_main, lout_set3_top,
            lout_set3_btm, hole_lot, smp_lout, lout_set2_btm_sub1_top_top1, lout_set2_btm_sub1_top_top1_img, lout_set2_btm_sub1_top_top1_nm,
            lout_set2_btm_sub1_btm_callnw, lout_set2_btm_sub1_btm_sms, lout_set2_btm_sub3_top, lout_set3_btm_sub1_btm, lout_set2_btm_sub3_top_btm;
    ImageView imv_normal_btm, imv_usr_pro_img, imb_menu, imb_log_out, imv_pointt;
    TextView tv_srtrt_rid_divider, tv_user_nm, tv_set3_distnc;
    ImageButton btn_strt_rid_call, btn_strt_rid_sms;
    Button btn_end_rid_botom, btn_cancel_ride;
    /**
     * Route document written by GetRouteTask.doInBackground and read in its onPostExecute on the
     * main thread; AsyncTask runs onPostExecute after doInBackground returns, so the write comes
     * before the read.
     */
    Document document;
    GMapV2GetRouteDirection v2GetRouteDirection;
    /**
     * Total distance as a kilometre string with two decimals, for example "1.23". It is static, so
     * it outlives this activity instance; the start and end tasks reset it.
     */
    static String lastdistance;
    /**
     * kmlat1/kmlong1 and kmlat2/kmlong2 form a sliding pair of positions for Frqun_Distance_Async:
     * 1 is the older sample and 2 the newer. Both are set to the same point when a ride starts, so
     * the first segment measures zero metres.
     */
    double kmlat1, kmlong1, kmlat2, kmlong2, lat1, lon, lat, long1;
    /**
     * Static counters shared across instances; the start tasks and the end tasks reset second,
     * waiting_in_min, last_seconds and millis to zero for each ride.
     */
    static long lastPause = 0;
    static int count = 0;
    static double distance_count = 0;
    static double lastval = 0;
    static int waiting_in_min = 0;
    static int second = 0;
    static int last_seconds = 0;
    /**
     * Fused location client. onCreate builds it only when there is a network and Play services are
     * usable; otherwise getLocation builds and connects it on the first tick. onStart connects it
     * if it already exists.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Latest fix: the best provider's last known fix on create, then the fused last location on
     * each 7-second tick. The end and cancel tasks send it as the drop point and fall back to 0,0
     * when it is null.
     */
    Location location;
    /**
     * locationlat/locationlong hold what the activity's own LocationListener last received; they
     * feed the sliding distance pairs and getLastKnownLocation. latitude/longitude hold the fused
     * fix from getLocation and are what the tracking requests send.
     */
    double locationlat, locationlong, longitude, latitude;
    LocationRequest mLocationRequest;
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    EditText et_adrs;
    Geocoder geocoder;
    private static final int GOOGLE_API_CLIENT_ID = 0;
    private static final int PLCACE_PICKER_REQUEST = 1;
    SessionforTaxiTaxi sessionforTaxiTaxi;
    Marker now;
    LocationListener locationListener;
    Handler handler_3 = new Handler();
    LocationManager locationManager;
    /**
     * cab_book_id comes from the start-trip response and identifies the ride for the end and
     * cancel requests. cust_id, cust_name and cust_mobile come from the confirm-trip response.
     */
    String cust_id, drive_id, cab_book_id;
    String cust_name, cust_mobile, driverid, drive_car_number;
    /**
     * Prebooking id copied from the To_Long extra of the accepted request; ConfirmTrip_aynsc and
     * Start_Ride_aynsc both send it.
     */
    String prebookid;
    String drive_name, drive_mobile,isstrt;
    String drv_mob;
    /**
     * Server endpoints. Each request made through JSONParser passes one of these to
     * makeHttpRequest with method GET and a list of name-value pairs.
     */
    String confirm_trip = "http://ride-api.example/taxiapp/ConfirmTrip.aspx";
    String every5sec = "http://ride-api.example/taxiapp/InsertcurrentLocationwithSpeed.aspx";
    String start_ride = "http://ride-api.example/taxiapp/StartTrip.aspx";
    String end_ride = "http://ride-api.example/taxiapp/EndTrip.aspx";
    String cancel_before_ride = "http://ride-api.example/taxiapp/CancelRide.aspx";
    String snd_det = "http://chat-api.example/Notification/SendCommonMsg";
    String cancel_after_ride = "http://ride-api.example/taxiapp/CancelRideAfterstart.aspx";
    String end_ride_after_cancel = "http://ride-api.example/taxiapp/EndTripAfterCancel.aspx";
    String logout_reason;
    String d_logout = "http://ride-api.example/taxiapp/DriverLogout.aspx";
    /**
     * dtimesdf and start_end_time1 use a 24-hour clock, so a formatted stamp parses back to the
     * same instant for the speed interval. datetimesdf uses a 12-hour clock with an AM/PM marker.
     */
    SimpleDateFormat dtimesdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat datetimesdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
    SimpleDateFormat start_end_time1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Sliding position pair for Every_five_sec. onCreate seeds both ends with the same point, so
     * the first distance it reports is zero.
     */
    double everylat1 = 0, everylat2 = 0, everylong1 = 0, everylong2 = 0;
    String location_id;
    /**
     * Set to 5 when the driver confirms the Cancel dialog. The End button then closes the ride
     * through the end-after-cancel endpoint instead of the normal end endpoint.
     */
    int cancel_value = 0;
    int wait_tme = 0;
    /**
     * Gates the 7-second location push in RunningThread. turnGPSOn clears it while gps is off, and
     * starting a ride or logging out clears it as well.
     */
    boolean isrunning = true;
    String Customer_Id_end;
    /**
     * Customer id of the confirmed booking; the text "null" marks no booking and is put back when
     * a ride ends.
     */
    String Customer_Id = "null";
    double minutes1, hours2, minutes2, seconds1, seconds2, speed2, speed1, hours1, diff1, diff2;
    long difftime;
    /**
     * is_confirmed is set once a trip is confirmed and lets a map tap offer Start Ride.
     * alertmissing stays true while a ride request dialog is open, and the 10-second timer
     * declines the request as missed only if it is still true.
     */
    boolean is_confirmed, alertmissing, is_same = true;
    /**
     * Screen state: 1 idle, 2 booking confirmed and driving to the customer, 3 ride in progress.
     * CaseSet1, CaseSet2 and CaseSet3 each act only when it holds their number, so assign it
     * before calling them.
     */
    int d_status = 1;
    String Distance_traveled = "0";
    /**
     * sts is true while a ride is being tracked; the handler_3 loop sends tracking and adds
     * distance only while it holds. ismapclick turns true once End is confirmed, and from then on
     * a map tap no longer offers the upcoming-ride start.
     */
    boolean sts, ismapclick, bookconfriming;
    /**
     * Running total in metres, because getkmmethod returns metres; the display divides by 1000, so
     * 1234.5 shows as "1.23". The end and cancel requests send this raw metre value as
     * TravelDistance.
     */
    double gettotalkm = 0;
    LatLng Temp_Driv_Latlong, Temp_Customer_Latlong;
    long millis = 0;
    SimpleDateFormat kmsdf = new SimpleDateFormat("hh:mm:ss");
    String getime1, getime2;
    Date dat1 = new Date(), dat2 = new Date();
    SimpleDateFormat sdfhr = new SimpleDateFormat("kk:mm:ss");
    LatLng Destination_LatLong, getcurrentlat;
    String afterstartpredt, afterstartcurrentdt, end_tme, start_tme, dtstr, curtime = "";
    /**
     * current_distance is the latest ride segment in metres from the km pair. eachdistance is the
     * latest 7-second segment in kilometres and is the numerator of both speed figures.
     */
    double current_distance = 0, eachdistance = 0;
    String cus_nm = "", cus_mobi = "", cus_prebk, upcomeval = "", custmr_id = "";
    String ca_rcode, carid;
    MarkerOptions markerOptions_from;
    private List<Message> listMessages;
    String current_dt, previous_dt;
    Date d1 = null, d2 = null;
    boolean isNetConnected, is_on_the_way_2_cust = false, is_int_dis_cnt = false;
    /**
     * From_Id of the last ride request; the SMS button sends its alert push to this id.
     */
    String temp_sms_alrt__id = null;
    public Bundle getBundle = null;
    private LatLng latLng;
    /**
     * Copies of the push message extras. The "null" strings are placeholders until onCreate reads
     * the launching intent, and broadcastReceiver overwrites them on each message. Replies built
     * by sendMessageToServer_Async read slt_from and slt_to.
     */
    String slt_message = "null";
    String slt_from = "null";
    String slt_to = "null";
    String slt_MSG_Type = "null";
    String slt_Raw_Content = "null";
    String slt_To_Id = "null";
    String slt_Req_Type = "null";
    String slt_Role_Type = "null";
    String slt_From_Id = "null";
    String slt_From_Lat = "null";
    String slt_From_Long = "null";
    String slt_To_Lat = "null";
    String slt_To_Long = "null";
    String slt_pos_one = "null";
    String slt_pos_two = "null";
    String slt_pos_thri = "null";
    String slt_pos_four = "null";
    String slt_pos_five = "null";
    String slt_pos_six = "null";
    String slt_pos_seven = "null";
    Chronometer chronometer;
    TextView text_speed;
    MediaPlayer mPlayer;
    /**
     * Upper-case hex digits indexed by a nibble value from 0 to 15, used by bytesToHex.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d__j2_ee__map);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMap returns a map at once, so later lines in onCreate can use mMap; getMapAsync
        // replaces it through onMapReady once the fragment reports it ready.
        mMap = supportMapFragment.getMap();
        supportMapFragment.getMapAsync(this);
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Anonymous listener for network fixes: each fix recentres the camera at zoom 12 and fills
        // the address box. It is separate from the activity's own listener registered below, which
        // only stores coordinates.
        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                LatLng letlng = new LatLng(location.getLatitude(), location.getLongitude());
                mMap.moveCamera(CameraUpdateFactory.newLatLng(letlng));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new
                        LatLng(letlng.latitude, letlng.longitude), 12));
                getTempAddressString(letlng.latitude, letlng.longitude);

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };
        // Zero time and zero distance limits deliver every network fix to the anonymous listener.
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        // The activity is started with push message extras, and each one is copied into its slt_*
        // field.
        getBundle = getIntent().getExtras();
        // Request code 1 is answered in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        slt_message = getBundle.getString("message");
        slt_from = getBundle.getString("from");
        slt_to = getBundle.getString("to");
        slt_MSG_Type = getBundle.getString("MSG_Type");
        slt_Raw_Content = getBundle.getString("Raw_Content");
        slt_To_Id = getBundle.getString("To_Id");
        slt_Req_Type = getBundle.getString("Req_Type");
        slt_Role_Type = getBundle.getString("Role_Type");
        slt_From_Id = getBundle.getString("From_Id");
        slt_From_Lat = getBundle.getString("From_Lat");
        slt_From_Long = getBundle.getString("From_Long");
        slt_To_Lat = getBundle.getString("To_Lat");
        slt_To_Long = getBundle.getString("To_Long");
        slt_pos_one = getBundle.getString("pos_one");
        slt_pos_two = getBundle.getString("pos_two");
        slt_pos_thri = getBundle.getString("pos_thri");
        slt_pos_four = getBundle.getString("pos_four");
        slt_pos_five = getBundle.getString("pos_five");
        slt_pos_six = getBundle.getString("pos_six");
        slt_pos_seven = getBundle.getString("pos_seven");
        sessionforTaxiTaxi = new SessionforTaxiTaxi(getApplicationContext());
        // Without Play services the store page opens and the activity finishes, so none of the
        // views or listeners below are set up.
        if (!isGooglePlayServicesAvailable()){
            Uri urie = Uri.parse("market://details?id=com.google.android.gms");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, urie);
            startActivity(goToMarket);
            Toast.makeText(getApplicationContext(),"Should update google play services app.",Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            turnGPSOn();
            // The API client is built only with a network and usable Play services; otherwise
            // getLocation builds it on the first tick.
            isNetConnected = checkNetConnection();
            if (isNetConnected) {
                if (checkPlayServices()) {
                    buildGoogleApiClient();
                }
            }
            // Both stamps start equal, so the first interval measured by the tracking tasks is
            // zero.
            previous_dt = dtimesdf.format(new Date());
            current_dt = dtimesdf.format(new Date());
            // The first tick runs 7 seconds later, after the views below are bound.
            RunningThread();
            setUpMapIfNeeded();
            listMessages = new ArrayList<Message>();
            lout_set1_main = (LinearLayout) findViewById(R.id.lout_set1_main);
            lout_set1_top = (LinearLayout) findViewById(R.id.lout_set1_top);
            lout_set1_btm = (LinearLayout) findViewById(R.id.lout_set1_btm);
            lout_set1_btm_sub1 = (LinearLayout) findViewById(R.id.lout_set1_btm_sub1);
            imv_normal_btm = (ImageView) findViewById(R.id.imv_normal_btm);
            lout_set2_main = (LinearLayout) findViewById(R.id.lout_set2_main);
            lout_set2_top = (LinearLayout) findViewById(R.id.lout_set2_top);
            lout_set2_btm = (LinearLayout) findViewById(R.id.lout_set2_btm);
            lout_set2_btm_sub1_top = (LinearLayout) findViewById(R.id.lout_set2_btm_sub1_top);
            lout_set2_btm_sub1_top_top1 = (LinearLayout) findViewById(R.id.lout_set2_btm_sub1_top_top1);
            lout_set2_btm_sub1_top_top1_img = (LinearLayout) findViewById(R.id.lout_set2_btm_sub1_top_top1_img);
            lout_set2_btm_sub1_top_top1_nm = (LinearLayout) findViewById(R.id.lout_set2_btm_sub1_top_top1_nm);
            lout_set2_btm_sub1_btm = (LinearLayout) findViewById(R.id.lout_set2_btm_sub1_btm);
            lout_set2_btm_sub1_btm_callnw = (LinearLayout) findViewById(R.id.lout_set2_btm_sub1_btm_callnw);
            lout_set2_btm_sub1_btm_sms = (LinearLayout) findViewById(R.id.lout_set2_btm_sub1_btm_sms);
            imv_usr_pro_img = (ImageView) findViewById(R.id.imv_usr_pro_img);
            tv_user_nm = (TextView) findViewById(R.id.tv_user_nm);
            tv_srtrt_rid_divider = (TextView) findViewById(R.id.tv_srtrt_rid_divider);
            btn_strt_rid_call = (ImageButton) findViewById(R.id.btn_strt_rid_call);
            btn_strt_rid_sms = (ImageButton) findViewById(R.id.btn_strt_rid_sms);
            lout_set3_main = (LinearLayout) findViewById(R.id.lout_set3_main);
            lout_set3_top = (LinearLayout) findViewById(R.id.lout_set3_top);
            lout_set3_btm = (LinearLayout) findViewById(R.id.lout_set3_btm);
            lout_set2_btm_sub3_top = (LinearLayout) findViewById(R.id.lout_set2_btm_sub3_top);
            lout_set3_btm_sub1_btm = (LinearLayout) findViewById(R.id.lout_set3_btm_sub1_btm);
            lout_set2_btm_sub3_top_btm = (LinearLayout) findViewById(R.id.lout_set2_btm_sub3_top_btm);
            tv_set3_distnc = (TextView) findViewById(R.id.tv_set3_distnc);
            btn_end_rid_botom = (Button) findViewById(R.id.btn_end_rid_botom);
            btn_cancel_ride = (Button) findViewById(R.id.btn_cancel_ride);
            imv_normal_btm = (ImageView) findViewById(R.id.imv_normal_btm);
            tv_srtrt_rid_divider = (TextView) findViewById(R.id.tv_srtrt_rid_divider);
            imb_menu = (ImageView) findViewById(R.id.imb_menu);
            imb_log_out = (ImageView) findViewById(R.id.imb_log_out);
            // Alert sound for ride requests; broadcastReceiver releases and recreates it for each
            // alert so it plays from the beginning.
            mPlayer = MediaPlayer.create(this, R.raw.industrial);
            text_speed = (TextView) findViewById(R.id.text_speed);
            et_adrs = (EditText) findViewById(R.id.et_adrs);
            hole_lot = (LinearLayout) findViewById(R.id.hole_lot);
            smp_lout = (LinearLayout) findViewById(R.id.smp_lout);
            imv_pointt = (ImageView) findViewById(R.id.imv_pointt);
            mMap.setMyLocationEnabled(true);
            LocationManager _locationManag = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria _criteria = new Criteria();
            // Picks the best enabled provider with empty criteria; its last fix, if any, centres
            // the map at zoom 17.
            String _bestProvider = _locationManag.getBestProvider(_criteria, true);
            location = _locationManag.getLastKnownLocation(_bestProvider);
            if (location != null) {
                turnGPSOn();
                double _lati = location.getLatitude();
                double _lng = location.getLongitude();
                LatLng current_latLng = new LatLng(_lati, _lng);
                getcurrentlat = current_latLng;
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(current_latLng)      // Sets the center of the map to current_latLng
                        .zoom(17)                   // Sets the zoom
                        .build();                   // Creates a CameraPosition from the builder
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // Calling the activity's own callback directly seeds locationlat/locationlong,
                // which setUpMap and getLastKnownLocation read before any update arrives.
                onLocationChanged(location);
                // Both ends of the 7-second pair start at the same point, so the first segment is
                // zero.
                everylat1 = location.getLatitude();
                everylat2 = location.getLatitude();
                everylong1 = location.getLongitude();
                everylong2 = location.getLongitude();
            }
            // The activity receives network fixes at most every 15 seconds or 1 metre, and gps and
            // best-provider fixes on every change; all of them land in onLocationChanged.
            _locationManag.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15000, 1, this);
            _locationManag.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            _locationManag.requestLocationUpdates(_bestProvider, 0, 0, this);

            v2GetRouteDirection = new GMapV2GetRouteDirection();
            setUpMapIfNeeded();
            // Overwritten by the DriverId field of the confirm-trip response.
            driverid = sessionforTaxiTaxi.getDriverid();
            getime1 = kmsdf.format(new Date());
            getime2 = kmsdf.format(new Date());

            // Logout asks for a reason: the checked radio button's text becomes logout_reason,
            // which D_Logout_Async sends as Remarks.
            imb_log_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.support.v7.app.AlertDialog.Builder alert_2 = new android.support.v7.app.AlertDialog.Builder(D_J2EE_Map.this);
                    LayoutInflater linf_2 = getLayoutInflater();
                    final View dialogView_2 = linf_2.inflate(R.layout.log_out, null);
                    alert_2.setView(dialogView_2);
                    alert_2.setCancelable(false);
                    final RadioGroup rg_af_can = (RadioGroup) dialogView_2.findViewById(R.id.rg_af_can);
                    rg_af_can.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            int selected_radio = rg_af_can.getCheckedRadioButtonId();
                            RadioButton selted_rb = (RadioButton) dialogView_2.findViewById(selected_radio);
                            logout_reason = selted_rb.getText().toString();
                        }
                    });
                    Button btn_ok = (Button) dialogView_2.findViewById(R.id.btn_reason_ok);
                    Button btn_not_can = (Button) dialogView_2.findViewById(R.id.btn_reason_back);
                    final android.support.v7.app.AlertDialog alertDialog_2 = alert_2.create();
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // -1 means no radio button is checked, so OK does nothing but show the
                            // toast.
                            if (rg_af_can.getCheckedRadioButtonId() == -1) {
                                Toast.makeText(getApplicationContext(), "Please select anyone", Toast.LENGTH_LONG).show();
                            } else {
                                alertDialog_2.dismiss();
                                new D_Logout_Async().execute();
                            }
                        }
                    });
                    btn_not_can.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog_2.dismiss();
                        }
                    });
                    alertDialog_2.show();
                }
            });
            geocoder = new Geocoder(this, Locale.getDefault());
            imb_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent int_menu = new Intent(D_J2EE_Map.this, D_Menu.class);
                    // Opens the menu screen with request code 501.
                    startActivityForResult(int_menu, 501);
                }
            });
            // Dials cust_mobile from the confirm-trip response directly with ACTION_CALL; a
            // failure to start the call is caught and reported with a toast.
            btn_strt_rid_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("Telephonenumber ", cust_mobile);
                    try {
                        String phone = "tel:" + cust_mobile;
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Your call has failed...",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
            btn_strt_rid_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends an "sms_alt" push to the last requester, with the driver as sender;
                    // the remaining arguments are placeholders.
                    new sendMessageToServer_Async(temp_sms_alrt__id, "sms_alt", "driver", sessionforTaxiTaxi.getDriverid(), "null", "null", "null",
                            "null", "", "", "", "", "", "", "").execute();
                }
            });
            btn_end_rid_botom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The network is checked once before the dialog and again when OK is tapped.
                    isNetConnected = checkNetConnection();
                    if (isNetConnected) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(D_J2EE_Map.this);
                        LayoutInflater linf = getLayoutInflater();
                        final View dialogView = linf.inflate(R.layout.my_dial, null);
                        alert.setView(dialogView);
                        alert.setCancelable(false);
                        final TextView tv_not_title = (TextView) dialogView.findViewById(R.id.tv_not_title);
                        final TextView tv_not_content = (TextView) dialogView.findViewById(R.id.tv_not_content);
                        Button btn_not_ok = (Button) dialogView.findViewById(R.id.btn_not_ok);
                        Button btn_not_can = (Button) dialogView.findViewById(R.id.btn_not_can);
                        tv_not_title.setText("End RIDE");
                        String req_cb_msg = "Are You sure do you want to End the Ride?";
                        btn_not_ok.setText("Ok");
                        btn_not_can.setText("Cancel");
                        tv_not_content.setText(req_cb_msg);
                        final AlertDialog alertDialog = alert.create();
                        btn_not_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                if (isNetConnected) {
                                    ismapclick = true;
                                    // After a confirmed cancel the ride is closed through the
                                    // end-after-cancel endpoint, otherwise through the normal end
                                    // endpoint. Clearing sts first stops the 5-second loop from
                                    // adding more distance while the request runs.
                                    if (cancel_value == 5) {
                                        sts = false;
                                        new Cancel_after_End_Ride_Async().execute();
                                    } else {
                                        sts = false;
                                        new End_Ride_Async().execute();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Sorry!\n Please check your netconnection", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                        btn_not_can.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry!\n Please check your netconnection", Toast.LENGTH_LONG).show();
                    }
                }
            });
            btn_cancel_ride.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(D_J2EE_Map.this);
                    LayoutInflater linf = getLayoutInflater();
                    final View dialogView = linf.inflate(R.layout.my_dial, null);
                    alert.setView(dialogView);
                    alert.setCancelable(false);
                    final TextView tv_not_title = (TextView) dialogView.findViewById(R.id.tv_not_title);
                    final TextView tv_not_content = (TextView) dialogView.findViewById(R.id.tv_not_content);
                    Button btn_not_ok = (Button) dialogView.findViewById(R.id.btn_not_ok);
                    Button btn_not_can = (Button) dialogView.findViewById(R.id.btn_not_can);
                    tv_not_title.setText("Cancel RIDE");
                    String req_cb_msg = "Are You sure do you want to Cancel the Ride?";
                    btn_not_ok.setText("Ok");
                    btn_not_can.setText("Cancel");
                    tv_not_content.setText(req_cb_msg);
                    final AlertDialog alertDialog = alert.create();
                    btn_not_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            // Set before the network check, so a later End takes the
                            // end-after-cancel path even if this cancel request was not sent.
                            cancel_value = 5;
                            isNetConnected = checkNetConnection();
                            if (isNetConnected) {
                                new Cancel_after_Ride_Async().execute();
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry!\n Please check your net connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    btn_not_can.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });
            // The screen starts in the idle state.
            d_status = 1;
            CaseSet1();
            // A map tap can start a ride in two ways: for a confirmed booking (d_status 2 and
            // is_confirmed), or for an upcoming booking passed in the launching intent while idle.
            // Both store the tapped point in Temp_Customer_Latlong, which the start task sends as
            // pickup coordinates and marks as TO.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(final LatLng latLng) {
                    turnGPSOn();
                    isNetConnected = checkNetConnection();
                    if (isNetConnected) {
                        if (d_status == 2) {
                            if (is_confirmed) {
                                // Clearing alertmissing here keeps any still-pending request timer
                                // from declining a booking that is already confirmed.
                                alertmissing = false;
                                Temp_Customer_Latlong = latLng;
                                AlertDialog.Builder alert = new AlertDialog.Builder(D_J2EE_Map.this);
                                LayoutInflater linf = getLayoutInflater();
                                final View dialogView = linf.inflate(R.layout.my_dial, null);
                                alert.setView(dialogView);
                                alert.setCancelable(false);
                                final TextView tv_not_title = (TextView) dialogView.findViewById(R.id.tv_not_title);
                                final TextView tv_not_content = (TextView) dialogView.findViewById(R.id.tv_not_content);
                                final Button btn_not_ok = (Button) dialogView.findViewById(R.id.btn_not_ok);
                                Button btn_not_can = (Button) dialogView.findViewById(R.id.btn_not_can);
                                tv_not_title.setText("START RIDE");
                                String req_cb_msg = "Are You sure do you want to Start the Ride?";
                                btn_not_ok.setText("Ok");
                                btn_not_can.setText("Cancel");
                                tv_not_content.setText(req_cb_msg);
                                final AlertDialog alertDialog = alert.create();
                                btn_not_ok.setEnabled(true);
                                btn_not_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                        isNetConnected = checkNetConnection();
                                        if (isNetConnected) {
                                            // Disabled once tapped, so the same dialog cannot
                                            // start a second request.
                                            btn_not_ok.setEnabled(false);
                                            new Start_Ride_aynsc().execute();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Sorry!\n Please check your netconnection", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                btn_not_can.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                        // The isstarting extra is read again on each tap; it must be present
                        // before isstrt is compared below.
                        if (getIntent().getStringExtra("isstarting") != null) {
                            isstrt = getIntent().getStringExtra("isstarting");
                        }
                        if (getIntent().getStringExtra("Upcoming") != null && !(getIntent().getStringExtra("Upcoming").isEmpty())) {
                            // Offered only while idle and before any End has been confirmed in
                            // this activity, and only when isstrt equals "isstart". The upcoming
                            // start task sets isstrt to "notstart" afterwards, so this dialog is
                            // offered at most once per successful start.
                            if (d_status == 1 && !ismapclick) {
                                upcomeval = getIntent().getStringExtra("Upcoming");
                                if (!(upcomeval.equals(null)) && !(upcomeval.isEmpty())) {
                                    if (isstrt.equals("isstart")) {
                                        Temp_Customer_Latlong = latLng;
                                        AlertDialog.Builder alert = new AlertDialog.Builder(D_J2EE_Map.this);
                                        LayoutInflater linf = getLayoutInflater();
                                        final View dialogView = linf.inflate(R.layout.my_dial, null);
                                        alert.setView(dialogView);
                                        alert.setCancelable(false);
                                        final TextView tv_not_title = (TextView) dialogView.findViewById(R.id.tv_not_title);
                                        final TextView tv_not_content = (TextView) dialogView.findViewById(R.id.tv_not_content);
                                        final Button btn_not_ok = (Button) dialogView.findViewById(R.id.btn_not_ok);
                                        Button btn_not_can = (Button) dialogView.findViewById(R.id.btn_not_can);
                                        tv_not_title.setText("START RIDE");
                                        String req_cb_msg = "Are You sure do you want to Start the Ride?";
                                        btn_not_ok.setText("Ok");
                                        btn_not_can.setText("Cancel");
                                        tv_not_content.setText(req_cb_msg);
                                        final AlertDialog alertDialog = alert.create();
                                        btn_not_ok.setEnabled(true);
                                        btn_not_ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alertDialog.dismiss();
                                                isNetConnected = checkNetConnection();
                                                if (isNetConnected) {
                                                    btn_not_ok.setEnabled(false);
                                                    // Booking details come from the launching intent and
                                                    // are read only at confirmation time.
                                                    cus_nm = getIntent().getStringExtra("Cus_name");
                                                    cus_prebk = getIntent().getStringExtra("Cus_prebkngid");
                                                    cus_mobi = getIntent().getStringExtra("Cus_mobile");
                                                    custmr_id = getIntent().getStringExtra("Customerid");
                                                    Log.d("Cus_Detail ", cus_nm + "  ,  " + cus_prebk + "  ,  " + cus_mobi);
                                                    new Upcoming_Start_Ride_aynsc().execute();
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "Sorry!\n Please check your netconnection", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        btn_not_can.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry! \n" + "Please Check Your Internet Connection..,", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Sees every touch before the map and other child views do. A press slides smp_lout 100 px up
     * and shows the centre pointer; a release slides it back, recentres on the camera target and
     * geocodes that point into the address box. Passing the event to super keeps normal touch
     * handling, including map drags.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ObjectAnimator moveDownAnim = ObjectAnimator.ofFloat(smp_lout, "translationY", 0, -100);
        ObjectAnimator moveUpAnim = ObjectAnimator.ofFloat(smp_lout, "translationY", 100, 0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveDownAnim.start();
                imv_pointt.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                moveUpAnim.start();
                imv_pointt.setVisibility(View.INVISIBLE);
                // The camera target is the point under the screen centre, where the pointer image
                // sits.
                LatLng center_Lyt_Lng = mMap.getCameraPosition().target;
                mMap.moveCamera(CameraUpdateFactory.newLatLng(center_Lyt_Lng));
                getTempAddressString(center_Lyt_Lng.latitude, center_Lyt_Lng.longitude);
                break;
        }

        return super.dispatchTouchEvent(event);

    }


    /**
     * Fills et_adrs with the first result's address line and locality separated by a space, for
     * example "12 Main Rd Springfield". The Geocoder call blocks the calling thread. With no
     * result or an IOException the box keeps its old text.
     */
    private void getTempAddressString(double LATITUDE, double LONGITUDE) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String strAdd = address + " " + city;
                et_adrs.setText(strAdd);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "line , city\nstate , postal" for the first geocoder result, or null when there is
     * no result or the lookup throws IOException; the start tasks use it as marker titles.
     */
    public String getAdress_frm_Lat(Double lati, Double langi) {
        String adrs = null;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        Location locat = new Location("");
        locat.setLatitude(lati);
        locat.setLongitude(langi);

        try {
            List<Address> addresses = geocoder.getFromLocation(locat.getLatitude(), locat.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String postalCode = addresses.get(0).getPostalCode();
                adrs = address + " , " + city + "\n" + state + " , " + postalCode;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return adrs;
    }

    /**
     * Reads the whole response body into one string; line breaks are dropped because lines are
     * appended without separators. An exception while connecting or reading is logged and the
     * empty string is returned.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            // Creating an http connection to communication with url
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting to url
            urlConnection.connect();
            // Reading data from url
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.d("Exe while download url", e.toString());
        } finally {
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Builds the directions query from two points: origin (12.9, 77.6) and destination (13.0,
     * 77.7) give "origin=12.9,77.6&destination=13.0,77.7&sensor=false", appended after the json
     * path.
     */
    private String getDirectionsUrl(final LatLng origin, final LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String parameters = str_origin + "&" + str_dest + "&" + sensor;
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
        return url;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects only a client already built in onCreate; a client built later by getLocation
        // connects itself there.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-recoverable error shows the
     * library's error dialog with request code 1000; any other error finishes the activity.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Main-thread handler that fires every 7000 ms and reschedules itself whether or not it did
     * any work. Each tick checks the network and isrunning, then calls turnGPSOn and getLocation,
     * which sends the position.
     */
    public void RunningThread() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("Camehere00000 ", "came");
                        isNetConnected = checkNetConnection();
                        if (isNetConnected) {
                            if (isrunning) {
                                turnGPSOn();
                                getLocation();
                                Log.d("Camehere ", "came");
                            } else {
                                isrunning = false;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry! \n" + "Please Check Your Internet Connection..,", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                handler.postDelayed(this, 7000);
            }
        }, 7000);
    }

    @Override
    public void onConnectionFailed(final ConnectionResult result) {

    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(final int arg0) {
        // Reconnects as soon as the connection is suspended.
        mGoogleApiClient.connect();
    }

    /**
     * Builds and connects the client if it is missing. getLastLocation can return null until the
     * connection completes, and then the toast is shown instead of sending. A non-null fix is
     * stored and sent by Every_five_sec.
     */
    public void getLocation() {
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
            mGoogleApiClient.connect();
        }
        location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        Log.d("Camehere1234 ", "came");
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            isNetConnected = checkNetConnection();
            if (isNetConnected) {
                new Every_five_sec().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry\n Please Check your netconnection", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Couldn't get the location. Make sure location is enabled on the device", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Reads the allowed-providers setting, a text list of provider names. Without "gps" it shows a
     * dialog offering the location settings and clears isrunning, which pauses the 7-second push
     * until either dialog button sets it again. With gps listed, isrunning becomes true.
     */
    public void turnGPSOn() {
        String provider = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (!provider.contains("gps")) { //if gps is disabled
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Gps is disabled in your device. Would you like to Enable?");
            alert.setCancelable(false);
            alert.setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    final Intent poke = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(poke);
                    isrunning = true;
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    isrunning = true;
                }
            });
            alert.show();
            if (!provider.contains("gps")) {
                isrunning = false;
            } else {
                isrunning = true;
            }
        } else {
            isrunning = true;
        }
    }

    // Toggles gps through the settings widget when it is on
    public void turnGPSOff() {
        // Acts only when "gps" is listed among the allowed providers; the toggle is a broadcast to
        // the settings app's widget provider with the alternative category.
        String provider = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (provider.contains("gps")) { //if gps is enabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    /**
     * Unlike checkPlayServices, shows the error dialog for any non-success status, with request
     * code 0, and leaves finishing the activity to the caller in onCreate.
     */
    private boolean isGooglePlayServicesAvailable() {
        boolean playServicesAvailable = false;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {  //play services is missing
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
        } else {
            playServicesAvailable = true;
        }

        return playServicesAvailable;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Replaces the map taken synchronously in onCreate with the one the fragment reports as
        // ready.
        mMap = googleMap;
    }

    /**
     * Stores the fix only. The tracking tasks copy these values into their sliding pairs after
     * their next successful response.
     */
    @Override
    public void onLocationChanged(Location location) {
        locationlat = location.getLatitude();
        locationlong = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Takes the map from the fragment and sets it up when {@link #mMap} is not yet set.
     */
    private void setUpMapIfNeeded() {
        // Acts only when the synchronous lookup in onCreate gave null; setUpMap then draws the
        // taxi marker on the new map.
        if (mMap == null) {
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }
    /**
     * Each change of the map's own location dot animates the camera to zoom 16; setUpMap installs
     * this listener.
     */
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location loc) {

            LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

        }
    };



    /**
     * Adds the driver's taxi marker and moves the camera to it.
     */
    private void setUpMap() {
        // The marker position comes from locationlat/locationlong through getLastKnownLocation;
        // before any fix both are 0.0. It is titled with the driver name and mobile from the
        // session. The end tasks call it after mMap.clear() to redraw the idle map.
        mMap.setOnMyLocationChangeListener(myLocationChangeListener);
        Location loc = getLastKnownLocation();
        turnGPSOn();
        Temp_Driv_Latlong = new LatLng(loc.getLatitude(), loc.getLongitude());
        markerOptions_from = new MarkerOptions().position(Temp_Driv_Latlong).title(sessionforTaxiTaxi.getDname()).snippet(sessionforTaxiTaxi.getDmobile());
        markerOptions_from.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.taxi));
        mMap.addMarker(markerOptions_from);
        // Jumps to zoom 15, then animates to zoom 18 over 2000 ms.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Temp_Driv_Latlong, 15));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(18), 2000, null);
    }

    /**
     * Builds a Location from locationlat/locationlong instead of querying a provider; the empty
     * provider name carries no meaning.
     */
    private Location getLastKnownLocation() {
        Location targetLocation = new Location("");//provider name is unecessary
        targetLocation.setLatitude(locationlat);
        targetLocation.setLongitude(locationlong);


        return targetLocation;


    }


    /**
     * Writes two hex digits per byte, high nibble first: the bytes 0x1F and (byte) 0xA0 give
     * "1FA0".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns the signed byte into 0..255: (byte) 0xA0 is -96 and becomes
            // 160, so v >>> 4 gives 10 ('A') and v & 0x0F gives 0 ('0').
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Sends one push reply through the message endpoint. The fields default to "null", but the
     * only constructor sets all fifteen from its arguments.
     */
    class sendMessageToServer_Async extends AsyncTask<String, String, String> {
        String _To_Id = "null";
        String _Req_Type = "null";
        String _Role_Type = "null";
        String _From_Id = "null";
        String _From_Lat = "null";
        String _From_Long = "null";
        String _To_Lat = "null";
        String _To_Long = "null";
        String _pos_one = "null";
        String _pos_two = "null";
        String _pos_thri = "null";
        String _pos_four = "null";
        String _pos_five = "null";
        String _pos_six = "null";
        String _pos_seven = "null";

        public sendMessageToServer_Async(String _To_Id, String _Req_Type, String _Role_Type, String _From_Id, String _From_Lat, String _From_Long, String _To_Lat, String _To_Long, String _pos_one, String _pos_two, String _pos_thri, String _pos_four, String _pos_five, String _pos_six, String _pos_seven) {
            this._To_Id = _To_Id;
            this._Req_Type = _Req_Type;
            this._Role_Type = _Role_Type;
            this._From_Id = _From_Id;
            this._From_Lat = _From_Lat;
            this._From_Long = _From_Long;
            this._To_Lat = _To_Lat;
            this._To_Long = _To_Long;
            this._pos_one = _pos_one;
            this._pos_two = _pos_two;
            this._pos_thri = _pos_thri;
            this._pos_four = _pos_four;
            this._pos_five = _pos_five;
            this._pos_six = _pos_six;
            this._pos_seven = _pos_seven;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser raj_parser = new JSONParser();
            ArrayList<NameValuePair> name_pair = new ArrayList<NameValuePair>();
            // message, MSG_Type and Raw_Content are fixed values. from and to are swapped relative
            // to the last received push, so the reply is addressed back to its sender.
            name_pair.add(new BasicNameValuePair("message", "req"));
            name_pair.add(new BasicNameValuePair("from", slt_to));
            name_pair.add(new BasicNameValuePair("to", slt_from));
            name_pair.add(new BasicNameValuePair("MSG_Type", "bond"));
            name_pair.add(new BasicNameValuePair("Raw_Content", "getraw"));
            name_pair.add(new BasicNameValuePair("To_Id", _To_Id));
            name_pair.add(new BasicNameValuePair("Req_Type", _Req_Type));
            name_pair.add(new BasicNameValuePair("Role_Type", _Role_Type));
            name_pair.add(new BasicNameValuePair("From_Id", _From_Id));
            name_pair.add(new BasicNameValuePair("From_Lat", _From_Lat));
            name_pair.add(new BasicNameValuePair("From_Long", _From_Long));
            name_pair.add(new BasicNameValuePair("To_Lat", _To_Lat));
            name_pair.add(new BasicNameValuePair("To_Long", _To_Long));
            name_pair.add(new BasicNameValuePair("pos_one", _pos_one));
            name_pair.add(new BasicNameValuePair("pos_two", _pos_two));
            name_pair.add(new BasicNameValuePair("pos_thri", _pos_thri));
            name_pair.add(new BasicNameValuePair("pos_four", _pos_four));
            name_pair.add(new BasicNameValuePair("pos_five", _pos_five));
            name_pair.add(new BasicNameValuePair("pos_six", _pos_six));
            name_pair.add(new BasicNameValuePair("pos_seven", _pos_seven));
            Log.d("pairingmessage ", name_pair.toString());
            // The result is only logged and onPostExecute is empty, so a failed push leaves the
            // screen unchanged.
            String feedback_result = raj_parser.makeHttpRequest(snd_det, "GET", name_pair);
            Log.d("Sendmessage ", feedback_result);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Registers this activity for connection callbacks and connection failures with the location
     * API; connect() is called separately by onStart, getLocation or onConnectionSuspended.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Shows only the idle set (set1 and imv_normal_btm) when d_status is 1. INVISIBLE keeps the
     * hidden views' layout space, unlike GONE.
     */
    public void CaseSet1() {
        if (d_status == 1) {
            lout_set1_main.setVisibility(View.VISIBLE);
            lout_set1_top.setVisibility(View.VISIBLE);
            lout_set1_btm.setVisibility(View.VISIBLE);
            lout_set1_btm_sub1.setVisibility(View.VISIBLE);
            imv_normal_btm.setVisibility(View.VISIBLE);
            lout_set2_main.setVisibility(View.INVISIBLE);
            lout_set2_top.setVisibility(View.INVISIBLE);
            lout_set2_btm.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_top.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_top_top1.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_top_top1_img.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_top_top1_nm.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_btm.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_btm_callnw.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_btm_sms.setVisibility(View.INVISIBLE);
            imv_usr_pro_img.setVisibility(View.INVISIBLE);
            tv_user_nm.setVisibility(View.INVISIBLE);
            tv_srtrt_rid_divider.setVisibility(View.INVISIBLE);
            btn_strt_rid_call.setVisibility(View.INVISIBLE);
            btn_strt_rid_sms.setVisibility(View.INVISIBLE);
            lout_set3_main.setVisibility(View.INVISIBLE);
            lout_set3_top.setVisibility(View.INVISIBLE);
            lout_set3_btm.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub3_top.setVisibility(View.INVISIBLE);
            lout_set3_btm_sub1_btm.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub3_top_btm.setVisibility(View.INVISIBLE);
            tv_set3_distnc.setVisibility(View.INVISIBLE);
            btn_end_rid_botom.setVisibility(View.INVISIBLE);
            btn_cancel_ride.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the confirmed-booking set, with the customer name and the call and SMS controls, when
     * d_status is 2.
     */
    public void CaseSet2() {
        if (d_status == 2) {
            lout_set1_main.setVisibility(View.INVISIBLE);
            lout_set1_top.setVisibility(View.INVISIBLE);
            lout_set1_btm.setVisibility(View.INVISIBLE);
            lout_set1_btm_sub1.setVisibility(View.INVISIBLE);
            imv_normal_btm.setVisibility(View.INVISIBLE);
            lout_set2_main.setVisibility(View.VISIBLE);
            lout_set2_top.setVisibility(View.VISIBLE);
            lout_set2_btm.setVisibility(View.VISIBLE);
            lout_set2_btm_sub1_top.setVisibility(View.VISIBLE);
            lout_set2_btm_sub1_top_top1.setVisibility(View.VISIBLE);
            lout_set2_btm_sub1_top_top1_img.setVisibility(View.VISIBLE);
            lout_set2_btm_sub1_top_top1_nm.setVisibility(View.VISIBLE);
            lout_set2_btm_sub1_btm.setVisibility(View.VISIBLE);
            lout_set2_btm_sub1_btm_callnw.setVisibility(View.VISIBLE);
            lout_set2_btm_sub1_btm_sms.setVisibility(View.VISIBLE);
            imv_usr_pro_img.setVisibility(View.VISIBLE);
            tv_user_nm.setVisibility(View.VISIBLE);
            tv_srtrt_rid_divider.setVisibility(View.VISIBLE);
            btn_strt_rid_call.setVisibility(View.VISIBLE);
            btn_strt_rid_sms.setVisibility(View.VISIBLE);
            lout_set3_main.setVisibility(View.INVISIBLE);
            lout_set3_top.setVisibility(View.INVISIBLE);
            lout_set3_btm.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub3_top.setVisibility(View.INVISIBLE);
            lout_set3_btm_sub1_btm.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub3_top_btm.setVisibility(View.INVISIBLE);
            tv_set3_distnc.setVisibility(View.INVISIBLE);
            btn_end_rid_botom.setVisibility(View.INVISIBLE);
            btn_cancel_ride.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the ride set, with distance and the End and Cancel buttons, when d_status is 3.
     */
    public void CaseSet3() {
        if (d_status == 3) {
            lout_set1_main.setVisibility(View.INVISIBLE);
            lout_set1_top.setVisibility(View.INVISIBLE);
            lout_set1_btm.setVisibility(View.INVISIBLE);
            lout_set1_btm_sub1.setVisibility(View.INVISIBLE);
            imv_normal_btm.setVisibility(View.INVISIBLE);
            lout_set2_main.setVisibility(View.INVISIBLE);
            lout_set2_top.setVisibility(View.INVISIBLE);
            lout_set2_btm.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_top.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_top_top1.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_top_top1_img.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_top_top1_nm.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_btm.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_btm_callnw.setVisibility(View.INVISIBLE);
            lout_set2_btm_sub1_btm_sms.setVisibility(View.INVISIBLE);
            imv_usr_pro_img.setVisibility(View.INVISIBLE);
            tv_user_nm.setVisibility(View.INVISIBLE);
            tv_srtrt_rid_divider.setVisibility(View.INVISIBLE);
            btn_strt_rid_call.setVisibility(View.INVISIBLE);
            btn_strt_rid_sms.setVisibility(View.INVISIBLE);
            lout_set3_main.setVisibility(View.VISIBLE);
            lout_set3_top.setVisibility(View.VISIBLE);
            lout_set3_btm.setVisibility(View.VISIBLE);
            lout_set2_btm_sub3_top.setVisibility(View.VISIBLE);
            lout_set3_btm_sub1_btm.setVisibility(View.VISIBLE);
            lout_set2_btm_sub3_top_btm.setVisibility(View.VISIBLE);
            tv_set3_distnc.setVisibility(View.VISIBLE);
            btn_end_rid_botom.setVisibility(View.VISIBLE);
            btn_cancel_ride.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when Wi-Fi, mobile, or the active network reports connected, checked in that
     * order. It returns false when each is null or disconnected. It reflects link state, not
     * whether the server answers.
     */
    private boolean checkNetConnection() {
        boolean isConnected;
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            isConnected = true;
        } else {
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.isConnected()) {
                isConnected = true;
            } else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    isConnected = true;
                } else {
                    isConnected = false;
                }
            }
        }
        return isConnected;
    }

    /**
     * Replaces back navigation with a warning dialog; super is not called, so the back key leaves
     * this screen open and the logout button is the way out.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(D_J2EE_Map.this);
        LayoutInflater linf = getLayoutInflater();
        final View dialogView = linf.inflate(R.layout.mh_dial_s, null);
        alert.setView(dialogView);
        alert.setCancelable(false);
        final TextView tv_not_title = (TextView) dialogView.findViewById(R.id.tv_not_title);
        final TextView tv_not_content = (TextView) dialogView.findViewById(R.id.tv_not_content);
        Button btn_not_ok = (Button) dialogView.findViewById(R.id.btn_not_ok);
        Button btn_not_can = (Button) dialogView.findViewById(R.id.btn_not_can);
        tv_not_title.setText("WARNING");
        String req_cb_msg = "Sorry!\n" + "To logout use logout button";
        tv_not_content.setText(req_cb_msg);
        final AlertDialog alertDialog = alert.create();
        btn_not_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Called by the handler_3 loop every 5 seconds while sts holds.
     */
    public void Distance_ACtion_Loc() {
        isNetConnected = checkNetConnection();
        if (isNetConnected) {
            new Frqun_Distance_Async().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Sorry!\n Please check your netconnection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears sts only; the handler_3 loop keeps ticking but stops sending the ride tracking
     * request.
     */
    public void stopThread() {
        sts = false;
    }

    /**
     * Returns metres from Location.distanceTo despite the method name: two points 0.01 degree of
     * latitude apart give about 1100.
     */
    public double getkmmethod(double d1lat, double d1long, double d2lat, double d2long) {
        Location locationA = new Location("A");
        Location locationB = new Location("B");
        locationA.setLongitude(d1long);
        locationB.setLongitude(d2long);
        locationA.setLatitude(d1lat);
        locationB.setLatitude(d2lat);
        double dis = locationA.distanceTo(locationB);
        Log.d("Distancein_km", String.valueOf(dis));
        return dis;
    }

    /**
     * Reads LOCATION_MODE through the application context and does not use its argument; returns 0
     * when the setting is missing.
     */
    public int getLocationMode(Context context) {
        int mode = 0;
        try {
            mode = Settings.Secure.getInt(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Handles push messages forwarded as MAP_ACTION broadcasts. Extras are copied into slt_* and a
     * beep plays. Req_Type picks the branch: "req_cab" while idle opens the request dialog,
     * "req_cab" while busy is declined at once, "user_end_ride" returns to idle, and
     * "call_alt_rev" dials the number in To_Long.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            Log.d("Intent_values", "fsdafas");
            getBundle = intent.getExtras();
            Log.d("Intent_values", getBundle + " ,  " + slt_From_Lat + "   ,  " + slt_From_Id + "  ,  " + slt_Req_Type);
            slt_MSG_Type = getBundle.getString("MSG_Type");
            slt_Raw_Content = getBundle.getString("Raw_Content");
            slt_message = getBundle.getString("message");
            slt_from = getBundle.getString("from");
            slt_to = getBundle.getString("to");
            slt_To_Id = getBundle.getString("To_Id");
            slt_Req_Type = getBundle.getString("Req_Type");
            slt_Role_Type = getBundle.getString("Role_Type");
            slt_From_Id = getBundle.getString("From_Id");
            slt_From_Lat = getBundle.getString("From_Lat");
            slt_From_Long = getBundle.getString("From_Long");
            slt_To_Lat = getBundle.getString("To_Lat");
            slt_To_Long = getBundle.getString("To_Long");
            slt_pos_one = getBundle.getString("pos_one");
            // pos_one replaces from, so replies built by sendMessageToServer_Async go to that id.
            slt_from = slt_pos_one;
            slt_pos_two = getBundle.getString("pos_two");
            slt_pos_thri = getBundle.getString("pos_thri");
            slt_pos_four = getBundle.getString("pos_four");
            slt_pos_five = getBundle.getString("pos_five");
            slt_pos_six = getBundle.getString("pos_six");
            slt_pos_seven = getBundle.getString("pos_seven");
            Log.d("Intent_values", slt_To_Lat + " ,  " + slt_From_Lat + "   ,  " + slt_to + "  ,  " + slt_from);
            playBeep();
            final String userid = sessionforTaxiTaxi.getDriverid();
            if (getBundle != null && !getBundle.isEmpty()) {
                if (slt_Role_Type.equals(slt_Role_Type)) {
                    Log.d("Insidecoming", slt_Req_Type);
                    Log.d("Insidecome", slt_Req_Type + " , " + d_status);
                    if (slt_Req_Type.equals("req_cab") && d_status == 1) {
                        playBeep();
                        // Marks the request as pending for the 10-second timer below.
                        alertmissing = true;
                        temp_sms_alrt__id = slt_From_Id;
                        // In a request, To_Lat carries the customer's mobile number shown in the
                        // dialog, and To_Long carries the prebooking id used on accept.
                        final String cus_mob = slt_To_Lat;
                        final AlertDialog.Builder alert = new AlertDialog.Builder(D_J2EE_Map.this);
                        final LayoutInflater lf = getLayoutInflater();
                        View dialogView = lf.inflate(R.layout.my_dial, null);
                        alert.setView(dialogView);
                        alert.setCancelable(false);
                        final TextView tv_not_title = (TextView) dialogView.findViewById(R.id.tv_not_title);
                        final TextView tv_not_content = (TextView) dialogView.findViewById(R.id.tv_not_content);
                        Button btn_not_ok = (Button) dialogView.findViewById(R.id.btn_not_ok);
                        final Button btn_not_can = (Button) dialogView.findViewById(R.id.btn_not_can);
                        tv_not_title.setText("You have a new ride request");
                        // Released and recreated so the alert plays from the beginning each time.
                        mPlayer.release();
                        mPlayer =MediaPlayer.create(D_J2EE_Map.this, R.raw.industrial);
                        mPlayer.start();
                        if (!isFinishing()) {
                            Geocoder geocoder;
                            List<Address> addresses;
                            geocoder = new Geocoder(D_J2EE_Map.this, Locale.getDefault());
                            // Fallback text shown when geocoding the pickup fails. With a result
                            // it becomes "FROM : line , city\nstate , postal" followed by the
                            // mobile line.
                            String req_cb_msg = "Sorry! Address Unavailable\n" + " Customer Mobile Number : " + cus_mob;
                            try {
                                // Pickup coordinates are parsed from the From_Lat/From_Long
                                // strings; any parse or lookup exception keeps the fallback text.
                                addresses = geocoder.getFromLocation(Double.valueOf(slt_From_Lat), Double.valueOf(slt_From_Long), 1); // Here 1 represent max location result to returned
                                if (!(addresses.equals("")) && (addresses.size() > 0)) {
                                    String address = addresses.get(0).getAddressLine(0);
                                    String city = addresses.get(0).getLocality();
                                    String state = addresses.get(0).getAdminArea();
                                    String postalCode = addresses.get(0).getPostalCode();
                                    String frm_adrs = null;
                                    frm_adrs = address + " , " + city + "\n" + state + " , " + postalCode;
                                    req_cb_msg = "FROM : " + frm_adrs + "\n Customer Mobile Number : " + cus_mob;
                                }
                            } catch (Exception e) {

                            }
                            tv_not_content.setText(req_cb_msg);
                            final AlertDialog alertDialog = alert.create();
                            // Accept stops the alert, confirms the trip with the To_Long
                            // prebooking id, and clears alertmissing so the timer leaves the
                            // request alone.
                            btn_not_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mPlayer.stop();
                                    try {
                                        is_on_the_way_2_cust = true;
                                        isNetConnected = checkNetConnection();
                                        if (isNetConnected) {
                                            prebookid = slt_To_Long;
                                            Log.d("Prebooking_id",prebookid);
                                            new ConfirmTrip_aynsc().execute();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Sorry!\n Please Check your netconnection", Toast.LENGTH_LONG).show();
                                        }
                                        alertmissing = false;
                                        alertDialog.dismiss();
                                    } catch (Exception r) {
                                    }
                                }
                            });

                            // Reject sends Cab_Revert to the customer and then records the decline
                            // with status "C".
                            btn_not_can.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mPlayer.stop();
                                    Log.d("Getting_from_id", slt_From_Id);
                                    new sendMessageToServer_Async(slt_From_Id, "Cab_Revert", "driver", userid, "null", "null", "null",
                                            "null", "", "", "", "", "", "", "").execute();
                                    alertDialog.dismiss();
                                    alertmissing = false;
                                    new Driver_Cancel_before_Ride_Async("C").execute(slt_From_Id);
                                }
                            });
                            // The Handler is created on the main thread, so the posted Runnable
                            // runs there 10000 ms later; the new thread only posts it. If the
                            // request is still pending, it is declined as missed with status "M".
                            final Handler threadHandler = new Handler();
                            new Thread() {
                                public void run() {
                                    threadHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (alertmissing) {
                                                mPlayer.stop();
                                                new sendMessageToServer_Async(slt_From_Id, "Cab_Revert", "driver", userid, "null", "null", "null", "null", "", "", "", "", "", "", "").execute();
                                                alertDialog.dismiss();
                                                new Driver_Cancel_before_Ride_Async("M").execute(slt_From_Id);
                                            }
                                        }
                                    }, 10000);
                                }
                            }.start();
                            alertDialog.show();
                        }
                    } else if (slt_Req_Type.equals("req_cab") && d_status != 1) {
                        new sendMessageToServer_Async(slt_From_Id, "Cab_Revert", "driver", userid, "null", "null", "null", "null", "", "", "", "", "", "", "").execute();
                    } else if (slt_Req_Type.equals("user_end_ride")) {
                        final AlertDialog.Builder alert = new AlertDialog.Builder(D_J2EE_Map.this);
                        final LayoutInflater lf = getLayoutInflater();
                        View dialogView = lf.inflate(R.layout.mh_dial_s, null);
                        alert.setView(dialogView);
                        alert.setCancelable(false);
                        final TextView tv_not_title = (TextView) dialogView.findViewById(R.id.tv_not_title);
                        final TextView tv_not_content = (TextView) dialogView.findViewById(R.id.tv_not_content);
                        final Button btn_not_ok = (Button) dialogView.findViewById(R.id.btn_not_ok);
                        tv_not_title.setText("Ride Cancelled");
                        String req_cb_msg = "Sorry! User has cancelled the Ride";
                        tv_not_content.setText(req_cb_msg);
                        final AlertDialog alertDialog = alert.create();
                        mPlayer.release();
                        mPlayer =MediaPlayer.create(D_J2EE_Map.this, R.raw.industrial);
                        mPlayer.start();
                        btn_not_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                d_status = 1;
                                CaseSet1();
                                mPlayer.stop();
                                Customer_Id = "null";
                                mMap.clear();
                                setUpMap();
                                sts = false;
                                stopThread();
                                btn_end_rid_botom.setEnabled(true);
                            }
                        });
                        alertDialog.show();
                    } else if (slt_Req_Type.equals("call_alt_rev")) {
                        Log.d("Reqtype ", slt_Req_Type);
                        try {
                            String phone = "tel:" + slt_To_Long;
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                            startActivity(callIntent);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Your call has failed...",
                                    Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * The receiver is registered only between onResume and onPause, so pushes that arrive while
     * this screen is not in front are not handled here.
     */
    @Override
    protected void onPause() {
        unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes both listener registrations, the anonymous one and this activity, plus any
        // pending handler_3 tracking ticks.
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(locationListener);
        manager.removeUpdates(this);
        handler_3.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //Notification_Receive
    @Override
    public void onResume() {
        // Only senders holding the app's C2D_MESSAGE permission can deliver these broadcasts to
        // this receiver.
        registerReceiver(broadcastReceiver, new IntentFilter(GcmBroadcastReceiver.MAP_ACTION), dcs.raj.infoniqtaxidriver.Manifest.permission.C2D_MESSAGE, null);
        super.onResume();
    }

    /**
     * Plays the default notification sound once; any exception is printed and ignored.
     */
    public void playBeep() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setText_Loc(double u_latit, double u_longit) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(D_J2EE_Map.this, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(u_latit, u_longit, 1); // Here 1 represent max location result to returned
            if (addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String postalCode = addresses.get(0).getPostalCode();
                String adress = address + " , " + city + "\n" + state + " , " + postalCode;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*Creates Location request to integrate google api services for driver current location*/
    private void createLocationRequest() {
        // Asks for high-accuracy fixes every 10 seconds and no faster than every 10 seconds, and
        // builds a settings request for it with setAlwaysShow(true).
        Log.i("TAG", "CreateLocationRequest");
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .setAlwaysShow(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 1 comes from the request in onCreate; both the granted and the denied outcome
        // return without further action.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
        }
    }

    /**
     * True when this process holds the fine location permission.
     */
    public boolean checkLocationPermission() {
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        int res = this.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Great-circle distance by the spherical law of cosines, in statute miles: the angle in
     * degrees times 60 nautical miles times 1.1515. From (0,0) to (1,0), acos(cos 1°) is 1°,
     * giving 69.09.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Returns the stored location, or else the last known one from a provider
     */
    public Location getLatLongLast() {
        // Falls back to a provider only when no location is stored; the result is returned but not
        // stored in the field.
        Location lastKnownLocation = location;
        if (location == null) {
            //Initialize the location fields
            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            String provider = locationManager.getBestProvider(criteria, false);

            String provider1;

            // An empty best-provider name selects the network provider's last fix; any other name
            // selects the passive provider's. The onProviderEnabled calls run this activity's
            // empty callback.
            if (provider.isEmpty()) {
                Log.e("Location_Util", "OLD Provider:- NETWORK_Provider");
                provider1 = LocationManager.NETWORK_PROVIDER;
                onProviderEnabled(provider1);
                lastKnownLocation = locationManager.getLastKnownLocation(provider1);
                onProviderEnabled(provider1);

            } else if (provider.isEmpty()) {
                Log.e("Location_Util", "OLD Provider:- GPS_Provider");
                provider1 = LocationManager.GPS_PROVIDER;
                onProviderEnabled(provider1);
                lastKnownLocation = locationManager.getLastKnownLocation(provider1);
                onProviderEnabled(provider1);

            } else {
                Log.e("Location_Util", "OLD Provider:- PASSIVE_Provider");
                provider1 = LocationManager.PASSIVE_PROVIDER;
                onProviderEnabled(provider1);
                lastKnownLocation = locationManager.getLastKnownLocation(provider1);
                onProviderEnabled(provider1);

            }
        } else {
            Log.e("Location_Util", "NEW Provider:- Will get while calling get provider");
        }
        return lastKnownLocation;
    }

    /**
     * Ride tracking request, sent every 5 seconds by the handler_3 loop. It posts the fused
     * position with afterstartcurrentdt, the previous speed2 and the latest segment in metres. On
     * success it updates the speed text and the total distance. Only the last row of the response
     * Table is kept.
     */
    class Frqun_Distance_Async extends AsyncTask<String, String, String> {
        String message1, iserror1, Table;
        double latit, longit;
        String sth;
        Location loc;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser parser = new JSONParser();
            List<NameValuePair> UserList = new ArrayList<NameValuePair>();
            UserList.add(new BasicNameValuePair("CarId", sessionforTaxiTaxi.getDriverCarid()));
            UserList.add(new BasicNameValuePair("Latitude", String.valueOf(latitude)));
            UserList.add(new BasicNameValuePair("Longitude", String.valueOf(longitude)));
            UserList.add(new BasicNameValuePair("TrackingDate", afterstartcurrentdt));
            UserList.add(new BasicNameValuePair("WaitingTime", "7"));
            UserList.add(new BasicNameValuePair("Speed", String.valueOf(speed2)));
            UserList.add(new BasicNameValuePair("TravelDistance", String.valueOf(current_distance)));
            Log.d("driv_can_det", UserList.toString());
            sth = parser.makeHttpRequest(every5sec, "GET", UserList);
            Log.d("drive_can_link : ", sth);
            try {
                // The Table value is itself a JSON array string and is parsed a second time. If
                // parsing fails, iserror1 stays null and onPostExecute does nothing.
                JSONObject j_obj = new JSONObject(sth);
                Table = j_obj.getString("Table");
                JSONArray j_array = new JSONArray(Table);
                for (int i = 0; i < j_array.length(); i++) {
                    JSONObject jsonObject = j_array.getJSONObject(i);
                    iserror1 = jsonObject.getString("iserror");
                    message1 = jsonObject.getString("message");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("false".equals(iserror1)) {
                // Segment in metres between the older and the newer ride sample.
                current_distance = getkmmethod(kmlat1, kmlong1, kmlat2, kmlong2);
                try {
                    // The interval comes from previous_dt and current_dt, which Every_five_sec
                    // advances, so it is the 7-second push interval. Seconds divided by 3600 give
                    // fractional hours, and the following subtractions leave zero minutes and
                    // seconds: 7000 ms gives 0.00194 h.
                    d1 = dtimesdf.parse(previous_dt);
                    d2 = dtimesdf.parse(current_dt);
                    //in milliseconds
                    diff2 = d2.getTime() - d1.getTime();

                    double seconds1 = diff2 / 1000;
                    hours2 = seconds1 / 3600;
                    seconds1 -= hours2 * 3600;
                    minutes2 = seconds1 / 60;
                    seconds1 -= minutes2 * 60;
                    seconds2 = seconds1;
                    Log.d("differencetimeofstart ", String.valueOf(seconds2) + "  , " + String.valueOf(minutes2) + "  hour " + hours2);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // Speed in km/h from the 7-second segment: 0.05 km over 0.00194 h is about 25.7,
                // shown as "26 kms/hr". Any value outside 1 to 150, including the result of a zero
                // interval, blanks the text.
                speed2 = eachdistance / hours2;
                if (speed2 >= 1 && speed2 <= 150) {
                    text_speed.setText(String.valueOf(Math.round(speed2)) + " kms/hr");

                } else {
                    text_speed.setText("");
                }
                // Segments under 3 m are not added, so standing still does not grow the total; a
                // total of 1234.5 m shows as "1.23".
                if (current_distance >= 3) {
                    gettotalkm += getkmmethod(kmlat1, kmlong1, kmlat2, kmlong2);
                    Log.d("gettotal", String.valueOf(getkmmethod(kmlat1, kmlong1, kmlat2, kmlong2)));
                    lastdistance = String.format("%.2f", (gettotalkm / 1000));
                    tv_set3_distnc.setText("Distance : " + lastdistance + " kms");
                }

                // Shifts the window: the newer sample becomes the older one, and the listener's
                // newest fix becomes the newer one.
                afterstartpredt = afterstartcurrentdt;
                afterstartcurrentdt = dtimesdf.format(new Date());
                //swapping the after value position
                kmlat1 = kmlat2;
                kmlong1 = kmlong2;
                kmlat2 = locationlat;
                kmlong2 = locationlong;
                Log.d("GetKillometervalue  ", kmlat1 + " :  " + kmlong1 + "   :  " + kmlat2 + "  , " + kmlong2);
            }

        }
    }

    /**
     * Ends a normal ride. It sends the booking id, total metres, drop point and pickup and drop
     * times, then reads the fare rows. On success it shows the net amount and, on OK, resets to
     * idle.
     */
    class End_Ride_Async extends AsyncTask<String, String, String> {
        String rersult_s = "true", iserror, message, wait_min;
        double lastlatitude, lastlongitude;
        ProgressDialog p_dialog;
        double amount, taxamount, ridetimefare, netammount;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(D_J2EE_Map.this);
            p_dialog.setMessage("Your Ride is Ending..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser parser = new JSONParser();
            end_tme = start_end_time1.format(new Date());
            // The drop point is the last fused fix, or 0,0 when there is none.
            if (location != null) {
                lastlatitude = location.getLatitude();
                lastlongitude = location.getLongitude();
            } else {
                lastlatitude = 0;
                lastlongitude = 0;
            }
            List<NameValuePair> n_pair = new ArrayList<NameValuePair>();
            n_pair.add(new BasicNameValuePair("booking_id", cab_book_id));
            n_pair.add(new BasicNameValuePair("TravelDistance", String.valueOf(gettotalkm)));
            n_pair.add(new BasicNameValuePair("ActualDroplatitude", String.valueOf(lastlatitude)));
            n_pair.add(new BasicNameValuePair("ActualDroplongitude", String.valueOf(lastlongitude)));
            n_pair.add(new BasicNameValuePair("PickupDateTime", start_tme));
            n_pair.add(new BasicNameValuePair("DropDateTime", end_tme));
            Log.d("End_ride_value  ", n_pair.toString());
            rersult_s = parser.makeHttpRequest(end_ride, "GET", n_pair);
            Log.d("Ending_result", rersult_s);
            if (rersult_s != null) {
                if (isNetConnected) {
                    // Any parse error is swallowed; iserror then stays null and the failure toast
                    // appears.
                    try {
                        JSONObject j_obj = new JSONObject(rersult_s);
                        String table = j_obj.getString("Table");
                        JSONArray array = new JSONArray(table);
                        for (int k = 0; k < array.length(); k++) {
                            JSONObject j_obj_arr = array.getJSONObject(k);
                            taxamount = j_obj_arr.getDouble("TaxAmount");
                            ridetimefare = j_obj_arr.getDouble("Ridetimefare");
                            netammount = j_obj_arr.getDouble("NetAmount");
                            amount = j_obj_arr.getDouble("Amount");
                            message = j_obj_arr.getString("message");
                            iserror = j_obj_arr.getString("iserror");
                            Log.d("iserror", iserror);
                            Log.d("message", message);
                            Log.d("netammount", String.valueOf(netammount));
                        }
                    } catch (Exception e) {

                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            // iserror must be "false", and the network check made when End was tapped must have
            // passed.
            if ("false".equals(iserror) && isNetConnected) {
                imb_log_out.setEnabled(true);
                btn_end_rid_botom.setEnabled(false);
                btn_cancel_ride.setEnabled(true);
                tv_set3_distnc.setText("Distance " + String.valueOf(0) + " kms");
                is_on_the_way_2_cust = false;
                playBeep();
                AlertDialog.Builder alert = new AlertDialog.Builder(D_J2EE_Map.this);
                LayoutInflater linf = getLayoutInflater();
                final View dialogView = linf.inflate(R.layout.end_ride_amt, null);
                alert.setView(dialogView);
                alert.setCancelable(false);
                final TextView tv_rideend = (TextView) dialogView.findViewById(R.id.tv_rideend);
                final TextView text_tot_fare = (TextView) dialogView.findViewById(R.id.text_tot_fare);
                final TextView tv_tot_amt = (TextView) dialogView.findViewById(R.id.tv_tot_amt);
                Button btn__ok = (Button) dialogView.findViewById(R.id.btn__ok);
                Typeface tr = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Bookman Old Style Bold T..ttf");
                tv_rideend.setTypeface(tr);
                Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Estrangelo Edessa.ttf");
                text_tot_fare.setTypeface(tr);
                Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Estrangelo Edessa.ttf");
                tv_tot_amt.setTypeface(tr);
                String rs = "\u20b9";
                // Net amount rounded to whole units with the rs prefix and "/-": 245.6 becomes rs
                // followed by "246/-".
                tv_tot_amt.setText(rs + String.valueOf(Math.round(netammount)) + "/-");
                final AlertDialog alertDialog = alert.create();
                btn__ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // OK pushes End_Ride to the customer with the pickup point, booking id and
                        // unrounded net amount, then returns the screen to idle and redraws the
                        // taxi marker.
                        new sendMessageToServer_Async(Customer_Id_end, "End_Ride", "driver", sessionforTaxiTaxi.getDriverid(), String.valueOf(Temp_Customer_Latlong.latitude), String.valueOf(Temp_Customer_Latlong.longitude), cab_book_id, String.valueOf(netammount), "", "", "", "", "", "", "").execute();
                        d_status = 1;
                        CaseSet1();
                        Customer_Id = "null";
                        mMap.clear();
                        setUpMap();
                        sts = false;
                        stopThread();
                        btn_end_rid_botom.setEnabled(true);
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
                // The ride counters reset as soon as the fare dialog appears, before OK is tapped.
                gettotalkm = 0.0;
                second = 0;
                waiting_in_min = 0;
                lastdistance = "0";
                last_seconds = 0;
                millis = 0;
                sts = false;
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! \n Please check your netconnection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Closes a ride the driver has already cancelled. Only the booking id is sent, and the
     * response carries the fare. On success the same fare dialog and reset as in End_Ride_Async
     * follow, but the push carries the rounded amount.
     */
    class Cancel_after_End_Ride_Async extends AsyncTask<String, String, String> {
        /**
         * iserror starts as the text "null", so the equals test in onPostExecute simply fails when
         * nothing is parsed.
         */
        String rersult_s = "true", iserror = "null", travel_duration = "null", waiting_duration = "null", discount_amt = "0.00";
        double tax_amt = 0, amount = 0, travel_distance = 0, waiting_charge = 0, net_amt = 0;
        ProgressDialog p_dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(D_J2EE_Map.this);
            p_dialog.setMessage("Ending..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser parser = new JSONParser();
            List<NameValuePair> n_pair = new ArrayList<NameValuePair>();
            n_pair.add(new BasicNameValuePair("booking_id", cab_book_id));
            rersult_s = parser.makeHttpRequest(end_ride_after_cancel, "GET", n_pair);
            Log.d("cancel_ending_result", rersult_s);
            if (rersult_s != null) {
                try {
                    JSONObject j_obj = new JSONObject(rersult_s);
                    String table = j_obj.getString("Table");
                    JSONArray jsonArray = new JSONArray(table);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(k);
                        iserror = jsonObject.getString("iserror");
                        travel_distance = jsonObject.getDouble("TravelDistance");
                        travel_duration = jsonObject.getString("TravelDuration");
                        amount = jsonObject.getDouble("Amount");
                        waiting_charge = jsonObject.getDouble("WaitingCharge");
                        waiting_duration = jsonObject.getString("waitingDuration");
                        discount_amt = jsonObject.getString("DiscountAmount");
                        tax_amt = jsonObject.getDouble("TaxAmount");
                        net_amt = jsonObject.getDouble("NetAmount");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            if (iserror.equals("false")) {
                imb_log_out.setEnabled(true);
                btn_cancel_ride.setEnabled(false);
                btn_end_rid_botom.setEnabled(false);
                tv_set3_distnc.setText("Distance " + String.valueOf(0) + " kms");
                is_on_the_way_2_cust = false;
                playBeep();
                AlertDialog.Builder alert = new AlertDialog.Builder(D_J2EE_Map.this);
                LayoutInflater linf = getLayoutInflater();
                final View dialogView = linf.inflate(R.layout.end_ride_amt, null);
                alert.setView(dialogView);
                alert.setCancelable(false);
                final TextView tv_rideend = (TextView) dialogView.findViewById(R.id.tv_rideend);
                final TextView text_tot_fare = (TextView) dialogView.findViewById(R.id.text_tot_fare);
                final TextView tv_tot_amt = (TextView) dialogView.findViewById(R.id.tv_tot_amt);
                Button btn__ok = (Button) dialogView.findViewById(R.id.btn__ok);
                Typeface tr = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Bookman Old Style Bold T..ttf");
                tv_rideend.setTypeface(tr);
                Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Estrangelo Edessa.ttf");
                text_tot_fare.setTypeface(tr);
                Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Estrangelo Edessa.ttf");
                tv_tot_amt.setTypeface(tr);
                String rs = "\u20b9";
                tv_tot_amt.setText(rs + String.valueOf(Math.round(net_amt)) + "/-");
                final AlertDialog alertDialog = alert.create();
                btn__ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new sendMessageToServer_Async(Customer_Id_end, "End_Ride", "driver", sessionforTaxiTaxi.getDriverid(), String.valueOf(Temp_Customer_Latlong.latitude), String.valueOf(Temp_Customer_Latlong.longitude), cab_book_id, String.valueOf(Math.round(net_amt)), "", "", "", "", "", "", "").execute();
                        d_status = 1;
                        CaseSet1();
                        Customer_Id = "null";
                        mMap.clear();
                        setUpMap();
                        sts = false;
                        stopThread();
                        btn_end_rid_botom.setEnabled(true);
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
                gettotalkm = 0.0;
                second = 0;
                waiting_in_min = 0;
                lastdistance = "0";
                last_seconds = 0;
                millis = 0;
                sts = false;
            } else {
                // Any other outcome shows the waiting toast and leaves the ride screen as it was.
                Toast.makeText(getApplicationContext(), "Please wait Under disscusion... ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports a driver cancel during a ride with status "C" and the same distance, drop and time
     * fields as the end request. Success clears sts, so distance stops growing. d_status stays 3,
     * so End stays visible and, with cancel_value 5, goes through Cancel_after_End_Ride_Async.
     */
    class Cancel_after_Ride_Async extends AsyncTask<String, String, String> {
        String rersult_s = "true", iserror, wait_min;
        double lastlatitude1, lastlongitude1;
        ProgressDialog p_dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(D_J2EE_Map.this);
            p_dialog.setMessage("Cancelling..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            end_tme = start_end_time1.format(new Date());
            if (location != null) {
                lastlatitude1 = location.getLatitude();
                lastlongitude1 = location.getLongitude();
            } else {
                lastlatitude1 = 0;
                lastlongitude1 = 0;
            }
            JSONParser parser = new JSONParser();
            List<NameValuePair> n_pair = new ArrayList<NameValuePair>();
            n_pair.add(new BasicNameValuePair("booking_id", cab_book_id));
            n_pair.add(new BasicNameValuePair("TravelDistance", String.valueOf(gettotalkm)));
            n_pair.add(new BasicNameValuePair("ActualDroplatitude", String.valueOf(lastlatitude1)));
            n_pair.add(new BasicNameValuePair("ActualDroplongitude", String.valueOf(lastlongitude1)));
            n_pair.add(new BasicNameValuePair("Status", "C"));
            n_pair.add(new BasicNameValuePair("PickupDateTime", start_tme));
            n_pair.add(new BasicNameValuePair("DropDateTime", end_tme));
            Log.d("ending_result100", n_pair.toString());
            rersult_s = parser.makeHttpRequest(cancel_after_ride, "GET", n_pair);
            Log.d("cancelling_result", rersult_s);
            if (rersult_s != null) {
                try {
                    JSONObject j_obj = new JSONObject(rersult_s);
                    String table = j_obj.getString("Table");
                    JSONArray jsonArray = new JSONArray(table);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(k);
                        iserror = jsonObject.getString("iserror");
                    }
                } catch (Exception e) {

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            if ("false".equals(iserror)) {
                sts = false;
                Toast.makeText(getApplicationContext(), "We will assist you soon.", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Position push that getLocation sends on each 7-second tick. It posts the fused fix,
     * current_dt, the previous speed1 and the latest segment in kilometres. On success it updates
     * speed1 and shifts its own position and time windows.
     */
    private class Every_five_sec extends AsyncTask<String, String, String> {
        String iserror1, message1, Table;

        @Override
        protected String doInBackground(String... strings) {
            dtstr = dtimesdf.format(new Date());
            JSONParser j_parser = new JSONParser();
            ArrayList<NameValuePair> UserList = new ArrayList<NameValuePair>();
            UserList.add(new BasicNameValuePair("CarId", sessionforTaxiTaxi.getDriverCarid()));
            UserList.add(new BasicNameValuePair("Latitude", String.valueOf(latitude)));
            UserList.add(new BasicNameValuePair("Longitude", String.valueOf(longitude)));
            UserList.add(new BasicNameValuePair("TrackingDate", current_dt));
            UserList.add(new BasicNameValuePair("WaitingTime", "7"));
            UserList.add(new BasicNameValuePair("Speed", String.valueOf(speed1)));
            UserList.add(new BasicNameValuePair("TravelDistance", String.valueOf(eachdistance)));
            Log.d("everysecpairing", UserList.toString());
            String sth = j_parser.makeHttpRequest(every5sec, "GET", UserList);
            Log.d("everysecresult : ", sth);

            try {
                JSONObject j_obj = new JSONObject(sth);
                Table = j_obj.getString("Table");
                JSONArray j_array = new JSONArray(Table);
                for (int i = 0; i < j_array.length(); i++) {
                    JSONObject jsonObject = j_array.getJSONObject(i);
                    iserror1 = jsonObject.getString("iserror");
                    message1 = jsonObject.getString("message");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return sth;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("false".equals(iserror1)) {
                // Kilometres between the older and newer 7-second samples: 350 m becomes 0.35.
                eachdistance = (getkmmethod(everylat1, everylong1, everylat2, everylong2)) / 1000;
                try {
                    d1 = dtimesdf.parse(previous_dt);
                    d2 = dtimesdf.parse(current_dt);

                    //in milliseconds
                    diff1 = d2.getTime() - d1.getTime();

                    // Same fractional-hours method as the ride task: 7000 ms becomes 0.00194 h.
                    double seconds1 = diff1 / 1000;
                    hours1 = seconds1 / 3600;
                    seconds1 -= hours1 * 3600;
                    minutes1 = seconds1 / 60;
                    seconds1 -= minutes1 * 60;
                    D_J2EE_Map.this.seconds1 = seconds1;
                    Log.d("differencetimeofend ", String.valueOf(seconds1) + "  , " + String.valueOf(minutes1) + "  hour " + hours1);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // Speed computed as in Frqun_Distance_Async; the text shows it only between 1 and
                // 150 km/h.
                speed1 = eachdistance / hours1;
                if (speed1 >= 1 && speed1 <= 150) {
                    text_speed.setText(String.valueOf(Math.round(speed1)) + " kms/hr");
                } else {
                    text_speed.setText("");
                }

                //Swapping previous date and current date
                previous_dt = current_dt;
                // Advancing previous_dt and current_dt here also sets the interval that
                // Frqun_Distance_Async reads.
                current_dt = dtimesdf.format(new Date());
                Log.d("Current_Date", previous_dt + "   ,  " + current_dt);
                everylat1 = everylat2;
                everylong1 = everylong2;
                everylat2 = locationlat;
                everylong2 = locationlong;
                Log.d("Distancekm ", eachdistance + "  ,  " + speed1);
            }

        }
    }

    /**************Start Ride Aysnc*******************/
    private class Start_Ride_aynsc extends AsyncTask<String, String, String> {
        /**
         * Starts a confirmed booking. It sends the driver, prebooking id, tapped pickup point and
         * time, and the response's CabBookingId becomes cab_book_id for the end and cancel
         * requests. Success switches to the ride screen, draws FROM and TO markers and the route,
         * tells the customer and starts the 5-second tracking loop.
         */
        ProgressDialog progressDialog;
        /**
         * This location_id hides the activity field of the same name.
         */
        String message1, iserror1, location_id, Table;
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getApplicationContext());
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser j_parser = new JSONParser();
            ArrayList<NameValuePair> UserList = new ArrayList<NameValuePair>();
            UserList.add(new BasicNameValuePair("driverId", sessionforTaxiTaxi.getDriverid()));
            UserList.add(new BasicNameValuePair("PrebookingId", prebookid));
            UserList.add(new BasicNameValuePair("pickupLatitude", String.valueOf(Temp_Customer_Latlong.latitude)));
            UserList.add(new BasicNameValuePair("pickupLongitude", String.valueOf(Temp_Customer_Latlong.longitude)));
            UserList.add(new BasicNameValuePair("pickupTime", sdf1.format(new Date())));
            Log.d("start_driv_con_det", UserList.toString());
            String sth = j_parser.makeHttpRequest(start_ride, "GET", UserList);
            Log.d("start_drive_con_link : ", sth);
            try {
                JSONObject j_obj = new JSONObject(sth);
                Table = j_obj.getString("Table");
                JSONArray j_array = new JSONArray(Table);
                for (int i = 0; i < j_array.length(); i++) {
                    JSONObject jsonObject = j_array.getJSONObject(i);
                    iserror1 = jsonObject.getString("iserror");
                    message1 = jsonObject.getString("message");
                    cab_book_id = jsonObject.getString("CabBookingId");
                    location_id = jsonObject.getString("LocationId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sth;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if ("false".equals(iserror1)) {
                mMap.clear();
                // Pauses the 7-second push during the ride; the 5-second loop tracks instead.
                isrunning = false;
                start_tme = start_end_time1.format(new Date());
                afterstartcurrentdt = dtimesdf.format(new Date());
                afterstartpredt = dtimesdf.format(new Date());
                imb_log_out.setEnabled(false);
                setUpMapIfNeeded();
                if (location == null) {
                    location = getLastKnownLocation();
                }
                if (location != null) {
                    Temp_Driv_Latlong = new LatLng(location.getLatitude(), location.getLongitude());
                    LatLng d_lat_lng = new LatLng(Temp_Driv_Latlong.latitude, Temp_Driv_Latlong.longitude);
                    // Marker titles come from getAdress_frm_Lat, a blocking geocoder lookup on the
                    // main thread.
                    MarkerOptions driver_sucess_cab_marker = new MarkerOptions()
                            .position(d_lat_lng).title(getAdress_frm_Lat(Temp_Driv_Latlong.latitude,
                                    Temp_Driv_Latlong.longitude)).snippet("FROM");

                    driver_sucess_cab_marker.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.loca));
                    mMap.addMarker(driver_sucess_cab_marker);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(d_lat_lng, 15));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
                    MarkerOptions user_sucess_cab_marker = new MarkerOptions()
                            .position(Temp_Customer_Latlong).title(getAdress_frm_Lat(Temp_Customer_Latlong.latitude,
                                    Temp_Customer_Latlong.longitude)).snippet("TO");

                    user_sucess_cab_marker.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.loca));
                    mMap.addMarker(user_sucess_cab_marker);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Temp_Customer_Latlong, 15));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                    // Start_Ride push to the confirmed customer with the pickup point.
                    new sendMessageToServer_Async(Customer_Id, "Start_Ride", "driver", sessionforTaxiTaxi.getDriverid(), String.valueOf(Temp_Customer_Latlong.latitude),
                            String.valueOf(Temp_Customer_Latlong.longitude), "null", "null", "", "", "", "", "", "", "").execute();

                }
                is_same = true;
                sts = true;
                // Both ride samples start at the current fix, so the first segment is zero.
                kmlat1 = location.getLatitude();
                kmlat2 = location.getLatitude();
                kmlong1 = location.getLongitude();
                kmlong2 = location.getLongitude();
                gettotalkm = 0.0;
                lastdistance = "";
                waiting_in_min = 0;
                second = 0;
                last_seconds = 0;
                millis = 0;
                lastval = 0;
                try {
                    getime1 = kmsdf.format(new Date());
                    getime2 = kmsdf.format(new Date());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                d_status = 3;
                CaseSet3();
                if (isNetConnected) {
                    // The route is downloaded as directions JSON by DownloadTask and drawn by the
                    // ParserTask it starts.
                    String url = getDirectionsUrl(Temp_Driv_Latlong, Temp_Customer_Latlong);
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.execute(url);
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry!\n Please check your netconnection", Toast.LENGTH_LONG).show();
                }
                tv_set3_distnc.setText("Distance : " + "0.0 " + " kms");
                // Removing pending callbacks first keeps a single 5-second loop even when a start
                // runs twice.
                handler_3.removeCallbacksAndMessages(null);
                handler_3.postDelayed(new Runnable() {
                    public void run() {
                        isNetConnected = checkNetConnection();
                        if (isNetConnected) {
                            Log.d("Booleanval ", String.valueOf(sts));
                            if (sts) {
                                Distance_ACtion_Loc();
                            } else {
                                // While sts is false the loop keeps ticking but only zeroes the
                                // total and the waiting time.
                                gettotalkm = 0.0;
                                waiting_in_min = 0;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry! \n" + "Please Check Your Internet Connection..,", Toast.LENGTH_LONG).show();
                        }
                        handler_3.postDelayed(this, 5000);//5sec
                    }
                }, 5000);
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! \n" + "You did not start the ride.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /******** Upcoming Start Ride async*******************/
    private class Upcoming_Start_Ride_aynsc extends AsyncTask<String, String, String> {
        /**
         * Same as Start_Ride_aynsc for a booking passed in the launching intent. The prebooking id
         * comes from cus_prebk, isstrt becomes "notstart" so the tap dialog is not offered again,
         * and no Start_Ride push is sent. Its loop only tracks while sts holds.
         */
        ProgressDialog progressDialog;
        String message1, iserror1, location_id, Table;
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getApplicationContext());
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser j_parser = new JSONParser();
            ArrayList<NameValuePair> UserList = new ArrayList<NameValuePair>();
            UserList.add(new BasicNameValuePair("driverId", sessionforTaxiTaxi.getDriverid()));
            UserList.add(new BasicNameValuePair("PrebookingId", cus_prebk));
            UserList.add(new BasicNameValuePair("pickupLatitude", String.valueOf(Temp_Customer_Latlong.latitude)));
            UserList.add(new BasicNameValuePair("pickupLongitude", String.valueOf(Temp_Customer_Latlong.longitude)));
            UserList.add(new BasicNameValuePair("pickupTime", sdf1.format(new Date())));
            Log.d("start_driv_con_det", UserList.toString());
            String sth = j_parser.makeHttpRequest(start_ride, "GET", UserList);
            Log.d("start_drive_con_link : ", sth);
            try {
                JSONObject j_obj = new JSONObject(sth);
                Table = j_obj.getString("Table");
                JSONArray j_array = new JSONArray(Table);
                for (int i = 0; i < j_array.length(); i++) {
                    JSONObject jsonObject = j_array.getJSONObject(i);
                    iserror1 = jsonObject.getString("iserror");
                    message1 = jsonObject.getString("message");
                    cab_book_id = jsonObject.getString("CabBookingId");
                    location_id = jsonObject.getString("LocationId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sth;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if ("false".equals(iserror1)) {
                start_tme = start_end_time1.format(new Date());
                mMap.clear();
                isrunning = false;
                imb_log_out.setEnabled(false);
                isstrt = "notstart";
                if (location == null) {
                    location = getLastKnownLocation();
                }
                Temp_Driv_Latlong = new LatLng(location.getLatitude(), location.getLongitude());
                LatLng d_lat_lng = new LatLng(Temp_Driv_Latlong.latitude, Temp_Driv_Latlong.longitude);
                MarkerOptions driver_sucess_cab_marker = new MarkerOptions()
                        .position(d_lat_lng).title(getAdress_frm_Lat(Temp_Driv_Latlong.latitude,
                                Temp_Driv_Latlong.longitude)).snippet("FROM");
                driver_sucess_cab_marker.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.loca));
                mMap.addMarker(driver_sucess_cab_marker);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(d_lat_lng, 15));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
                MarkerOptions user_sucess_cab_marker = new MarkerOptions()
                        .position(Temp_Customer_Latlong).title(getAdress_frm_Lat(Temp_Customer_Latlong.latitude,
                                Temp_Customer_Latlong.longitude)).snippet("TO");
                user_sucess_cab_marker.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.loca));
                mMap.addMarker(user_sucess_cab_marker);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Temp_Customer_Latlong, 15));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                is_same = true;
                sts = true;
                kmlat1 = location.getLatitude();
                kmlat2 = location.getLatitude();
                kmlong1 = location.getLongitude();
                kmlong2 = location.getLongitude();
                gettotalkm = 0.0;
                waiting_in_min = 0;
                second = 0;
                last_seconds = 0;
                millis = 0;
                lastval = 0;
                try {
                    getime1 = kmsdf.format(new Date());
                    getime2 = kmsdf.format(new Date());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                d_status = 3;
                CaseSet3();
                if (isNetConnected) {
                    String url = getDirectionsUrl(Temp_Driv_Latlong, Temp_Customer_Latlong);
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.execute(url);
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry!\n Please check your netconnection", Toast.LENGTH_LONG).show();
                }
                tv_set3_distnc.setText("Distance : " + "0.0 " + " kms");
                handler_3.removeCallbacksAndMessages(null);
                handler_3.postDelayed(new Runnable() {
                    public void run() {
                        isNetConnected = checkNetConnection();
                        if (isNetConnected) {
                            if (sts) {
                                Distance_ACtion_Loc();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry! \n" + "Please Check Your Internet Connection..,", Toast.LENGTH_LONG).show();
                        }
                        handler_3.postDelayed(this, 5000);//5sec
                    }
                }, 5000);
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! \n" + "You did not start the ride.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**************Driver Confirmation async*******************/
    private class ConfirmTrip_aynsc extends AsyncTask<String, String, String> {
        /**
         * Confirms an accepted request by sending the driver id and prebooking id, and reads
         * customer and driver details. Success moves to d_status 2, replies Cab_Success with the
         * driver's position, mobile and car number, draws both markers and the route, and sets
         * is_confirmed so a map tap can start the ride.
         */
        String message1, iserror1, Table;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser j_parser = new JSONParser();
            ArrayList<NameValuePair> UserList = new ArrayList<NameValuePair>();
            UserList.add(new BasicNameValuePair("DriverId", sessionforTaxiTaxi.getDriverid()));
            UserList.add(new BasicNameValuePair("PrebookingId", prebookid));
            Log.d("driv_confirm_trip", UserList.toString());
            String sth = j_parser.makeHttpRequest(confirm_trip, "GET", UserList);
            Log.d("drive_confirm_link : ", sth);
            try {
                JSONObject j_obj = new JSONObject(sth);
                Table = j_obj.getString("Table");
                JSONArray j_array = new JSONArray(Table);
                for (int i = 0; i < j_array.length(); i++) {
                    JSONObject jsonObject = j_array.getJSONObject(i);
                    iserror1 = jsonObject.getString("iserror");
                    message1 = jsonObject.getString("message");
                    cust_id = jsonObject.getString("CustomerId");//Not my detail
                    cust_name = jsonObject.getString("CustomerName");//Not my detail
                    cust_mobile = jsonObject.getString("MobileNo");//Not my detail
                    driverid = jsonObject.getString("DriverId");//My detail
                    drive_name = jsonObject.getString("FirstName");//My detail
                    drive_mobile = jsonObject.getString("MobileNo1");//My detail
                    drive_car_number = jsonObject.getString("CarNumber");//My detail
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sth;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("false".equals(iserror1)) {
                bookconfriming = true;
                mMap.clear();
                d_status = 2;
                CaseSet2();
                // The driver point is the last fused fix stored by getLocation.
                LatLng d_lat_lng = new LatLng(latitude, longitude);
                new sendMessageToServer_Async(slt_From_Id, "Cab_Success", "driver", sessionforTaxiTaxi.getDriverid(), String.valueOf(d_lat_lng.latitude), String.valueOf(d_lat_lng.longitude), drive_mobile, drive_car_number, "", "", "", "", "", "", "").execute();
                MarkerOptions driver_sucess_cab_marker = new MarkerOptions()
                        .position(d_lat_lng).title(sessionforTaxiTaxi.getDriverusername()).snippet("Driver");
                driver_sucess_cab_marker
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi));
                mMap.addMarker(driver_sucess_cab_marker);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(d_lat_lng, 15));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
                // The customer marker sits at the pickup coordinates from the request push.
                LatLng u_lat_lng = new LatLng(Double.valueOf(slt_From_Lat), Double.valueOf(slt_From_Long));
                MarkerOptions user_sucess_cab_marker = new MarkerOptions()
                        .position(u_lat_lng).title(slt_From_Id).snippet("Customer");

                // Customer_Id is used by the Start_Ride push and Customer_Id_end by the End_Ride
                // push.
                Customer_Id = slt_From_Id;
                Customer_Id_end = Customer_Id;
                user_sucess_cab_marker
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.user_stnd));
                mMap.addMarker(user_sucess_cab_marker);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(u_lat_lng, 15));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);
                is_confirmed = true;
                isNetConnected = checkNetConnection();
                if (isNetConnected) {
                    GetRouteTask getRoute = new GetRouteTask(d_lat_lng, u_lat_lng);
                    getRoute.execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry!\n Please check your netconnection", Toast.LENGTH_LONG).show();
                }
                tv_user_nm.setText("Customer Name :  " + cust_name + "\n" + "Mobile No :   " + cust_mobile);
            } else {
                bookconfriming = false;
            }
        }
    }

    /**************Driver Reject trip async  param--customer id**************/
    private class Driver_Reject_trip extends AsyncTask<String, String, String> {
        /**
         * Sends DriverId and CustomerId to the cancel endpoint and reads rows from "Table1" rather
         * than "Table"; on success the server message is shown as a toast.
         */
        ProgressDialog progressDialog1;
        String message1, iserror1, Table;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog1 = new ProgressDialog(getApplicationContext());
            progressDialog1.setIndeterminate(false);
            progressDialog1.setCancelable(false);
            progressDialog1.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String dr_cncel = strings[0];
            JSONParser j_parser = new JSONParser();
            ArrayList<NameValuePair> UserList = new ArrayList<NameValuePair>();
            UserList.add(new BasicNameValuePair("DriverId", sessionforTaxiTaxi.getDriverid()));//DriverId
            UserList.add(new BasicNameValuePair("CustomerId", dr_cncel));//CustId
            String sth = j_parser.makeHttpRequest(cancel_before_ride, "GET", UserList);
            try {
                JSONObject j_obj = new JSONObject(sth);
                Table = j_obj.getString("Table1");
                JSONArray j_array = new JSONArray(Table);
                for (int i = 0; i < j_array.length(); i++) {
                    JSONObject jsonObject = j_array.getJSONObject(i);
                    iserror1 = jsonObject.getString("iserror");
                    message1 = jsonObject.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sth;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("false".equals(iserror1)) {
                Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_SHORT).show();
            }
        }
    }

    ////////****GetRouteTask****
    private class GetRouteTask extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog;
        LatLng from_locat, to_locat;
        String response = "";

        public GetRouteTask(LatLng from_locat, LatLng to_locat) {
            this.from_locat = from_locat;
            this.to_locat = to_locat;
        }

        @Override

        protected void onPreExecute() {
            Dialog = new ProgressDialog(D_J2EE_Map.this);
            Dialog.setMessage("Loading route...");
            Dialog.setCancelable(false);
            Dialog.setIndeterminate(false);
            Dialog.show();
        }

        //Get Route in Background Thread
        @Override
        protected String doInBackground(String... urls) {
            document = v2GetRouteDirection.getDocument(from_locat, to_locat, "driving");
            response = "Success";
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (response.equalsIgnoreCase("Success")) {
                ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(document);
                PolylineOptions rectLine = new PolylineOptions().width(10).color(
                        Color.RED);

                for (int i = 0; i < directionPoint.size(); i++) {
                    rectLine.add(directionPoint.get(i));
                }
                mMap.addPolyline(rectLine);
            }
            Dialog.dismiss();
        }
    }

    /**
     * AsyncTask to download the directions json and hand it to the parser
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * An exception leaves data empty; ParserTask then fails to parse it and shows the "No
         * Points" toast.
         */
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    /**
     * AsyncTask to parse json file
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        /**
         * Each route is a list of maps: entry 0 holds "distance", entry 1 "duration", and the rest
         * hold "lat" and "lng" of points.
         */
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            String distance = "";
            // Traversing through all the routes
            if (result == null || result.size() < 1) {
                Toast.makeText(getBaseContext(), "No Points", Toast.LENGTH_SHORT).show();
            } else {
                // A polyline is built for each route, but only the last one is added to the map.
                for (int i = 0; i < result.size(); i++) {
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = result.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        if (j == 0) {    // Get distance from the list
                            distance = point.get("distance");
                            continue;
                        } else if (j == 1) { // Get duration from the list
                            String duration = point.get("duration");
                            continue;
                        }
                        // The distance text is set only while d_status is 2.
                        if (d_status == 2) {
                            tv_set3_distnc.setText("Distance : " + distance);
                            Distance_traveled = distance;
                        }
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                    //Add all the points in Polyline
                    lineOptions.addAll(points);
                    lineOptions.width(10);
                    lineOptions.color(Color.RED);
                }
                // Drawing the route moves the screen to the ride set.
                d_status = 3;
                CaseSet3();
                mMap.addPolyline(lineOptions);
            }
        }

    }

    /**
     * Logs out with the driver's user id and chosen reason. Success stops the 7-second push,
     * clears the session and finishes. Otherwise iserror keeps its "true" default and a failure
     * toast shows.
     */
    class D_Logout_Async extends AsyncTask<String, String, String> {
        String message, u_mob_no, iserror = "true", table = "null", rersult_s, upwd = "null";
        ProgressDialog p_dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(D_J2EE_Map.this);
            p_dialog.setMessage("Checking..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser parser = new JSONParser();
            List<NameValuePair> n_pair = new ArrayList<NameValuePair>();
            n_pair.add(new BasicNameValuePair("Userid", sessionforTaxiTaxi.getDriverUserid()));
            n_pair.add(new BasicNameValuePair("Remarks", logout_reason));
            Log.d("Pair_res", n_pair.toString());
            rersult_s = parser.makeHttpRequest(d_logout, "GET", n_pair);
            Log.d("log_result", rersult_s);
            if (rersult_s != null) {
                try {
                    JSONObject j_obj = new JSONObject(rersult_s);
                    table = j_obj.getString("Table");
                    JSONArray array = new JSONArray(table);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j_obj_array = array.getJSONObject(i);
                        iserror = j_obj_array.getString("iserror");
                        message = j_obj_array.getString("message");
                        upwd = j_obj_array.getString("UPassword");
                        Log.d("Forgot_password", iserror);
                    }
                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            if (iserror.equals("false")) {
                isrunning = false;
                sessionforTaxiTaxi.logoutUser();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Sending Failed.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**************Cancel before ride async*******************/
    class Driver_Cancel_before_Ride_Async extends AsyncTask<String, String, String> {
        /**
         * Records a declined or missed request: status "C" for a driver reject, "M" when the
         * 10-second timer runs out. The customer id is the argument passed to execute. The result
         * only dismisses the dialog.
         */
        ProgressDialog progressDialog;
        String cancel_result, iserror, status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(D_J2EE_Map.this);
            progressDialog.setMessage("Please Wait..,");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
        }

        public Driver_Cancel_before_Ride_Async(String status) {
            this.status = status;

        }

        @Override
        protected String doInBackground(String... params) {
            String cancel_id = params[0];
            JSONParser jsonParser = new JSONParser();
            ArrayList<NameValuePair> cancelist = new ArrayList<NameValuePair>();
            cancelist.add(new BasicNameValuePair("DriverId", sessionforTaxiTaxi.getDriverid()));//DriverId
            cancelist.add(new BasicNameValuePair("CustomerId", cancel_id));//CustId
            cancelist.add(new BasicNameValuePair("DriverMissedStatus", status));//DriverMissedStatus
            Log.d("Pairing_result ", cancelist.toString());
            cancel_result = jsonParser.makeHttpRequest(cancel_before_ride, "GET", cancelist);
            Log.d("cancel_result ", cancel_result);
            if (cancel_result != null) {
                try {
                    JSONObject j_obj = new JSONObject(cancel_result);
                    String table = j_obj.getString("Table");
                    JSONArray jsonArray = new JSONArray(table);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObject_obj = jsonArray.getJSONObject(k);
                        iserror = jsonObject_obj.getString("iserror");
                        Log.d("Canceling", iserror);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if ("false".equals(iserror)) {

            }
        }
    }

}
