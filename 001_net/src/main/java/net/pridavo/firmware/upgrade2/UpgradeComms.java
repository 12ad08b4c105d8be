package net.pridavo.firmware.upgrade2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import net.pelvitia.device.AtModem;
import net.pelvitia.device.BaseModem;
import net.pelvitia.device.BuiltInKeyCrypto;
import net.pelvitia.device.RS232Driver;
import net.pelvitia.device.TcpipSocketDriver;
import net.pelvitia.device.UdpDriver;
import net.pridavo.firmware.events.UpgradeListener;
import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.protocol.server.frame.ProtocolFrame;
import net.pridavo.portal.util.hex.BitMap;
import net.pridavo.portal.util.hex.HexString;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * The Communications Layer - a singleton class that opens a communications
 * channel and provides methods for specific supported messages.
 */
@SuppressWarnings({"ACL_ABSOLUTE_COMPARISON_LEFT", "SleepWhileHoldingLock"})
public class UpgradeComms
{
	protected Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * A session counter.
	 */
	public static int sessionCounter = 0;
	/**
	 * Revision of the upgrade code, named in the upgrade log files.
	 */
	public static final String version = UpgradeListener.REVISION;
	/**
	 * The address of the local (PC) device, set hard-coded to 01010000
	 */
	private SlaAddress sourceAddress;
	/**
	 * The AT modem.
	 */
	static AtModem comms;
	/**
	 * The instance.
	 */
	private static UpgradeComms instance;
	/**
	 * The classname of the TCPIP comms driver.
	 */
	public static final String tcpDriverClass = TcpipSocketDriver.class.getName();
	/**
	 * The classname of the RS232 comms driver.
	 */
	public static final String serialDriverClass = RS232Driver.class.getName();
	/**
	 * The classname of the UDP comms driver.
	 */
	public static final String udpDriverClass = UdpDriver.class.getName();
	/**
	 * The classname of the crypto processor that comes with its own key
	 */
	public static final String cryptoDriverClass = BuiltInKeyCrypto.class.getName();
	/**
	 * The classname of the none crypto processor
	 */
	public static final String cryptoNoneDriver = "net.pelvitia.comms.CryptoNone";
	/**
	 * Automatically re-try comms
	 */
	protected static final boolean autoRetry = true;
	/**
	 * Make logging verbose for debugging
	 */
	protected static final boolean verboseLogging = false;
	/**
	 * Indicates if the server supports authenticating the
	 * user before commands can be used.
	 */
	public static boolean loginRequired = false;
	/**
	 * Keep alive setting
	 */
	protected static final boolean keepAlive = true;
	/**
	 * Should the TCP/IP connection be reconnected if
	 * the link fails?
	 */
	protected static final boolean reconnectOnFailure = false;
	/**
	 * Debug mode on or off
	 */
	protected static boolean debugMode = false;
	/**
	 * The type of communications - defaults to TCP/IP
	 */
	public static String commsDriver = tcpDriverClass;
	/**
	 * The type of crypto communications - defaults to none
	 */
	public static String cryptoDriver = cryptoNoneDriver;
	/**
	 * TCP/IP and UDP - the host port
	 */
	public static int hostPort = 10001;
	/**
	 * UDP only - the local port that listens for UDP responses
	 */
	public static int localPort = 20000;
	/**
	 * Crypto only - the key
	 */
	protected static String cryptoKey = "00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00";
	/**
	 * The default timeout applied to comms (milliseconds).
	 */
	public static int defaultTimeout = 3000;
	// base serial port number
	/**
	 * Serial only - COM1
	 */
	protected static int comPortNumber = 1;
	// base Baud rate number
	/**
	 * Serial only - 38,400 baud
	 */
	protected static int baudRate = 38400;
	/**
	 * TCP/IP and UDP - the host address; the system property portal.upgrade.host replaces the
	 * default
	 */
	public static String hostName = System.getProperty("portal.upgrade.host", "192.168.0.1");
	/**
	 * Added to every timeout applied to comms (milliseconds).
	 */
	protected static int timeoutOffset = 0;
	// login sends this value. After a rejected login it is replaced by the typed password, which
	// then persists for later sessions.
	public static String password = "12345";

	/**
	 * Gets an instance of UpgradeComms. This must be called before any
	 * communications are attempted.
	 *
	 * @return the instance of UpgradeComms, or null if the port could not be opened
	 */
	public static synchronized UpgradeComms getInstance()
	{
		// An unknown driver name makes the constructor throw IllegalArgumentException. That throw
		// happens outside the try below, so it reaches the caller.
		if (instance == null)
			instance = new UpgradeComms();
		try
		{
			// The constructor leaves comms null when the port failed to open. The instance is then
			// dropped so the next call tries to open the port again.
			if (comms == null)
			{
				close();
				instance = null;
				return null;
			}
		} catch (Exception err)
		{
			err.printStackTrace();
		}
		return instance;
	}

	/**
	 * Close. Closes down the comms link and the class instance.
	 *
	 */
	public static synchronized void close()
	{
		try
		{
			// instance is cleared before reset, so it ends up null even when reset throws.
			instance = null;
			// With no open channel this throws NullPointerException, which is caught below. If
			// reset throws any other exception, comms is not cleared.
			comms.reset();
			comms = null;
		} catch (NullPointerException npe)
		{
			System.out.println("<ClosingComms> Tried to close communications channel that is already closed.");
		} catch (Exception e)
		{
			System.out.println("<ClosingComms> Tried to close communications channel that is already closed.");
		}
	}

	/**
	 * This is the privately accessed constructor - it is called upon static call
	 * to "getInstance" within this class. It creates a new AT modem
	 * communications channel assigning the channel object to
	 * the (internal) global variable methods within this class can use for
	 * messaging.
	 */
	private UpgradeComms()
	{
		List<String> vParams = new ArrayList<String>();
		String appName = "FW_UPGRADE";
		// create a comms channel of the required type
		comms = new AtModem(commsDriver);
		String portName;
		// Driver names must match the class name exactly, including case.
		if (commsDriver.compareTo(serialDriverClass) == 0)
		{
			// add the required parameter to open the serial port
			vParams.add("BAUDRATE=" + baudRate);
			// resolve the port name from the port number
			portName = resolvePortName(comPortNumber);
			// update the application name to suit
			appName += "_" + portName;
		} else if (commsDriver.compareTo(tcpDriverClass) == 0)
		{
			// working with TCP/IP
			vParams.add("HOSTNAME=" + hostName);
			vParams.add("HOSTPORT=" + hostPort);
			// set the port name to the host port just in case we need to return it
			portName = String.valueOf(hostPort);
			// update the application name to suit
			appName += "_" + hostName + "_" + hostPort;
		} else if (commsDriver.compareTo(udpDriverClass) == 0)
		{
			// working with UDP/IP
			vParams.add("HOSTNAME=" + hostName);
			vParams.add("HOSTPORT=" + hostPort);
			vParams.add("LOCALPORT=" + localPort);
			// set the port name to the host port just in case we need to return it
			portName = String.valueOf(hostPort);

			// update the application name to suit
			appName += "_" + hostName + "_" + hostPort;
		} else
		{
			// raise exception here
			throw new IllegalArgumentException("Unknown comms driver : " + commsDriver);
		}
		// is there encryption?
		if (cryptoDriver != cryptoNoneDriver)
		{
			// this crypto comes with its own key
			if (cryptoDriver.equalsIgnoreCase(cryptoDriverClass))
			{
				vParams.add("CRYPTO_DRIVER=" + cryptoDriver);
			} else
			{
				// other crypto drivers take the driver and a key
				vParams.add("CRYPTO_DRIVER=" + cryptoDriver);
				// Only drivers other than the built-in-key one receive the configured key.
				vParams.add("CRYPTO_KEY=" + cryptoKey);
			}
		}

		// turn the list of parameters into an array of parameters
		String[] configArgs = new String[vParams.size()];
		// The array is sized exactly, so toArray fills it in place.
		vParams.toArray(configArgs);
		// attempt to open the port
		if (!comms.open(appName, portName, configArgs))
		{
			// give up here and warn the user
			System.out.println("Failed to open port " + portName);
			// this will raise a port failed warning and any listening
			// threads will be warned.
			UpgradeNotifier.getInstance().notifyPortStatus(UpgradeListener.PORT_FAIL, hostName, hostPort);
			// A null comms is the signal getInstance uses to discard this instance and return
			// null.
			comms = null;
		} else
		{
			// set the timeout to the default
			comms.setTimeout(defaultTimeout);
			// and set the terminating character to CR
			comms.setTerminator(new byte[]{13});
			// generate a random CID for this process
			int random = (int) (Math.random() * 1000);
			// Math.random() is below 1.0, so the CID falls in the range 0 to 999.
			comms.setSequenceId(random);
			// and set the default char gap to 2mS
			comms.setCharGap(2);
			try
			{
				// buildFrame reads this address for every frame. If parsing fails it stays null,
				// and every later command throws NullPointerException.
				this.sourceAddress = new SlaAddress("01010000");
			} catch (Exception ex)
			{
				log.error(ex, ex);
			}
			// Login runs inside the constructor. getInstance therefore holds its lock for the
			// whole exchange, including any password dialog.
			if (loginRequired)
			{
				login();
			}
		}
	}

	/**
	 * Resolve port name. If the port prefix is "COM", the integer value of the
	 * port is appended as is; otherwise the port is treated as a zero based
	 * index and is therefore offset by one.
	 *
	 * @param intPort the port number
	 * @return the resolved port name
	 */
	private String resolvePortName(int intPort)
	{
		BaseModem modem = new BaseModem();
		String strPortPrefix = modem.getPortPrefix();
		String strPortName;
		// When the prefix is "COM", port 1 becomes "COM1". Any other prefix P turns port 1 into
		// P0.
		if (strPortPrefix.compareTo("COM") == 0)
		{
			strPortName = strPortPrefix + intPort;
		} else
		{
			strPortName = strPortPrefix + (intPort - 1);
		}
		return strPortName;
	}

	private synchronized void login()
	{
		String CMD = "A1";
		String loginData = "00";
		int LOGIN_SUCESS = 1;
		int MAX_LOGIN_RETRY = 3;
		int loginResponse = 0;
		int attempt = 0;
		boolean badPassword = false;
		// With attempt starting at 0 and the test using <=, up to four attempts end in a counted
		// pass.
		while (loginResponse != LOGIN_SUCESS && attempt <= MAX_LOGIN_RETRY)
		{
			try
			{
				// The first pass sends the stored password. The dialog only appears after a reply
				// carrying a value other than success.
				if (badPassword)
				{
					JPasswordField jpf = new JPasswordField();
					jpf.setName(this.getClass().getName() + ".jpf");
					JLabel lbl = new JLabel("Password");
					jpf.requestFocusInWindow();
					jpf.requestDefaultFocus();

					int option = JOptionPane.showConfirmDialog(null, new Object[] {
							lbl, jpf }, "Enter Password", JOptionPane.OK_CANCEL_OPTION);
					if (option != JOptionPane.OK_OPTION)
					{
						System.out.println("User cancelled communications login.");
						return;
					}
					// This is stored back into the static field, so later sessions send the typed
					// password.
					password = jpf.getText();
				}
				StringBuffer data = new StringBuffer();
				data.append(loginData);
				// With 32 characters, the password field is 128 hex digits, placed after the "00"
				// login data byte.
				data.append(encodePassword(password, 32));
				// Login always goes to 01010100, whatever device later commands target.
				StringBuffer frame = buildFrame(new SlaAddress("01010100"));
				frame.append(CMD);
				frame.append(data.toString());
				String sReply = comms.sendAndReceive(frame.toString());
				// An empty reply leaves badPassword unchanged, so the next pass resends the same
				// password without prompting.
				if (sReply == null || sReply.length() == 0)
				{
					System.out.println("Communications Login command not complete ");
				} else
				{
					ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));
					// A boot-block reply (bit 5 set) leaves loginResponse and badPassword
					// unchanged, so this also retries silently.
					if (incomingPF.isBit5Set())
					{
						System.out.println(
								"We are in big trouble if we catch it in boot block - nothing we can do really. Restart software. If that doesnt work, restart controller");
					} else
					{
						String response = incomingPF.getData().toString();
						// The reply data is parsed as hex, so "01" is success. Non-hex data throws
						// NumberFormatException, which the catch below reports.
						loginResponse = Integer.valueOf(response, 16);
						badPassword = loginResponse != 1;
					}
				}
				attempt++;
				System.out.println("<Iteration> Firmware Upgrade Communications Login Complete ("
						+ (loginResponse == LOGIN_SUCESS) + ")");
			} catch (Exception e)
			{
				System.out.println("Could not perform communications logon - " + e.getMessage());
				log.error(e, e);
				attempt++;
			}
		}
		// After the loop the outcome is only printed. The constructor continues and the channel
		// stays open even when login did not succeed.
		System.out.println(
				"<Final> Firmware Upgrade Communications Login Complete (" + (loginResponse == LOGIN_SUCESS) + ")");

	}

	// encodes each character as 4 hex digits (unprintable ones and '\' as '*'),
	// truncated or zero padded to maxlenReadable characters
	public static String encodePassword(String text, int maxlenReadable) throws Exception
	{
		// The output is always maxlenReadable*4 hex digits. Each kept character gives four digits,
		// and missing ones give "0000". For example, ("ab", 4) gives "0061006200000000", and
		// longer text is cut at maxlenReadable characters.
		StringBuffer data = new StringBuffer(maxlenReadable * 4);
		// A null text throws NullPointerException here.
		int lenSB = text.length();
		if (lenSB > maxlenReadable)
			lenSB = maxlenReadable;
		String[] lcd = new String[lenSB];
		int ucValue;
		for (int i = 0; i < lenSB; i++)
		{
			ucValue = text.charAt(i);
			// Codes 0-31, 92 (backslash) and everything from 126 upward are sent as 42, the '*'
			// character, so '~' is replaced as well.
			if (ucValue <= 31 || ucValue >= 126 || ucValue == 92)
				lcd[i] = String.format("%04X", 42);
			else
				lcd[i] = String.format("%04X", ucValue);
		}
		if (lenSB < maxlenReadable)
		{
			for (int i = 0; i < lenSB; i++)
			{
				data.append(lcd[i]);
			}
			for (int i = lenSB; i < maxlenReadable; i++)
			{
				data.append("0000");
			}
		} else
		{
			for (int i = 0; i < maxlenReadable; i++)
			{
				data.append(lcd[i]);
			}
		}
		return data.toString();
	}

	/**
	 * Gets the firmware details of the upgradeable units of a given
	 * controller
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the controller address
	 * @return a list of firmware versions, or null if there was no valid response
	 * @throws Exception on socket error
	 */
	public List<FirmwareVersion> discoverUnits(int timeout, int retries, SlaAddress destinationAddress) throws Exception
	{
		// timeoutOffset is added to every per-command timeout, here and in the other commands.
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		// get data expects command, length
		outgoingPF.append("94");
		outgoingPF.append((new HexString("05")).padLeftHex(2));
		// An IllegalArgumentException while sending or parsing yields null rather than an empty
		// list. A count of zero yields an empty list.
		try
		{
			String sReply = comms.sendAndReceive(outgoingPF.toString());
			ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));
			// first get the number of controller field device addresses returned
			int numberOfUnits = new HexString(incomingPF.getData().substring(0, 2)).toInt();
			List<FirmwareVersion> detail = new ArrayList<FirmwareVersion>();
			for (int i = 0; i < numberOfUnits; i++)
			{
				// Each unit takes 12 hex characters (6 bytes) after the 2-character count. The
				// layout is one sub-address byte at chars 2-3, four version bytes at 4-11, and one
				// product id byte at 12-13, all offset by 12*i. Unit 1, for example, occupies
				// chars 14 to 25.
				int prodID = new HexString(incomingPF.getData().substring((12 + (i * 12)), (14 + (i * 12)))).toInt();
				incomingPF.getData().substring(4, 6);

				// The unit address is "0101", then the third byte of the controller address, then
				// the unit's own sub-address byte from the reply.
				TerminalDetail fvd = new TerminalDetail(
						// the device address - always 0101xx
						new SlaAddress(
								"0101" + destinationAddress.toString().substring(4, 6)
										+ incomingPF.getData().substring((2 + (i * 12)), (4 + (i * 12)))),
						// values not available in this response are set to -1
						-1, -1, -1, -1, -1, -1,
						// the firmware version
						new HexString(incomingPF.getData().substring((4 + (i * 12)), (12 + (i * 12)))), prodID, "", "",
						"", ProductNames.getProductName(prodID, 1), false);
				detail.add(new FirmwareVersion(fvd, false));
			}
			return detail;
		} catch (IllegalArgumentException ex)
		{
			// no return value, no units available
			return null;
		}
	}

	/**
	 * Reads the status bytes: the frame status value followed by the first
	 * two data bytes of the reply.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the controller address
	 * @return The return as a byte array
	 * @throws Exception if anything goes wrong
	 */
	public byte[] readStatusBytes(int timeout, int retries, SlaAddress destinationAddress) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		outgoingPF.append("E1");
		String sReply = comms.sendAndReceive(outgoingPF.toString());
		ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));
		byte[] result = new byte[3];
		// Each value is cast to byte, so only its low 8 bits are kept, and values above 127 come
		// out negative.
		result[0] = (byte) (incomingPF.getStatusValue());
		result[1] = (byte) (new HexString(incomingPF.getData().substring(0, 2)).toInt());
		result[2] = (byte) (new HexString(incomingPF.getData().substring(2, 4)).toInt());
		return result;
	}

	/**
	 * Reads device info.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device address to query
	 * @return a firmware version object
	 * @throws Exception on socket comms error
	 */
	public FirmwareVersion readDeviceInfo(int timeout, int retries, SlaAddress destinationAddress) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		outgoingPF.append("0A");
		String sReply = comms.sendAndReceive(outgoingPF.toString());
		ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));
		// is bit5 set?
		boolean isInUpgradeMode = incomingPF.isBit5Set();
		// we have everything needed - return a fresh firmware version object
		return new FirmwareVersion(incomingPF.getData().toString(), isInUpgradeMode, destinationAddress);
	}

	/**
	 * Writes the data to the location requested within the flash file system.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device address
	 * @param address            the flash address
	 * @param data               the data
	 * @return the protocol frame
	 * @throws Exception on data errors
	 */
	public ProtocolFrame writeFlash(int timeout, int retries, SlaAddress destinationAddress, HexString address,
									byte[] data) throws Exception
	{
		return writeFlash(timeout, retries, destinationAddress, address, data, false);
	}

	/**
	 * Writes the data to the location requested within the flash file system.
	 *
	 * @param timeout               the timeout in milliseconds
	 * @param retries               the number of retries
	 * @param destinationAddress    the device address
	 * @param address               the flash address
	 * @param data                  the data
	 * @param ignoreDataLengthError whether a data length error is ignored
	 * @return the protocol frame
	 * @throws Exception on data errors
	 */
	public ProtocolFrame writeFlash(int timeout, int retries, SlaAddress destinationAddress, HexString address,
									byte[] data, boolean ignoreDataLengthError) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		outgoingPF.append("E3");
		// The address is sent as 8 hex digits and the length as 4. For example, 3 data bytes give
		// a length of "0003" followed by 6 data digits.
		outgoingPF.append(address.padLeftHex(8));
		// now the data length
		outgoingPF.append((new HexString(data.length)).padLeftHex(4));
		for (int i = 0; i < data.length; i++)
		{
			outgoingPF.append((new HexString(data[i])).padLeftHex(2));
		}
		String sReply = comms.sendAndReceive(outgoingPF.toString());
		ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));
		// The reply bits are tested in order 0 to 3, so the lowest set bit decides the exception.
		// Only bit 0, the data length error, can be ignored.
		BitMap bitmap = new BitMap(new HexString(incomingPF.getData().toString()));
		if (bitmap.getBit(0) == 1)
		{
			if (!ignoreDataLengthError)
			{
				throw new IllegalArgumentException("Data length error");
			} else
			{
				// ignore data length errors
			}
		}
		if (bitmap.getBit(1) == 1)
		{
			throw new IllegalArgumentException("Start address error");
		}
		if (bitmap.getBit(2) == 1)
		{
			throw new IllegalArgumentException("Write flash error");
		}
		if (bitmap.getBit(3) == 1)
		{
			throw new IllegalArgumentException("Verify flash error");
		}
		return incomingPF;
	}

	/**
	 * Writes 128 bytes of data to the location requested
	 * within the flash file system, without waiting for a reply.
	 *
	 * @param destinationAddress the device address
	 * @param address            the flash address
	 * @param data               the data
	 * @throws Exception on data errors
	 */
	public void writeFlashBlock(SlaAddress destinationAddress, HexString address, byte[] data) throws Exception
	{
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		outgoingPF.append("E3");
		outgoingPF.append(address.padLeftHex(8));
		// 128 bytes
		outgoingPF.append((new HexString(128)).padLeftHex(4));
		// data must hold at least 128 bytes or this throws ArrayIndexOutOfBoundsException. Bytes
		// after the first 128 are not sent.
		for (int i = 0; i < 128; i++)
		{
			outgoingPF.append((new HexString(data[i])).padLeftHex(2));
		}
		// No timeout or retries are set here, so the send uses whatever the previous command left.
		comms.send(outgoingPF.toString());
	}

	/**
	 * Sends a raw E0 command to the device.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param e0Param            the command code, starting with E0
	 * @param destinationAddress the device to connect to
	 * @return protocol frame reponse
	 * @throws Exception                on socket error
	 * @throws IllegalArgumentException on a bad command code
	 */
	public ProtocolFrame sendRawCommand(int timeout, int retries, String e0Param, SlaAddress destinationAddress)
			throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		// null is checked first so the length and prefix tests never see it.
		if (e0Param == null || e0Param.length() < 2 || !e0Param.startsWith("E0"))
		{
			throw new IllegalArgumentException("Bad E0 Param : " + e0Param);
		} else
		{
			// "E0" is stripped and appended again. A bare "E0" sends the command with no
			// parameter.
			e0Param = e0Param.substring(2, e0Param.length());
			StringBuffer outgoingPF = buildFrame(destinationAddress);
			outgoingPF.append("E0");
			if (e0Param != null && e0Param.length() > 0)
			{
				outgoingPF.append(new StringBuffer(e0Param));
			}
			String sReply = comms.sendAndReceive(outgoingPF.toString());
			ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));
			return incomingPF;
		}
	}

	/**
	 * Tests direct bootloader access - starting with the lock status
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device to connect to
	 * @return locked or not
	 * @throws Exception on general socket error
	 */
	public boolean checkLockStatus(int timeout, int retries, SlaAddress destinationAddress) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		// 1 byte parameter with 0x7F
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		// command is E2
		outgoingPF.append("E2");
		// "read locked status" is 7F
		outgoingPF.append("7F");
		String sReply = comms.sendAndReceive(outgoingPF.toString());
		// sendAndReceive runs outside this try. Only a reply that fails to parse is reported as
		// not locked.
		try
		{
			ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));
			BitMap bitmap = new BitMap(new HexString(incomingPF.getData().toString()));
			// A clear bit 0 means locked, and a set bit means not locked.
			if (bitmap.getBit(0) == 0)
			{
				return true; // locked
			} else
			{
				return false; // not locked
			}
		} catch (IllegalArgumentException ex)
		{
			return false;
		}
	}

	/**
	 * Sends the lock status request without waiting for a reply.
	 *
	 * @param destinationAddress the device to connect to
	 * @throws Exception on general socket error
	 */
	public void requestLockStatus(SlaAddress destinationAddress) throws Exception
	{
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		// command is E2
		outgoingPF.append("E2");
		// "read locked status" is 7F
		outgoingPF.append("7F");
		comms.send(outgoingPF.toString());
	}

	/**
	 * Sends the E2 command for a flash sector (0 to 6).
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param sector             the sector number
	 * @param destinationAddress the device to connect to
	 * @return whether bit 0 of the reply is set
	 * @throws Exception on general socket error
	 */
	public boolean sendSectorCommand(int timeout, int retries, int sector, SlaAddress destinationAddress)
			throws Exception
	{
		// Sectors outside 0 to 6 are rejected before anything is sent.
		if (sector < 0 || sector > 6)
		{
			throw new IllegalArgumentException("Invalid sector : " + sector);
		}
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		outgoingPF.append("E2");
		BitMap map = new BitMap(sector);
		String s = map.toPaddedHexString(2);
		outgoingPF.append(new StringBuffer(s));
		String sReply = comms.sendAndReceive(outgoingPF.toString());
		ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));
		BitMap bitmap = new BitMap(new HexString(incomingPF.getData().toString()));
		return bitmap.getBit(0) == 1;
	}

	/**
	 * Sends the 01 command and returns the reply.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device to connect to
	 * @return the protocol frame response
	 * @throws Exception on socket error
	 */
	public ProtocolFrame sendPoll(int timeout, int retries, SlaAddress destinationAddress) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		outgoingPF.append("01");
		String sReply = comms.sendAndReceive(outgoingPF.toString());
		ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));
		return incomingPF;
	}

	/**
	 * Sends the 06 command without waiting for a reply.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device to connect to
	 * @throws Exception on socket error
	 */
	public void sendAsyncCommand(int timeout, int retries, SlaAddress destinationAddress) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		outgoingPF.append("06");
		comms.send(outgoingPF.toString());
	}

	/**
	 * Waits for an incoming frame.
	 *
	 * @param timeout the timeout in milliseconds
	 * @return the received frame, or null if it is not valid
	 * @throws Exception on socket error
	 */
	protected ProtocolFrame receiveFrame(int timeout) throws Exception
	{
		try
		{
			String data = comms.receive(timeout + timeoutOffset);
			return new ProtocolFrame(new StringBuffer(data));
		} catch (IllegalArgumentException err)
		{
			return null;
		}
	}

	/**
	 * Sends the 02 start command to initiate a new upgrade session
	 *
	 * @throws Exception on device timeout
	 */
	public void sendStart() throws Exception
	{
		// the destination device address is always broadcast on start command
		StringBuffer outgoingPF = buildFrame(
				// broadcast on upgrade start
				new SlaAddress("0000FF00"));
		// start is command 02 with parameter of 014F
		outgoingPF.append("02");
		// The start broadcast sets no timeout or retries and waits for no reply.
		outgoingPF.append((new HexString("014F")).padLeftHex(4));
		comms.send(outgoingPF.toString());
	}

	/**
	 * Assigns a new Sub Address to the controller or terminal
	 *
	 * @param timeout      the timeout in milliseconds
	 * @param retries      the number of retries
	 * @param fixedAddress the fixed address 8 hex chars
	 * @throws Exception on device timeout
	 */
	public void assignAddress(int timeout, int retries, HexString fixedAddress) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		// the destination device address is always broadcast on start command
		StringBuffer outgoingPF = buildFrame(
				// broadcast on upgrade address assignment
				new SlaAddress("0000FF00"));
		// assign address is command 03
		outgoingPF.append("03");
		// followed by the fixed device address in hex
		outgoingPF.append(fixedAddress.padLeftHex(8));
		// followed by the requested sub address
		outgoingPF.append((new HexString(0)).padLeftHex(1));
		// The reply is awaited but discarded.
		comms.sendAndReceive(outgoingPF.toString());
	}

	/**
	 * Sends the upgrade select command. The select command is used
	 * to set the active addressing for subsequent messages. It also
	 * allows a device to return it's service status and device information
	 *
	 * @param destinationAddress the device to connect to
	 * @throws Exception on device timeout
	 */
	public void sendSelect(SlaAddress destinationAddress) throws Exception
	{
		// destination device address is variable
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		// select is command 08
		outgoingPF.append("08");
		// Characters 4-5 and 6-7 are the third and fourth address bytes. FF in either one marks a
		// broadcast that gets no reply.
		boolean isGlobal = false;
		// if broadcast off, do NOT expect an answer
		if (destinationAddress.toString().substring(4, 6).compareTo("FF") == 0)
		{
			isGlobal = true;
		}
		// if broadcast to last byte, do NOT expect an answer
		if (destinationAddress.toString().substring(6, 8).compareTo("FF") == 0)
		{
			// Every path ends with close(), which leaves comms null. Any further command on this
			// object throws NullPointerException until getInstance is called again.
			isGlobal = true;
		}
		// have we got a unicast address or global?
		if (isGlobal)
		{
			// no response expected
			comms.send(outgoingPF.toString());
		} else
		{
			// response expected
			comms.sendAndReceive(outgoingPF.toString());
		}
		// the comms link is closed after the select
		close();
	}

	/**
	 * Resets the addressed devices with the select command (08), leaving the link open. A
	 * broadcast gets no reply.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device to reset
	 * @throws Exception on device timeout
	 */
	public void resetDevice(int timeout, int retries, SlaAddress destinationAddress) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		outgoingPF.append("08");
		if (destinationAddress.getPart2().equals("FF") || destinationAddress.getPart3().equals("FF"))
		{
			comms.send(outgoingPF.toString());
		} else
		{
			comms.sendAndReceive(outgoingPF.toString());
		}
	}

	/**
	 * Sends the upgrade notify command.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device address to connect to
	 * @throws Exception on device timeout
	 */
	public void sendNotify(int timeout, int retries, SlaAddress destinationAddress) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		// destination device address is variable
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		// notify is command 9A
		outgoingPF.append("9A");
		// requires a response, therefore we must send, waiting for reply
		comms.sendAndReceive(outgoingPF.toString());
	}

	/**
	 * Sends clear alarm command to clear the 'This device is in upgrade mode'
	 * alarm.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device to connect to
	 * @throws Exception on device timeout
	 */
	public void sendClearAlarm(int timeout, int retries, SlaAddress destinationAddress) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		// destination device address is variable
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		// data is command A4
		outgoingPF.append("A4");
		// requires a response, therefore we must send, waiting for reply
		comms.sendAndReceive(outgoingPF.toString());
	}

	/**
	 * Sets Broadcast on or off via the 9B flag control command
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device to connect to
	 * @param flag               broadcast on/off
	 * @throws Exception on any socket error
	 */
	public void setFlagBit(int timeout, int retries, SlaAddress destinationAddress, boolean flag) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		// destination device address is variable
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		// data is command 9B
		outgoingPF.append("9B");
		// now the parameter is 00 for broadcast off, 01 for broadcast on
		if (flag)
		{
			outgoingPF.append((new HexString(1)).padLeftHex(2));
		} else
		{
			outgoingPF.append((new HexString(0)).padLeftHex(2));
		}
		// requires a response, therefore we must send, waiting for reply
		comms.sendAndReceive(outgoingPF.toString());
	}

	/**
	 * Enables firmware execution from bootblock
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device to connect to
	 * @throws Exception on any socket error
	 */
	public void sendEnable(int timeout, int retries, SlaAddress destinationAddress) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		// destination device address is variable
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		// enable command
		outgoingPF.append("E4");
		// requires a response, therefore we must send, waiting for reply
		comms.sendAndReceive(outgoingPF.toString());
	}

	/**
	 * Sends the shutdown (stop) command
	 *
	 * @param destinationAddress the device to send to
	 * @throws Exception on socket error
	 */
	public void sendShutdown(SlaAddress destinationAddress) throws Exception
	{
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		// 09 is stop command
		outgoingPF.append("09");
		// no response
		comms.send(outgoingPF.toString());
	}

	/**
	 * Assigns a new Fixed Address and Sub Address from the given
	 * destination address. A C061 or other device can be given a new
	 * Fixed Address and Sub Address.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device to unicast to
	 * @param fixedAddress       the new fixed address, 8 hex chars
	 * @param sla2Digits         the new sub address, 2 hex chars
	 * @return the return
	 * @throws IllegalArgumentException if fixed address doesnt have 8 hex chars
	 *                                  or the sub address doesnt have 2 hex charas
	 * @throws Exception                on socket error
	 */
	public boolean assignFixedAddress(int timeout, int retries, SlaAddress destinationAddress, String fixedAddress,
									  String sla2Digits) throws Exception
	{
		if (fixedAddress == null || fixedAddress.length() != 8)
		{
			throw new IllegalArgumentException("Invalid fixed address " + fixedAddress);
		} else if (sla2Digits == null || sla2Digits.length() != 2)
		{
			throw new IllegalArgumentException("Invalid LA " + sla2Digits);
		} else
		{
			comms.setTimeout(timeout + timeoutOffset);
			comms.setRetries(retries);
			// Only third parts of 00 (controller) and FF are sent as given. Any other value is
			// replaced by FF.
			boolean commandTargetingController = destinationAddress.getPart3().equalsIgnoreCase("00");
			boolean terminalLAFF = destinationAddress.getPart3().equalsIgnoreCase("FF");
			if (!commandTargetingController && !terminalLAFF)
			{
				// A new address object is changed, so the caller's destinationAddress keeps its
				// third part.
				destinationAddress = new SlaAddress(destinationAddress.hexValue());
				destinationAddress.setPart3(new HexString(255));
			}
			StringBuffer outgoingPF = buildFrame(destinationAddress);
			outgoingPF.append("04");
			outgoingPF.append(fixedAddress);
			outgoingPF.append(sla2Digits);
			String sReply = comms.sendAndReceive(outgoingPF.toString());
			// A null or empty reply returns false. Only a reply with status 0 returns true.
			if (sReply == null || sReply.length() <= 0)
			{
				return false;
			} else
			{
				ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));
				if (incomingPF.getStatusValue() == 0)
				{
					return true;
				} else
				{
					return false;
				}
			}
		}
	}

	/**
	 * Sends generic data.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device to connect to
	 * @param data               the data to send
	 * @throws Exception on socket error
	 */
	public void sendData(int timeout, int retries, SlaAddress destinationAddress, StringBuffer data) throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		// destination device address is variable
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		// data is command 0A
		outgoingPF.append("0A");
		// now add the message
		if (data != null)
			outgoingPF.append(data);
		// The reply is parsed only so that a malformed reply raises an exception. Its content is
		// not used.
		String sReply = comms.sendAndReceive(outgoingPF.toString());
		@SuppressWarnings("unused")
		ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));
	}

	/**
	 * Sends a 38 message. A reply is only awaited when the last address byte is 00.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device to connect to
	 * @param message            the message to send
	 * @throws Exception if the command failed, there was no response or on socket error
	 */
	public void sendMessage(int timeout, int retries, SlaAddress destinationAddress, StringBuffer message)
			throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		outgoingPF.append("38");
		outgoingPF.append(message.toString());
		// Only a last address byte of 00 waits for a reply. Any other value is sent without
		// waiting.
		if (destinationAddress.toString().substring(6, 8).compareTo("00") == 0)
		{
			// An IllegalArgumentException from either the exchange or the parse is reported as "No
			// response!", and a non-zero status as "Command failed!".
			try
			{
				String sReply = comms.sendAndReceive(outgoingPF.toString());
				ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));
				if (incomingPF.getStatusValue() != 0)
				{
					throw new Exception("Command failed!");
				}
			} catch (IllegalArgumentException oob)
			{
				throw new Exception("No response!");
			}
		} else
		{
			comms.send(outgoingPF.toString());
		}
	}

	/**
	 * Gets online status
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param destinationAddress the device to connect to
	 * @param online             (whether online or offline)
	 * @return the boolean[] with bits set
	 * @throws Exception on socket error
	 */
	public boolean[] getOnlineStatus(int timeout, int retries, SlaAddress destinationAddress, boolean online)
			throws Exception
	{
		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);
		// destination device address is variable
		StringBuffer outgoingPF = buildFrame(destinationAddress);
		outgoingPF.append("A8");
		if (online)
		{
			// "00" requests the online view and "01" the offline one.
			outgoingPF.append("00");
		} else
		{
			outgoingPF.append("01");
		}
		ProtocolFrame incomingPF = null;
		try
		{
			String sReply = comms.sendAndReceive(outgoingPF.toString());
			incomingPF = new ProtocolFrame(new StringBuffer(sReply));
		} catch (IllegalArgumentException oob)
		{
			throw new Exception("No Response");
		}
		String data = incomingPF.getData();
		// An odd trailing hex digit in the reply is ignored.
		int numberOfBytes = data.length() / 2;
		// create a boolean array bit for the array of terminals firmware
		boolean[] result = new boolean[(numberOfBytes * 8)];
		BitMap bm = null;
		// Bits are filled from the end of the array, so byte i, bit j lands at index 8*(n-1-i)+j.
		// For example, with two reply bytes (16 entries), byte 0 bit 7 goes to index 15, byte 0
		// bit 0 to index 8, and byte 1 bit 0 to index 0.
		int counter = (8 * numberOfBytes) - 1;
		for (int i = 0; i < numberOfBytes; i++)
		{
			bm = new BitMap(new HexString(data.substring((i * 2), ((i * 2) + 2))));
			for (int j = 7; j >= 0; j--)
			{
				// The sense is inverted: a set bit yields false and a clear bit yields true.
				if (bm.getBit(j) == 1)
				{
					result[counter] = false;
				} else
				{
					result[counter] = true;
				}
				counter--;
			}
		}
		return result;
	}

	/**
	 * Send pass through and wait for the reply.
	 *
	 * @param timeout            the timeout in milliseconds
	 * @param retries            the number of retries
	 * @param ptToRemoteTimeout  the  ptToRemoteTimeout
	 * @param destinationAddress the device to connect to
	 * @param command            the command to send via pass through
	 * @param data               the data to send as part of the command
	 * @param prefix             the prefix placed before the timeout
	 * @return the reply data as bytes, empty if there is none
	 * @throws Exception on socket error
	 */
	public byte[] sendPassThrough(int timeout, int retries, int ptToRemoteTimeout, SlaAddress destinationAddress,
								  byte[] command, byte[] data, String prefix) throws Exception
	{

		comms.setTimeout(timeout + timeoutOffset);
		comms.setRetries(retries);

		StringBuffer outgoingPF = buildFrame(destinationAddress);
		outgoingPF.append("3E");
		String ptTimeout = (new HexString(ptToRemoteTimeout)).padLeft(2);
		// convert command into a hex string
		StringBuffer cmd = new StringBuffer();
		if (command != null && command.length > 0)
		{
			for (int i = 0; i < command.length; i++)
			{
				cmd.append((new HexString(command[i])).padLeftHex(2));
			}
		}
		// convert data into a hex string
		StringBuffer msg = new StringBuffer();
		if (data != null && data.length > 0)
		{
			for (int i = 0; i < data.length; i++)
			{
				msg.append((new HexString(data[i])).padLeftHex(2));
			}
		}
		// build message
		StringBuffer message = new StringBuffer(prefix + ptTimeout + cmd + msg);

		// The order is prefix, timeout, command hex, then data hex. A null prefix is inserted as
		// the text "null".
		outgoingPF.append(message);
		String sReply = comms.sendAndReceive(outgoingPF.toString());
		ProtocolFrame incomingPF = new ProtocolFrame(new StringBuffer(sReply));

		if (incomingPF.getData() == null || incomingPF.getData().length() == 0)
		{
			return new byte[0];
		} else
		{
			// The reply data is read as hex pairs, and an odd trailing digit is dropped.
			int len = incomingPF.getData().length();
			byte[] result = new byte[len / 2];
			for (int i = 0; i < len / 2; i++)
			{
				// The cast keeps the low 8 bits, so values above 0x7F become negative bytes.
				result[i] = (byte) (new HexString(incomingPF.getData().substring(2 * i, 2 * i + 2)).toInt());
			}
			return result;
		}

	}

	/**
	 * Send pass through (asynchronous) - e.g. downgrade a terminal etc.
	 *
	 * @param retries            the number of retries
	 * @param destinationAddress the device to connect to
	 * @param command            the command to send via pass through
	 * @param data               the data to send as part of the command
	 * @param prefix             the prefix placed before the timeout
	 * @throws Exception on socket error
	 */
	public void sendPassThroughAsync(int retries, SlaAddress destinationAddress, byte[] command, byte[] data,
									 String prefix) throws Exception
	{

		// The timeout is fixed at 2000 ms plus the offset, whatever the caller's earlier settings.
		comms.setTimeout((2 * 1000) + timeoutOffset);
		comms.setRetries(retries);

		StringBuffer outgoingPF = buildFrame(destinationAddress);
		outgoingPF.append("3E");
		// the pass through timeout is always zero here
		String ptTimeout = (new HexString(0)).padLeft(2);
		// convert command into a hex string
		StringBuffer cmd = new StringBuffer();
		if (command != null && command.length > 0)
		{
			for (int i = 0; i < command.length; i++)
			{
				cmd.append((new HexString(command[i])).padLeftHex(2));
			}
		}
		// convert data into a hex string
		StringBuffer msg = new StringBuffer();
		if (data != null && data.length > 0)
		{
			for (int i = 0; i < data.length; i++)
			{
				msg.append((new HexString(data[i])).padLeftHex(2));
			}
		}
		// build message
		StringBuffer message = new StringBuffer(prefix + ptTimeout + cmd + msg);

		outgoingPF.append(message.toString());
		comms.send(outgoingPF.toString());
	}

	/**
	 * Builds frame - with the flags.
	 *
	 * @param destinationAddress the destination address
	 * @return the string buffer
	 * @throws Exception on error
	 */
	private StringBuffer buildFrame(SlaAddress destinationAddress) throws Exception
	{
		// always start with @
		StringBuffer outgoingPF = new StringBuffer();
		outgoingPF.append("@");
		// always use the source address
		outgoingPF.append(sourceAddress.hexValue().substring(2, 6));
		outgoingPF.append(destinationAddress.hexValue().substring(2, 8));
		// always end with flags
		outgoingPF.append("0000");
		return outgoingPF;
	}
}
