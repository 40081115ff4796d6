package dcs.raj.infoniqtaxidriver.common;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches a route from the directions service in its XML form.
 */
public class GMapV2GetRouteDirection {

	/**
	 * The route between the two points, or null when it can't be fetched.
	 */
	public Document getDocument(LatLng start, LatLng end, String mode)
	{
		String url = "https://maps.googleapis.com/maps/api/directions/xml?"
				+ "origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude
				+ "&sensor=false&units=metric&mode=" + mode;
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();
			return doc;
		}
		catch (Exception e)
		{
			Log.d("GetRouteDirection", e.toString());
		}
		return null;
	}

	/**
	 * The points of the route's steps in order; none when there is no document.
	 */
	public ArrayList<LatLng> getDirection(Document doc)
	{
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		if (doc == null)
		{
			return points;
		}
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++)
		{
			Element polyline = (Element) ((Element) steps.item(i)).getElementsByTagName("polyline").item(0);
			String encoded = polyline.getElementsByTagName("points").item(0).getTextContent();
			points.addAll(DirectionsJSONParser.decodePoly(encoded));
		}
		return points;
	}
}
