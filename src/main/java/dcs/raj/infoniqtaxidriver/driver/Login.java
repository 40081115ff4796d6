/*
 * Runs the driver sign-in screen. It reads a code and password, checks connectivity, and posts
 * them with a push-messaging registration id to a login endpoint on a background task. If the
 * reply is flagged as not in error and its user name and password match the typed fields, the
 * driver profile goes into the session store, a second request keyed by the stored user id starts,
 * and the map screen opens. A separate dialog sends a ten-digit mobile number to a password
 * recovery endpoint. The registration id is a shared field filled asynchronously by
 * registerDeviceId, so a login sent before registration returns carries whatever regId holds at
 * that moment.
 */
package dcs.raj.infoniqtaxidriver.driver;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import dcs.raj.infoniqtaxidriver.R;
import dcs.raj.infoniqtaxidriver.common.JSONParser;
import dcs.raj.infoniqtaxidriver.common.SessionforTaxiTaxi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    /**
     * getText, setError and setText are TextView methods, so these reads, error markers and resets
     * work on whatever TextView subclass the layout supplies for the two input fields.
     */
    TextView et_drvr_code,et_drvr_pass;
    /**
     * Copied from the fields on each login tap and used only for the emptiness checks; Login_Async
     * rereads the views itself when it builds the request.
     */
    String drv_code,drv_pass;
    Button btn_d_login,btn_f_pw;
    /**
     * Login posts to this endpoint, while the recovery and post-login detail requests below go out
     * as GET through JSONParser.makeHttpRequest.
     */
    String d_login_url = "https://api.example/taxiapp/DriverDetails.aspx";
    String forgot_url = "http://api.example/taxiapp/SelectDriverPassword.aspx";
    String d_login_detail = "http://api.example/taxiapp/DriverLogin.aspx";
    /**
     * Sender id handed to GoogleCloudMessaging.register when a registration id is requested.
     */
    static final String GOOGLE_PROJ_ID ="YOUR_GCM_SENDER_ID";
    GoogleCloudMessaging gcmObj;
    /**
     * Written by the background registration task and read by Login_Async, the session store and
     * the logs; each new activity instance starts from this initial value.
     */
    String regId="";
    /**
     * Request code passed to the Play services error dialog so that its resolution result can be
     * recognised when it comes back to this activity.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    ConnectivityManager cm;
    boolean isNetConnected ;
    /**
     * Built from the application context; Login_Async writes the profile into it and D_Login_Async
     * reads the user id back from it.
     */
    SessionforTaxiTaxi sessionforTaxiTaxi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_drvr_code = (TextView) findViewById(R.id.et_drvr_code);
        et_drvr_pass = (TextView) findViewById(R.id.et_drvr_pass);
        btn_d_login = (Button) findViewById(R.id.btn_d_login);
        btn_f_pw = (Button) findViewById(R.id.btn_f_pw);
        sessionforTaxiTaxi = new SessionforTaxiTaxi(getApplicationContext());

        checkNetConnection();

        // regId has just been initialised, so on creation the registration branch runs whenever
        // checkPlayServices reports success.
        if (!regId.isEmpty()) {
            Log.d("Device_idd1",regId);
        } else if (checkPlayServices()) {
            registerDeviceId();
        }

        // Logged right after registration is started, so this records the value before the
        // asynchronous register call has returned.
        Log.d("Device_idd1",regId);

        btn_d_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drv_code = et_drvr_code.getText().toString();
                drv_pass = et_drvr_pass.getText().toString();

                // An empty code is flagged on its field first, and the password is checked only
                // when a code is present, so at most one field gets an error marker per tap.
                if (drv_code.equals("") || drv_code.equals(null))
                {
                    et_drvr_code.setError("Enter Driver Code");
                }
                else if (drv_pass.equals("") || drv_pass.equals(null))
                {
                    et_drvr_pass.setError("Enter Driver Password");
                }
                else
                {
                    // Connectivity is checked again at tap time because the network may have
                    // changed since the screen opened.
                    isNetConnected = checkNetConnection();
                    if (isNetConnected)
                    {
                        // A new task is created on every tap because an AsyncTask instance can be
                        // executed only once.
                        new Login_Async().execute();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Sorry! \nPlease Check Your Internet Connection..,",Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        });

        btn_f_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is built from the f_pass_wrd layout with no builder buttons; its own
                // OK button handles submission and closes it.
                AlertDialog.Builder alert = new AlertDialog.Builder(Login.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogview = inflater.inflate(R.layout.f_pass_wrd, null);
                alert.setView(dialogview);
                final TextView tv_not_title = (TextView) dialogview.findViewById(R.id.tv_not_title);
                final EditText et_ent_mobno = (EditText) dialogview.findViewById(R.id.et_ent_mobno);
                final Button btn_not_ok = (Button) dialogview.findViewById(R.id.btn_not_ok);
                tv_not_title.setText("Forgot Password");
                final AlertDialog alertDialog = alert.create();
                btn_not_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String u_mob_no = et_ent_mobno.getText().toString();
                        // Only the length is checked. A ten-character entry such as 9876543210 is
                        // sent, while 98765 clears the field, shows a toast and leaves the dialog
                        // open.
                        if (u_mob_no.length()==10)
                        {
                            isNetConnected = checkNetConnection();
                            if (isNetConnected)
                            {
                                new F_Password_Async(u_mob_no).execute();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(),"Sorry! \nPlease Check Your Internet Connection..,",Toast.LENGTH_LONG).show();
                                // Returning before the dismiss leaves the dialog open with the
                                // number still entered, so the user can retry once the connection
                                // is back.
                                return;
                            }
                            // Closed as soon as the task starts; the outcome toast comes later
                            // from the task's onPostExecute.
                            alertDialog.dismiss();
                        }
                        else
                        {
                            et_ent_mobno.setText("");
                            Toast.makeText(getApplicationContext(),"Sorry!\nPlease Enter Valid Mobile Number",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Tries Wi-Fi, then mobile, then whatever network is active, each only when the previous one
     * is missing or disconnected; a null NetworkInfo counts as not connected, and the result is
     * true as soon as any one is connected.
     */
    private boolean checkNetConnection() {
        boolean isStatus=false;
        ConnectivityManager cManager=(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo neInfo =cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(neInfo!=null && neInfo.isConnected())
        {
            isStatus=true;
        }
        else
        {
            neInfo =cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(neInfo!=null && neInfo.isConnected())
            {
                isStatus=true;
            }
            else
            {
                neInfo =cManager.getActiveNetworkInfo();
                if(neInfo!=null && neInfo.isConnected())
                {
                    isStatus=true;
                }
            }
        }
        return isStatus;
    }

    /**
     * Registers with the push service on a background thread and stores the id in regId from that
     * thread, then reports on the main thread. gcmObj is created lazily and reused by later calls.
     * On an IOException, regId keeps its previous value and the error text is added to the toast.
     */
    public void registerDeviceId()
    {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    // register blocks on network I/O, which is why it runs inside doInBackground
                    // and not on the main thread.
                    regId = gcmObj.register(GOOGLE_PROJ_ID);
                    msg = "Registration ID :" + regId;
                    Log.d("Registration ID :",regId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Success is judged by regId, not by msg; msg only supplies the error detail shown
                // in the failure toast.
                if (!TextUtils.isEmpty(regId)) {
                    Log.d("devID1111",regId);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Could not get device id.\n\nEither you haven't enabled Internet or GCM server is busy right now. Make sure you enabled Internet and try " +
                                    "registering again after some time." + msg, Toast.LENGTH_LONG).show();
                    Log.d("devID1111",regId);
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-recoverable error shows the
     * platform resolution dialog, while any other error shows a toast and finishes the activity.
     * Both failure paths return false, so onCreate skips registration.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device doesn't support Play services, App will not work normally",
                        Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        } else {
            Log.d("Device_idd1",regId);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a user who comes back from the resolution dialog while services
        // are still unavailable is prompted again; registration itself is not retried here.
        checkPlayServices();
    }

    /**
     * The result is carried in fields, not in the return value. Their defaults are the literal
     * text "null" and an iserror of "true", so a missing or unparsable reply ends in the Login
     * Failed toast.
     */
    class Login_Async extends AsyncTask<String, String, String> {
        ProgressDialog p_dialog;
        List<NameValuePair> n_pair;
        JSONParser parser;
        String rersult_s;
        JSONObject obj;
        String userid="null",driver_id="null",driver_code="null",driver_name="null",driver_mobile="null",driver_emailid="null",driver_location="null";
        String driver_licenseno="null",driver_status="null",driver_userid="null",driver_username="null",driver_pwd="null";
        /**
         * driver_carid has no default and stays a Java null unless a row supplies CarId.
         */
        String driver_carid,driver_carnumber="null",driver_carcolor="null",driver_password="null",iserror="true";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses it.
            p_dialog = new ProgressDialog(Login.this);
            p_dialog.setMessage("Please wait while login..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            parser = new JSONParser();
            n_pair = new ArrayList<>();
            // The typed driver code is sent under the mobilenumber parameter, read straight from
            // the view on the background thread.
            n_pair.add(new BasicNameValuePair("mobilenumber", et_drvr_code.getText().toString()));
            n_pair.add(new BasicNameValuePair("UPassword", et_drvr_pass.getText().toString()));
            // Sends regId as it stands when the request is built, together with the fixed device
            // type A.
            n_pair.add(new BasicNameValuePair("DeviceId", regId));
            n_pair.add(new BasicNameValuePair("DeviceType", "A"));

            rersult_s = parser.makeHttpRequest(d_login_url,"POST",n_pair);

                // A null reply skips parsing, which leaves the failure defaults in place.
                if (rersult_s!=null)
                {
                    try
                    {
                        obj = new JSONObject(rersult_s);
                        // Table is read as a string and reparsed as an array, so the reply must
                        // hold either a JSON array or a string containing array text under that
                        // key.
                        final String table = obj.getString("Table");

                        JSONArray jsonArray = new JSONArray(table);
                        // Each row overwrites the same fields, so with several rows the last row
                        // wins, and with zero rows the defaults remain and login fails.
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject j_obje = jsonArray.getJSONObject(i);

                            // iserror is read before the other keys. If a later getString throws
                            // because a key is missing, the catch keeps the values already set
                            // from that row.
                            iserror = j_obje.getString("iserror");
                            driver_id = j_obje.getString("DriverId");
                            driver_code  = j_obje.getString("DriverCode");
                            driver_name  = j_obje.getString("FirstName");
                            driver_mobile  = j_obje.getString("MobileNo");
                            driver_emailid  = j_obje.getString("EmailId");
                            driver_location  = j_obje.getString("LocationId");
                            driver_licenseno  = j_obje.getString("LicenseNo");
                            driver_status  = j_obje.getString("AvailStatus");
                            driver_userid  = j_obje.getString("UserId");
                            driver_password = j_obje.getString("UPassword");
                            driver_username  = j_obje.getString("UserName");
                            driver_pwd = j_obje.getString("UPassword");
                            driver_carid  = j_obje.getString("CarId");
                            driver_carnumber = j_obje.getString("CarNumber");
                            driver_carcolor = j_obje.getString("CarColor");
                        }
                    } catch (Exception e)
                    {

                    }
                }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            // Three checks run in order: the reply flag, the user name, then the password. Each
            // failure shows its own toast and clears only the field concerned.
            if(iserror.equals("false"))
            {
                // The typed code is compared with the returned UserName, not with DriverCode.
                if (et_drvr_code.getText().toString().equals(driver_username))
                {
                    if (et_drvr_pass.getText().toString().equals(driver_pwd))
                    {
                        // All arguments are Strings, so their order must match
                        // createLoginSession's parameter order; a swap would still compile and
                        // would store values under the wrong keys.
                        sessionforTaxiTaxi.createLoginSession(driver_id,driver_code,driver_name,driver_mobile,driver_emailid,driver_location,
                                driver_licenseno,driver_status,driver_userid,driver_password,driver_username,driver_carid,driver_carnumber,
                                driver_carcolor,regId);
                        Log.d("Checking_Sesssion",sessionforTaxiTaxi.getCarcolor()+" ,  "+sessionforTaxiTaxi.getCarNumber()+ " ,  "+sessionforTaxiTaxi.getDname());
                        // Every extra key carries the same value A and is delivered to the map
                        // activity through the intent.
                        Bundle bnd = new Bundle();
                        Intent in = new Intent(Login.this, D_J2EE_Map.class);
                        bnd.putString("message", "A");
                        bnd.putString("from", "A");
                        bnd.putString("to", "A");
                        bnd.putString("MSG_Type", "A");
                        bnd.putString("Raw_Content", "A");
                        bnd.putString("To_Id", "A");
                        bnd.putString("Req_Type", "A");
                        bnd.putString("Role_Type", "A");
                        bnd.putString("From_Id", "A");
                        bnd.putString("From_Lat", "A");
                        bnd.putString("From_Long", "A");
                        bnd.putString("To_Lat", "A");
                        bnd.putString("To_Long", "A");
                        bnd.putString("pos_one", "A");
                        bnd.putString("pos_two", "A");
                        bnd.putString("pos_thri", "A");
                        bnd.putString("pos_four", "A");
                        bnd.putString("pos_five", "A");
                        bnd.putString("pos_six", "A");
                        bnd.putString("pos_seven", "A");
                        in.putExtras(bnd);
                        // Started after createLoginSession because this task reads the user id
                        // back from the session that was just written.
                        new D_Login_Async().execute();
                        startActivity(in);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Invalid Password",Toast.LENGTH_LONG).show();
                        et_drvr_pass.setText("");
                        return;
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Invalid UserName",Toast.LENGTH_LONG).show();
                    et_drvr_code.setText("");
                    return;
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(),"Login Failed..,",Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * The number arrives through the constructor rather than the execute arguments. iserror starts
     * at "true", so a missing reply or a failed parse shows Sending Failed.
     */
    class F_Password_Async extends AsyncTask<String, String, String>{
        ProgressDialog p_dialog;
        List<NameValuePair> n_pair;
        JSONParser parser;
        String rersult_s;
        JSONObject obj;
        String table="null";
        String iserror="true";
        String message="null";
        String upwd ="null";
        String u_mob_no;

        public F_Password_Async(String u_mob_no) {
            this.u_mob_no = u_mob_no;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(Login.this);
            p_dialog.setMessage("Checking..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
            p_dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            parser = new JSONParser();
            n_pair= new ArrayList<>();
            n_pair.add(new BasicNameValuePair("mobilenumber", u_mob_no));

            Log.d("Pair_res",n_pair.toString());

            // Sends the ten-digit number as the mobilenumber query parameter.
            rersult_s = parser.makeHttpRequest(forgot_url,"GET",n_pair);

            if(rersult_s!=null)
            {
                try
                {
                    obj = new JSONObject(rersult_s);
                    table = obj.getString("Table");
                    JSONArray jsonArray = new JSONArray(table);
                    // As in the login task, each row overwrites the fields and the last row wins;
                    // only iserror decides which toast appears.
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject j_obje = jsonArray.getJSONObject(i);
                        iserror = j_obje.getString("iserror");
                        message = j_obje.getString("message");
                        upwd = j_obje.getString("UPassword");
                        Log.d("Forgot_password",iserror);
                    }
                } catch (Exception e)
                {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            // Only the exact text "false" counts as success; any other value, including the
            // default, reports failure.
            if(iserror.equals("false"))
            {
                Toast.makeText(getApplicationContext(),"Password has been Sent to your mobile number",Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(),"Sending Failed.",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Follows a successful login. It sends the session's stored user id as Userid to the detail
     * endpoint and, when the reply is flagged as not in error, greets the driver by the first name
     * kept in the session.
     */
    class D_Login_Async extends AsyncTask<String, String, String>
    {
        ProgressDialog p_dialog;
        List<NameValuePair> n_pair;
        JSONParser parser;
        String rersult_s,u_mob_no;
        JSONObject obj;
        String table="null";
        String iserror="true";
        String message="null";
        String upwd ="null";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p_dialog = new ProgressDialog(Login.this);
            p_dialog.setMessage("Checking..,");
            p_dialog.setCancelable(false);
            p_dialog.setIndeterminate(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            parser = new JSONParser();
            n_pair= new ArrayList<>();
            // Reads the session on the background thread and relies on createLoginSession having
            // already stored the user id.
            n_pair.add(new BasicNameValuePair("Userid", sessionforTaxiTaxi.getDriverUserid()));

            Log.d("Pair_res",n_pair.toString());

            rersult_s = parser.makeHttpRequest(d_login_detail,"GET",n_pair);

            if(rersult_s!=null)
            {
                try
                {
                    obj = new JSONObject(rersult_s);
                    table = obj.getString("Table");
                    JSONArray jsonArray = new JSONArray(table);
                    // The last row's iserror decides the greeting; message and UPassword are read
                    // into fields but play no part in onPostExecute.
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject j_obje = jsonArray.getJSONObject(i);
                        iserror = j_obje.getString("iserror");
                        message = j_obje.getString("message");
                        upwd = j_obje.getString("UPassword");
                        Log.d("Forgot_password",iserror);
                    }
                } catch (Exception e)
                {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            p_dialog.dismiss();
            if(iserror.equals("false"))
            {
                // getDname returns the name stored from the login reply's FirstName field by
                // createLoginSession.
                Toast.makeText(getApplicationContext(),"Welcome  "+ sessionforTaxiTaxi.getDname(),Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(),"Sending Failed.",Toast.LENGTH_LONG).show();
            }
        }
    }
}
