package net.pridavo.portal.protocol.server.discovery.mdns;

import java.net.Inet4Address;

import javax.jmdns.ServiceInfo;

import net.pridavo.portal.protocol.server.discovery.search.EthernetDeviceImpl;

/**
 * A device announced over mDNS. The service name is its host name, its first IPv4 address its IP
 * address and the service port its host port; the TXT record carries the other fields under the
 * keys of the discovery reply (macAddr, netmask, gateway, productName, version, serialNo).
 */
public class ServiceInfoDevice extends EthernetDeviceImpl {

	public ServiceInfoDevice(ServiceInfo info) {
		setHostname(info.getName());
		Inet4Address[] addresses = info.getInet4Addresses();
		if (addresses.length > 0) {
			setHostIp(addresses[0].getHostAddress());
			setIpAddress(addresses[0].getHostAddress());
		}
		setHostPort(String.valueOf(info.getPort()));
		setMacAddress(textOf(info, "macAddr"));
		setNetmask(textOf(info, "netmask"));
		setGateway(textOf(info, "gateway"));
		setProductName(textOf(info, "productName"));
		setVersion(textOf(info, "version"));
		setLabel(textOf(info, "serialNo"));
	}

	/** A key missing from the TXT record reads as "". */
	private static String textOf(ServiceInfo info, String key) {
		String value = info.getPropertyString(key);
		return value == null ? "" : value;
	}
}
