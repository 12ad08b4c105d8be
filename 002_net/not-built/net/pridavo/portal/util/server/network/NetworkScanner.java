package net.pridavo.portal.util.server.network;

import java.util.List;
import java.util.Vector;

import net.pridavo.portal.util.server.logger.ServerLogger;
import net.pridavo.portal.util.server.thread.LoggedThread;

import org.apache.log4j.Logger;

/**
 * Pings a queue of addresses from a pool of ScanIP threads, which each constructor starts.
 * Collects the addresses that answer and reports results and progress to registered listeners.
 */
public class NetworkScanner
        implements NetworkScannerLiveResults {
    
    private Logger                                  logger                              = ServerLogger.getLogger(NetworkScanner.class);
    
    // Used to make multiple instances of this class a little more recognisable
    private static long networkScannerInstance      = 0;
    
    /**
     * Milliseconds passed to ping -w for each address.
     */
    public static final int                           ICMP_PING_TIMEOUT                 = 300;
    public static final int                           ECHO_PORT_CONNECTION_TIMEOUT      = 3000;
    
    private static final int                          SCAN_POOL_SIZE                    = 20;
    
    private final long numberOfScansRequired;
    
    /**
     * Shared work queue. Threads take addresses from the front until it is empty, so it must be
     * filled before the threads start.
     */
    private final Vector<String> scanRange = new Vector<String>();
    
    /**
     * A Vector, so that several scanning threads can add to it concurrently.
     */
    private final Vector<String> reachedAddresses = new Vector<String>();
    
    private final Vector<ScanIP> listOfIPScanners;
    
    private final Vector<NetworkScannerLiveResults> registeredListeners   = new Vector<NetworkScannerLiveResults>();
    
    // Records when this request was started so that it can be cut off after the timeout
    private final long scanStartedTime;
    
    /**
     * Read and written only through the synchronized bump and get methods, which lock this
     * scanner.
     */
    private int nodesScanned = 0;
    
    
    /**
     * The IP address to scan is determined from the parameter networkAddress
     *
     * @param networkAddress           subnet to scan
     * @param smallestNode             smallest value of x to run a scan on networkAddress.x
     * @param largestNode              largest value of x to run a scan on networkAddress.x
     */
    public NetworkScanner(String networkAddress, int smallestNode, int largestNode) {
        // Uses the default pool of 20 threads.
        this(networkAddress, smallestNode, largestNode, SCAN_POOL_SIZE);
    }
    
    /**
     * Used to scan an entire network giving a list of addresses to ignore
     *
     * @param networkInformation
     * @param listener
     * @param ignoreTheseIPs
     */
    public NetworkScanner(NetworkInformation networkInformation, NetworkScannerLiveResults listener, List<String> ignoreTheseIPs){
        
        // Excludes the broadcast address itself from the scan
        final long LAST_NETWORK_MODE = -1;
        
        // One below the broadcast address, so the broadcast address itself is never scanned.
        long lastNode = NetworkToolsImpl.ipToLong( networkInformation.getBroadcastAddress() ) + LAST_NETWORK_MODE;
        
        // Numbers this instance for its thread names.
        networkScannerInstance++;
        
        // Registered before the first progress update, so the listener receives the total.
        this.registeredListeners.add(listener);
        
        long tempIP = NetworkToolsImpl.ipToLong(networkInformation.getFirstNode());
        long tempNumberOfScansRequired = 0;
        String tempIPAsString = null;
        
        while ( tempIP < lastNode ) {
            
            try {
            
                // longToIP declares Exception; a failed conversion skips only this address.
                tempIPAsString = NetworkToolsImpl.longToIP( tempIP + 1 );
                
                if (!ignoreIPAddress(tempIPAsString, ignoreTheseIPs)) {
                    
                    this.scanRange.add( tempIPAsString );
                    tempNumberOfScansRequired++;
                }
            }
            catch ( Exception e ) {}
            
            tempIP++;
        }

        this.numberOfScansRequired = tempNumberOfScansRequired;
        
        // Reports the total, with none scanned, before any thread starts.
        scanProgressUpdate((int)this.numberOfScansRequired, 0);

        // Threads start here and begin draining scanRange at once, so the range must already be
        // complete.
        this.listOfIPScanners = initialiseScanners(SCAN_POOL_SIZE);
        
        // The five-minute timeout is counted from after the threads have started.
        this.scanStartedTime = System.currentTimeMillis();
    }
    
   
    
    /**
     * The IP address to scan is determined from the parameter networkAddress
     * @param networkAddress           subnet to scan
     * @param smallestNode             smallest value of x to run a scan on networkAddress.x
     * @param largestNode              largest value of x to run a scan on networkAddress.x
     */
    public NetworkScanner(String networkAddress, int smallestNode, int largestNode, int scanPoolSize) {
        
        // Both nodes must lie in 1 to 255, with smallest <= largest; otherwise
        // IllegalArgumentException.
        if (smallestNode > 0 && smallestNode <= 255) {
            
            if (largestNode > 0 && largestNode <= 255) {
                
                if (largestNode >= smallestNode) {

                    networkScannerInstance++;

                    // Inclusive count. For example, nodes 1 to 254 give 254 addresses.
                    this.numberOfScansRequired = (largestNode - smallestNode) + 1;

                    int scanAddress = smallestNode;
                    
                    for (int i = 0; i < this.numberOfScansRequired; i++) {
                        
                        // networkAddress is the first three octets without a trailing dot. For
                        // example, 192.168.1 with node 5 gives 192.168.1.5.
                        this.scanRange.add( networkAddress + "." + scanAddress );
                        scanAddress++;
                    }
                    
                    // This constructor registers no listener, so results come only from
                    // getOnlineIPAddresses.
                    scanProgressUpdate((int)this.numberOfScansRequired, 0);
                    
                    this.listOfIPScanners = initialiseScanners(scanPoolSize);
                    
                    this.scanStartedTime = System.currentTimeMillis();
                }
                else {
                    
                    throw new IllegalArgumentException("largest node must be >= smallest node");
                }
            }
            else {
                
                throw new IllegalArgumentException("largest node must be in the range 1 to 255");
            }
        }
        else {
            
            throw new IllegalArgumentException("smallest node must be in the range 1 to 255");
        }
    }
    
    /**
     * Created specifically to allow a scan over a range of IP addresses
     *
     * @param listener
     * @param firstIP
     * @param lastIP
     */
    public NetworkScanner(NetworkScannerLiveResults listener, String firstIP, String lastIP) {
        
        networkScannerInstance++;
        
        this.registeredListeners.add(listener);
        
        String[] firstParts = firstIP.split("\\.");
        String[] lastParts = lastIP.split("\\.");
        
        int[] first = new int[4];
        int[] last = new int[4];
        int[] current = new int[4];
        
        // Indexes lastParts by firstIP's part count, so lastIP needs at least as many parts. More
        // than four parts throw.
        for (int i = 0; i < firstParts.length; i++) {
            
            first[i] = Integer.parseInt(firstParts[i]);
            current[i] = Integer.parseInt(firstParts[i]);
            last[i] = Integer.parseInt(lastParts[i]);
        }
        
        // The first address is always scanned, even when it equals the last.
        scanRange.add(ipFromArray(first));
        
        while (!ipMatch(current, last)) {
            
            if (current[3] == 255) {
                
                current[3] = 0;
                current[2]++;
                
                if (current[2] == 256) {
                    
                    current[2] = 0;
                    current[1]++;
                }
            }
            else {
                
                current[3]++;

                if (current[3] != 255) {
                    
                    scanRange.add(ipFromArray(current));
                }
            }
        }
        
        scanProgressUpdate(scanRange.size(), 0);
        
        this.numberOfScansRequired = scanRange.size();
        
        this.listOfIPScanners = initialiseScanners(SCAN_POOL_SIZE);
        
        this.scanStartedTime = System.currentTimeMillis();
    }
    
    /**
     * Starts the given number of {@link ScanIP} threads.
     *
     * @param numScannersToInitialise
     */
    private Vector<ScanIP> initialiseScanners(int numScannersToInitialise) {
        
        Vector<ScanIP> initialiseScanners = new Vector<>();
        ScanIP temp = null;
        for (int i = 0; i < numScannersToInitialise; i++) {

            // Names carry the instance and helper numbers, so threads of concurrent scanners can
            // be told apart in logs.
            temp = new ScanIP("NetworkIPScanner_ScanNo_" + networkScannerInstance + "_Helper_" + i);

            // start a network scanner to question if the host IP address is online
            temp.start();

            initialiseScanners.add(temp);
        }
        
        return initialiseScanners;
    }
    
    private String ipFromArray(int[] ip) {
        
        return String.valueOf(ip[0]) + "." + String.valueOf(ip[1]) + "." + String.valueOf(ip[2]) + "." + String.valueOf(ip[3]);
    }
    
    /**
     * Compares all four octets in turn.
     */
    private boolean ipMatch(int[] ip1, int[] ip2) {
        
        for (int i = 0; i < ip1.length; i++) {
            
            if (ip1[i] != ip2[i]) {
                
                return false;
            }
        }
        
        return true;
    }
    
    
    
    private boolean ignoreIPAddress(String ipAddress, List<String> ipAddresses) {
        
        return ipAddresses.contains(ipAddress);
    }
    
    /**
     * This is a helper method which knows how many IP addresses are on this network.
     * It will run a series of threads which will know the IP addresses to question.
     * If that scan takes longer than 5 minutes, the threads are told to stop.
     *
     * @return a vector of IP addresses (in string format) that were found on this network
     */
    public Vector<String> getOnlineIPAddresses() {
        
        // Polls every 100 ms until all threads finish or five minutes pass. An interrupt only cuts
        // one sleep short.
        while ( !finishedScanning() && !hasTimeoutOccurred()) {
            
            try{
                
                Thread.sleep(100);
            }
            catch (InterruptedException ex) {}
        }
        
        // tell all of the network scanner threads to stop
        stopScanning();
        
        logger.debug("Time take to return online IP Addresses : " + (System.currentTimeMillis() - this.scanStartedTime) + " milliseconds");
        
        // Returns the same vector the threads write to, not a copy.
        return this.reachedAddresses;
    }
    
    /**
     * If the time for this takes longer than 5 minutes, return true
     *
     * @return true if timeout has occurred
     */
    private boolean hasTimeoutOccurred() {
        
        // 1000 * 60 * 5 = 300000 ms.
        final long fiveMinutes = 1000 * (60 * 5);
        
        boolean timeout = System.currentTimeMillis() > this.scanStartedTime + fiveMinutes;
        
        return timeout;
    }

    /**
     * loops through all {@link ScanIP} objects and determines if they have all terminated
     * 
     * @return true if all objects are finished, false otherwise
     */
    private boolean finishedScanning() {
        
        // An empty pool counts as finished.
        for (ScanIP scanIP : listOfIPScanners) {
            
            if (!scanIP.isFinished()) {
                
                return false;
            }
        }
        
        return true;
    }
    
    private void stopScanning() {
        
        for (ScanIP scanIP : listOfIPScanners) {

            // Threads check the flag only between addresses, so a ping already in progress runs to
            // completion.
            scanIP.setStopScan(true);
        }
    }
    
    /** This class allows us to scan many IP addresses at once, it does this by starting up threads.
     *  Those threads remove an address from the scan vector and ping it.
     *  If the <code>PING</code> works, we add it to the list in vector format.
     */
    public class ScanIP extends LoggedThread {
        
        private volatile boolean finished = false;
        
        private volatile boolean stopScan = false;

        private final String debugName;
        
        public ScanIP(String debugName){
            
            this.debugName = debugName;
            
            this.setName(this.debugName);
        }
        
        /**
         * Takes addresses until the queue is empty or a stop is requested. On any Error or
         * Exception, the thread counts one more node and ends.
         */
        @Override
        public void run(){
            
            try {
                                
                boolean reached = false;
                
                String ipAddressToScan = getIPAddressToScan();
                
                //while not asked to stop and there are more addresses to check
                while (null != ipAddressToScan && false == isStopScan()) {
                    
                    reached = NetworkToolsImpl.pingICMP( ipAddressToScan , ICMP_PING_TIMEOUT );
                    
                    if ( reached ) {
                        
                        storeReachedIPAddress( ipAddressToScan );
                    }

                    // sleep for this thread to give another network scanner a little time to get its work done
                    Thread.sleep(5);
                    
                    // Takes the next address first, then counts the one just pinged and reports
                    // progress.
                    ipAddressToScan = getIPAddressToScan();

                    bumpNumberOfNodesScanned();

                    scanProgressUpdate((int) numberOfScansRequired, getNumberOfNodesScanned());
                }
            }
            catch (Error | Exception e){

                bumpNumberOfNodesScanned();

                scanProgressUpdate((int) numberOfScansRequired, getNumberOfNodesScanned());

                e.printStackTrace();
            }

            // Set on every path, including after an error, so finishedScanning can become true.
            finished = true;
        }

        public boolean isFinished() {
            
            return this.finished;
        }
        
        /**
         * This will remove the next IP address from the list of IP addresses to scan.
         * 
         * @return the next IP address to scan, or <code>null</code> if none are left
         */
        private synchronized String getIPAddressToScan() {
            
            String ipAddressToScan = null;
            
            // Returns null once the queue is empty, which ends the run loop.
            synchronized (scanRange) {
                
                if (0 != scanRange.size()) {
                    
                    ipAddressToScan = scanRange.remove(0);
                }
            }
            
            return ipAddressToScan;
        }
        
        /**
         * Listeners are called on the scanning thread that found the address.
         */
        private synchronized void storeReachedIPAddress(String reachedIPAddress) {
            
            reachedAddresses.add(reachedIPAddress);

            // Tell anyone listening we have found an IP address that is online
            ipAddressIsOnline(reachedIPAddress);
        }

        private boolean isStopScan() {
            
            return stopScan;
        }

        public void setStopScan(boolean stopScan) {
            
            this.stopScan = stopScan;
        }
    }
    
    /**
     * We notify any listeners that an IP address is online
     *
     * @param ipAddress
     */
    @Override
    public void ipAddressIsOnline(String ipAddress) {
     
        // go through all registered listeners
        for (NetworkScannerLiveResults listener : registeredListeners) {
            
            // inform that this ip address is ready
            listener.ipAddressIsOnline(ipAddress);
        }
    }

    /**
     * Locks the outer scanner, which is shared by all of its threads.
     */
    private synchronized void bumpNumberOfNodesScanned(){

        nodesScanned++;
    }

    private synchronized int getNumberOfNodesScanned(){

        return nodesScanned;
    }
    
    /**
     * Also called from scanning threads, so listeners may receive calls from several threads at
     * once.
     */
    @Override
    public void scanProgressUpdate(int total, int current) {
     
        // go through all registered listeners
        for (NetworkScannerLiveResults listener : registeredListeners) {
            
            // inform of the scan progress
            listener.scanProgressUpdate(total, current);
        }
    }
}
