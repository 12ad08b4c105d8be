package net.pridavo.portal.protocol.server.discovery.search;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import net.pridavo.portal.util.server.network.IpAddressUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * DESCRIPTION - Scans the network for available devices via ethernet.
 * 
 */

@Singleton
public class NetworkDeviceDiscovery extends CrcHelper implements
		DiscoveryRegistry {

	/**
	 * A listener is obtained from this provider for each request and closed when the request ends.
	 */
	private final Provider<DiscoveryListener> broadcastThreadProvider;

	@Inject
	public NetworkDeviceDiscovery(Provider<DiscoveryListener> discoverySearchThreadProvider) {

		broadcastThreadProvider = discoverySearchThreadProvider;

	}

	/**
	 * Method: discoverDevices(List destination, int expectedReplies, int timeout)
	 * Purpose: Sends a UDP broadcast to find the devices on the specified
	 * destination using the default discovery port. Pre Conditions: 1. A
	 * local network connection must me enabled on the client device.
	 * 
	 * @param destination
	 *            The destination for the search broadcast. example:
	 *            "192.168.1.255"
	 * @param expectedReplies the expected number of replies
	 * @param timeout the discovery timeout
	 * @return List<DiscoveredDevice> The list of discovered devices that
	 *         responded to the search packet.
	 */
	@Override
	public List<DiscoveredDevice> discoverDevices(List<String> destination, int expectedReplies,
			int timeout) {
		// 10500 is the default discovery port, used both as the destination port and as the local
		// listening port.
		return discoverDevicesOnPort(destination, expectedReplies, timeout, Integer.getInteger("portal.discovery.port", 10500));
	}
	
	/**
	 * Method: discoverDevicesOnPort(List destination, int expectedReplies, int
	 * timeout, int port) Purpose: Sends a UDP broadcast to find the devices on
	 * the specified destination. Pre Conditions: 1. A local network connection
	 * must me enabled on the client device.
	 * 
	 * @param destination
	 *            The destination for the search broadcast. example:
	 *            "192.168.1.255"
	 * @param expectedReplies the expected number of replies
	 * @param timeout the discovery timeout
	 * @param port the port the search packet is sent to and listened on
	 * @return List<DiscoveredDevice> The list of discovered devices that
	 *         responded to the search packet.
	 */
	@Override
	public List<DiscoveredDevice> discoverDevicesOnPort(List<String> destination, int expectedReplies,
			int timeout, int port) {

		DiscoveryListener broadcastThread = null;

		try {
			int outgoingListeningPort = Integer.getInteger("portal.discovery.localport", port);
			
			int readTimeout = -1;

			byte[] output = { (byte) '1', '\r' };

			broadcastThread = broadcastThreadProvider.get();
			
			broadcastThread.startDiscovery(output, destination, outgoingListeningPort, port, -1, expectedReplies);
			
			waitForReplies(broadcastThread, timeout);

			Vector<byte[]> responseBytes = broadcastThread.getReplies();

			if (responseBytes.size() > 0) {
				List<DiscoveredDevice> result = parseResponses(responseBytes,
						destination);
				return result;
			}

		} catch (Exception unexpectedException) {
			log.warn("Unexpected exception while querying network for devices. "
					+ unexpectedException.getMessage(), unexpectedException);
		} finally {

			if(broadcastThread != null)
			{
				try {
					// This close runs on every path, including when send or waitForReplies throws.
					broadcastThread.closeSocket();
				} catch (UnknownHostException e) {
					log.error(e.getMessage(),e);
				}
			}
		}
		
		// A fresh empty list is returned rather than null when there were no replies or an
		// exception was caught.
		List<DiscoveredDevice> EMPTY_DEVICES_TABLE = new ArrayList<DiscoveredDevice>();
		return EMPTY_DEVICES_TABLE;
	}
	
	
	
	/**
	 * Method: confirmNewAddress() Purpose: Test to see if a device is available
	 * at a newly assigned ip address. this will send a command 1 search packet
	 * followed by a command 5 to the device
	 * 
	 * returns true if the device replied to command 1 and then replied Ok or
	 * Error to command 5
	 */

	@Override
	public boolean confirmNewAddress(String newhostIP, int port) {
		// expecting the reply to come back before our fixed 2.5 seconds
		int timeout = 2500;
		String sreply = sendCommand(newhostIP, port, '1', 0, timeout);
		// Command 5 is sent only after the device has answered the search command at the new
		// address.
		if (sreply.startsWith("1,")) {
			sreply = sendCommand(newhostIP, port, '5', 0, timeout);
			if (sreply.startsWith("5,Ok")) {
				log.debug("Reply from discovery confirm changes command (CMD 5).  Reply OK");
				return true;
			}
			// An Error reply still returns true, because any reply proves the device is reachable
			// at the new address.
			if (sreply.startsWith("5,Error")) {
				log.warn("Reply from discovery confirm changes command (CMD 5).  Reply Error");
				return true;
			}
			else{
				log.debug("Reply from discovery confirm changes command (CMD 5).  Reply " + sreply);
			}
		}

		return false;
	}

	/**
	 * Method: sendCommand() Purpose: Sends a single-character command to the
	 * device and returns its reply, or an empty string if there was none.
	 */
	private String sendCommand(String newhostIP,int port, char command, int readTimeout, int waitTimeout) {

		DiscoveryListener broadcastThread = null;

		try {
			try {
				StringBuffer message = new StringBuffer(100);

				message.append(command);
				message.append('\r');

				byte[] outgoingMessage = message.toString().getBytes();

				List<String> destination = new ArrayList<String>();
				destination.add(newhostIP);
				
				broadcastThread = broadcastThreadProvider.get();

				// Replies for single commands come back on local port 10501, and exactly one reply
				// is expected.
				broadcastThread.startDiscovery(outgoingMessage, destination, Integer.getInteger("portal.discovery.localport", 10501), port, readTimeout, 1);

				waitForReplies(broadcastThread, waitTimeout);

				if (broadcastThread.getReplies().size() > 0) {

					StringBuilder builder = new StringBuilder();

					// If several datagrams arrive, they are joined in arrival order into one reply
					// string.
					for(byte[] data : broadcastThread.getReplies()){
						builder.append(new String(data));
					}

					return builder.toString();
				}
			} catch (SocketException e) {
				log.warn("Socket exception.  Is device IP configured?", e);
			} catch (IOException e) {
				log.warn("IO exception.  Is device IP configured?", e);
			} finally {
				if(broadcastThread != null)
					broadcastThread.closeSocket();
			}

			log.debug("Discovery device did not reply to a confirmation request on new IP Address. (New IP Address = "
							+ newhostIP + ")");
		} catch (UnknownHostException uhe) {
			log.warn("Confirm Device Setup: Unknown Device Address " + uhe.getMessage(), uhe);
		} catch (Exception ee) {
			log.warn("Device setup failed. " + ee.getMessage(), ee);
		}

		// No reply and every caught exception both yield "", so callers can call startsWith and
		// verifyCrc without a null check.
		return "";

	}

	/**
	 * Method: parseResponses(Vector responseBytes) Purpose: Parses all responses
	 * contained in the responseBytes object.
	 * 
	 * @return List<DiscoveredDevice> A list of discovered devices.
	 * 
	 */
	private List<DiscoveredDevice> parseResponses(Vector<byte[]> responseBytes,
			List<String> destination) {
		List<DiscoveredDevice> devicesThatResponded = new ArrayList<DiscoveredDevice>();

		byte[] responsePacket = null;
		EthernetDevice ethernetDevice = null;

		for (byte[] value : responseBytes) {

			responsePacket = value;

			ethernetDevice = new EthernetDeviceImpl();

			try {
				// Every packet reaching parseDeviceFields has at least 50 bytes, so the
				// substring(2) there cannot fail.
				int numBytesReceived = responsePacket.length;

				// check for at least 50 bytes in the received response
				// if at least 50 bytes are present, then a reasonable length
				// has been received, this will weed out any garbage
				// packets received
				if (numBytesReceived < 50)
					continue;

				// check for CRC
				String responsePacketAsString = new String(responsePacket)
						.trim();

				// The CRC is checked on the trimmed text, while the fields are parsed from the raw
				// bytes.
				if (verifyCrc(responsePacketAsString)) {

					// Populate data items on ethernetDevice object from
					// discovery packet
					if (parseDeviceFields(ethernetDevice, responsePacket, destination)) {
						// Devices reporting an all-zero or empty MAC are never returned, even
						// though parseDeviceFields accepted them.
						if (ethernetDevice.getMacAddress().compareToIgnoreCase("00-00-00-00-00-00") == 0
								|| ethernetDevice.getMacAddress()
										.compareToIgnoreCase("") == 0) {
							continue;
						}

						// Single-command devices are returned without an application data request.
						if (!ethernetDevice.isSingleCommand()) {

							// Type 1 devices searched with several destinations get no application
							// data.
							if (ethernetDevice.isTypeOne()) {

								// devices of type 1 only request the
								// application data when the search packet
								// was sent to a single destination, either a
								// broadcast address such as 192.168.1.255
								// or a single IP, i.e. 192.168.1.1
								if (destination.size() == 1) {
									String subnetMask = ethernetDevice.getNetmask();

									String broadcastAddr = IpAddressUtils.getBroadcastAddress(
											destination.get(0), subnetMask);

									if (broadcastAddr.equalsIgnoreCase(destination
											.get(0))) {
										ethernetDevice.setApplicationData(requestApplicationData(
												ethernetDevice.getEffectiveDestination(), ethernetDevice.getSecondaryPortOrDefault()));
									} else {
										// the search destination is not the
										// broadcast address of the device's
										// subnet, so the application data is
										// requested from the search destination
										ethernetDevice.setApplicationData(requestApplicationData(
												destination.get(0), ethernetDevice.getSecondaryPortOrDefault()));

									}
								}
							}
							else{
								// if the device is NOT a type 1, then it is asked for application data at the effective ip address
								ethernetDevice.setApplicationData(requestApplicationData(ethernetDevice.getEffectiveDestination(), ethernetDevice.getSecondaryPortOrDefault()));
							}

						}

						// The device is added even when requestApplicationData returned null. If
						// parsing the application data threw, this line is skipped and the device
						// is left out.
						devicesThatResponded.add(ethernetDevice);

					}
				}
			} catch (SocketTimeoutException e) {
				// A failure on one packet is logged, and the loop continues with the next packet.
				StringBuilder error = new StringBuilder();
				error.append("Socket timed out while querying discovery-device for application data.\n");
				if(ethernetDevice != null)
				{
					error.append("MAC :"+ ethernetDevice.getMacAddress() + "; IP "+ethernetDevice.getEffectiveDestination() + "; PRODUCT : "+ ethernetDevice.getProductName());
				}
				
				log.warn(error.toString(), e);
						
			} catch (Exception e) {
				StringBuilder error = new StringBuilder();
				error.append("There was an exception while parsing discovery data for a device or while querying device application data.\n");
				
				if( ethernetDevice != null ) {				
					error.append(String.format("%-20s : %s\n","IP Address", ethernetDevice.getEffectiveDestination()));
					error.append(String.format("%-20s : %s\n","Netmask", ethernetDevice.getNetmask()));
					error.append(String.format("%-20s : %s\n","Gateway", ethernetDevice.getGateway()));					
					error.append(String.format("%-20s : %s\n","MAC Address", ethernetDevice.getMacAddress()));
					error.append(String.format("%-20s : %s\n","Product Type", ethernetDevice.getProductName()));
				}				
				log.warn(error.toString(), e);
			}

		}

		return devicesThatResponded;
	}

	/**
	 * Method: parseDeviceFields(EthernetDevice ethernetDevice, byte[]
	 * responsePacket) Purpose: Populate data items on ethernetDevice object
	 * from discovery packet
	 * 
	 * @return boolean True if device fields were successfully parsed. False if
	 *         error parsing discovery data.
	 */
	private static boolean parseDeviceFields(EthernetDevice ethernetDevice,
			byte[] responsePacket, List<String> destination) {

		String parseData = new String(responsePacket);
		// cut off the first two characters
		parseData = parseData.substring(2);
		// Fields are comma-separated key=value pairs. A value containing ',' is cut at the comma,
		// and for "a=b=c" only "b" is kept. Fewer than two fields means the packet is rejected.
		String[] keyValuePairs = parseData.split(",");
		String[] keyValue = null;
		String key = null;
		String value = null;

		if (keyValuePairs != null && keyValuePairs.length >= 2) {
			for (String combinedKeyValue : keyValuePairs) {
				keyValue = combinedKeyValue.split("=");
				// Entries without '=' and unknown keys are ignored, and keys match
				// case-insensitively.
				if (keyValue.length >= 2) {

					key = keyValue[0].trim();
					value = keyValue[1].trim();

					if (key.equalsIgnoreCase("hostname")) {
						ethernetDevice.setHostname(value);
					} else if (key.equalsIgnoreCase("macAddr")) {
						ethernetDevice.setMacAddress(value);
					} else if (key.equalsIgnoreCase("ipAddr")) {
						ethernetDevice.setHostIp(value);
						ethernetDevice.setIpAddress(value);
					} else if (key.equalsIgnoreCase("netmask")) {
						ethernetDevice.setNetmask(value);
					} else if (key.equalsIgnoreCase("gateway")) {
						ethernetDevice.setGateway(value);						
					} else if (key.equalsIgnoreCase("ipStatic")) {
						ethernetDevice.setIpMode(value);
					} else if (key.equalsIgnoreCase("gwStatic")) {
						ethernetDevice.setGwMode(value);
					} else if (key.equalsIgnoreCase("nmStatic")) {
						ethernetDevice.setNmMode(value);
					} else if (key.equalsIgnoreCase("productName")) {
						ethernetDevice.setProductName(value);
						// This product-name match sets type 1, but a deviceType key later in the
						// packet overwrites it, so field order in the packet matters.
						if (ethernetDevice.getProductName()
								.toLowerCase(Locale.ROOT).contains("itrt")
								|| ethernetDevice.getProductName()
										.toLowerCase(Locale.ROOT).contains("itt")
								|| ethernetDevice.getProductName()
										.toLowerCase(Locale.ROOT)
										.contains("improxitt")
								|| ethernetDevice.getProductName()
										.toLowerCase(Locale.ROOT)
										.contains("improxitrt")
								|| ethernetDevice.getProductName()
										.toLowerCase(Locale.ROOT)
										.contains("bmta")) {
						
							ethernetDevice
									.setType(1);
						}
					} else if (key.equalsIgnoreCase("version")) {
						ethernetDevice.setVersion(value);
					} else if (key.equalsIgnoreCase("gprsModule")) {
						if (value.equals("1")) {
							ethernetDevice.setGprs(true);
						}
					} else if (key.equalsIgnoreCase("groupName")) {
						ethernetDevice.setGroupName(value);
					} else if (key.equalsIgnoreCase("deviceType")) {
						try {
							// On an invalid number the type keeps whatever was set before,
							// possibly 1 from productName.
							ethernetDevice.setType(Integer.valueOf(value));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

					else if (key.equalsIgnoreCase("hostPortNo")) {
						ethernetDevice.setHostPort(value);
					} else if (key.equalsIgnoreCase("safeIP")) {
						try {
							ethernetDevice.setSafeIp(Integer.valueOf(value));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if (key.equalsIgnoreCase("termToContPort")) {
						ethernetDevice.setTermToContPort(value);
						// A termToContPort or readOnly key marks the device as single-command, and
						// parseResponses then skips the application data request.
						ethernetDevice.setSingleCommand(true);																										
					} else if (key.equalsIgnoreCase("hostToContPort")) {
						ethernetDevice.setHostToContPort(value);
					} else if (key.equalsIgnoreCase("readOnly")) {
						ethernetDevice.setSingleCommand(true);
						// readOnly, productId and webPortNo parse without a catch, so a
						// non-numeric value throws out of this method and parseResponses drops the
						// device.
						ethernetDevice.setReadOnly(Integer.valueOf(value) == 1);
					} else if (key.equalsIgnoreCase("productId")) {
						ethernetDevice.setProductId(Integer.valueOf(value));
					} else if (key.equalsIgnoreCase("webPortNo")) {
						ethernetDevice.setWebPort(Integer.valueOf(value));
					} else if (key.equalsIgnoreCase("serialNo")) {
						ethernetDevice.setLabel(value);
					} else if (key.equalsIgnoreCase("dns1")) {
						ethernetDevice.setAlias(value);
						ethernetDevice.setEnabled(true);
					} else if (key.equalsIgnoreCase("dns2")) {
						ethernetDevice.setAlternateName(value);
						ethernetDevice.setEnabled(true);
					}

				}
			}
		} else {
			return false;
		}
		
		if(ethernetDevice.getNetmask().equalsIgnoreCase("0.0.0.0") && ethernetDevice.getHostIp().startsWith("169.254")){
			ethernetDevice.setNetmask("255.255.0.0");
		}

		if (ethernetDevice.isTypeZero() && destination.size() == 1) {
			String deviceBroadcastAddress = IpAddressUtils.getBroadcastAddress(
					ethernetDevice.getHostIp(), ethernetDevice.getNetmask());

			String potentialWANAddress = destination.get(0);

			if (!deviceBroadcastAddress.equalsIgnoreCase(potentialWANAddress)) {
				// set the alternate IP address
				ethernetDevice.setAlternateDestination(potentialWANAddress);
			}
		}

		// This only logs; the method still returns true, and parseResponses then discards the
		// device.
		if (ethernetDevice.getMacAddress() != null
				&& ethernetDevice.getMacAddress()
						.equalsIgnoreCase("00-00-00-00-00-00")) {
			StringBuilder debug = new StringBuilder();
			debug.append("CONTROLLER SERVICE COULD BE OFF-LINE");

			debug.append(" Discovery found a device with MAC address of 00-00-00-00-00-00.");
			debug.append(" This indicates that the device has the discovery service running but not the controller service");
			debug.append(" The device has an IP Address of "
					+ ethernetDevice.getHostIp());

			log.debug(debug.toString());
		}

		return true;
	}

	/**
	 * Method: requestApplicationData(String ipAddress, int port) Purpose: Sends
	 * a network search query (command 8) to the ipAddress. This is used to
	 * gather extended application information such as groupName and Maximum
	 * number of tags.
	 * 
	 * @param ipAddress
	 *            The target ip address for the command 8 query
	 * 
	 * @return DeviceApplicationData Returns a Data object containing the
	 *         data returned by the command 8 query. Returns null if the
	 *         device CRC was not verified.
	 */
	@Override
	public DeviceApplicationData requestApplicationData(String ipAddress, int port)
			throws Exception {

		log.debug("Discovery is requesting device application data for device on IP " + ipAddress);
		
		// Next request the application specific data from the device
		byte[] output = { 0, 0 };
		output[0] = '8';
		output[1] = '\r';

		// send command 8 query to device at specified ip address.
		// Wait 1.5 seconds for reply.
		String receivedData = sendCommand(ipAddress, port, '8', 0, 1500);

		DeviceApplicationData ecData;

		// Parse the response
		if (verifyCrc(receivedData)) {
			ecData = parseApplicationData(receivedData);
			return ecData;
		}

		return null;
	}

	/**
	 * Method: parseApplicationData(String dataToParse) Purpose: Parses the
	 * application specific data that is returned when sending command 8 to the
	 * device.
	 * 
	 * @param dataToParse
	 *            The string with the command 8 response.
	 * @return returns a configured DeviceApplicationData object
	 */
	private static DeviceApplicationData parseApplicationData(
			String dataToParse) throws Exception {
		DeviceApplicationData deviceApplicationData = new DeviceApplicationData();
		int index = -1;

		index = dataToParse.indexOf("HostPortNo=");

		// A key found at position 0 is treated as absent, and the key match is case-sensitive,
		// unlike parseDeviceFields.
		if (index > 0) {
			// The offsets 11, 8, 7, 10 and 15 are the lengths of the keys they follow;
			// "HostPortNo=" is 11 characters, so the value starts at index + 11. Each value must
			// be followed by a comma, or indexOf returns -1 and substring throws. That exception
			// reaches parseResponses, which then drops the device.
			deviceApplicationData.setHostPort(Integer.parseInt(dataToParse
					.substring(index + 11,
							dataToParse.indexOf(',',
									index + 11))));
		}

		index = dataToParse.indexOf("MaxTags=");

		if (index > 0) {
			deviceApplicationData.setMaxTags(Integer.parseInt(dataToParse
					.substring(index + 8,
							dataToParse.indexOf(',',
									index + 8))));
		}

		index = dataToParse.indexOf("SafeIP=");

		if (index > 0) {
			deviceApplicationData.setSafeIp(Integer.parseInt(dataToParse
					.substring(index + 7,
							dataToParse.indexOf(',',
									index + 7))));
		}

		index = dataToParse.indexOf("GroupName=");

		if (index > 0) {
			deviceApplicationData.setGroupName(dataToParse.substring(
					index + 10,
					dataToParse.indexOf(',', index + 10)));
		}

		index = dataToParse.indexOf("TermToContPort=");

		if (index > 0) {
			deviceApplicationData.setTermToContPort(Integer
					.parseInt(dataToParse.substring(index + 15,
							dataToParse.indexOf(',',
									index + 15))));
		}

		return deviceApplicationData;
	}

	/**
	 * Method: waitForReplies(DiscoveryListener udpDatagramThread) Purpose:
	 * Waits until for the udpThread thread to either timeout or receive all
	 * expected replies.
	 * 
	 * @param udpDatagramThread
	 *            the Thread object used to send and receive datagrams
	 * @param timeout the timeout(millis) for waiting for all the devices to reply
	 */

	private void waitForReplies(DiscoveryListener udpDatagramThread, int timeout) throws InterruptedException,
			UnknownHostException {	
		
		
		
		do {
			// The listener is polled every 3 ms.
			Thread.sleep(3);

			// The timeout is measured from the listener's start time, not from this call. The loop
			// only ends early when a positive received count equals the expected count, so an
			// expected count of zero, or more replies than expected, waits the full timeout.
			if ((System.currentTimeMillis() - udpDatagramThread.getLastReplyTime()) > timeout) {
				// Socket timed out or the expected number of replies was not
				// reached.
				udpDatagramThread.requestStop();
				udpDatagramThread.closeSocket();
				return;
			}

		} while (udpDatagramThread.getReplyCount() <= 0
				|| udpDatagramThread.getReplyCount() != udpDatagramThread.getExpectedReplyCount());

		// Stop and close run on both the timeout path and the completed path.
		udpDatagramThread.requestStop();
		udpDatagramThread.closeSocket();
	}
}
