package stubs.controller;

import java.util.Map;

/**
 * Stand-in: the one state of a stand-in controller, read and written by all its parts (discovery
 * responder, link server, access tables), so that e.g. network settings written over the link
 * show in the next discovery reply. Values start from the command line arguments of
 * StandInController; all accessors are synchronized.
 */
public class ControllerState {

	private final String address;
	private final int discoveryPort;
	private final int linkPort;
	private String macAddress;
	private String hostname;
	private String ipAddress;
	private String netmask;
	private String gateway;
	private String dns;
	private int webPort;
	private boolean dhcp;
	private String productName;
	private int productId;
	private String serialNumber;
	private String version;
	private String password;
	private String groupName;
	private int termToContPort;

	/**
	 * @param args the "--name value" arguments, by name without the dashes
	 */
	public ControllerState(Map<String, String> args) {
		address = args.getOrDefault("address", "127.0.0.1");
		discoveryPort = Integer.parseInt(args.getOrDefault("discovery-port", "10500"));
		linkPort = Integer.parseInt(args.getOrDefault("link-port", "10001"));
		macAddress = args.getOrDefault("mac", "00-1A-00-00-00-01");
		hostname = args.getOrDefault("hostname", "aplite");
		ipAddress = args.getOrDefault("ip", address);
		netmask = args.getOrDefault("mask", "255.0.0.0");
		gateway = args.getOrDefault("gateway", "127.0.0.1");
		dns = args.getOrDefault("dns", "0.0.0.0");
		webPort = Integer.parseInt(args.getOrDefault("web-port", "80"));
		dhcp = Boolean.parseBoolean(args.getOrDefault("dhcp", "false"));
		productName = args.getOrDefault("product", "APLITE-2D");
		productId = Integer.parseInt(args.getOrDefault("product-id", "177"));
		serialNumber = args.getOrDefault("serial", "100001");
		version = args.getOrDefault("version", "1.0");
		password = args.getOrDefault("password", "12345");
		groupName = args.getOrDefault("group", "Main");
		termToContPort = Integer.parseInt(args.getOrDefault("term-port", "10008"));
	}

	/** @return the address the stand-in listens on */
	public String getAddress() {
		return address;
	}

	public int getDiscoveryPort() {
		return discoveryPort;
	}

	/** @return the TCP port of the link server (the host port the program connects to) */
	public int getLinkPort() {
		return linkPort;
	}

	public synchronized String getMacAddress() {
		return macAddress;
	}

	public synchronized String getHostname() {
		return hostname;
	}

	public synchronized String getIpAddress() {
		return ipAddress;
	}

	public synchronized void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public synchronized String getNetmask() {
		return netmask;
	}

	public synchronized void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public synchronized String getGateway() {
		return gateway;
	}

	public synchronized void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public synchronized String getDns() {
		return dns;
	}

	public synchronized void setDns(String dns) {
		this.dns = dns;
	}

	public synchronized int getWebPort() {
		return webPort;
	}

	public synchronized void setWebPort(int webPort) {
		this.webPort = webPort;
	}

	public synchronized boolean isDhcp() {
		return dhcp;
	}

	public synchronized void setDhcp(boolean dhcp) {
		this.dhcp = dhcp;
	}

	public synchronized String getProductName() {
		return productName;
	}

	public synchronized int getProductId() {
		return productId;
	}

	public synchronized String getSerialNumber() {
		return serialNumber;
	}

	public synchronized String getVersion() {
		return version;
	}

	public synchronized String getPassword() {
		return password;
	}

	public synchronized String getGroupName() {
		return groupName;
	}

	public synchronized int getTermToContPort() {
		return termToContPort;
	}
}
