package net.pridavo.portal.util.server.network;

import java.util.List;

/**
 * An interface which performs a number of network-specific checks and
 * provides useful information.
 */
public interface NetworkTools {

    /**
     * Gets the current network information from the local machine, detecting the online or
     * offline status and input/output addresses = i.e. its computer network status.
     *
     * @return A {@link NetworkInformation} object containing all relevant information.
     */
    NetworkInformation getNetworkInformation();
    
    /**
     * Unlike getNetworkInformation, returns every card listed, including those with address
     * 0.0.0.0.
     */
    List<NetworkInformation> listNetworkInformation();
}
