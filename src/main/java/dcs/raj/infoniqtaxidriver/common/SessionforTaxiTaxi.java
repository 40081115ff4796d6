/*
 * Keeps the logged-in driver's profile in a private SharedPreferences file and offers read, update
 * and logout operations on it. createLoginSession writes a login flag plus fifteen strings in one
 * commit; the update methods change a single value; each getter returns null when its key was
 * never written. checkLoginM and logoutUser send the user to the Login screen, the latter after
 * wiping every stored value. Only the Context constructor sets preferences and editor, so every
 * other method needs an instance built that way.
 */
package dcs.raj.infoniqtaxidriver.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import dcs.raj.infoniqtaxidriver.driver.Login;

import java.util.HashMap;

/**
 * The editor is kept as a field and each writing method commits itself, which is why the lint
 * warning about uncommitted edits is silenced.
 */
@SuppressLint("CommitPrefEdits")
public class SessionforTaxiTaxi {
	
	Context context;
	int private_mode=Context.MODE_PRIVATE;
	
	SharedPreferences preferences;
	/**
	 * Shared by all writing methods; puts gather on it until the commit in the same method saves
	 * them.
	 */
	SharedPreferences.Editor editor;
	
	private static final String pref_Name="My_Preferences";
	private static final String is_login="Is_Logged_In";
	public static final String driverid="DriverId";
	public static final String drivercode="DriverCode";
	public static final String dname="FirstName";
	public static final String dmobile="MobileNo";
	public static final String demail="EmailId";
	public static final String locationid="LocationId";
	public static final String licenseno="LicenseNo";
	public static final String availstatus="AvailStatus";
	public static final String userid="UserId";
	public static final String dpwd="UPassword";
	public static final String driverusername="UserName";
	public static final String dr_carid="CarId";
	public static final String carNumber="CarNumber";
	public static final String carcolor="CarColor";
	/**
	 * Used as a preference key just like the others, so the stored device id sits under this
	 * literal key name.
	 */
	public static final String Drv_dev_ID="000";
	
	/**
	 * Leaves preferences and editor null, so any later call on this instance throws
	 * NullPointerException.
	 */
	public SessionforTaxiTaxi() {
	}
	
	public SessionforTaxiTaxi(Context context)
	{
		this.context=context;
		preferences=context.getSharedPreferences(pref_Name, private_mode);
		editor=preferences.edit();
	}
	
	public void createLoginSession(String driverid,String drivercode,String dname,String dmobile,String demail,String locationid,String licenseno,
			                       String availstatus,String userid,String dpwd,String driverusername,String dr_carid,String carNumber,String carcolor,String drvDevId)
	{
		editor.putBoolean(is_login, true);
		// The parameters share the constants' names, so the class prefix is needed to use the key
		// and not the argument as the key.
		editor.putString(SessionforTaxiTaxi.driverid, driverid);
		editor.putString(SessionforTaxiTaxi.drivercode, drivercode);
		editor.putString(SessionforTaxiTaxi.dname, dname);
		editor.putString(SessionforTaxiTaxi.dmobile, dmobile);
		editor.putString(SessionforTaxiTaxi.demail, demail);
		editor.putString(SessionforTaxiTaxi.locationid, locationid);
		editor.putString(SessionforTaxiTaxi.licenseno, licenseno);
		editor.putString(SessionforTaxiTaxi.availstatus, availstatus);
		editor.putString(SessionforTaxiTaxi.userid, userid);
		editor.putString(SessionforTaxiTaxi.dpwd, dpwd);
		editor.putString(SessionforTaxiTaxi.driverusername, driverusername);
		editor.putString(SessionforTaxiTaxi.dr_carid, dr_carid);
		editor.putString(SessionforTaxiTaxi.carNumber, carNumber);
		editor.putString(SessionforTaxiTaxi.carcolor, carcolor);
		editor.putString(SessionforTaxiTaxi.Drv_dev_ID, drvDevId);
		// commit writes synchronously; its boolean result is ignored, so a failed write goes
		// unnoticed.
		editor.commit();
	}
	
	public void updateavailstatus(String str_availstatus)
	{
		// Does not touch the login flag, so calling it before login leaves is_loggedinM false.
		editor.putString(SessionforTaxiTaxi.availstatus, str_availstatus);
		editor.commit();
	}
	
	public void updatepassword(String pwd)
	{
		editor.putString(SessionforTaxiTaxi.dpwd, pwd);
		editor.commit();
	}
	
	public void checkLoginM()
	{
		if(!this.is_loggedinM())
		{
			Intent i=new Intent(context,Login.class);
			// NEW_TASK lets startActivity work from a non-Activity context, and CLEAR_TOP drops
			// screens above an existing Login.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
	
	public boolean is_loggedinM()
	{
		// Defaults to false, so a fresh install or a cleared file counts as logged out.
		return preferences.getBoolean(is_login, false);
	}
	
	public HashMap<String, String> getUserDetails()
	{
		HashMap<String, String> user=new HashMap<String, String>();
		// Keys are the constants' values, so callers look up by the constant, e.g. dname finds the
		// entry stored under "FirstName".
		user.put(driverid, preferences.getString(driverid, null));
		user.put(drivercode, preferences.getString(drivercode, null));
		user.put(dname, preferences.getString(dname, null));
		user.put(dmobile, preferences.getString(dmobile, null));
		user.put(demail, preferences.getString(demail, null));
		user.put(locationid, preferences.getString(locationid, null));
		user.put(licenseno, preferences.getString(licenseno, null));
		user.put(availstatus, preferences.getString(availstatus, null));
		user.put(userid, preferences.getString(userid, null));
		user.put(Drv_dev_ID, preferences.getString(Drv_dev_ID, null));
		user.put(dpwd, preferences.getString(dpwd, null));
		user.put(driverusername, preferences.getString(driverusername, null));
		user.put(dr_carid, preferences.getString(dr_carid, null));
		user.put(carNumber, preferences.getString(carNumber, null));
		user.put(carcolor, preferences.getString(carcolor, null));
		
		return user;
	}
	
	public void logoutUser()
	{
		// Removes the login flag too, so afterwards is_loggedinM returns false and every getter
		// returns null.
		editor.clear();
		editor.commit();
		
		Intent i=new Intent(context,Login.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	public String getDriverid()
	{
		return preferences.getString(driverid, null);
	}
	
	public String getDrivercode()
	{
		return preferences.getString(drivercode, null);
	}
	
	public String getDname()
	{
		return preferences.getString(dname, null);
	}
	
	public String getDmobile()
	{
		return preferences.getString(dmobile, null);
	}
	
	public String getDemail()
	{
		return preferences.getString(demail, null);
	}
	
	public String getLocationid()
	{
		return preferences.getString(locationid, null);
	}
	
	public String getLicenseno()
	{
		return preferences.getString(licenseno, null);
	}
	
	public String getAvailstatus()
	{
		return preferences.getString(availstatus, null);
	}
	
	public String getDriverUserid()
	{
		return preferences.getString(userid, null);
	}
	
	public String getPwd()
	{
		return preferences.getString(dpwd, null);
	}
	
	public String getDriverusername()
	{
		return preferences.getString(driverusername, null);
	}
	
	public String getDriverCarid()
	{
		return preferences.getString(dr_carid, null);
	}
	
	public String getCarNumber()
	{
		return preferences.getString(carNumber, null);
	}
	
	public String getCarcolor()
	{
		return preferences.getString(carcolor, null);
	}
	
	public String getDrv_dev_ID()
	{
		return preferences.getString(Drv_dev_ID, null);
	}
	
	

}
