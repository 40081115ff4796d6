/*
 * Shows a driver's rides in one list, switching between missed, completed and upcoming rides with
 * three buttons. Each button starts a background task. The task reads an id from the session and
 * calls a web endpoint. It parses the "Table" array in the reply and turns pickup and drop
 * coordinates into place names with the Geocoder. It refills the shared Arr_miss_list, and when it
 * finishes it either attaches a fresh miss_adapter or clears the list. Rows for upcoming rides get
 * a start button that opens D_J2EE_Map. Rows with a detail icon fetch the fare breakdown for one
 * booking and show it in a dialog.
 */
package dcs.raj.infoniqtaxidriver.ride;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import dcs.raj.infoniqtaxidriver.R;
import dcs.raj.infoniqtaxidriver.common.JSONParser;
import dcs.raj.infoniqtaxidriver.common.SessionforTaxiTaxi;
import dcs.raj.infoniqtaxidriver.driver.D_J2EE_Map;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the ride history tabs. No tab is loaded until one of the three buttons is tapped.
 */
public class Missed_rides extends AppCompatActivity
{

    private ListView miss_list;

    /**
     * Shared by all three list tasks and handed to the adapter. Each task assigns a new list at
     * the start of doInBackground and fills it there. onPostExecute then reads whatever list the
     * field holds at that moment.
     */
    ArrayList<Miss_B> Arr_miss_list=new ArrayList<Miss_B>();
    Button btn_his_upcoming,btn_his_misd,btn_complete_ride;
    SessionforTaxiTaxi sessionforTaxiTaxi;

    String clickval="0";
    /**
     * Each endpoint takes a different query key: upcoming sends "driverId", missed sends
     * "driverid" and completed sends "UserId".
     */
    String upcoming="http://rides.example/taxiapp/UpcomingRides.aspx";
    String missed="http://rides.example/taxiapp/MissedRide.aspx";
    String completed="http://rides.example/taxiapp/DriverCompletedRides.aspx";
    /**
     * Written only by the upcoming button's handler, just before it decides whether to start the
     * task.
     */
    boolean isNetConnected;


    /**
     * Built in onCreate, connected in onStart and disconnected in onStop, so it is connected only
     * while the activity is started.
     */
    private GoogleApiClient client;

    /**
     * Used only by Upcoming_ride_Async. The fields below hold the latest lookup result and are
     * overwritten for every row.
     */
    Geocoder geo;
    List<Address> add;
    String addre,city,town;

    @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_missed_rides);

            miss_list=(ListView)findViewById(R.id.list_rides_history);

            // Uses the device's default locale, so address lines come back in the user's language
            // where the service supports it.
            geo=new Geocoder(this, Locale.getDefault());

            // Supplies the driver id for the missed and upcoming requests and the driver user id
            // for the completed request.
            sessionforTaxiTaxi=new SessionforTaxiTaxi(getApplicationContext());

            btn_his_upcoming=(Button)findViewById(R.id.btn_his_upcoming);
            btn_his_misd=(Button)findViewById(R.id.btn_his_misd);
            btn_complete_ride=(Button)findViewById(R.id.btn_complete_ride);

            // Starts the completed-rides load, then marks this button grey and clears the other
            // two. The task starts without a network check.
            btn_complete_ride.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new task object is created on every tap, because an AsyncTask instance can
                    // be executed only once.
                    new CompleteList_Async().execute();
                    btn_complete_ride.setBackgroundColor(Color.GRAY);
                    btn_his_misd.setBackgroundColor(Color.TRANSPARENT);
                    btn_his_upcoming.setBackgroundColor(Color.TRANSPARENT);
                }
            });

            btn_his_misd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same pattern as the completed button, but for missed rides.
                    new missedList_Async().execute();
                    btn_his_misd.setBackgroundColor(Color.GRAY);
                    btn_complete_ride.setBackgroundColor(Color.TRANSPARENT);
                    btn_his_upcoming.setBackgroundColor(Color.TRANSPARENT);
                }
            });

            btn_his_upcoming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only this tab checks connectivity first. When offline it shows a toast,
                    // leaves the current list in place and still highlights this button.
                    isNetConnected = checkNetConnection();
                    if(isNetConnected)
                    {
                        new Upcoming_ride_Async().execute();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Sorry!\n Please Check your netconnection",Toast.LENGTH_LONG).show();
                    }

                    btn_his_upcoming.setBackgroundColor(Color.GRAY);
                    btn_his_misd.setBackgroundColor(Color.TRANSPARENT);
                    btn_complete_ride.setBackgroundColor(Color.TRANSPARENT);
                }
            });

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }


    @Override
    public void onStart() {
        super.onStart();

        client.connect();

    }

    @Override
    public void onStop() {
        super.onStop();
        client.disconnect();
    }


    /**
     * Tries Wi-Fi, then mobile data, then whatever network is active, and returns true at the
     * first one that is connected. For example, with Wi-Fi off and mobile data connected it
     * returns true in the second branch. It returns false only when all three lookups give null or
     * a disconnected network.
     */
    private boolean checkNetConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo == null || !networkInfo.isConnected()) {
            networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo == null || !networkInfo.isConnected()) {
                networkInfo = connManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
            else
                return true;
        } else {
            return true;
        }
    }



    /**
     * Reverse-geocodes one point given as text and returns the first address's feature name. It
     * returns null on any of three failures: text that is not a number (for example "abc" throws
     * NumberFormatException), an empty result (get(0) throws IndexOutOfBoundsException), or an I/O
     * error from the geocoding service. It blocks on the lookup, so it is called only from the
     * tasks' doInBackground methods.
     */
    public String get_my_loc(String lati,String longi)
    {
        String addr_now = null;

        Geocoder geocoder=new Geocoder(this,Locale.getDefault());
        try {
            // Asks for at most one result, so only addresses.get(0) is read.
            List<Address> addresses = geocoder.getFromLocation(Double.valueOf(lati), Double.valueOf(longi), 1);
            String cityName = addresses.get(0).getAddressLine(0)+","+addresses.get(0).getAdminArea();
            String stateName = addresses.get(0).getFeatureName();

            addr_now=stateName;
        }
        catch (IOException | IndexOutOfBoundsException | NumberFormatException e) {
            e.printStackTrace();
        }
        return addr_now;
    }



    /**
     * Loads missed rides for the driver. Each row is built from the customer name, the pickup
     * place, the planned time and the creation time.
     */
    class missedList_Async extends AsyncTask<String,String,String>
    {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog=new ProgressDialog(Missed_rides.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            JSONParser parser=new JSONParser();
            // A fresh list keeps rows from the previously shown tab from mixing into this one.
            Arr_miss_list=new ArrayList<Miss_B>();
            List<NameValuePair> namelst=new ArrayList<NameValuePair>();

            namelst.add(new BasicNameValuePair("driverid",sessionforTaxiTaxi.getDriverid()));
            // A null reply skips parsing, which leaves the list empty so that onPostExecute clears
            // the view.
            String result2=parser.makeHttpRequest(missed,"GET",namelst);
            Log.d("Completed result",String.valueOf(result2));

            if(result2!=null)
            {
                try {
                    JSONObject obj=new JSONObject(result2);
                    // The value under "Table" is read as text and parsed a second time into an
                    // array of ride objects.
                    String tab1=obj.getString("Table");

                    JSONArray array=new JSONArray(tab1);

                    for(int i=0;i<array.length();i++)
                    {
                        JSONObject jobj=array.getJSONObject(i);
                        String customerName=jobj.getString("CustomerName");
                        String bookingPickupLatitude=jobj.getString("BookingPickupLatitude");
                        String bookingPickupLongitude=jobj.getString("BookingPickupLongitude");
                        // Turns the "T" between date and time into a space so the value reads as
                        // plain date and time.
                        String plannedDateTime=jobj.getString("PlannedDateTime").replace("T"," ");
                        String createdOn=jobj.getString("CreatedOn");

                        // Makes one blocking geocode request per row. When the lookup fails, the
                        // pickup text is null.
                        String miss=get_my_loc(bookingPickupLatitude,bookingPickupLongitude);

                        Arr_miss_list.add(new Miss_B(customerName, miss, plannedDateTime, createdOn));
                    }

                }
                catch (JSONException e)
                {
                    // A missing key or malformed reply ends the loop here. Rows parsed before the
                    // error stay in the list and are still shown.
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // An empty list detaches any adapter, so rows from the previous tab disappear.
            if(Arr_miss_list.size()>0)
            {
                // The adapter keeps a reference to the same list object, not a copy.
                miss_adapter adapter=new miss_adapter(getApplicationContext(),R.layout.miss_items,Arr_miss_list);
                miss_list.setAdapter(adapter);
            }
            else
            {
                miss_list.setAdapter(null);
            }

        }
    }


    /**
     * Loads completed rides. The booking id is appended to the customer name, and the pickup and
     * drop points are geocoded.
     */
    class CompleteList_Async extends AsyncTask<String,String,String>
    {ProgressDialog progressDialog;
        /**
         * Holds the "iserror" value of the last row parsed. Only that value decides in
         * onPostExecute whether the list is shown.
         */
        String iserror;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(Missed_rides.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser parser=new JSONParser();
            Arr_miss_list=new ArrayList<Miss_B>();
            List<NameValuePair> namelst=new ArrayList<NameValuePair>();

            // This endpoint is keyed by the driver's user id, not the driver id the other two tabs
            // use.
            namelst.add(new BasicNameValuePair("UserId",sessionforTaxiTaxi.getDriverUserid()));
            Log.d("Completed_pairing",namelst.toString());
            String result=parser.makeHttpRequest(completed,"GET",namelst);
            Log.d("Completed result",String.valueOf(result));

            if(result!=null)
            {
                try {
                    JSONObject obj=new JSONObject(result);
                    String tab=obj.getString("Table");

                    JSONArray array=new JSONArray(tab);

                    for(int i=0;i<array.length();i++)
                    {
                        JSONObject jsonObject=array.getJSONObject(i);
                        // Overwritten on every row. For three rows where only the last has
                        // "false", the list is still shown.
                        iserror=jsonObject.getString("iserror");
                        // The booking id travels with the name as "name-bookingId"
                        String firstName=jsonObject.getString("CustomerName")+"-"+jsonObject.getString("CabBookingId");
                        String pickupLatitude=jsonObject.getString("PickupLatitude");
                        String pickupLongitude=jsonObject.getString("PickupLongitude");
                        String dropLatitude=jsonObject.getString("DropLatitude");
                        String dropLongitude=jsonObject.getString("DropLongitude");
                        String dropTime=jsonObject.getString("DropTime").replace("T"," ");
                        String netAmount=jsonObject.getString("NetAmount");
                        String tripType=jsonObject.getString("TripType");
                        // Two blocking geocode requests per row, one for pickup and one for drop.
                        // Either can come back null.
                        String com=get_my_loc(pickupLatitude,pickupLongitude);
                        String comto=get_my_loc(dropLatitude,dropLongitude);

                        // Uses the seven-argument constructor. Its click marker "Clickvalue" is
                        // not "Clicking", so the adapter hides the start button on these rows.
                        Arr_miss_list.add(new Miss_B(firstName,dropTime,com,comto,tripType,netAmount,"Clickvalue"));
                        Log.d("Completed value array",Arr_miss_list.toString());
                    }


                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // The constant is placed first, so if no row was read and iserror is still null the
            // check is false and the list is cleared.
            if("false".equals(iserror)&&Arr_miss_list.size()>0)
            {
                miss_adapter adapter=new miss_adapter(getApplicationContext(),R.layout.miss_items,Arr_miss_list);
                miss_list.setAdapter(adapter);
            }
            else
            {
                miss_list.setAdapter(null);
            }

        }
    }


    /**
     * Loads upcoming rides and builds rows that carry everything D_J2EE_Map needs to start a ride.
     * The per-row fields are scratch values, overwritten for each array element.
     */
    private class Upcoming_ride_Async extends AsyncTask<String,String,String>
    {
        String prebkng_id,cus_mobile,data="",message1,trip_type,cname,cplandt,cus_id,iserror1,Table;
        ProgressDialog progressDialog1;
        double clat, clon;
        String iserror;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog1=new ProgressDialog(Missed_rides.this);
            progressDialog1.setIndeterminate(false);
            progressDialog1.setMessage("Please Wait...");
            progressDialog1.setCancelable(false);
            progressDialog1.show();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // Reset before the request, as in the other two tasks.
            Arr_miss_list=new ArrayList<Miss_B>();

            JSONParser j_parser=new JSONParser();
            ArrayList<NameValuePair> UserList=new ArrayList<>();
            UserList.add(new BasicNameValuePair("driverId",sessionforTaxiTaxi.getDriverid()));
            Log.d("workMaster",UserList.toString());
            String sth=j_parser.makeHttpRequest(upcoming,"GET",UserList);
            Log.d("workMaster_result : ",String.valueOf(sth));

            if (sth != null)
            {
                try
                {
                    JSONObject object = new JSONObject(sth);
                    Table = object.getString("Table");

                    JSONArray j_array = new JSONArray(Table);
                    for (int i = 0; i < j_array.length(); i++)
                    {

                        JSONObject jsonObject = j_array.getJSONObject(i);
                        iserror = jsonObject.getString("iserror");
                        cname = jsonObject.getString("CustomerName");
                        cplandt = jsonObject.getString("PlannedDateTime").replace("T"," ");
                        // Coordinates are read as numbers here, unlike the other tasks. A
                        // non-numeric value throws and ends the loop.
                        clat = jsonObject.getDouble("BookingPickupLatitude");
                        clon = jsonObject.getDouble("BookingPickupLongitude");
                        trip_type=jsonObject.getString("TripType");
                        prebkng_id=jsonObject.getString("PreBookingId");
                        cus_mobile=jsonObject.getString("MobileNo");
                        cus_id=jsonObject.getString("CustomerId");
                        trip_type=jsonObject.getString("TripType");

                        try {
                            // Uses the shared geo field and asks for one result. On an I/O error
                            // it substitutes an empty list, so the row falls through to the
                            // coordinate branch instead of being lost.
                            add=geo.getFromLocation(clat,clon,1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            add=new ArrayList<Address>();
                        }
                        if(add.size()>0)
                        {
                            // The first three address lines are joined with commas. When the
                            // address has fewer lines, string concatenation shows the missing ones
                            // as "null".
                            addre=add.get(0).getAddressLine(0);
                            city=add.get(0).getAddressLine(1);
                            town=add.get(0).getAddressLine(2);

                            // "Clicking" makes the adapter show the start button. The pre-booking
                            // id, mobile number, customer id and "isstart" become extras for the
                            // map screen. The destination is left empty.
                            Arr_miss_list.add(new Miss_B(cname, cplandt, addre + "," + city + "," + town, "", "Clicking",prebkng_id,cus_mobile,cus_id,"isstart",trip_type));
                        }
                        else
                        {
                            // No address for the pickup point: the ride is listed with its coordinates
                            Arr_miss_list.add(new Miss_B(cname, cplandt, clat + "," + clon, "", "Clicking",prebkng_id,cus_mobile,cus_id,"isstart",trip_type));
                        }
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // The raw reply is returned, but onPostExecute decides only from iserror and the list
            // size.
            return sth;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            progressDialog1.dismiss();


            // Same rule as the completed tab: the last row's iserror must be "false" and at least
            // one row must be present.
            if("false".equals(iserror)&&Arr_miss_list.size()>0)
            {
                miss_list.setAdapter(null);

                miss_adapter adapter=new miss_adapter(getApplicationContext(),R.layout.miss_items,Arr_miss_list);
                miss_list.setAdapter(adapter);
            }
            else
            {
                miss_list.setAdapter(null);
                // Shown for an empty reply, a failed request or a non-"false" iserror alike,
                // because all of them reach this branch.
                Toast.makeText(getApplicationContext(),"No Record found",Toast.LENGTH_LONG).show();
            }

        }
    }



    /**
     * Binds ride rows for all three tabs. Which controls appear depends on the values each row
     * carries, not on which tab is shown. As an inner class it uses the activity's startActivity,
     * getApplicationContext and getLayoutInflater.
     */
    public class miss_adapter extends BaseAdapter
    {
        Context ctx;
        /**
         * The initial empty list is replaced in the constructor by the caller's list.
         */
        ArrayList<Miss_B> missed_list=new ArrayList<>();

        /**
         * Holds the detail icon view that was tapped last. Its root view supplies the context for
         * the fare dialog.
         */
        View v1;
        String clickingval="notclicked";
        /**
         * cab_bok_id is written by a detail-icon tap and read by the Detailed_Async that the tap
         * starts. One field serves every row, so the latest tap decides which booking is
         * requested.
         */
        String miss_add,cab_bok_id;
        String detail_end_trip="http://rides.example/taxiapp/Endtripdetails.aspx";

        /**
         * The resource argument is not stored. getView always inflates R.layout.miss_items.
         */
        public miss_adapter(Context context, int resource, ArrayList<Miss_B> objects)
        {
           this.ctx=context;
            this.missed_list=objects;
        }

        @Override
        public int getCount()
        {
            return missed_list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return missed_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, because rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // Recycled views are reused, so every control below is reset for each row rather than
            // left from the row the view showed before.
            if(convertView==null)
            {
                LayoutInflater mInflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the layout's root layout parameters are not
                // applied from a parent.
                convertView=mInflater.inflate(R.layout.miss_items,null);
            }

            final TextView customer_name=(TextView)convertView.findViewById(R.id.tv_cusname);
            final TextView Pickup_place=(TextView)convertView.findViewById(R.id.tv_cus_frm);
            TextView tv_cus_shift_type=(TextView)convertView.findViewById(R.id.tv_cus_shift_type);
            TextView tv_d_his_rate=(TextView)convertView.findViewById(R.id.tv_d_his_rate);
            Button btn_start_now=(Button)convertView.findViewById(R.id.btn_start_now);
            ImageView btn_detail=(ImageView) convertView.findViewById(R.id.btn_detail);
            // Hidden first and set again below, so a recycled view never keeps another row's
            // button state.
            btn_start_now.setVisibility(View.INVISIBLE);

            customer_name.setText(missed_list.get(position).getCus_name());


            // Checks for both Java null and the text "null", which is what a JSON null turns into
            // when read as a string. A type X with time T shows as "X - trip (T)". Without a type,
            // only the time is shown.
            if(missed_list.get(position).getTrip_type()!=null && !missed_list.get(position).getTrip_type().equals("null"))
            {
                tv_cus_shift_type.setText(missed_list.get(position).getTrip_type()+" - trip" +
                        " ("+missed_list.get(position).getDate_time()+")");
            }
            else
            {
                tv_cus_shift_type.setText(missed_list.get(position).getDate_time());
            }

            // The currency sign placed before every amount.
            String rs="\u20B9";
            tv_d_his_rate.setText(rs+missed_list.get(position).getRate());


            // Only rows built by the upcoming task carry "Clicking", so only those rows show the
            // start button.
            clickingval=missed_list.get(position).getClickvalue();

            if(clickingval!=null && clickingval.equals("Clicking"))
            {
                btn_start_now.setVisibility(View.VISIBLE);
            }
            else
            {
                btn_start_now.setVisibility(View.INVISIBLE);
            }

            // The listener is set on every bind and captures the final position, so a recycled
            // view always starts the ride for the row it currently shows.
            btn_start_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built with the adapter's context and the NEW_TASK flag, and it
                    // is launched through the enclosing activity's startActivity.
                    Intent in=new Intent(miss_adapter.this.ctx,D_J2EE_Map.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The map screen reads these extras for the customer and pre-booking being
                    // started.
                    in.putExtra("Upcoming","UpComeValue");
                    in.putExtra("Cus_name",missed_list.get(position).getCus_name());
                    in.putExtra("Cus_mobile",missed_list.get(position).getCus_mobile());
                    in.putExtra("Cus_prebkngid",missed_list.get(position).getPrebkngid());
                    in.putExtra("Customerid",missed_list.get(position).getCus_id());
                    in.putExtra("isstarting",missed_list.get(position).getIsstart());


                    // Every key in this bundle gets the value "A". The bundle is merged into the
                    // intent's extras alongside the ride values above.
                    Bundle bnd=new Bundle();

                    bnd.putString("message","A");
                    bnd.putString("from","A");
                    bnd.putString("to","A");
                    bnd.putString("MSG_Type","A");
                    bnd.putString("Raw_Content","A");
                    bnd.putString("To_Id","A");
                    bnd.putString("Req_Type","A");
                    bnd.putString("Role_Type","A");
                    bnd.putString("From_Id","A");
                    bnd.putString("From_Lat","A");
                    bnd.putString("From_Long","A");
                    bnd.putString("To_Lat","A");
                    bnd.putString("To_Long","A");
                    bnd.putString("pos_one","A");
                    bnd.putString("pos_two","A");
                    bnd.putString("pos_thri","A");
                    bnd.putString("pos_four","A");
                    bnd.putString("pos_five","A");
                    bnd.putString("pos_six","A");
                    bnd.putString("pos_seven","A");

                    in.putExtras(bnd);
                    startActivity(in);

                    Log.d("Prebookingid",missed_list.get(position).getPrebkngid());

                    Toast.makeText(getApplicationContext(),"Now you can touch anywhere and start the ride",Toast.LENGTH_LONG).show();
                }
            });


            // Rows without a rate produce the text "null". With the currency sign prefixed that
            // text matches here, so the field is blanked instead of showing the sign followed by
            // "null".
            if(tv_d_his_rate.getText().toString().equals(rs+"null"))
            {
                tv_d_his_rate.setText("");
            }
            else
            {
                tv_d_his_rate.setText(rs + missed_list.get(position).getRate());
            }


            // Shows "pickup - destination" when a destination is present. The same null and "null"
            // rule applies as for the trip type.
            if(missed_list.get(position).getDest_place()!=null && !missed_list.get(position).getDest_place().equals("null"))
            {
                Pickup_place.setText(missed_list.get(position).getPick_place()+" - "+missed_list.get(position).getDest_place());
            }
            else
            {
                Pickup_place.setText(missed_list.get(position).getPick_place());
            }
            // The detail icon appears only for rows whose valclick value is set.
            if(missed_list.get(position).getValclick()!=null)
            {
                btn_detail.setVisibility(View.VISIBLE);
            }
            else
            {
                btn_detail.setVisibility(View.INVISIBLE);
            }

            btn_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Booking id is the part after the last "-" in the displayed name
                    String []cab__id=missed_list.get(position).getCus_name().split("-");
                    // The last part is taken, so a name that itself contains hyphens still gives
                    // the id. For example, "Name-A-42" splits into three parts and the result is
                    // "42".
                    cab_bok_id=cab__id[cab__id.length-1].trim();
                    Log.d("Cabb_bbokking",cab_bok_id);
                    // Saved before the task starts, because the dialog built in onPostExecute
                    // needs a view to reach a context.
                    v1=v;
                    new Detailed_Async().execute();
                }
            });


            return convertView;
        }

        /**
         * Fetches the end-of-trip figures for cab_bok_id and shows them in a dialog with a
         * distance, a time and five amount lines.
         */
        private class Detailed_Async extends AsyncTask<String, String, String>
        {
            ProgressDialog progressDialog1;
            /**
             * The numeric fields start at zero. If the request fails or the reply has no rows, the
             * dialog still opens and shows zeros.
             */
            String rersult_s="true",iserror="null",iserror1,discount_amt="0.00";
            String message1,data="";
            double clat, clon;
            double tax_amt=0.0,amount=0.0,travel_distance=0.0,waiting_charge=0.0,net_amt=0.0,travel_duration=0.0;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                progressDialog1 = new ProgressDialog(Missed_rides.this);
                progressDialog1.setIndeterminate(false);
                progressDialog1.setMessage("Please Wait...");
                progressDialog1.setCancelable(false);
                progressDialog1.show();
            }

            @Override
            protected String doInBackground(String... strings)
            {
                JSONParser j_parser=new JSONParser();
                ArrayList<NameValuePair> UserList=new ArrayList<NameValuePair>();

                // Sends the booking id taken from the tapped row's name.
                UserList.add(new BasicNameValuePair("booking_id",cab_bok_id));
                Log.d("workMaster",UserList.toString());
                String sth=j_parser.makeHttpRequest(detail_end_trip,"GET",UserList);
                Log.d("workMaster_result : ",String.valueOf(sth));

                if (sth != null)
                {
                    try
                    {
                        JSONObject object = new JSONObject(sth);
                        String Table = object.getString("Table");

                        JSONArray j_array = new JSONArray(Table);

                        // With several rows, only the last row's figures reach the dialog.
                        for (int i = 0; i < j_array.length(); i++)
                        {
                            JSONObject jsonObject = j_array.getJSONObject(i);
                            iserror = jsonObject.getString("iserror");
                            // Read in order. A missing key throws here, leaving the later figures
                            // at the values set before.
                            travel_distance=jsonObject.getDouble("TravelDistance");
                            travel_duration=jsonObject.getDouble("TravelDuration");
                            amount=jsonObject.getDouble("Amount");
                            waiting_charge=jsonObject.getDouble("WaitingCharge");
                            tax_amt=jsonObject.getDouble("TaxAmount");
                            net_amt=jsonObject.getDouble("NetAmount");
                            Log.d("Valuess ",iserror+"  , "+net_amt);

                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                return sth;

            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                progressDialog1.dismiss();

                // The dialog is built inside a Runnable posted to the UI thread. onPostExecute
                // already runs on that thread, so the Runnable runs at once.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Takes its context from the tapped icon's root view, which v1 was set to
                        // before this task started.
                        AlertDialog.Builder alert = new AlertDialog.Builder(v1.getRootView().getContext());
                        LayoutInflater lf=getLayoutInflater();
                        View dialogView=lf.inflate(R.layout.detailed_end_ride,null);
                        alert.setView(dialogView);
                        alert.setCancelable(true);

                        TextView text_title=(TextView)dialogView.findViewById(R.id.text_title);
                        TextView txt_distans=(TextView)dialogView.findViewById(R.id.txt_distans);
                        TextView tv_dist_travel=(TextView)dialogView.findViewById(R.id.tv_dist_travel);
                        TextView text_ttt=(TextView)dialogView.findViewById(R.id.text_ttt);
                        TextView tv_total_tme=(TextView)dialogView.findViewById(R.id.tv_total_tme);
                        TextView text_tf=(TextView)dialogView.findViewById(R.id.text_tf);
                        TextView tv_travel_amt=(TextView)dialogView.findViewById(R.id.tv_travel_amt);
                        TextView rtf=(TextView)dialogView.findViewById(R.id.rtf);
                        TextView tv_rde_fare=(TextView)dialogView.findViewById(R.id.tv_rde_fare);
                        TextView tot_rt=(TextView)dialogView.findViewById(R.id.tot_rt);
                        TextView tv_tot_amun=(TextView)dialogView.findViewById(R.id.tv_tot_amun);
                        TextView text_ta=(TextView)dialogView.findViewById(R.id.text_ta);
                        TextView tv_tx_amun=(TextView)dialogView.findViewById(R.id.tv_tx_amun);
                        TextView text_tf2=(TextView)dialogView.findViewById(R.id.text_tf2);
                        TextView tv_net_amn=(TextView)dialogView.findViewById(R.id.tv_net_amn);
                        Button btn_end_ok =(Button)dialogView.findViewById(R.id.btn_end_ok);

                        text_title.setText("Ride End");
                        // Two fonts are loaded from the app's assets folder, one for the title and
                        // one for every label and value.
                        Typeface tr1=Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Bookman Old Style Bold T..ttf");
                        text_title.setTypeface(tr1);

                        Typeface tr=Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ERASMD.TTF");
                        txt_distans.setTypeface(tr);
                        tv_dist_travel.setTypeface(tr);
                        text_ttt.setTypeface(tr);
                        tv_total_tme.setTypeface(tr);
                        text_tf.setTypeface(tr);
                        tv_travel_amt.setTypeface(tr);
                        rtf.setTypeface(tr);
                        tv_rde_fare.setTypeface(tr);
                        tot_rt.setTypeface(tr);
                        tv_tot_amun.setTypeface(tr);
                        text_ta.setTypeface(tr);
                        tv_tx_amun.setTypeface(tr);
                        text_tf2.setTypeface(tr);
                        tv_net_amn.setTypeface(tr);

                        String rs="\u20B9";

                        // Distances of at least 1 are rounded to whole kilometres with no
                        // decimals, so 2.6 shows as "3Km". Anything below 1, such as 0.4, shows
                        // "less than 1 Km".
                        if(travel_distance>=1)
                        {
                            tv_dist_travel.setText(String.format("%.0f",travel_distance)+"Km");
                        }
                        else
                        {
                            tv_dist_travel.setText("less than 1 Km");
                        }

                        // The duration gets two decimals, so 12.5 shows as "12.50min".
                        tv_total_tme.setText(String.format("%.2f",travel_duration)+"min");
                        tv_travel_amt.setText(rs+String.format("%.2f",amount)+"/-");
                        // Shows the waiting charge in the field that sits next to the rtf label.
                        tv_rde_fare.setText(rs+String.format("%.2f",waiting_charge)+"/-");
                        // The total is computed here from two server figures. For example, an
                        // amount of 150 plus a waiting charge of 20 shows "170.00". Tax and net
                        // amount are shown as received, not recomputed.
                        tv_tot_amun.setText(rs+String.format("%.2f",amount+waiting_charge)+"/-");
                        tv_tx_amun.setText(rs+String.format("%.2f",tax_amt)+"/-");
                        tv_net_amn.setText(rs+String.format("%.2f",net_amt)+"/-");


                        // The dialog is created and shown only while the activity is not
                        // finishing, so nothing is shown on a screen that is closing.
                        if(!isFinishing())
                        {
                            final AlertDialog alertDialog = alert.create();
                            // The OK button closes the dialog. Because it was made cancelable,
                            // back or an outside tap also closes it.
                            btn_end_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }



                    }
                });

            }
        }


    }



}
