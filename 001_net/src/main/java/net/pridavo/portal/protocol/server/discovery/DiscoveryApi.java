/*
 * Finds discovery-enabled devices on the local network and changes their settings. Range scans
 * turn a checked first/last IPv4 pair into a list of addresses. Network scans send to each
 * interface's broadcast address plus one configured or global broadcast address. Both kinds of
 * scan pass the addresses to udpProtocol, collect the replies in a HashSet and run them through
 * filterDevices, which applies the demo MAC limit, the excluded and allowed type names, and a
 * product blocklist. Device operations connect through tcpProtocol and close it in a finally
 * block, and these methods are synchronized on the singleton instance.
 */
package net.pridavo.portal.protocol.server.discovery;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.portal.protocol.server.discovery.search.DeviceValidator;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveryHandler;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveryNotifier;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveryRegistry;
import net.pridavo.portal.protocol.server.discovery.search.EthernetDevice;
import net.pridavo.portal.util.server.DemoConfig;
import net.pridavo.portal.util.server.PatternMatcher;
import net.pridavo.portal.util.server.logging.LoggerFactory;
import net.pridavo.portal.util.server.network.NetworkInfoSource;

import org.apache.log4j.Logger;

@Singleton
public class DiscoveryApi implements DiscoveryHandler {
	private final static Logger logger = LoggerFactory.getLogger(DiscoveryApi.class);

	/**
	 * Sends discovery requests to a list of addresses and returns the DiscoveredDevice replies;
	 * every scan path in this class goes through it.
	 */
	private final DiscoveryRegistry udpProtocol;
	/**
	 * Holds the device connection used by updateDeviceSettings, changePassword and testLogin; each
	 * of these ends with close() in a finally block, so every connect is paired with a close even
	 * when an exception is thrown.
	 */
	private final DiscoveryNotifier tcpProtocol;
	private final NetworkInfoSource networkTools;
	/**
	 * Returned by the two network scan methods when they catch an exception; the code here never
	 * adds to it.
	 */
	private final List<DiscoveredDevice> devices = new ArrayList<>();
	
	/**
	 * Static, so the demo limit flag and its address list are shared by every instance and read
	 * from DemoConfig only on the first call that finds allowedAddresses null.
	 */
	private static boolean limitDevicesEnabled = false;
	/**
	 * Null means not loaded yet; once loaded it holds short MAC strings with all spaces removed,
	 * possibly none.
	 */
	private static Vector<String> allowedAddresses = null;

	@Inject
	public DiscoveryApi(DiscoveryRegistry protocolUDP, DiscoveryNotifier protocolTCP, NetworkInfoSource networkTools) {
		super();
		this.udpProtocol = protocolUDP;
		this.tcpProtocol = protocolTCP;
		this.networkTools = networkTools;
	}

	@Override
	public List<DiscoveredDevice> discoverDevicesInRange(final String firstIP, final String lastIP,
														 final boolean showAllDiscoveryDevices, final List<String> allowedTypeName) throws IllegalArgumentException {
		// Integer.getInteger reads the system property and falls back to 10500 when it is unset or
		// not an integer.
		return discoverDevicesOnPort(firstIP, lastIP, showAllDiscoveryDevices, Integer.getInteger("portal.discovery.port", 10500), allowedTypeName);
	}

	@Override
	public List<DiscoveredDevice> discoverDevicesOnPort(final String firstIP, final String lastIP,
														final boolean showAllDevices, final int port, final List<String> allowedTypeName) throws IllegalArgumentException {
		// With automation off, expectedReplies stays 0 and scanIpRange always runs its second
		// scan.
		boolean automateExpectedReplies = false;
		return scanIpRange(firstIP, lastIP, showAllDevices, port, allowedTypeName, automateExpectedReplies);
	}

	@Override
	public List<DiscoveredDevice> scanIpRange(final String firstIP, final String lastIP,
											  final boolean showAllDevices, final int port, final List<String> allowedTypeName,
											  final boolean automateExpectedReplies) throws IllegalArgumentException {
		// Throws before any parsing, so the splits below can rely on four octets with matching
		// first two octets and an ordered range.
		validateIpRange(firstIP, lastIP);

		final List<DiscoveredDevice> result = new ArrayList<DiscoveredDevice>();
		final HashSet<DiscoveredDevice> unfilteredResult = new HashSet<DiscoveredDevice>();

		String[] ipAddressPartsFirst = firstIP.split("\\.");
		String[] ipAddressPartsLast = lastIP.split("\\.");

		// Takes the first two octets from firstIP only; validateIpRange has already made sure
		// lastIP shares them.
		String destinationRoot = (ipAddressPartsFirst[0] + "." + ipAddressPartsFirst[1]
								  + ".");

		int firstIPByte4 = Integer.valueOf(ipAddressPartsFirst[3]);
		int lastIPByte4 = Integer.valueOf(ipAddressPartsLast[3]);
		int firstIPByte3 = Integer.valueOf(ipAddressPartsFirst[2]);
		int lastIPByte3 = Integer.valueOf(ipAddressPartsLast[2]);

		logger.info("Searching for discovery enabled devices in the range " + firstIP + " to " + lastIP);

		List<String> destination = new ArrayList<>();
		StringBuilder destBuilder = new StringBuilder();
		for (int i = firstIPByte3; i <= lastIPByte3; i++) {
			destBuilder.setLength(0);
			destBuilder.append(destinationRoot);
			destBuilder.append(i + ".");
			// The last third-octet value stops at lastIPByte4, while every earlier one stops at
			// 254; only the first starts at firstIPByte4 and the others start at 0.
			for (int x = (i == firstIPByte3 ? firstIPByte4 : 0); (i == lastIPByte3 && x <= lastIPByte4) || (i != lastIPByte3
																											&& x <= 254); x++)
			{
				String ipAddress =  destBuilder.toString() + x;
				destination.add(ipAddress);
			}
		}

		// When automated, one reply is expected for every address in the range
		int expectedReplies = 0;
		// For a 9-address range, expectedReplies becomes 9, which the second-scan check below
		// compares against.
		if (automateExpectedReplies)
			expectedReplies = destination.size();

		// Only scan when the range produced addresses
		if (destination.isEmpty() == false) {
			// Replies go into a HashSet, so a device that answers both scans is kept once, as
			// decided by DiscoveredDevice's equals and hashCode.
			unfilteredResult.addAll(udpProtocol.discoverDevicesOnPort(destination, expectedReplies, 1500, port));
		}

		// Scan again unless every expected reply has already been received
		if (!automateExpectedReplies || unfilteredResult.size() != expectedReplies) {
			// Without automation the condition is always true, so the range is scanned twice; with
			// it, the rescan is skipped only when the distinct replies exactly equal the number of
			// addresses.
			unfilteredResult.addAll(udpProtocol.discoverDevicesOnPort(destination, expectedReplies, 1500, port));
		}

		// Apply the demo, type name and product filters
		filterDevices(showAllDevices, result, unfilteredResult, allowedTypeName, Collections.<String>emptyList());

		logger.info("Discovery scan completed.  Returning " + result.size() + " devices");
		return result;
	}

	/**
	 * Sends each attempt to every broadcast destination at once; a searchAttempts of 0 sends
	 * nothing and returns an empty list.
	 */
	@Override
	public synchronized List<DiscoveredDevice> discoverDevicesOnNetwork(boolean showAllDiscoveryDevices,
			int searchAttempts, List<String> allowedTypeName) {
		try {
			final List<DiscoveredDevice> result = new ArrayList<DiscoveredDevice>();
			final HashSet<DiscoveredDevice> unfilteredResult = new HashSet<DiscoveredDevice>();
			List<String> destination = new ArrayList<>();
			int expectedReplies = 0;
			destination.clear();

			// This is empty when portal.discovery.broadcast is set, because getBroadcastAddresses
			// then skips every interface.
			List<InetAddress> validBroadcastAddresses = getBroadcastAddresses();
			for(InetAddress inet : validBroadcastAddresses) {
				destination.add(inet.getHostAddress());
			}

			// This entry is always added, so destination never ends up empty: it is either the
			// configured address or the global broadcast.
			destination.add(System.getProperty("portal.discovery.broadcast", "255.255.255.255"));

			for (int i = 0; i < searchAttempts; i++) {
				unfilteredResult.addAll(udpProtocol.discoverDevices(destination, expectedReplies, 1500));
			}
			// Apply the demo, type name and product filters
			filterDevices(showAllDiscoveryDevices, result, unfilteredResult, allowedTypeName, Collections.<String>emptyList());
			return result;

		} catch (Exception e) {
			// Any failure, including a SocketException from interface lookup, falls back to the
			// devices field instead of the partial results.
			logger.error("Unexpected exception in discovery API", e);
			logger.info("Discovery scan completed.  Returning 0 devices");
			return devices;

		}
	}

	/**
	 * Unlike discoverDevicesOnNetwork, this sends to one broadcast destination at a time,
	 * searchAttempts times each, and can then retry on the configured address.
	 */
	@Override
	public synchronized List<DiscoveredDevice> discoverDevicesExcluding(final boolean showAllDiscoveryDevices,
																		final int searchAttempts,
																		final List<String> allowedTypeName,
																		List<String> exclusionTypeNames) {
		try {
			final List<DiscoveredDevice> result = new ArrayList<DiscoveredDevice>();
			final HashSet<DiscoveredDevice> unfilteredResult = new HashSet<DiscoveredDevice>();
			List<String> destinationFullList = new ArrayList<>();
	    	List<String> destination = new ArrayList<>();
			int expectedReplies = 0;
			List<InetAddress> validBroadcastAddresses = getBroadcastAddresses();
			for(InetAddress inet : validBroadcastAddresses) {
				destinationFullList.add(inet.getHostAddress());
			}

			destinationFullList.add(System.getProperty("portal.discovery.broadcast", "255.255.255.255"));

			// For two interface broadcasts plus the default and searchAttempts of 2, this makes 6
			// discoverDevices calls, each with a single destination.
			for (String broadcastDestination : destinationFullList) {
				logger.debug("Network scan using : " + broadcastDestination);
				destination.clear();
				destination.add(broadcastDestination);
				for(int i = 0 ; i < searchAttempts ; i++) {
					unfilteredResult.addAll(udpProtocol.discoverDevices(destination, expectedReplies, 1500));
				}
			}

			// Apply the demo, type name and product filters
			filterDevices(showAllDiscoveryDevices, result, unfilteredResult, allowedTypeName, exclusionTypeNames);

			if (result.size() > 0) {
				logger.info("Discovery scan completed.  Returning " + result.size() + " devices");
				return result;
			}
			else {
				// Read here without a default, so the fallback runs only when the property is
				// explicitly set and not blank.
				String broadcast = System.getProperty("portal.discovery.broadcast");
				if(broadcast != null && !broadcast.trim().equals("")) {
					logger.warn("No devices found : Attempting to discover units using last Search by IP value"); 

					destination.clear();
					destination.add(broadcast);
					logger.info("Searching for discovery enabled devices on the network using address : " + broadcast);
					unfilteredResult.addAll(udpProtocol.discoverDevices(destination, expectedReplies, 1500));

					unfilteredResult.addAll(udpProtocol.discoverDevices(destination, expectedReplies, 1500));
					
					// Adds whatever the DiscoveryMDNS singleton currently holds to the UDP replies
					// before filtering again.
					unfilteredResult.addAll(DiscoveryMDNS.getInstance().getDevices());

					// result is still empty at this point because the first filter added nothing,
					// so refiltering the larger set adds no duplicates.
					filterDevices(showAllDiscoveryDevices, result, unfilteredResult, allowedTypeName, exclusionTypeNames);
				} 
			}

			logger.info("Discovery scan completed.  Returning " + result.size() + " devices");
			return result;
		} catch (Exception e) {
			logger.error("Unexpected exception in discovery API", e);
			logger.info("Discovery scan completed.  Returning 0 devices");
			return devices;
		}
	}

	/**
	 * Fills result from unfilteredResult. The order of checks is: demo MAC limit if active, then
	 * the exclusion list, then the allowed type names, then the product blocklist unless
	 * showAllDiscoveryDevices is true.
	 */
	private void filterDevices(final boolean showAllDiscoveryDevices, List<DiscoveredDevice> result, HashSet<DiscoveredDevice> unfilteredResult, final List<String> allowedTypeName, final List<String> exclusionTypeNames) {
		// If the demo has been set up to limit EthernetDevice and it has a list of fixed addresses,
		// then delete any device not on that list from the results
		if(DemoConfig.isDemoEnabled() && isDeviceLimitEnabled()) {
			StringBuilder builder = new StringBuilder();
			builder.append("Discovery API is limiting EthernetDevice to units defined in Demo configuration.\n");
			builder.append("Number of allowed devices in list : " + allowedAddresses.size() + "\n");
			builder.append("Number of results that have not been filtered yet : " + unfilteredResult.size());
			logger.warn(builder.toString());
			if(allowedAddresses == null) {
				loadAllowedAddresses();
			}
			// Matches each device against each allowed address by short MAC, ignoring case; the
			// type-name and product checks run only for devices that match.
			for(DiscoveredDevice ed : unfilteredResult) {
				for(String allowedFA : allowedAddresses) {
					if(ed.getShortMacAddress().equalsIgnoreCase(allowedFA)) {
						// Passing false means an empty or null exclusion list excludes nothing.
						if(matchesTypeNames(ed, exclusionTypeNames, false)) {
							// Don't add devices found in exclusion
							continue;
						}

						// Passing true means an empty or null allowed list admits every type;
						// showAllDiscoveryDevices bypasses only isSupportedProduct.
						if (matchesTypeNames(ed, allowedTypeName, true)){
							if(showAllDiscoveryDevices) {
								result.add(ed);
							}
							else {
								if(isSupportedProduct(ed)) {
									result.add(ed);
								}
							}
						}
					}
				}
			}
		}
		else {
			// Same type-name and product checks as the demo branch, applied to every reply without
			// the MAC limit.
			for (DiscoveredDevice ed: unfilteredResult) {
				if(matchesTypeNames(ed, exclusionTypeNames, false)) {
					// Don't add devices found in exclusion
					continue;
				}

				// Add all devices found or that match the allowed type names (if not empty)
				if (matchesTypeNames(ed, allowedTypeName, true)) {
					if(showAllDiscoveryDevices) {
						result.add(ed);
					}
					else {
						if(isSupportedProduct(ed)) {
							result.add(ed);
						}
					}
				}
			}

			if(allowedTypeName != null && allowedTypeName.size() > 0) {
			}
		}
	}

	/**
	 * Checks whether the specified devices's type name (getProductName()) matches a
	 * type name included in the specified list of type names. The
	 * comparison is not case-sensitive.
	 * @param ed the device to be tested
	 * @param list a list of type names. If the list is empty or
	 * null, this method immediately returns true (or the value as specified in
	 * valIfEmptyList).
	 * @param valIfEmptyList if list is null or empty this parameter
	 * value will be returned.
	 * @return true if the device's type name matches a type name in the
	 * list, false otherwise.
	 */
	private boolean matchesTypeNames(DiscoveredDevice ed, List<String> list, boolean valIfEmptyList) {
		boolean found = false;
		if(list == null || list.size() == 0) {
			found = valIfEmptyList;
		}
		else if(list != null && list.size() > 0) {
			// The first case-insensitive hit ends the loop; for example, the list ["abc", "XYZ"]
			// with product "xyz" returns true.
			for(String name: list) {
				if (ed.getProductName().equalsIgnoreCase(name)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}
	 
	 
	 /**
	  * Rejects a device when its product name contains any blocked substring; contains is
	  * case-sensitive, so "X125" is rejected while "ECII" passes the "ecii" check.
	  */
	 private boolean isSupportedProduct(final DiscoveredDevice ethernetDevice) {
		 if (ethernetDevice.getProductName().contains("ecii"))
			 return false;								

		 if (ethernetDevice.getProductName().contains("220"))
			 return false;
		 
		 if (ethernetDevice.getProductName().contains("IXP220"))
			 return false;
		 
		 if (ethernetDevice.getProductName().contains("220Cont"))
			 return false;
		 
		 if (ethernetDevice.getProductName().contains("125"))
			 return false;

		 if (ethernetDevice.getProductName().contains("ids500"))
			 return false;

		 if (ethernetDevice.getProductName().contains("APLITE"))
			 return false;
						
		 return true;
	 }

	 /**
	  * Runs the per-destination network scan with two attempts, no exclusions and the product
	  * blocklist on, then hands the list to AppLauncher.filterDevices.
	  */
	 @Override
	 public List<DiscoveredDevice> discoverEthernetDevices(final List<String> allowedTypeName) {
		 List<DiscoveredDevice> allEthernetDevices = discoverDevicesExcluding(false, 2, allowedTypeName,
																			  Collections.<String>emptyList());
		 return AppLauncher.filterDevices(allEthernetDevices);
	 }


	/**
	 * Works in two parts. It connects at the current host IP and sends network settings,
	 * reconnects at the new host IP and sends application settings. Single-command devices stop
	 * after the first part. Any exception gives false, and the connection is closed on every path.
	 */
	@Override
	public synchronized boolean updateDeviceSettings(final DiscoveredDevice ethernetDevice, final int timeout,
			final String loginPasswordClearText) {
		try {
			EthernetDevice ethernetDeviceInternalUse = null;
			// Only the EthernetDevice subtype carries the host IPs, port IDs and application data
			// used below, so other DiscoveredDevice types are refused before any connection.
			if(!(ethernetDevice instanceof EthernetDevice)) {
				logger.debug("Ethernet device is not an instance of EthernetDeviceInternalUse.");
				return false;
			}
			else {
				ethernetDeviceInternalUse = (EthernetDevice) ethernetDevice;
			} 
			
			// Delegates to DeviceValidator; a failed check returns before any connection is made.
			if(isValidDevice(ethernetDevice) == false) {
				logger.debug("Ethernet device field validation failed.");
				return false;
			}
			
			// Connect to the device using the details retrieved from discovery
			boolean commsInitialised = tcpProtocol.connect(ethernetDevice.getMacAddress(),
                    ethernetDeviceInternalUse.getHostIp(), Integer.parseInt(ethernetDevice.getHostPort()), ethernetDevice.getProductName(),
                    ethernetDevice.isTypeZero(), timeout, loginPasswordClearText);

			// Assigned only in the two-part branch, because the single-command branch returns
			// directly.
			boolean networkConfiguration;
			// Devices that accept a combined command are updated in one go
			if(ethernetDevice.isSingleCommand() == true) {
				// The combined command carries both network and application settings, so this
				// branch returns at once and skips the port ID copy and the second connection.
				StringBuilder info = new StringBuilder();
				info.append("Updating a devices network settings using discovery protocol.\n");
				info.append(String.format("%-22s %s\n", "MAC Address:", ethernetDevice.getMacAddress()));
				info.append(String.format("%-22s %s\n", "Channel:", 
						ethernetDevice.getIpAddress() + ":" + ethernetDevice.getHostPort())); 
				info.append(String.format("%-22s %s\n", "Product:", ethernetDevice.getProductName()));
				info.append(String.format("%-22s %s\n", "Discovery Version:", ethernetDevice.getVersion()));
				// Shows true only when getForce() equals "1", ignoring case.
				info.append(String.format("%-22s %s\n", "Force Changes:", (ethernetDevice.getForce().equalsIgnoreCase("1")) ? true : false));
				info.append(String.format("%-22s %s\n", "Command:", "Combined command for network and application settings"));

				logger.info(info.toString());
				// Short-circuits, so updateNetworkSettings is never called when the connection
				// failed.
				return (commsInitialised && tcpProtocol.updateNetworkSettings(ethernetDeviceInternalUse));
			} else {
				StringBuilder info = new StringBuilder();
				info.append("Updating a devices network settings using discovery protocol.\n");
				info.append(String.format("%-22s %s\n", "MAC Address:", ethernetDevice.getMacAddress()));
				info.append(String.format("%-22s %s\n", "Channel:", 
						ethernetDevice.getIpAddress() + ":" + ethernetDevice.getHostPort())); 
				info.append(String.format("%-22s %s\n", "Product:", ethernetDevice.getProductName()));
				info.append(String.format("%-22s %s\n", "Discovery Version:", ethernetDevice.getVersion()));
				info.append(String.format("%-22s %s\n", "Force Changes:", (ethernetDevice.getForce().equalsIgnoreCase("1")) ? true : false));
				info.append(String.format("%-22s %s\n", "Command:", "Part 1, Network configuration"));
	            logger.info(info.toString());
				// A failed first connection makes Part 1 false without sending anything.
				networkConfiguration = commsInitialised && tcpProtocol.updateNetworkSettings(ethernetDeviceInternalUse);
			}

			// Copy the generated port ids onto the device before the second connection
			if(ethernetDeviceInternalUse.getGeneratedPortIds() != null
			   && ethernetDeviceInternalUse.getGeneratedPortIds().trim().length() > 0)
			{
				// Generated port IDs replace the port IDs only when they are not blank, so Part 2
				// sends them with the application data.
				ethernetDeviceInternalUse.setPortIds(ethernetDeviceInternalUse.getGeneratedPortIds());
			}

			// Reconnect to the device using its configured IP address
			commsInitialised = tcpProtocol.connect(ethernetDevice.getMacAddress(),
                    ethernetDeviceInternalUse.getNewHostIp(), Integer.parseInt(ethernetDevice.getHostPort()), ethernetDevice.getProductName(),
                    ethernetDevice.isTypeZero(), timeout, loginPasswordClearText);

			// Without a connection, forced changes count as applied and Part 2 is skipped;
			// otherwise Part 2 is attempted
			boolean applicationConfiguration = false;
			// A forced change may move the device to an address that can no longer be reached, so
			// failing to reconnect with force "1" is accepted and Part 2 is skipped.
			if(!commsInitialised && ethernetDeviceInternalUse.getForce().compareToIgnoreCase("1") == 0) {
				StringBuilder builder = new StringBuilder();
				builder.append("Could not connect to discovery device for second part of configuration.\n");
				builder.append(String.format("%-22s %s\n", "MAC Address:", ethernetDevice.getMacAddress())); 
				builder.append(String.format("%-22s %s\n", "Channel:",
						ethernetDevice.getIpAddress() + ":" + ethernetDevice.getHostPort())); 
				builder.append(String.format("%-22s %s\n", "Product:", ethernetDevice.getProductName()));
				builder.append(String.format("%-22s %s\n", "Discovery Version:", ethernetDevice.getVersion()));
				builder.append(String.format("%-22s %s\n", "Force Changes:", (ethernetDevice.getForce().equalsIgnoreCase("1")) ? true : false));
				builder.append(String.format("%-22s %s\n", "Settings not updated:", "Ports and Safe-IP"));
                logger.warn(builder.toString());
				// Setting this to true makes the final result equal to the Part 1 result.
				applicationConfiguration = true;
			} else {
				StringBuilder info = new StringBuilder();
				info.setLength(0);
				info.append("Updating a devices network settings using discovery protocol.\n");
				info.append(String.format("%-22s %s\n", "MAC Address:", ethernetDevice.getMacAddress()));
				info.append(String.format("%-22s %s\n", "Channel:",
						ethernetDevice.getIpAddress() + ":" + ethernetDevice.getHostPort())); 
				info.append(String.format("%-22s %s\n", "Product:", ethernetDevice.getProductName()));
				info.append(String.format("%-22s %s\n", "Discovery Version:", ethernetDevice.getVersion()));
				info.append(String.format("%-22s %s\n", "Force Changes:", (ethernetDevice.getForce().equalsIgnoreCase("1")) ? true : false));
				info.append(String.format("%-22s %s\n", "Command:", "Part 2, Device application configuration"));
                logger.info(info.toString());
				// Part 2 is sent only when the reconnect succeeded and Part 1 succeeded; otherwise
				// applicationConfiguration is false.
				applicationConfiguration = commsInitialised && networkConfiguration && tcpProtocol.updateApplicationSettings(ethernetDeviceInternalUse,
                                                                                                 ethernetDeviceInternalUse.getApplicationData());
			}
			
	        // Both parts must hold; for example, Part 1 true with a forced failed reconnect
	        // returns true, while Part 1 false always returns false.
	        return (networkConfiguration && applicationConfiguration); 
		} catch (Exception e) {
			logger.error("Unexpected exception in discovery API", e);
			return false;
		} finally {
			tcpProtocol.close();
		}
	}

	
	/**
	 * Sends the new password only after a successful login with the current one; there is no catch
	 * here, so exceptions reach the caller after close runs.
	 */
	@Override
	public synchronized boolean changePassword(final String macAddress, final String ipAddress,
											   final int port, final String productName, final boolean isCRU, final int timeout,
											   final String loginPasswordClearText, final String newPasswordClearText) {
		try {
			boolean commsInitialised = tcpProtocol.connect(macAddress,
                    ipAddress, port, productName, isCRU, timeout, loginPasswordClearText);
			return (commsInitialised && tcpProtocol.changePassword(macAddress, newPasswordClearText, timeout));
		} finally {
			tcpProtocol.close();
		}
	}
	
	/**
	 * Delegates to DeviceValidator.validate.
	 */
	private synchronized boolean isValidDevice(DiscoveredDevice ethernetDevice) {
		return DeviceValidator.validate(ethernetDevice);
	}

	/**
	 * Login success is the result of connect itself; any exception is turned into false, and the
	 * connection is still closed.
	 */
	@Override
	public synchronized boolean testLogin(final String macAddress, final String ipAddress, final int port,
			final String productName, final boolean isCRU, final int timeout, final String loginPasswordClearText) {
		try {
			
			StringBuilder info = new StringBuilder();
			info.append("Testing login credentials to discovery enabled device.\n");
			info.append(String.format("%-22s %s\n", "MAC Address:", macAddress)); 
			info.append(String.format("%-22s %s\n", "IP Address:", ipAddress));
			info.append(String.format("%-22s %s\n", "Timeout:", timeout));
			info.append(String.format("%-22s %s\n", "Product:", productName));
            logger.info(info.toString());
			return tcpProtocol.connect(macAddress,
                    ipAddress, port, productName, isCRU, timeout, loginPasswordClearText);
		}catch (Exception exception) {
			return false;
		} finally {
			tcpProtocol.close();
		}
	}
	
	/**
	 * Checks for the devices limiting demo setting.  If this value is set to true
	 * this API will only return hard coded devices.
	 * @return true if the devices limiting demo setting is true, false otherwise. If demo mode
	 * is not enabled, this method will always return false.
	 */
	private boolean isDeviceLimitEnabled() {
		// Outside demo mode nothing is loaded or cached, so enabling demo mode later still
		// triggers the first load.
		if(DemoConfig.isDemoEnabled() == false) {
			return false;
		}
		// The limit flag is read only together with the first load of the address list, so later
		// property changes are not seen.
		if(allowedAddresses == null) {
			loadAllowedAddresses();
			String limitResults = DemoConfig.getProperty("demo.discovery.limitdevices"); 
			if(limitResults == null) {
				limitDevicesEnabled = false;
			}
			else {
				// Only the value "true", in any case, turns limiting on; any other value turns it
				// off.
				limitDevicesEnabled = limitResults.equalsIgnoreCase("true");
			}
		}
		return limitDevicesEnabled;
	}

	/**
	 * Loads a list of allowed addresses used to limit devices in demo systems
	 */
	private void loadAllowedAddresses() {
		if(allowedAddresses == null) {
			allowedAddresses = new Vector<String>();
			// Assigning an empty list before the demo check makes later calls see a non-null list
			// and skip reloading.
			if(DemoConfig.isDemoEnabled() == false) {
				return;
			}
			String listOfFAs = DemoConfig.getProperty("demo.discovery.limitdevices.list"); 
			if(listOfFAs == null || listOfFAs.trim().length() ==0) {
				return;
			}
			// Splits on commas and strips every space; for example, "aa11, bb 22" gives "aa11" and
			// "bb22".
			String[] fixedAddressesArray = listOfFAs.split(",");
			for(String fa : fixedAddressesArray) {
				allowedAddresses.add(fa.trim().replaceAll(" ", ""));
			}
		}
	}

	/**
	 * Do some basic checks to make sure that the IPs make sense when searching a range
	 * @param firstIP The first search IP
	 * @param lastIP The last search IP
	 * @throws IllegalArgumentException if the first or last ip make no sense
	 */
	private void validateIpRange(String firstIP, String lastIP) throws IllegalArgumentException {
		String[] ipAddressPartsFirst = null;
		String[] ipAddressPartsLast = null;

		if(firstIP != null && PatternMatcher.matches(firstIP, "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$")) {
			if(lastIP != null && PatternMatcher.matches(lastIP, "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$")) {
				ipAddressPartsFirst = firstIP.split("\\.");
				ipAddressPartsLast = lastIP.split("\\.");
			}
			else {
				throw new IllegalArgumentException("Last IP Address is invalid.");
			}
		}
		else {
			throw new IllegalArgumentException("First IP Address is invalid.");
		}

		// Only the first two octets must match, and the third may differ because scanIpRange walks
		// across it; the string comparison equals a numeric one because the pattern forbids
		// leading zeros.
		for(int i = 0 ; i < 2 ; i++) {
			if(ipAddressPartsFirst[i].compareToIgnoreCase(ipAddressPartsLast[i]) != 0) {
				// the first two bytes should be the same
				throw new IllegalArgumentException("The first three bytes of the first and last IP need to be the same");
			}
		}

		int firstIPByte4 = Integer.valueOf(ipAddressPartsFirst[3]);
		int lastIPByte4 = Integer.valueOf(ipAddressPartsLast[3]);
		int firstIPByte3 = Integer.valueOf(ipAddressPartsFirst[2]);
		int lastIPByte3 = Integer.valueOf(ipAddressPartsLast[2]);

		// neither IP may be a broadcast address
		if(firstIPByte4 == 255 || lastIPByte4 == 255) {
			throw new IllegalArgumentException("Cannot use a broadcast address while searching on a range of IPs.");
		}

		// make sure the first IP is not after the last IP
		if(firstIPByte3 > lastIPByte3) {
			throw new IllegalArgumentException("First IP cannot be after last IP");
		}
		// if they are in the same range of 255 then make sure that the first one is not after the last one
		if(firstIPByte3 == lastIPByte3 && firstIPByte4 > lastIPByte4) {
			throw new IllegalArgumentException("First IP cannot be after last IP");
		}

	}

	/**
	 * Collects the broadcast address of each address on each non-loopback interface that is up; it
	 * throws SocketException when the interfaces cannot be listed.
	 */
	private List<InetAddress> getBroadcastAddresses() throws SocketException {
		List<InetAddress> broadcastList = new ArrayList<InetAddress>();
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

		while (interfaces.hasMoreElements()) {
			NetworkInterface networkInterface = interfaces.nextElement();

			// Loopback and down interfaces give no usable broadcast. Neither does any interface while
			// portal.discovery.broadcast names the one address to search.
			if (networkInterface.isLoopback() || !networkInterface.isUp() || System.getProperty("portal.discovery.broadcast") != null) {
				continue;
			}

			// InterfaceAddress.getBroadcast returns null for IPv6 and other addresses without a
			// broadcast address, so those are filtered out here.
			networkInterface.getInterfaceAddresses().stream()
					.map(interfaceAddress -> interfaceAddress.getBroadcast())
                    .filter(Objects::nonNull)
                    .forEach(broadcastList::add);
		}

		return broadcastList;
	}

}
