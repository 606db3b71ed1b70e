/*
 * Runs HttpCommunicator end to end against LoopbackServer. Each test queues Requests, waits on the
 * Listener for the recorded callback, then checks what the server received. Together they cover
 * GET with device headers, a form-encoded POST, redirects, error answers, falling back to the
 * gateway and cancelAll. JUnit makes a new instance per test, so each test has its own Listener.
 * AppInfo, Theme.savedArgs and HttpCommunicator's gateway and useProxy are static and shared,
 * though.
 */
package PribeNex;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class HttpCommunicatorTest {
    /** Records each callback as "ok " and the body, or "error " and the error text. */
    static final class Listener implements ResponseListener {
        /**
         * A thread-safe queue, because the callbacks arrive on the communicator's worker thread,
         * not the test thread.
         */
        final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

        public void onResponse(Request response) {
            answers.add("ok " + new String(response.getResponseData()));
        }

        public void onError(Request response) {
            answers.add("error " + response.error);
        }

        String next() throws InterruptedException {
            // Gives null after 20 seconds, so a missing callback fails an assertion instead of
            // hanging the test.
            return answers.poll(20, TimeUnit.SECONDS);
        }
    }

    private final Listener listener = new Listener();

    private String send(String url, java.util.Hashtable params) throws Exception {
        // A fresh communicator per call, so requests from different sends never share a queue.
        new HttpCommunicator(0).addRequest(new Request(url, params, listener));
        return listener.next();
    }

    @Test
    public void getDeliversBodyAndSendsDeviceHeaders() throws Exception {
        AppInfo.userAgent = "phone";
        AppInfo.screenSize = "240x320";
        AppInfo.bigCharSize = "18";
        AppInfo.midCharSize = "14";
        AppInfo.smallCharSize = "10";
        // The server answers each path with "page " and the path.
        assertEquals("ok page /page", send(LoopbackServer.base() + "/page", null));
        com.sun.net.httpserver.Headers seen = LoopbackServer.headers.get("/page");
        assertEquals("phone", seen.getFirst("Q-UA"));
        assertEquals("240x320", seen.getFirst("screen"));
        assertEquals("18", seen.getFirst("bigchar"));
        assertEquals("14", seen.getFirst("midchar"));
        assertEquals("10", seen.getFirst("smlchar"));
    }

    @Test
    public void postSendsRequestDataParams() throws Exception {
        RequestData data = new RequestData();
        data.url = LoopbackServer.base() + "/form";
        data.keys = new Vector();
        data.keys.addElement("name");
        // buttonAction is expected to arrive as the field "ba", as the check below shows.
        data.buttonAction = "go";
        // Space, '&', '=' and a non-ASCII character all have to be percent-encoded to survive as a
        // single field.
        Theme.savedArgs.put("name", "a b&c=中");
        try {
            data.buildParams();
        } finally {
            Theme.savedArgs.clear();
        }
        assertEquals("ok page /form", send(data.url, data.params));
        String body = LoopbackServer.bodies.get("/form");
        // Content-Length must match the byte count of the body the server read.
        assertEquals(String.valueOf(body.getBytes("UTF-8").length),
                LoopbackServer.headers.get("/form").getFirst("Content-Length"));
        Vector<String> fields = new Vector<>();
        // Splitting on '&' and '=' is sound only because the encoder escapes both characters
        // inside names and values.
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=");
            fields.add(URLDecoder.decode(kv[0], "UTF-8") + "=" + URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertTrue(fields.toString(), fields.contains("name=a b&c=中") && fields.contains("ba=go"));
        assertEquals(2, fields.size());
    }

    @Test
    public void redirectIsFollowedAsGet() throws Exception {
        // An empty Hashtable makes this a POST. The test expects that following the redirect
        // switches it to GET and moves request.url to the Location target.
        Request request = new Request(LoopbackServer.base() + "/moved", new java.util.Hashtable(), listener);
        new HttpCommunicator(0).addRequest(request);
        assertEquals("ok page /page", listener.next());
        assertEquals("GET", request.method);
        assertEquals(LoopbackServer.base() + "/page", request.url);
    }

    @Test
    public void notFoundAndOversizedAnswersAreErrors() throws Exception {
        assertEquals("error Response code: 404 Not Found", send(LoopbackServer.base() + "/missing", null));
        // /big answers with 400 KiB, and the test expects this to be reported as an error.
        assertEquals("error the package is over max limit", send(LoopbackServer.base() + "/big", null));
    }

    @Test
    public void refusedDirectConnectionIsRetriedThroughGateway() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, so a direct connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String base = LoopbackServer.base();
        // The gateway is given as host:port, without the scheme.
        HttpCommunicator.gateway = base.substring("http://".length());
        try {
            assertEquals("ok page /via", send("http://127.0.0.1:" + closedPort + "/via", null));
            // The gateway request is expected to carry the original host:port in X-Online-Host.
            assertEquals("127.0.0.1:" + closedPort, LoopbackServer.headers.get("/via").getFirst("X-Online-Host"));
            assertTrue("the route that worked is kept", HttpCommunicator.useProxy);
        } finally {
            // useProxy is static, so it is cleared to let later tests connect directly.
            HttpCommunicator.useProxy = false;
        }
    }

    @Test
    public void cancelAllDropsQueuedAndInFlightButServesLaterRequests() throws Exception {
        String base = LoopbackServer.base();
        HttpCommunicator communicator = new HttpCommunicator(0);
        communicator.addRequest(new Request(base + "/slow", null, listener));
        // Waits until /slow is actually held on the server, so cancelAll hits a request in flight
        // and not just a queued one.
        assertTrue(LoopbackServer.slowArrived.await(20, TimeUnit.SECONDS));
        communicator.addRequest(new Request(base + "/queued", null, listener));
        communicator.cancelAll();
        communicator.addRequest(new Request(base + "/later", null, listener));
        // Released only after the cancel, so the slow answer arrives for an already cancelled
        // request.
        LoopbackServer.slowRelease.countDown();
        assertEquals("ok page /later", listener.next());
        // Nothing else may come in within a second: no callback for /slow or /queued.
        assertNull(listener.answers.poll(1, TimeUnit.SECONDS));
        assertFalse(LoopbackServer.headers.containsKey("/queued"));
    }
}
