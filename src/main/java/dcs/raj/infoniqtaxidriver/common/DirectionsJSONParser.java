package dcs.raj.infoniqtaxidriver.common;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a directions answer in its JSON form.
 */
public class DirectionsJSONParser {

	/**
	 * One list per route: its first map holds "distance", its second "duration" (the texts of the
	 * first leg), then one map per point with "lat" and "lng", taken from the steps' polylines.
	 */
	public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException
	{
		List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
		JSONArray jRoutes = jObject.getJSONArray("routes");
		for (int i = 0; i < jRoutes.length(); i++)
		{
			List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
			JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
			for (int j = 0; j < jLegs.length(); j++)
			{
				JSONObject leg = jLegs.getJSONObject(j);
				if (j == 0)
				{
					HashMap<String, String> distance = new HashMap<String, String>();
					distance.put("distance", leg.getJSONObject("distance").getString("text"));
					path.add(distance);
					HashMap<String, String> duration = new HashMap<String, String>();
					duration.put("duration", leg.getJSONObject("duration").getString("text"));
					path.add(duration);
				}
				JSONArray jSteps = leg.getJSONArray("steps");
				for (int k = 0; k < jSteps.length(); k++)
				{
					String points = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
					for (LatLng point : decodePoly(points))
					{
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("lat", Double.toString(point.latitude));
						hm.put("lng", Double.toString(point.longitude));
						path.add(hm);
					}
				}
			}
			routes.add(path);
		}
		return routes;
	}

	/**
	 * Decodes an encoded polyline: each value is a zig-zag signed difference from the previous
	 * one, in units of 1e-5 degree, written in 5-bit chunks offset by 63.
	 */
	public static List<LatLng> decodePoly(String encoded)
	{
		List<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length())
		{
			int[] value = new int[2];
			for (int v = 0; v < 2; v++)
			{
				int b, shift = 0, result = 0;
				do
				{
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				value[v] = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			}
			lat += value[0];
			lng += value[1];
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
