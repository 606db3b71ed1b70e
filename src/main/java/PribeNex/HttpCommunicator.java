/*
 * Holds a bounded request queue, guarded by the lock array, and a CommWorker thread started by the
 * int constructor; the static accessors expose running, lock and queue to callers such as that
 * worker. sendRequest performs one Request over an HttpConnection, directly or through a gateway,
 * retrying once with the route flipped and following up to 16 redirects. It caps the body at
 * 409600 bytes and finally reports to the request's listener through onResponse or onError.
 * cancelAll empties the queue, wakes waiters and marks the worker cancelled, which sendRequest
 * checks to stop reading and to skip the success callback.
 */
package PribeNex;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpCommunicator{
    /**
     * Set true by the int constructor; sendRequest aborts the body read with an IOException once
     * it is false.
     */
    private volatile boolean running;
    private CommWorker commWorker;
    /**
     * Pending requests, changed in this class only inside synchronized(lock) and never longer than
     * maxQueueSize.
     */
    private Vector queue;
    private int maxQueueSize;
    // Monitor guarding the request queue
    private int[] lock;
    /**
     * Read at the start of each sendRequest call; after a success over the opposite route it is
     * flipped, so later requests start with the route that worked.
     */
    public static boolean useProxy = false;
    // host:port of the WAP gateway that a request through the proxy goes to
    public static String gateway = "10.0.0.172:80";

    /**
     * Returns false if either string is null or the lengths differ; otherwise each char pair must
     * match exactly, after toUpperCase, or after toLowerCase of the upper-cased chars, so "aB"
     * equals "Ab".
     */
    public static final boolean equalsIgnoreCase(String first, String second) {
        if (first != null && second != null) {
            if (first.length() != second.length()) {
                return false;
            } else {
                int remaining = first.length();
                char[] firstChars = first.toCharArray();
                int firstPos = 0;
                char[] secondChars = second.toCharArray();
                int secondPos = 0;
            
                if (0 > first.length() - remaining) {
                    return false;
                } else if (0 > second.length() - remaining) {
                    return false;
                } else {
                
                    while(remaining-- > 0) {
                    
                        char firstChar = firstChars[firstPos++];
                        char secondChar = secondChars[secondPos++];
                        if (firstChar != secondChar) {
                            firstChar = Character.toUpperCase(firstChar);
                            secondChar = Character.toUpperCase(secondChar);
                            if (firstChar != secondChar && Character.toLowerCase(firstChar) != Character.toLowerCase(secondChar)) {
                                return false;
                            }
                        }
                    }

                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Strips leading and trailing chars at or below the space char, control chars included, so "
     * ab\n" gives "ab" and an all-blank string gives "". It returns the same instance when nothing
     * is stripped; null text throws NullPointerException.
     */
    public static final String trim(String text) {
        int end = text.length();
        int start = 0;
        char[] chars = text.toCharArray();
        
        while(start < end && chars[start] <= ' ') {
            ++start;
        }

        while(start < end && chars[end - 1] <= ' ') {
            --end;
        }

        return start <= 0 && end >= text.length() ? text : text.substring(start, end);
    }


    private synchronized void setUseProxy(boolean proxy) {
        useProxy = proxy;
    }



    /**
     * Clears the queue under the lock and wakes any thread waiting on it before flagging the
     * worker.
     */
    public final void cancelAll() {
        Log.debug("Kestrel", "cancel all connection !");
        synchronized(this.lock) {
            this.queue.removeAllElements();
            this.lock.notifyAll();
        }

        // Set after the queue is emptied; sendRequest polls the cancelled flag of the worker it is
        // given to drop the request in progress.
        this.commWorker.cancelled = true;
    }

    /**
     * Runs synchronously on the calling thread and always ends in at most one listener callback;
     * it returns with none when the worker is cancelled. The request's url and method are
     * rewritten on redirect.
     */
    public static final void sendRequest(HttpCommunicator communicator, Request request, CommWorker worker, boolean flag) {
        // A fresh Request carries the result to the listener, kept apart from the request being
        // sent.
        Request response = new Request(null, null, null);
        ResponseListener listener = request.listener;

        HttpConnection connection = null;
        DataInputStream input = null;
        OutputStream output = null;
        ByteArrayOutputStream buffer = null;
        String error = "";
        boolean failed = false;
        // Local copy of the route, so a toggle during a retry does not touch the shared setting
        // until the request succeeds.
        boolean proxy = useProxy;

        // Allows one toggle retry; a redirect also sets it, so a failure after a redirect is not
        // retried.
        boolean retried = false;
        int code = -1;

        try {
            int redirects = 0;
            // Each pass opens a fresh connection; it repeats after a route toggle or a redirect
            // and leaves by break once a final status is handled, or by an exception.
            while(true) {
                String url = request.url;
                HttpConnection newConnection;
                if (proxy) {
                    // Go through the WAP gateway and pass the real host in X-Online-Host
                    int hostStart = "http://".length();
                    String host;
                    String path;
                    int pathStart = url.indexOf('/', hostStart);
                    if (pathStart < 0) {
                        host = url.substring(hostStart);
                        path = "";
                    } else {
                        host = url.substring(hostStart, pathStart);
                        path = url.substring(pathStart);
                    }
                    newConnection = (HttpConnection)Connector.open("http://" + gateway + path);
                    newConnection.setRequestProperty("X-Online-Host", host);
                } else {
                    newConnection = (HttpConnection)Connector.open(url);
                }

                // The same client headers are sent on every attempt, including retries and
                // redirects.
                newConnection.setRequestMethod(request.method);
                newConnection.setRequestProperty("Q-UA", AppInfo.userAgent);
                newConnection.setRequestProperty("screen", AppInfo.screenSize);
                newConnection.setRequestProperty("bigchar", AppInfo.bigCharSize);
                newConnection.setRequestProperty("midchar", AppInfo.midCharSize);
                newConnection.setRequestProperty("smlchar", AppInfo.smallCharSize);
                connection = newConnection;

                // The body is written before the status is read; Content-Length must match the
                // bytes written.
                if (request.method.equals("POST")) {
                    byte[] body = request.getPostData();
                    connection.setRequestProperty("Content-Length", String.valueOf(body.length));
                    output = connection.openOutputStream();
                    output.write(body);
                }

                try {
                    // Extra delay when running on the Wireless Toolkit emulator
                    if (AppInfo.userAgent.indexOf("wtk") > 0) {
                        Thread.sleep(3000L);
                    }
                    code = connection.getResponseCode();
                    // Cancelled once the status arrives: returns with no callback, and the finally
                    // block still closes the streams.
                    if (worker.cancelled) {
                        return;
                    }
                } catch (Throwable e) {
                    // Retry once with the proxy setting toggled
                    if (!retried) {
                        proxy = !proxy;
                        retried = true;
                        try {
                            if (output != null) {
                                output.close();
                            }

                            connection.close();
                            Thread.sleep(80L);
                        } catch (Throwable ignored) {
                        }
                        // Reopens over the toggled route, so a POST body is written again on the
                        // new connection.
                        continue;
                    }
                    // A second failure goes to the outer catch blocks and is reported through
                    // onError.
                    throw e;
                }

                Log.debug("Kestrel", "Connect to server sucessful");

                // Follows 301 and 302 at most 16 times; a further redirect falls to the else
                // branch and fails as an unexpected response code.
                if ((code == HttpConnection.HTTP_MOVED_TEMP || code == HttpConnection.HTTP_MOVED_PERM) && redirects < 16) {
                    Log.debug("Kestrel", "Get the server code need to change other link");
                    String location = connection.getHeaderField("Location");
                    if (location == null) {
                        throw new IOException("Redirect failed!");
                    }

                    try {
                        if (output != null) {
                            output.close();
                        }

                        connection.close();
                        Thread.sleep(80L);
                    } catch (Throwable ignored) {
                    }

                    request.url = location;
                    // Each redirect is fetched with GET, so a POST body is not sent again.
                    request.method = "GET";
                    retried = true;
                    ++redirects;
                } else {
                    // Both 200 and 206 are read as a full response body.
                    if (code == HttpConnection.HTTP_OK || code == HttpConnection.HTTP_PARTIAL) {
                        Log.debug("Kestrel", "Connect to HTTP server OK, begin to get server data");
                        input = connection.openDataInputStream();
                        boolean overLimit = false;
                        buffer = new ByteArrayOutputStream();
                        byte[] chunk = new byte[1024];

                        int read;
                        // Reads in 1024-byte chunks until read returns -1 or 0.
                        while ((read = input.read(chunk)) > 0) {
                            request.bytesReceived += read;
                            // The count includes the chunk that crosses the cap, and that chunk is
                            // not written: with full chunks the 400th one reaches 409600 and stops
                            // the read.
                            if (request.bytesReceived >= 409600L) {
                                overLimit = true;
                                break;
                            }
                            // A closed communicator or a cancelled worker aborts mid-body; the
                            // IOException is caught below.
                            if (communicator.running && !worker.cancelled) {
                                buffer.write(chunk, 0, read);
                            } else {
                                Log.debug("Kestrel", "User cancel to Connect to server, get data OUT!");
                                throw new IOException("HttpCommunicator closed or msg caceled!");
                            }
                        }

                        buffer.flush();
                        byte[] data = buffer.toByteArray();

                        // An over-limit body is dropped entirely and reported as a failure, not
                        // truncated.
                        if (overLimit) {
                            failed = true;
                            error = "the package is over max limit";
                        } else {
                            response.setResponseData(data);
                        }

                        Log.debug("Kestrel", "======= Finish get the server data =======");
                    } else {
                        failed = true;
                        error = "Response code: " + code + " " + connection.getResponseMessage();
                    }
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            failed = true;
            code = 16842754;
            error = "IllegalArgumentException: " + e.getMessage();
            response.userMessage = "????l??????????, ???????????????????!";
        } catch (ConnectionNotFoundException e) {
            failed = true;
            code = 16842753;
            error = "ConnectionNotFoundException: " + e.getMessage();
            response.userMessage = "?????????????l??, ?????????!";
        } catch (IOException e) {
            // When the worker is cancelled, failed stays false, so control reaches the success
            // branch, which returns without calling the listener.
            if (!worker.cancelled) {
                failed = true;
                code = 16777216;
                error = "IOException: " + e.getMessage();
                response.userMessage = "???????, ?????????!, ?????????";
            }
        } catch (SecurityException e) {
            failed = true;
            code = 16842755;
            error = "SecurityException: " + e.getMessage();
            response.userMessage = "???l?????, ??????????!";
        } catch (Throwable e) {
            failed = true;
            code = 16777216;
            error = "Throwable: " + e.getMessage();
            response.userMessage = "???l????\u03b4?????, ??????????!";
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException ignored) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Listener exceptions are caught and printed so they never escape sendRequest.
        if (failed) {
            try {
                response.error = error;
                response.errorCode = code;
                listener.onError(response);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Persists the toggled route only after a success.
            if (useProxy != proxy) {
                communicator.setUseProxy(proxy);
            }

            try {
                if (worker.cancelled) {
                    return;
                }

                listener.onResponse(response);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public static final boolean isRunning(HttpCommunicator communicator) {
        return communicator.running;
    }

    public static final int[] getLock(HttpCommunicator communicator) {
        return communicator.lock;
    }

    public static final Vector getQueue(HttpCommunicator communicator) {
        return communicator.queue;
    }

    /**
     * When the queue already holds maxQueueSize requests, the new one is dropped without notice.
     */
    public final void addRequest(Request request) {
        synchronized(lock) {
            if (queue.size() < maxQueueSize) {
                queue.addElement(request);
                lock.notifyAll();
            }
        }
    }

    /**
     * The parameter is not used; the worker is started last, after queue and lock exist.
     */
    public HttpCommunicator(int ignored) {
        running = true;
        lock = new int[0];
        maxQueueSize = 20;
        queue = new Vector(maxQueueSize);
        commWorker = new CommWorker(this);
        commWorker.setPriority(Thread.NORM_PRIORITY);
        commWorker.start();
    }


    /**
     * Leaves lock, queue and commWorker null and running false.
     */
    public HttpCommunicator() {
    }
}
