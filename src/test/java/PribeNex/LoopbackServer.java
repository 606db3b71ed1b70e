/*
 * Lazily starts one HTTP server on a free loopback port and returns its base url. The server is
 * shared by every test class in the JVM. Each request's headers and UTF-8 body are stored under
 * its path, replacing the earlier entry for that path. Paths other than the special ones answer
 * 200 with "page " and the path. The two latches let a test hold /slow: slowArrived opens when
 * that request arrives, and the handler then waits for slowRelease. The latches are one-shot, so
 * /slow can be held only once per JVM.
 */
package PribeNex;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** An HTTP server on 127.0.0.1 for the tests; it records what each path received. */
final class LoopbackServer {
    static final Map<String, Headers> headers = new ConcurrentHashMap<>();
    static final Map<String, String> bodies = new ConcurrentHashMap<>();
    static final CountDownLatch slowArrived = new CountDownLatch(1);
    static final CountDownLatch slowRelease = new CountDownLatch(1);
    private static String base;

    /** Answers "page " and the path; /moved redirects to /page, /missing is 404, /big is 400 KiB, /slow waits. */
    static synchronized String base() throws IOException {
        // synchronized together with this null check, so test classes that call concurrently share
        // one server.
        if (base != null) {
            return base;
        }
        // Port 0 lets the system choose a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            headers.put(path, ex.getRequestHeaders());
            // The body is read fully before answering, so for a GET it is stored as "".
            bodies.put(path, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            int code = 200;
            byte[] out = ("page " + path).getBytes(StandardCharsets.UTF_8);
            if (path.equals("/moved")) {
                ex.getResponseHeaders().set("Location", base + "/page");
                code = 302;
            } else if (path.equals("/missing")) {
                code = 404;
            } else if (path.equals("/big")) {
                // The status stays 200; only the 400 KiB size sets this path apart.
                out = new byte[400 * 1024];
            } else if (path.equals("/slow")) {
                slowArrived.countDown();
                try {
                    slowRelease.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        // A cached pool, so a /slow handler blocked on its latch doesn't stall other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return base;
    }
}
