package dcs.raj.infoniqtaxidriver.common;

import static org.junit.Assert.*;

import backend.BackendStandIn;
import dcs.raj.infoniqtaxidriver.AppTestRunner;
import dcs.raj.infoniqtaxidriver.Host;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 18: the app's HTTP calls. */
@RunWith(AppTestRunner.class)
public class JSONParserTest {

    @Test
    public void getSendsAQueryStringAndPostAFormBody() throws Exception {
        Host.setUp();
        String url = "http://api.example/taxiapp/SelectDriverPassword.aspx";
        List<NameValuePair> known = Arrays.asList(new BasicNameValuePair("mobilenumber", "9876543210"));
        String got = new JSONParser().makeHttpRequest(url, "GET", known);
        assertTrue(got, got.startsWith("{\"Table\":[{\"UPassword\":\"ravi123\",\"iserror\":\"false\""));
        assertTrue(got.endsWith("}\n"));

        List<NameValuePair> unknown = Arrays.asList(new BasicNameValuePair("mobilenumber", "90 00&00"));
        String posted = new JSONParser().makeHttpRequest(url, "POST", unknown);
        assertTrue(posted, posted.startsWith("{\"Table\":[{\"iserror\":\"true\""));
        assertEquals("90 00&00", BackendStandIn.received("SelectDriverPassword.aspx").get(1).get("mobilenumber"));
    }
}
