package net.pridavo.portal.protocol.server.discovery.search;

/**
 * The application settings of a discovered device (command 8 reply): group name, host port,
 * terminal-to-controller port and safe IP flag.
 */
public interface ApplicationData {

	String getGroupName();

	void setGroupName(String groupName);

	int getHostPort();

	void setHostPort(int hostPort);

	int getTermToContPort();

	void setTermToContPort(int termToContPort);

	int getSafeIp();

	void setSafeIp(int safeIp);

	/**
	 * @return the port an application connects to the device on
	 */
	int getAppPort();
}
