/*
 * Supplies adapter descriptions: one preferred adapter, or every adapter found.
 */
package net.pridavo.portal.util.server.network;

import java.util.List;

public interface NetworkInfoSource {
	NetworkInfo getPrimaryNetworkInfo();
	List<NetworkInfo> getAllNetworkInfo();

}
