/*
 * Sends requests through JSONParser.makeHttpRequest to BackendStandIn and to a local HttpServer.
 * It checks that GET and POST both reach the server with their parameters intact, and that the
 * full reply comes back as a string. It also checks that a failed request returns an empty string,
 * not a reply cached from an earlier call.
 */
package dcs.raj.infoniqtaxidriver.common;

import static org.junit.Assert.*;

import backend.BackendStandIn;
import dcs.raj.infoniqtaxidriver.AppTestRunner;
import dcs.raj.infoniqtaxidriver.Host;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The app's HTTP calls. */
@RunWith(AppTestRunner.class)
public class JSONParserTest {

    @Test
    public void getSendsAQueryStringAndPostAFormBody() throws Exception {
        Host.setUp();
        String url = "http://api.example/taxiapp/SelectDriverPassword.aspx";
        List<NameValuePair> known = Arrays.asList(new BasicNameValuePair("mobilenumber", "9876543210"));
        String got = new JSONParser().makeHttpRequest(url, "GET", known);
        // The message argument shows the whole reply when the prefix doesn't match.
        assertTrue(got, got.startsWith("{\"Table\":[{\"UPassword\":\"ravi123\",\"iserror\":\"false\""));
        assertTrue(got.endsWith("}\n"));

        // The space and the & would break a naive form body. Getting the value back intact from
        // the server proves it was encoded.
        List<NameValuePair> unknown = Arrays.asList(new BasicNameValuePair("mobilenumber", "90 00&00"));
        String posted = new JSONParser().makeHttpRequest(url, "POST", unknown);
        assertTrue(posted, posted.startsWith("{\"Table\":[{\"iserror\":\"true\""));
        // get(1) is the POST, because the GET above was recorded first.
        assertEquals("90 00&00", BackendStandIn.received("SelectDriverPassword.aspx").get(1).get("mobilenumber"));
    }

    /** A reply of unknown length is read, and a request that fails gives no earlier request's reply. */
    @Test
    public void eachRequestReturnsItsOwnReply() throws Exception {
        Host.setUp();
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        chunked.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send the body chunked, so the client sees no
            // Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("{\"success\":1}".getBytes(StandardCharsets.UTF_8));
            }
        });
        chunked.start();
        String url = "http://localhost:" + chunked.getAddress().getPort() + "/SendCommonMsg";
        List<NameValuePair> none = Collections.emptyList();
        try {
            // A successful request is made first, so that a parser keeping an earlier reply would
            // have one to return later.
            new JSONParser().makeHttpRequest("http://api.example/taxiapp/SelectDriverPassword.aspx", "GET", none);
            assertEquals("{\"success\":1}", new JSONParser().makeHttpRequest(url, "POST", none));
        } finally {
            chunked.stop(0);
        }
        // The server is stopped by now, so this request fails, and it must give an empty string.
        assertEquals("", new JSONParser().makeHttpRequest(url, "GET", none));
    }
}
