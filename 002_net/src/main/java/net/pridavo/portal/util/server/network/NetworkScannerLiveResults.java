package net.pridavo.portal.util.server.network;

/**
 * This allows the {@link NetworkScanner} to notify those who implement
 * it if the current address is online without having to wait for a full
 * search to be completed.
 */
public interface NetworkScannerLiveResults {
    
    /**
     * Called by {@link NetworkScanner} to inform implementers of this
     * interface that the following IP address can be communicated with.
     *
     * @param ipAddress the IP address that is online
     */
    void ipAddressIsOnline(String ipAddress);
    
    /**
     * Lets us know how much of the scan we have completed.
     * @param total The total number of nodes that will be scanned.
     * @param scanned How many nodes of that total have been scanned.
     */
    void scanProgressUpdate(int total, int scanned);
}
