package net.pridavo.portal.protocol.server.discovery.search;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Writes settings to a discovered device over TCP, in the discovery protocol's form: a request is
 * a command digit followed by comma separated key=value pairs and sealed with CrcHelper.appendCrc;
 * the device answers with the command digit and ",Ok" or ",Error" (as it does to command 5),
 * followed by any key=value pairs, sealed the same way. Commands: 2 log on, 3 network settings,
 * 4 application settings, 6 new password. One connection at a time; DiscoveryApi serialises the
 * calls.
 */
public class DiscoveryNotifierImpl extends CrcHelper implements DiscoveryNotifier {

	private static final Logger logger = LoggerFactory.getLogger(DiscoveryNotifierImpl.class);

	private Socket socket = null;

	@Override
	public boolean connect(String macAddress, String ipAddress, int port, String productName,
			boolean isSystemController, int timeout, String loginPasswordClearText) {
		close();
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(ipAddress, port), timeout);
			socket.setSoTimeout(timeout);
			return exchange('2', "macAddr=" + macAddress + ",password=" + loginPasswordClearText + ",") != null;
		} catch (IOException | RuntimeException e) {
			logger.warn("Could not log on to " + productName + " at " + ipAddress + ":" + port + ". " + e.getMessage(), e);
			close();
			return false;
		}
	}

	@Override
	public boolean updateNetworkSettings(EthernetDevice ethernetDevice) {
		String newIp = ethernetDevice.getNewHostIp() != null ? ethernetDevice.getNewHostIp() : ethernetDevice.getIpAddress();
		String reply = exchange('3', "macAddr=" + ethernetDevice.getMacAddress() + ",ipAddr=" + newIp
				+ ",netmask=" + ethernetDevice.getNetmask() + ",gateway=" + ethernetDevice.getGateway()
				+ ",ipStatic=" + ethernetDevice.getIpMode() + ",dns1=" + ethernetDevice.getAlias()
				+ ",dns2=" + ethernetDevice.getAlternateName() + ",");
		if (reply == null) {
			return false;
		}
		int index = reply.indexOf("portIds=");
		if (index > 0) {
			ethernetDevice.setGeneratedPortIds(reply.substring(index + 8, reply.indexOf(',', index + 8)));
		}
		return true;
	}

	@Override
	public boolean updateApplicationSettings(EthernetDevice ethernetDevice, ApplicationData applicationData) {
		return exchange('4', "macAddr=" + ethernetDevice.getMacAddress() + ",hostPortNo=" + applicationData.getHostPort()
				+ ",termToContPort=" + applicationData.getTermToContPort() + ",safeIP=" + applicationData.getSafeIp()
				+ ",groupName=" + applicationData.getGroupName()
				+ (ethernetDevice.getPortIds() != null ? ",portIds=" + ethernetDevice.getPortIds() : "") + ",") != null;
	}

	@Override
	public boolean changePassword(String macAddress, String newPasswordClearText, int timeout) {
		try {
			if (socket != null) {
				socket.setSoTimeout(timeout);
			}
		} catch (IOException e) {
			logger.warn(e.getMessage(), e);
		}
		return exchange('6', "macAddr=" + macAddress + ",password=" + newPasswordClearText + ",") != null;
	}

	@Override
	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				logger.debug(e.getMessage(), e);
			}
			socket = null;
		}
	}

	/**
	 * Sends one command and reads the reply up to its carriage return.
	 * @return the reply when it passes the CRC check and reads "&lt;command&gt;,Ok", else null
	 */
	private String exchange(char command, String fields) {
		if (socket == null) {
			return null;
		}
		try {
			OutputStream out = socket.getOutputStream();
			out.write(appendCrc(command + "," + fields).getBytes(StandardCharsets.US_ASCII));
			out.flush();
			InputStream in = socket.getInputStream();
			StringBuilder reply = new StringBuilder();
			int read;
			while ((read = in.read()) >= 0 && read != '\r') {
				reply.append((char) read);
			}
			String text = reply.toString();
			if (verifyCrc(text) && text.startsWith(command + ",Ok")) {
				return text;
			}
			logger.warn("Discovery command " + command + " was refused: " + text);
		} catch (IOException e) {
			logger.warn("Discovery command " + command + " failed. " + e.getMessage(), e);
		}
		return null;
	}
}
