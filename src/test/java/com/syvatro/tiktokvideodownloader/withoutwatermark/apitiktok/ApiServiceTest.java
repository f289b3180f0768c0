/*
 * Checks the ad-manager client that ApiClient.getAdClient builds, using two local servers. The
 * first is an HttpServer that writes the request's app_id, type and HTTP method back into the JSON
 * it returns, so every parsed field shows what the client sent. The second is a ServerSocket that
 * accepts a connection but never replies, showing that a stalled call both throws
 * SocketTimeoutException and runs the listener passed to getAdClient. An AtomicBoolean records
 * whether that listener fired.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.admanager_response.AdManagerResponse;
import com.syvatro.tiktokvideodownloader.withoutwatermark.apitiktok.admanager_response.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/** The ad-manager lookup, against a local server that answers from what it was asked. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    @Test
    public void lookupsAreParsedIntoTheTypedLists() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app_manager/api/get_content", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The leading and trailing .* make replaceAll keep only the captured value, for
            // example app_id=com.example.one&type=1 yields com.example.one and 1. Since the
            // parameters are read from the query while the method reads POST, the client sends
            // them in the URL of a POST.
            String appId = query.replaceAll(".*app_id=([^&]*).*", "$1");
            String type = query.replaceAll(".*type=([^&]*).*", "$1");
            // type1 echoes id, app id and method, type2 holds one empty object so its size of 1
            // shows empty entries are kept, and type3 derives app_name from the app id.
            byte[] body = ("{\"data\":{\"type1\":[{\"id\":" + type + ",\"appid\":\"" + appId + "\",\"platform_name\":\""
                    + exchange.getRequestMethod() + "\"}],\"type2\":[{}],\"type3\":[{\"app_name\":\"" + appId + " app\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AtomicBoolean timedOut = new AtomicBoolean();
        try {
            // The base URL ends in the context path with a trailing slash, which Retrofit requires
            // of a base URL.
            ApiService service = ApiClient.getAdClient("http://127.0.0.1:" + server.getAddress().getPort() + "/app_manager/api/",
                    () -> timedOut.set(true)).create(ApiService.class);

            Data first = service.getAdID("com.example.one", 1).execute().body().getData();
            assertEquals("com.example.one", first.getType1().get(0).getAppid());
            assertEquals(1, first.getType1().get(0).getId());
            assertEquals("POST", first.getType1().get(0).getPlatformName());
            assertEquals(1, first.getType2().size());
            assertEquals("com.example.one app", first.getType3().get(0).getAppName());

            // getTestAdID reaches the same context and parses the same way. A successful call must
            // never fire the timeout listener.
            AdManagerResponse second = service.getTestAdID("com.example.two", 2).execute().body();
            assertEquals("com.example.two", second.getData().getType1().get(0).getAppid());
            assertEquals(2, second.getData().getType1().get(0).getId());
            assertFalse(timedOut.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSilentServerCallsTheTimeoutListener() throws Exception {
        // The backlog is 1 and port 0 picks a free port.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The thread accepts the connection and holds it open for 15 seconds without writing.
            // The client's read therefore blocks until its own timeout, which the test relies on
            // being shorter than that.
            Thread accepter = new Thread(() -> {
                try (Socket ignored = silent.accept()) {
                    Thread.sleep(15_000);
                } catch (Exception e) {
                    // the test is over
                }
            });
            // As a daemon, the sleeping thread cannot keep the JVM alive after the test ends.
            accepter.setDaemon(true);
            accepter.start();
            AtomicBoolean timedOut = new AtomicBoolean();
            ApiService service = ApiClient.getAdClient("http://127.0.0.1:" + silent.getLocalPort() + "/",
                    () -> timedOut.set(true)).create(ApiService.class);
            try {
                service.getAdID("com.example.one", 1).execute();
                fail("a silent server must time out");
            } catch (SocketTimeoutException expected) {
                // The listener must already have run by the time the exception reaches the caller.
                assertTrue(timedOut.get());
            }
        }
    }
}
