package dcs.raj.infoniqtaxidriver.common;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Both fields are static, so every instance and thread shares the same stream and last result;
 * each request starts the result anew, so a failed one returns "".
 */
public class JSONParser {

	static InputStream ip_strm = null;
	static String jsn_return="";
	
	/**
	 * method chooses "POST" (form-encoded body) or "GET" (query string); the result is whatever
	 * jsn_return holds afterwards.
	 */
	public String makeHttpRequest(String frm_URL,String method,List<NameValuePair> lst_nameValuePair)
	{
		jsn_return="";
		try 
		{
			if("POST".equals(method))
			{
			 DefaultHttpClient httpClient = new DefaultHttpClient();
			 HttpPost httpPost = new HttpPost(frm_URL);
			 httpPost.setEntity(new UrlEncodedFormEntity(lst_nameValuePair));
			 HttpResponse httpResponse = httpClient.execute(httpPost);
			 
			
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				ip_strm = httpResponse.getEntity().getContent();
				// The body is read whether or not the entity reports a length (chunked replies report -1).
				if (ip_strm != null)
				{
					int count;
					byte[] buffer = new byte[512];
				
					try
					{
						while (-1 != (count = ip_strm.read(buffer)))
						{
							// The bytes are gathered and decoded as UTF-8 once, so no character is split.
							buf.write(buffer, 0, count);
						}
					} 
					catch (IOException ex) 
					{
						ex.printStackTrace();
					}
				
					try 
					{
						ip_strm.close();
					}
					catch (IOException ex) 
					{
						ex.printStackTrace();
					}
				
					jsn_return=buf.toString("UTF-8");
				}
			}
			else if("GET".equals(method))
			{
				  DefaultHttpClient httpClient = new DefaultHttpClient();
				  // Parameters are URL-encoded as UTF-8 and joined with '&', e.g. [id=5, s=2]
				  // gives "id=5&s=2", so the URL becomes frm_URL + "?id=5&s=2".
				  String paramString = URLEncodedUtils.format(lst_nameValuePair, "utf-8");
				  frm_URL += "?" + paramString;
				  HttpGet httpGet = new HttpGet(frm_URL);
				  HttpResponse httpResponse = httpClient.execute(httpGet);
				  HttpEntity httpEntity = httpResponse.getEntity();
				  ip_strm = httpEntity.getContent();
				  try 
				  {
					// The GET body is decoded as UTF-8, read through an 8-character buffer.
					BufferedReader reader = new BufferedReader(new InputStreamReader(
					ip_strm, "utf-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) 
					{
						// readLine strips line ends, so "\n" is re-added and every line, including
						// the last, ends with one.
						sb.append(line + "\n");
					}
					jsn_return= sb.toString(); //convert response to string
					} 
				catch (Exception e) 
				{
					e.getMessage();
				}
				finally
				{
					ip_strm.close();// close the stream
				}

				}
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		} 
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	return jsn_return;
	}
	
	
	

}
