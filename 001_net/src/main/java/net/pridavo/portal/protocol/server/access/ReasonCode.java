package net.pridavo.portal.protocol.server.access;

import java.util.Vector;

import net.pridavo.portal.protocol.server.access.connection.Connection;
import net.pridavo.portal.protocol.server.frame.PortalFrame;
import net.pridavo.portal.util.hex.HexString;

/**
 * Table of reason codes, each a 133-character record: index 2, reserved digit 1, name 128, code 2.
 * Codes are sent in groups of up to SET_SIZE (5).
 */
public class ReasonCode extends ImproxTable<ReasonCode>{
	private static final String COMMAND_CODE = "83";
	private static final int MAX_TABLE_INDEX = 10;
	private static final int SET_SIZE = 5;
	private static final int RECORD_LENGTH = 133;

	private String name;
	private int code;
	private int reservedFlag;

	public ReasonCode() {}

	@Override
	public void addFrame(String improxFrame){
		this.getEntries().add(new ReasonCode(improxFrame));
	}

	/**
	 * construct ReasonCode with the supplied values
	 * @param tableIndex index in reason code table (0 to 10)
	 * @param name name to give reason code
	 * @param code code value
	 */
	public ReasonCode(int tableIndex, String name, int code) {
		// Accepts index 0 to 10, a non-null name of at most 32 characters and code 1 to 99, so a
		// code built here is never reported as deleted. The given index goes to setIndex, and
		// reservedFlag stays 0.
		if (tableIndex < 0 || tableIndex > MAX_TABLE_INDEX) {
			throw new IllegalArgumentException("Invalid table index number : " + tableIndex);
		}
		if (name == null || name.length() > 32) {
			throw new IllegalArgumentException("Invalid name : " + name);
		}
		if (code < 1 || code > 99) {
			throw new IllegalArgumentException("Invalid reason code : " + code);
		}
		this.setIndex(tableIndex);
		this.name = name;
		this.code = code;
	}

	/**
	 * Construct ReasonCode from protocol data
	 * @param data IMPROX PROTOCOL frame data
	 */
	public ReasonCode(String data) {
		int pointer=0;
		this.setIndex(Integer.parseInt(data.substring(pointer++, ++pointer), 16));
		// The one digit after the index, which toFrame uses as the reserved deleted marker, is
		// kept in reservedFlag.
		this.reservedFlag = Integer.parseInt(data.substring(pointer++, pointer),16);
		this.name = decodeName(data.substring(pointer, pointer += 128));
		this.code = Integer.parseInt(data.substring(pointer++, ++pointer), 16);
		this.getEntries().add(this);
	}
	
	/**
	 * Generate CSV list of all reason codes
	 * @return StringBuilder object containing CSV formatted data
	 */
	@Override
	public StringBuilder toCsv(){
		StringBuilder csv = new StringBuilder();
		csv.append("#"+ COMMAND_CODE + "\n");
		try {
			ReasonCode rc=null;
			for (int i = 0; i < this.getEntries().size(); i++) {
				rc = this.getEntries().get(i);
				csv.append(HexString.fromDecimal(rc.getIndex()).padLeft(2)+",");
				// The reserved digit is always 0 in CSV, so deleted codes export like any other
				// row.
				csv.append(HexString.fromDecimal(0).padLeft(1)+",");
				csv.append(encodeName(rc.getName(),32)+",");
				csv.append(HexString.fromDecimal(rc.getCode()).padLeft(2)+"\n");
			}
		} catch (IllegalArgumentException iae) {
			// An IllegalArgumentException is passed on to the caller, so no partial CSV is returned.
			throw iae;
		}
		return csv;
	}

	/**
	 * Check if the current reason code has been deleted
	 */
	@Override
	public boolean isDeleted(){
		// Both 0 and 0xFF count as deleted.
		if(this.getCode() == 0xFF || this.getCode() == 0){
			return true;
		}
		return false;
	}
	
	/**
	 * To delete a reason code, set its code to 0 or 0xFF, because isDeleted reads only the code.
	 */
	@Override
	public void markDeleted() {
		// reason codes keep no deleted marker of their own
	}

	/**
	 * Create frame data for the current program item
	 * @return StringBuffer object containing IMPROX PROTOCOL frame data
	 */
	@Override
	public StringBuffer toFrame() throws IllegalArgumentException{
		StringBuffer builder = new StringBuffer();
		builder.append(HexString.fromDecimal(this.getIndex()).padLeft(2));
		// A deleted code writes only the index plus "1": three characters instead of 133.
		if(this.isDeleted()){
			//put deleted marker in reserved byte:
			builder.append("1");
			return builder;
		}
		else{
			builder.append("0");
		}
		
		builder.append(encodeName(this.name,32));
		builder.append(HexString.fromDecimal(this.code).padLeft(2));
		return builder;
	}

	/**
	 * @return integer indicating this items reason code value
	 */
	public int getCode(){
		return this.code;
	}

	/**
	 * @return String representing this items reason code literal value
	 */
	public String getName(){
		return this.name;
	}

	/**
	 * Set numerical value of reason code
	 * @param code int value to use for current reason code
	 */
	public void setCode(int code){
		this.code = code;
	}
	
	/**
	 * set description for current reason code
	 * @param desc description of this reason code
	 */
	public void setName(String desc){
		this.name = desc;
	}

	/**
	 * Load all reason codes stored on the panel
	 * 
	 * @param sci connection wrapper
	 * @param reload reload table from panel if true
	 * @return Vector containing all reason codes stored on the panel
	 * @throws Exception Thrown if any problems are encountered
	 */
	@Override
	public Vector<ReasonCode> load(Connection sci, boolean reload) throws Exception {
		if (reload) {
			this.getEntries().clear();
			// Indices 0–4, 5–9 and 10 are requested.
			for (int i = 0; i <= MAX_TABLE_INDEX; i += SET_SIZE) {
				int endMarker = i + SET_SIZE - 1;
				if (endMarker > MAX_TABLE_INDEX) {
					endMarker = MAX_TABLE_INDEX;
				}
				String data = COMMAND_CODE + new HexString(i).padLeftHex(4) + new HexString(endMarker).padLeftHex(4);
				PortalFrame result = sci.sendFrame("99", data, this.getReadTimeout(), true);
				if (result != null && result.getDataLength().getStatus().toByte() == (byte) 0 && result.getDataCopy().length() > 0) {
					int pointer=0;	
					int charsPerSet = Integer.parseInt(result.getDataCopy().substring(pointer, pointer += 4), 16);
					int numberOfSets = Integer.parseInt(result.getDataCopy().substring(pointer, pointer+= 2), 16);
					for (int setNo = 0; setNo < numberOfSets; setNo++) {
						this.getEntries().add(new ReasonCode(result.getDataCopy().substring(pointer, pointer+=charsPerSet)));						
					}
				}
			}
			return this.getEntries();
		}
		return this.getEntries();
	}

	@Override
	public void sendAll(Connection sci, boolean blRestore) throws Exception {
		this.store(sci, this.getEntries(), blRestore);
	}

	/**
	 * Store reason codes to the panel
	 * 
	 * @param sci connection wrapper
	 * @param reasons reason codes to store
	 * @param blRestore true if a restore operation
	 * @throws Exception
	 */
	@Override
	public void store(Connection sci, Vector<ReasonCode> reasons, boolean blRestore) throws Exception {
		boolean blSendMessage = false;

		// Codes go out in groups of five, so seven codes make messages of 5 and then 2. An empty
		// list sends nothing.
		for (int i = 0; i < reasons.size(); i = i + SET_SIZE) {
			// determine if we need something other than full set
			int setCount=SET_SIZE;
			if((i + SET_SIZE) > reasons.size()){
				setCount = reasons.size() - i;
			}
			StringBuffer frameData = new StringBuffer();

			// RECORD_LENGTH is the per-set length, 133, written as "0085".
			frameData.append(new HexString(RECORD_LENGTH).padLeftHex(4));
			frameData.append(new HexString(setCount).padLeftHex(2));
			for (int j = 0; j < setCount; j++) {
				// Deleted codes are still included, and each adds only its three-character marker.
				frameData.append(reasons.get(i + j).toFrame());
				blSendMessage = true;
			}
			if(blSendMessage){
				sci.sendFrame(COMMAND_CODE, frameData.toString(),this.getReadTimeout(), true);
			}
		}
	}
	
	/**
	 * @return String description of this Table type
	 */
	@Override
	public String getTypeName() {
		return "reason code";
	}
}
