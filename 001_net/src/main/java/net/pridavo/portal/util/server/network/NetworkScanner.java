/*
 * Pings a range of IPv4 addresses on a pool of worker threads and collects those that answer. Each
 * constructor fills a queue of address strings, reports zero progress, then starts the workers at
 * once, so scanning begins during construction. Workers take addresses from the head of the shared
 * queue, ping each, append hits to a shared result list and report progress through the scanner,
 * which relays to its registered listeners. getOnlineAddresses blocks until every worker is
 * finished or five minutes have passed, then asks the workers to stop.
 */
package net.pridavo.portal.util.server.network;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import net.pridavo.portal.util.server.logging.LoggerFactory;
import net.pridavo.portal.util.server.thread.MonitoredThread;

public class NetworkScanner implements ScanListener {
	/**
	 * Milliseconds handed to each single-address ping.
	 */
	@SuppressWarnings("WeakerAccess")
    public static final int pingTimeout = 300;
	@SuppressWarnings("WeakerAccess")
    public static final int defaultTimeout = 3000;
	private static final int defaultPoolSize = 20;
    /**
     * Bumped by every constructor; its value is used only in worker thread names.
     */
    private static long scannerCount = 0L;
	private final long addressCount;
    private final Vector<ScanWorker> scanners;

	/**
	 * Shared work queue; workers remove from index 0 while holding this vector's lock.
	 */
	private final Vector<String> pendingAddresses = new Vector<>();
	private final Vector<String> reachableAddresses = new Vector<>();
	private final Vector<ScanListener> listeners = new Vector<>();
	private final long startTime;

	/**
	 * Guarded by this scanner's monitor because every worker increments it.
	 */
	private int completedCount = 0;

	private Logger log = LoggerFactory.getLogger(NetworkScanner.class);



	/**
	 * @param networkAddress e.g. "192.168.0"
	 * @param smallestNode   e.g. 1
	 * @param largestNode    e.g. 255
	 */
    @SuppressWarnings("unused")
    public NetworkScanner(final String networkAddress, final int smallestNode, final int largestNode) {
        // This path registers no listener, so the progress and found callbacks reach nobody.
        this(networkAddress, smallestNode, largestNode, defaultPoolSize);
    }

	public NetworkScanner(NetworkInfo networkInformation, ScanListener listener, List<String> ignoreTheseIPs) {
		long lastNode = NicInfoReader.ipToLong(networkInformation.getBroadcastAddress()) + -1;
        long tempIP;
		long tempNumberOfScansRequired;

		scannerCount++;

		listeners.add(listener);
		tempIP = NicInfoReader.ipToLong(networkInformation.getNetworkAddress());
		tempNumberOfScansRequired = 0;
		String tempIPAsString = null;
		while (tempIP < lastNode) {
			try {
				// longToIp declares Exception; an address that fails to convert is skipped and not
				// counted.
				tempIPAsString = NicInfoReader.longToIp(tempIP + 1);
				if (!isIgnored(tempIPAsString, ignoreTheseIPs)) {
					pendingAddresses.add(tempIPAsString);
					tempNumberOfScansRequired++;
				}
			} catch (Exception ignored) {
			}
			tempIP++;
		}
		this.addressCount = tempNumberOfScansRequired;
		onProgress((int) addressCount, 0);
		scanners = startScanners(defaultPoolSize);  // returns a vector of scanners
		startTime = System.currentTimeMillis();
	}

	public NetworkScanner(final String networkAddress, final int smallestNode, final int largestNode, final int scanPoolSize) {
		if ((smallestNode <= 0) || (smallestNode > 255))
			throw new IllegalArgumentException("smallest node must be in the range 1 to 255");
		if ((largestNode <= 0) || (largestNode > 255))
			throw new IllegalArgumentException("largest node must be in the range 1 to 255");
		if (largestNode < smallestNode)
			throw new IllegalArgumentException("largest node must be >= smallest node");

		scannerCount++;
        int scanAddress;
		addressCount = largestNode - smallestNode + 1;
		scanAddress = smallestNode;
		for (int i = 0; i < addressCount; i++) {
			pendingAddresses.add(networkAddress + "." + scanAddress);
			scanAddress++;
		}
		onProgress((int) addressCount, 0);

		scanners = startScanners(scanPoolSize);  // returns a vector of scanners
		startTime = System.currentTimeMillis();
	}

    @SuppressWarnings("unused")
    public NetworkScanner(ScanListener listener, String firstIP, String lastIP) {

		scannerCount++;

		listeners.add(listener);

		String[] firstParts = firstIP.split("\\.");
		String[] lastParts = lastIP.split("\\.");

		int[] first = new int[4];
		int[] last = new int[4];
		int[] current = new int[4];

		// Expects four dotted parts in both addresses; lastIP needs at least as many parts as
		// firstIP.
		for (int i = 0; i < firstParts.length; i++) {
			first[i] = Integer.parseInt(firstParts[i]);
			current[i] = Integer.parseInt(firstParts[i]);
			last[i] = Integer.parseInt(lastParts[i]);
		}

		pendingAddresses.add(formatIp(first));

		while (!isSameIp(current, last)) {
			if (current[3] == 255) {
				current[3] = 0;
				current[2]++;
				if (current[2] == 256) {
					current[2] = 0;
					current[1]++;
				}
			} else {
				current[3]++;
				if (current[3] != 255) {
					pendingAddresses.add(formatIp(current));
				}
			}
		}
		onProgress(pendingAddresses.size(), 0);
		this.addressCount = pendingAddresses.size();
		this.scanners = startScanners(defaultPoolSize);
		this.startTime = System.currentTimeMillis();

	}

	private String formatIp(int[] ip) {
		return String.valueOf(ip[0]) + "." + String.valueOf(ip[1]) + "." + String.valueOf(ip[2]) + "." + String.valueOf(ip[3]);
	}

	private boolean isSameIp(int[] ip1, int[] ip2) {
		for (int i = 0; i < ip1.length; i++)
			if (ip1[i] != ip2[i])
				return false;
		return true;
	}

	private boolean isIgnored(String ipAddress, List<String> ipAddresses) {
		return ipAddresses.contains(ipAddress);
	}

	/**
	 * @return info about all reachable addresses found
	 */
	public Vector<String> getOnlineAddresses() {
		// Polls every 100 ms; an interrupt is swallowed and polling goes on.
		while (!allScannersFinished() && !isTimedOut()) {
			try {
				//noinspection BusyWait
                Thread.sleep(100);
			} catch (InterruptedException ignored) {
			}
		}
		// Stop is also requested after a timeout, and the vector returned is the same one workers
		// append to.
		stopAllScanners();
		log.debug("Time take to return online IP Addresses : " + (System.currentTimeMillis() - startTime) + " milliseconds");
		return reachableAddresses;
	}

	/**
	 * @param numScannersToInitialise number of scanner threads to start
	 * @return a Vector of started scanners
	 */
	private Vector<ScanWorker> startScanners(int numScannersToInitialise) {
        ScanWorker temp;
		Vector<ScanWorker> initialiseScanners = new Vector<>();
		temp = null;
		for (int i = 0; i < numScannersToInitialise; i++) {
			temp = new NetworkScanner.ScanWorker("NetworkIPScanner_ScanNo_" + scannerCount + "_Helper_" + i);
			temp.start();
			initialiseScanners.add(temp);
		}
		return initialiseScanners;
	}

	private boolean isTimedOut() {
		// Measured from startTime, which is set only after the workers have started.
		final long fiveMinutes = 5 * 60 * 1000;
		return System.currentTimeMillis() > startTime + fiveMinutes;
	}

	private boolean allScannersFinished() {
		for (ScanWorker scanIP : scanners) {
			if (!scanIP.isFinished())
				return false;
		}
		return true;
	}

	private void stopAllScanners() {
		for (ScanWorker scanIP : scanners) {
			scanIP.setStopRequested(true);
		}
	}

	private synchronized void incrementCompleted() {
		completedCount++;
	}

	private synchronized int getCompletedCount() {
		return completedCount;
	}

	@Override
	public void onAddressFound(String ipAddress) {
		for (ScanListener listener : listeners) {
			listener.onAddressFound(ipAddress);
		}
	}

	@Override
	public void onProgress(int total, int current) {
		for (ScanListener listener : listeners) {
			listener.onProgress(total, current);
		}
	}

    @SuppressWarnings("WeakerAccess")
    public class ScanWorker extends MonitoredThread {
		/**
		 * Volatile because the worker writes these flags and another thread reads them while
		 * polling.
		 */
		private volatile boolean finished = false;
		private volatile boolean stopRequested = false;
		private final String debugName;

		public ScanWorker(String debugName) {
			this.debugName = debugName;
			this.setName(this.debugName);
		}

		@Override

		public void run() {
            String ipAddressToScan;
			boolean reached;
			try {
				ipAddressToScan = nextAddress();
				while (ipAddressToScan != null && !isStopRequested()) {
					reached = NicInfoReader.pingHost(ipAddressToScan, pingTimeout);
					if (reached)
						recordReachable(ipAddressToScan);
					Thread.sleep(5);
					// The next address is taken before the counter moves, so the progress figure
					// counts pings already finished.
					ipAddressToScan = nextAddress();
					incrementCompleted();
					onProgress((int) addressCount, getCompletedCount());
				}
			} catch (Error | Exception e) {
				// Any throwable counts as one completed address and ends this worker; addresses
				// still queued are left for the other workers.
				incrementCompleted();
				onProgress((int) addressCount, getCompletedCount());
				e.printStackTrace();
			}
			// Set whether the loop ran out of addresses, was stopped or failed, so
			// allScannersFinished can become true.
			finished = true;
		}

		public boolean isFinished() {
			return finished;
		}

		/**
		 * The method lock is per worker; the inner lock on the shared queue is what keeps two
		 * workers from taking the same address.
		 */
		private synchronized String nextAddress() {
			synchronized (pendingAddresses) {
				if (pendingAddresses.size() == 0) {
					return null;
				} else {
					return pendingAddresses.remove(0);
				}
			}
		}

		/**
		 * reachableAddresses is a Vector, whose add is itself synchronized across workers.
		 */
		private synchronized void recordReachable(String reachedIPAddress) {
			reachableAddresses.add(reachedIPAddress);
			onAddressFound(reachedIPAddress);
		}

		private boolean isStopRequested() {
			return stopRequested;
		}

		public void setStopRequested(boolean stopScan) {
			this.stopRequested = stopScan;
		}
	}
}
