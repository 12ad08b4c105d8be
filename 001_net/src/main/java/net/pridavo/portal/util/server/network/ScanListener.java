/*
 * Callbacks a scan uses to report each reachable address and its running progress.
 */
package net.pridavo.portal.util.server.network;

public interface ScanListener {
	void onAddressFound(String address);
	void onProgress(int total, int complete);
}
