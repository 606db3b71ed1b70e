package PribeNex;

import java.util.Vector;

/**
 * The thread that serves an HttpCommunicator's queue, oldest request first, one at a time.
 */
public final class CommWorker extends Thread {
	// Set by cancelAll to stop the request in flight; cleared when the next request is taken.
	public volatile boolean cancelled = false;
	private final HttpCommunicator communicator;

	public CommWorker(HttpCommunicator communicator) {
		this.communicator = communicator;
	}

	public void run() {
		int[] lock = HttpCommunicator.getLock(communicator);
		Vector queue = HttpCommunicator.getQueue(communicator);
		while (HttpCommunicator.isRunning(communicator)) {
			Request request;
			synchronized (lock) {
				if (queue.isEmpty()) {
					try {
						lock.wait();
					} catch (InterruptedException ignored) {
					}
					continue;
				}
				request = (Request) queue.elementAt(0);
				queue.removeElementAt(0);
				cancelled = false;
			}
			HttpCommunicator.sendRequest(communicator, request, this, false);
		}
	}
}
