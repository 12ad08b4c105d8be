/*
 * Holds one controller's network, naming and reporting settings and converts them between three
 * forms: a fixed-width hex text frame read by the string constructor, a frame in the same field
 * order written by toFrame, and a CSV block from toCsv. load asks the device for its single
 * controller record with a "99" query and parses the reply through the constructor, while store
 * sends each entry's toFrame output under code 81. Both the constructor and toFrame run validate,
 * so a record with an out-of-range flag, port or name length throws IllegalArgumentException
 * instead of being kept or sent. Fields after the custom field name are optional in a frame and
 * stay null when absent, and toFrame replaces any that are still null with defaults.
 */
package net.pridavo.portal.protocol.server.access;

import java.util.Vector;

import net.pridavo.portal.protocol.server.access.connection.Connection;
import net.pridavo.portal.protocol.server.frame.PortalFrame;
import net.pridavo.portal.util.hex.HexString;

public class Controller extends ImproxTable<Controller> {
	private static final String FRAME_CODE 		= "81";
	private static final int SEQUENCE_START 	= 1;
	private static final int SEQUENCE_STEP 		= 1;
	private static final int SEQUENCE_END		= 0;
	private static final int SEQUENCE_LIMIT 	= 1;			// Must be the highest index number + 1

	/**
	 * Static, so the flag is shared by every Controller; this class only reads and writes it
	 * through isTestMode and setTestMode.
	 */
	private static boolean testMode = false;

	private String siteName;			// 32 characters max
	private String controllerName;		// 15 characters max
	private String pcName;				// 32 characters max	
	private String ipAddress;			// dotted decimal text
	private String netmask;				// dotted decimal text
	private String gateway;				// dotted decimal text
	private String dns;					// dotted decimal text
	private String serverAddress;		// dotted decimal text
	private String customFieldName;		// 32 characters max	
	private String wiegandMask;
	
	private int controllerPort;			// 2 byte unsigned integer
	private int webPort;				// 2 byte unsigned integer
	private int udpPort;				// 2 byte unsigned integer
	/**
	 * This and the other yes/no fields below are read from a single hex character, and validate
	 * accepts only 0 or 1 for them.
	 */
	private int staticAddress;			// 1 = yes / 0 = no
	private int offlineValidation;		// 1 = yes / 0 = no
	private int apbType;				// 0 or 1
	private int realTimeReports;		// 1 = yes / 0 = no
	private int udpBroadcast;			// 1 = yes/0 = no
	/**
	 * Held as long because an 8-character hex field can reach FFFFFFFF = 4294967295, above
	 * Integer.MAX_VALUE; the 4-character fields parsed into int top out at FFFF = 65535.
	 */
	private long startDate;				// 4 bytes
	private long endDate;				// 4 bytes
	private int timeOffset; 			// Seconds
	private int aliveTime;
	/**
	 * Boxed so that null can mean the field was missing from the frame, which toCsv and toFrame
	 * both test.
	 */
	private Long facilityCode;
	private String ntpServer;
	private String timeZone;
	
	/**
	 * Stays null when the frame ends before this field; toFrame sets it to 52 if it is still null,
	 * and toCsv writes the optional tail only when it is non-null.
	 */
	private Integer numberBitsInTagcodes = null;
	
	public Controller() {
	}
	
	/**
	 * Parses a data frame string and adds the corresponding controller object to the entries.
	 */
	@Override
	public void addFrame(String improxFrame) {
		// The new Controller runs its own parsing and validate, so a malformed frame throws here
		// and nothing is added by this line.
		getEntries().add(new Controller(improxFrame));
	}
	
	/**
	 * Parses a data frame string into a controller object.
	 */
	public Controller(String data) {
		// Fields are read at fixed character offsets with a running pointer; the mandatory part
		// spans 529 characters (site name 0 to 128, controller name 128 to 192, the two ports 192
		// to 200, PC name 200 to 328, and so on up to the custom field ending at 529), so a
		// shorter string throws StringIndexOutOfBoundsException before validate runs.
		int pointer = 0;
		int siteStart = pointer;
		pointer = pointer + 128;
		this.siteName = decodeName(data.substring(siteStart, pointer));

		int controllerNameStart = pointer;
		pointer = pointer + 64;
		this.controllerName = decodeName(data.substring(controllerNameStart, pointer));
		
		int controllerPortStart = pointer;
		pointer = pointer + 4;
		this.controllerPort = Integer.parseInt(data.substring(controllerPortStart, pointer), 16);
		
		int webPortStart = pointer;
		pointer = pointer + 4;
		this.webPort = Integer.parseInt(data.substring(webPortStart, pointer), 16);
		
		int pcNameStart = pointer;
		pointer = pointer + 128;
		this.pcName = decodeName(data.substring(pcNameStart, pointer));
		
		// In substring(pointer++, pointer) the first argument is evaluated before the second, so
		// this reads the single character at the old pointer and leaves pointer one past it.
		this.staticAddress = Integer.parseInt(data.substring(pointer++, pointer), 16);
		
		int ipStart = pointer;
		pointer = pointer + 8;
		// Each address takes 8 characters, which hexToIp turns into the dotted text that validate
		// later checks with isValidIp.
		this.ipAddress = hexToIp(data.substring(ipStart, pointer));

		int netmaskStart = pointer;
		pointer = pointer + 8;
		this.netmask = hexToIp(data.substring(netmaskStart, pointer));

		int gatewayStart = pointer;
		pointer = pointer + 8;
		this.gateway = hexToIp(data.substring(gatewayStart, pointer));

		int dnsStart = pointer;
		pointer = pointer + 8;
		this.dns = hexToIp(data.substring(dnsStart, pointer));
		
		this.offlineValidation = Integer.parseInt(data.substring(pointer++, pointer), 16);
		this.apbType = Integer.parseInt(data.substring(pointer++, pointer), 16);
		this.realTimeReports = Integer.parseInt(data.substring(pointer++, pointer), 16);
		
		int startDateStart = pointer;
		pointer = pointer + 8;
		this.startDate = Long.parseLong(data.substring(startDateStart, pointer), 16);

		int endDateStart = pointer;
		pointer = pointer + 8;
		this.endDate = Long.parseLong(data.substring(endDateStart, pointer), 16);

		int timeOffsetStart = pointer;
		pointer = pointer + 4;
		this.timeOffset = Integer.parseInt(data.substring(timeOffsetStart, pointer), 16);
		
		this.udpBroadcast = Integer.parseInt(data.substring(pointer++, pointer), 16);
		
		int serverAddressStart = pointer;
		pointer = pointer + 8;
		this.serverAddress = hexToIp(data.substring(serverAddressStart, pointer));

		int udpPortStart = pointer;
		pointer = pointer + 4;
		this.udpPort = Integer.parseInt(data.substring(udpPortStart, pointer), 16);
		
		int aliveTimeStart = pointer;
		pointer = pointer + 4;
		this.aliveTime = Integer.parseInt(data.substring(aliveTimeStart, pointer), 16);
		
		int customFieldStart = pointer;
		pointer = pointer + 128;
		this.customFieldName = decodeName(data.substring(customFieldStart, pointer));
		
		// The nested tries let a frame stop after the custom field (529 characters), after the
		// tag-code bit count (531) or after the Wiegand mask (723); reading past the end throws
		// IndexOutOfBoundsException, the matching catch swallows it and every later field keeps
		// null.
		try {
			int numberBitsStart = pointer;
			pointer = pointer + 2;
			final String numberBitsText = data.substring(numberBitsStart, pointer);
			this.setNumberBitsInTagcodes(Integer.parseInt(numberBitsText, 16));
			
			try {
				int wiegandStart = pointer;
				// The mask occupies 192 characters here and is written back by encodeName with
				// width 48.
				pointer = pointer + 192;
				this.setWiegandMask(decodeName(data.substring(wiegandStart, pointer)));
				
				try {
					int facilityStart = pointer;
					pointer = pointer + 8;
					final String tempFacilityCode = data.substring(facilityStart, pointer);
					this.setFacilityCode(Long.parseLong(tempFacilityCode, 16));

					// Each field in this block is set as soon as it is read, so a frame that ends
					// between the facility code (ending at 731) and the NTP server (ending at 987)
					// keeps the facility code but leaves NTP server and time zone null.
					int ntpStart = pointer;
					pointer = pointer + 256;
					this.setNtpServer(decodeName(data.substring(ntpStart, pointer)));

					int timeZoneStart = pointer;
					pointer = pointer + 32;
					this.setTimeZone(decodeName(data.substring(timeZoneStart, pointer)));
				}
				catch(IndexOutOfBoundsException e) {
					// facility code, NTP server or time zone not provided in frame
				}
			}
			catch(IndexOutOfBoundsException e) {
				// wiegandMask not provided in frame
			}
		}
		catch(IndexOutOfBoundsException e) {
			// Number of tag code bits not provided in frame
		}
		
		// validate runs before the object is appended, so an invalid frame throws and this
		// constructor adds nothing to getEntries().
		validate();
		getEntries().add(this);
	}
	
	// Throws IllegalArgumentException if an invalid value is found
	private void validate() throws IllegalArgumentException {
		// Only null and maximum length are checked for the four names, so an empty string passes.
		if (this.siteName == null || this.siteName.length() > 32) {
			throw new IllegalArgumentException("Invalid site name : " +this.siteName );
		}
		if (this.controllerName == null || this.controllerName.length() > 15) {
			throw new IllegalArgumentException("Invalid controller name.  Max 15 characters. : " +this.controllerName );
		}
		if( this.pcName == null || this.pcName.length() > 32) {
			throw new IllegalArgumentException("Invalid pc name : " +this.pcName );
		}
		
		if(this.customFieldName == null || this.customFieldName.length() > 32) {
			throw new IllegalArgumentException("Invalid CustomFieldName : " +this.customFieldName );
		}
		// Parsing 4 hex characters can never leave 0 to 65535, so these port checks matter for
		// values given through the setters.
		if(this.controllerPort < 0 || this.controllerPort > 65535) {
			throw new IllegalArgumentException("Invalid controller port number : " +this.controllerPort );			
		}
		if(this.webPort < 0 || this.webPort > 65535) {
			throw new IllegalArgumentException("Invalid web port number : " +this.webPort );
		}
		if(this.udpPort < 0 || this.udpPort > 65535) {
			throw new IllegalArgumentException("Invalid UPD port number : " +this.udpPort );
		}
		// Each flag-like field must be 0 or 1 because toFrame writes it as a single character with
		// padLeft(1).
		if(this.apbType < 0 || this.apbType > 1) {
			throw new IllegalArgumentException("Invalid apb type : " +this.apbType );
		}
		if(this.staticAddress < 0 || this.staticAddress > 1) {
			throw new IllegalArgumentException("Invalid staticAdderess type : " +this.staticAddress );
		}
		if(this.offlineValidation < 0 || this.offlineValidation > 1) {
			throw new IllegalArgumentException("Invalid Offline validation type : " +this.offlineValidation );
		}
		if(this.realTimeReports < 0 || this.realTimeReports > 1) {
			throw new IllegalArgumentException("Invalid real time reports type : " +this.realTimeReports );
		}
		if(this.udpBroadcast < 0 || this.udpBroadcast > 1) {
			throw new IllegalArgumentException("Invalid udp broadcast type : " +this.udpBroadcast );
		}
		
		if(!isValidIp(this.ipAddress)) {
			throw new IllegalArgumentException("Invalid ip address : " +this.ipAddress );
		}
		if(!isValidIp(this.netmask)) {
			throw new IllegalArgumentException("Invalid netmask address : " +this.netmask );
		}
		if(!isValidIp(this.gateway)) {
			throw new IllegalArgumentException("Invalid gateway : " +this.gateway );
		}
		if(!isValidIp(this.dns)) {
			throw new IllegalArgumentException("Invalid dns : " +this.dns );
		}
		
		// These values are not validated
		if(this.getNumberBitsInTagcodes() != null) {
			
		}
		if(this.getWiegandMask() != null) {
			
		}
	}
	
	/**
	 * Writes a "#81" header line and then one comma-separated line per entry, in the same field
	 * order as toFrame; unlike toFrame it does not call validate, and it writes each of the four
	 * yes/no flags as 1 only when the field equals 1, otherwise 0.
	 */
	@Override
	public StringBuilder toCsv() {
		StringBuilder csv = new StringBuilder();
		csv.append("#"+getCommandCode() +"\n");
		
		try {
			Controller controller = null;
			for(int i = 0; i < getEntries().size(); i++) {
				controller = getEntries().get(i);
				csv.append(encodeName(controller.getSiteName(), 32) +",");
				csv.append(encodeName(controller.getControllerName(), 16) +",");
				csv.append(HexString.fromDecimal(controller.getControllerPort()).padLeft(4) +",");
				csv.append(HexString.fromDecimal(controller.getWebPort()).padLeft(4) +",");
				csv.append(encodeName(controller.getPcName(),32) +",");
				csv.append(HexString.fromDecimal(controller.isStaticAddress() ? 1 : 0).padLeft(1) +",");
				csv.append(ipToHex(controller.getIpAddress()) +",");
				csv.append(ipToHex(controller.getNetmask()) +",");
				csv.append(ipToHex(controller.getGateway()) +",");
				csv.append(ipToHex(controller.getDns()) +",");
				csv.append(HexString.fromDecimal(controller.isOfflineValidation() ? 1 : 0).padLeft(1) +",");
				csv.append(HexString.fromDecimal(controller.getApbType()).padLeft(1) +",");
				csv.append(HexString.fromDecimal(controller.isRealTimeReports() ? 1 : 0).padLeft(1) +",");
				csv.append(HexString.fromDecimal(controller.getStartDate()).padLeft(8) +",");
				csv.append(HexString.fromDecimal(controller.getEndDate()).padLeft(8) +",");
				csv.append(HexString.fromDecimal(controller.getTimeOffset()).padLeft(4) +",");
				csv.append(HexString.fromDecimal(controller.isUdpBroadcast() ? 1 : 0).padLeft(1) +",");
				csv.append(ipToHex(controller.getServerAddress()) +",");
				csv.append(HexString.fromDecimal(controller.getUdpPort()).padLeft(4) +",");							
				csv.append(HexString.fromDecimal(controller.getAliveTime()).padLeft(4) +",");
				// The optional tail follows frame order, and each field appears only if the one
				// before it is non-null, so the line ends at the first null; for example a bit
				// count of 26 with a null Wiegand mask ends the line right after the bit count,
				// and any later fields are left out even if set.
				if(controller.getNumberBitsInTagcodes() == null) {
					csv.append(encodeName(controller.getCustomFieldName(), 32) +"\n");
				} else {
					csv.append(encodeName(controller.getCustomFieldName(), 32) +",");
					csv.append(HexString.fromDecimal(controller.getNumberBitsInTagcodes().intValue()).padLeft(2) +(controller.getWiegandMask()==null ?"\n":","));
					if(controller.getWiegandMask() != null) {
						csv.append(encodeName(controller.getWiegandMask(), 48)+( controller.getFacilityCode()==null ? "\n" : ","));
						if(controller.getFacilityCode() != null) {
							csv.append(HexString.fromDecimal(controller.getFacilityCode().longValue()).padLeft(8)+(controller.getNtpServer()==null ?"\n" : ","));
							if(controller.getNtpServer() != null) {
								csv.append(encodeName(controller.getNtpServer(),64) + (controller.getTimeZone()==null ?"\n" : ","));
								if(controller.getTimeZone() != null) {
									csv.append(encodeName(controller.getTimeZone(),8) + "\n");
								}
							}
						}
					}
				}
			}
		} catch(IllegalArgumentException e) {
			// An IllegalArgumentException ends the loop and is passed on to the caller, so no
			// partial CSV is returned.
			throw e;
		}
		return csv;
	}
	
	/**
	 * validate comes first so an invalid record throws before any text is built; isDeleted is
	 * always false for this class, so the full record is always produced.
	 */
	@Override
	public StringBuffer toFrame() throws IllegalArgumentException {
		validate();
		
		if(isDeleted()) {
			return new StringBuffer("1"); 
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(encodeName(this.siteName, 32));
		buffer.append(encodeName(this.controllerName, 16));
		buffer.append(HexString.fromDecimal(this.controllerPort).padLeft(4));
		buffer.append(HexString.fromDecimal(this.webPort).padLeft(4));
		buffer.append(encodeName(this.pcName, 32));
		buffer.append(HexString.fromDecimal(this.staticAddress).padLeft(1));
		buffer.append(ipToHex(this.ipAddress));
		buffer.append(ipToHex(this.netmask));
		buffer.append(ipToHex(this.gateway));
		buffer.append(ipToHex(this.dns));
		buffer.append(HexString.fromDecimal(this.offlineValidation).padLeft(1));
		buffer.append(HexString.fromDecimal(this.apbType).padLeft(1));
		buffer.append(HexString.fromDecimal(this.realTimeReports).padLeft(1));
		buffer.append(HexString.fromDecimal(this.startDate).padLeft(8));
		buffer.append(HexString.fromDecimal(this.endDate).padLeft(8));
		buffer.append(HexString.fromDecimal(this.timeOffset).padLeft(4));
		buffer.append(HexString.fromDecimal(this.udpBroadcast).padLeft(1));
		buffer.append(ipToHex(this.serverAddress));
		buffer.append(HexString.fromDecimal(this.udpPort).padLeft(4));
		buffer.append(HexString.fromDecimal(this.aliveTime).padLeft(4));
		buffer.append(encodeName(this.customFieldName, 32));
		
		// The defaults below are stored back into this object, not only written to the buffer, so
		// after one toFrame call the getters and toCsv see 52 bits, the all-N mask, MAX_UINT as
		// facility code and empty NTP server and time zone.
		if(getNumberBitsInTagcodes() == null) {
			setNumberBitsInTagcodes(52);
		}
		buffer.append(HexString.fromDecimal(getNumberBitsInTagcodes().intValue()).padLeft(2));
			
		if(getWiegandMask() == null) {
			setWiegandMask("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
		}
		buffer.append(encodeName(getWiegandMask(), 48));
			
		if(getFacilityCode() == null) {
			this.setFacilityCode(MAX_UINT);
		}
		buffer.append(HexString.fromDecimal(getFacilityCode().longValue()).padLeft(8));
			
		if(getNtpServer() == null) {
			this.setNtpServer("");
		}
		buffer.append(encodeName(getNtpServer(), 64));
			
		if(getTimeZone() == null) {
			this.setTimeZone("");
		}
		buffer.append(encodeName(getTimeZone(), 8));
		
		return buffer;
		
	}
	
	// Note: controller doesn't have an index number or sequence as such
	@Override
	public Vector<Controller> load(final Connection connection, final boolean refresh) throws Exception {
		// With refresh the cached entries are discarded and the loop runs from getFirstIndex() to
		// getLastIndex(), 0 to 1, so exactly one query is sent, with start index 0 and end marker
		// 0 (i + 1 - 1 is i, capped at SEQUENCE_END). Without refresh no device traffic happens.
		if(refresh) {
			// The controller command will only return the information for one controller
			getEntries().clear();
			
			for(int i = getFirstIndex(); i < getLastIndex(); i++) {
				int endMarker = i + 1 - 1;
				if(endMarker > SEQUENCE_END) {
					endMarker = SEQUENCE_END;
				}
				final String data = getCommandCode() + (new HexString(i).padLeftHex(4)) + (new HexString(endMarker).padLeftHex(4));
				PortalFrame result = connection.sendFrame("99",  data, getReadTimeout(), true);
				// A reply is parsed only when it exists, its status byte is 0 and it carries data;
				// otherwise the entries stay empty and the empty vector is returned.
				if(result != null && result.getDataLength().getStatus().toByte() == 0x00 && result.getDataCopy().length() > 0) {
					getEntries().add(new Controller(result.getDataCopy().toString()));
				}
			}
			
			return getEntries();
		} else {
			return getEntries();
		}
	}
	
	@Override
	public void sendAll(final Connection connection, boolean blRestore) throws Exception{
		store(connection, getEntries(), blRestore);
	}
	
	/**
	 * Sends the controller settings to the device.
	 * @param blRestore -- not used for controller class
	 */
	@Override
	public void store(final Connection connection, final Vector<Controller> controllers, final boolean blRestore) throws Exception {
		// Each controller's toFrame runs validate, so one invalid entry throws
		// IllegalArgumentException out of store after the entries before it have already been
		// sent.
		for(int i = 0; i < controllers.size(); i++) {
			StringBuffer frameData = new StringBuffer();
			frameData.append(controllers.get(i).toFrame());
			PortalFrame reply = connection.sendFrame(Controller.FRAME_CODE, frameData.toString(), getReadTimeout(), true);
			if(reply != null) {
				// Integer.valueOf(data, 16) needs non-empty hex text, so a reply with status 0 and
				// empty data throws NumberFormatException. A non-zero status or a null reply
				// returns at once, and the controllers after it in the vector are not sent.
				if(reply.getDataLength().getStatus().toInt() == 0) {
					final String data = reply.getDataCopy().toString();					
					final int status = Integer.valueOf(data, 16);
					// A reply value of 1 means the controller has to restart; wait for it.
					if(status == 1) {
						connection.close();
						// Blocks the calling thread for 90 000 ms after closing the connection.
						Thread.sleep(90 * 1000);
					}
				} else {
					// Status non zero, leave the controller alone.
					return;
				}
			} else {
				// Null reply
				return;
			}
		}
	}

	public int getApbType() {
		return this.apbType;
	}
	
	public boolean isRealTimeReports() {
		return this.realTimeReports == 1;
	}
	
	public String getSiteName() {
		return this.siteName;
	}
	
	public String getControllerName() {
		return this.controllerName;
	}
	
	public int getControllerPort() {
		return this.controllerPort;
	}
	
	public int getWebPort() {
		return this.webPort;
	}
	
	public String getPcName() {
		return this.pcName;
	}
	
	/**
	 * This and the other is-flag getters return true only when the field is exactly 1.
	 */
	public boolean isStaticAddress() {
		return this.staticAddress == 1;
	}
	
	public String getIpAddress() {
		return this.ipAddress;
	}
	
	public String getNetmask() {
		return this.netmask;
	}
	
	public String getGateway() {
		return this.gateway;
	}
	
	public String getDns() {
		return this.dns;
	}
	
	public boolean isOfflineValidation() {
		return this.offlineValidation == 1;
	}
	
	public long getStartDate() {
		return this.startDate;
	}
	
	public long getEndDate() {
		return this.endDate;
	}
	
	public int getTimeOffset() { // Time offset in seconds
		return this.timeOffset;
	}
	
	/**
	 * Returns the timeOffset in minutes.
	 * @return A string representing the time offset in minutes.
	 */
	public String getTimeOffsetText() {
		// Integer division truncates toward zero, so 330 seconds gives 5 minutes and -90 seconds
		// gives -1 before formatMinutes formats it.
		return formatMinutes(getTimeOffset()/60);
	}
	
	public boolean isUdpBroadcast() {
		return this.udpBroadcast == 1;
	}
	
	public String getServerAddress() {
		return this.serverAddress;
	}
	
	public int getUdpPort() {
		return this.udpPort;
	}
	
	public int getAliveTime() {
		return this.aliveTime;
	}
	
	public void setCustomFieldName(String customFieldName) {
		this.customFieldName = customFieldName;
	}
	
	public String getCustomFieldName() {
		return this.customFieldName;
	}
	
	public void setApbType(int type) {
		this.apbType = type;
	}
	
	public void setRealTimeReports(int type) {
		this.realTimeReports = type;
	}
	
	public void setSiteName(String name) {
		this.siteName = name;
	}
	
	public void setControllerName(String name) {
		this.controllerName = name;
	}
	
	public void setControllerPort(int port) {
		this.controllerPort = port;
	}
	
	public void setWebPort(int port) {
		this.webPort = port;
	}
	
	public void setPcName(String name) {
		this.pcName = name;
	}
	
	public void setStaticAddress(int flag) {
		this.staticAddress = flag;
	}
	
	public void setIpAddress(String addr) {
		this.ipAddress = addr;
	}
	
	public void setNetmask(String mask) {
		this.netmask = mask;
	}
	
	public void setGateway(String val) {
		this.gateway = val;
	}
	
	public void setDns(String val) {
		this.dns = val;
	}
	
	public void setOfflineValidation(int flag) {
		this.offlineValidation = flag;
	}
	
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
	
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
	
	public void setTimeOffset(int offset) {
		this.timeOffset = offset;
	}
	
	public void setUdpBroadcast(int enabled) {
		this.udpBroadcast = enabled;
	}
	
	public void setServerAddress(String address) {
		this.serverAddress = address;
	}
	
	public void setUdpPort(int port) {
		this.udpPort = port;
	}
	
	public void setAliveTime(int aliveTime) {
		this.aliveTime = aliveTime;
	}
	
	/**
	 * Builds the same query data that load sends on refresh, the command code followed by start
	 * index 0 and end marker 0, each passed through padLeftHex(4), but returns it without sending.
	 */
	public static String buildQueryFrame() {
		final int i = getFirstIndex();
		int endMarker = i + 1 - 1;
		if(endMarker > SEQUENCE_END) {
			endMarker = SEQUENCE_END;
		}
		final String data = getCommandCode() + (new HexString(i).padLeftHex(4)) + (new HexString(endMarker).padLeftHex(4));
		return data;
	}
	
	public static int getFirstIndex() {
		return 0;
	}
	
	public static int getLastIndex() {
		return SEQUENCE_LIMIT;
	}
	
	public static boolean isTestMode() {
		return Controller.testMode;
	}
	
	public static void setTestMode(boolean testMode) {
		Controller.testMode = testMode;
	}

	public static String getCommandCode() {
		return Controller.FRAME_CODE;
	}

	/**
	 * A controller record cannot be deleted, so markDeleted does nothing and toFrame never takes
	 * its "1" branch.
	 */
	@Override
	public boolean isDeleted() {
		return false;
	}
	
	@Override
	public void markDeleted() {
		// Not needed for a controller object.
	}

	@Override
	public String getTypeName() {
		return "controller";
	}

	public Integer getNumberBitsInTagcodes() {
		return numberBitsInTagcodes;
	}

	public void setNumberBitsInTagcodes(Integer numberBitsUsedInTagcodes) {
		this.numberBitsInTagcodes = numberBitsUsedInTagcodes;
	}

	public String getWiegandMask() {
		return wiegandMask;
	}

	public void setWiegandMask(String customWiegandMask) {
		this.wiegandMask = customWiegandMask;
	}

	public Long getFacilityCode() {
		return facilityCode;
	}

	public void setFacilityCode(Long facilityCode) {
		this.facilityCode = facilityCode;
	}

	public String getNtpServer() {
		return ntpServer;
	}

	public void setNtpServer(String ntpServer) {
		this.ntpServer = ntpServer;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZoneOffset) {
		this.timeZone = timeZoneOffset;
	}
}
