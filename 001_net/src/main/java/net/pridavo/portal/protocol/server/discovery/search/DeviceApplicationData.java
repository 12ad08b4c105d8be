package net.pridavo.portal.protocol.server.discovery.search;

/**
 * Holds the application data a device returns to command 8 (HostPortNo, MaxTags, SafeIP,
 * GroupName, TermToContPort).
 */
public class DeviceApplicationData implements ApplicationData {

	private String groupName = "";
	private int hostPort = 0;
	private int termToContPort = 0;
	private int safeIp = 0;
	private int maxTags = 0;

	@Override
	public String getGroupName() {
		return groupName;
	}

	@Override
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public int getHostPort() {
		return hostPort;
	}

	@Override
	public void setHostPort(int hostPort) {
		this.hostPort = hostPort;
	}

	@Override
	public int getTermToContPort() {
		return termToContPort;
	}

	@Override
	public void setTermToContPort(int termToContPort) {
		this.termToContPort = termToContPort;
	}

	@Override
	public int getSafeIp() {
		return safeIp;
	}

	@Override
	public void setSafeIp(int safeIp) {
		this.safeIp = safeIp;
	}

	/**
	 * Applications connect to the device on its host port.
	 */
	@Override
	public int getAppPort() {
		return hostPort;
	}

	public void setMaxTags(int maxTags) {
		this.maxTags = maxTags;
	}
}
