/*
 * Describes one face-recognition device model as fixed capability values on top of the shared
 * Control iD device base. Connection state such as IP, MAC, firmware and session ID lives in
 * inherited fields, which the setters here write directly. Port lookups go through the base
 * class's stored port.
 */
package net.pridavo.portal.util.server.protocol.bio.controlid.devices;

import java.util.List;

import net.pridavo.portal.util.server.protocol.bio.controlid.AbstractControliDDevice;

public class ID_FaceMaxID extends AbstractControliDDevice {

	private static final String DEVICE_TYPE_NAME = "ID FaceMax";
	public static final int BIO_TYPE_ID = 48;
	
	public ID_FaceMaxID(String deviceID, String ipAddress, String macAddress, String fwVersion, Integer httpPort){
		super(deviceID, ipAddress, macAddress, fwVersion, httpPort);
	}
	
	/**
	 * Builds a placeholder with device ID "0", empty address and firmware strings, and HTTP port
	 * 80.
	 */
	public ID_FaceMaxID(){
		super("0", "", "", "", 80);
	}
	
	public String getName() {
		return "iDFaceMax";
	}

	public int getUnlockTypeAsInt() {
		return 0;
	}

	public String getRecommendedFirmware() {
		return "6.9.14";
	}

	public int getMaxTemplatesPerDB1toN() {
		return 10000;
	}

	public int getMaxTemplatesPerDB1to1() {
		return 10000;
	}

	public int getMaxDatabases() {
		return 10000;
	}

	public int getMaxFaceTemplatesPerDB() {
		return 10000;
	}

	public int getMaxCardsPerDB() {
		return 10000;
	}

	public int getUsersPerDB1toN() {
		return 10000;
	}

	public int getUsersPerDB1to1() {
		return 10000;
	}

	/**
	 * This method and the next two return null, so callers must handle a missing value.
	 */
	public String getLanguage() {
		return null;
	}

	public String getWiegandValue() {
		return null;
	}

	public List<String> getImagesOfUsers() {
		return null;
	}

	public String getDeviceID() {
		return super.getDeviceID();
	}
	
	public Integer getCommsPort() {
		return super.getPort();
	}

	public boolean supportsNames() {
		return false;
	}

	public boolean supportsTimeStampPerTemplate() {
		return false;
	}

	public boolean supportsCheckTemplateOnAdd() {
		return true;
	}

	public boolean supportsGetUserIDS() {
		return true;
	}

	public String getDeviceTypeName() {
		return "iDFaceMax";
	}

	public String getUnlockType() {
		return "CONTROLID_FACE";
	}

	public boolean removeCharactersForSerialNumberCheck() {
		return false;
	}
	
	/**
	 * Goes through getCommsPort to the base getPort, so the HTTP port and the comms port are
	 * always the same value.
	 */
	public Integer getHttpPort() {
		return this.getCommsPort();
	}
	
	/**
	 * Reads and writes the inherited sessionId field, so base-class code sees the same session.
	 */
	public String getSessionID() {
		return sessionId;
	}

	public void setSessionID(String sessionID) {
		this.sessionId = sessionID;	
	}
	
	public void setIpAddress(String ipAddress){
		this.ipAddress = ipAddress;
	}
	
	public void setMacAddress(String macAddress){
		this.macAddress = macAddress;
	}
	
	public void setFirmwareVersion(String firmwareVersion){
		this.fwVersion = firmwareVersion;
	}
	
	public String getBiometricType() {
		return "FACE";
	}

	/**
	 * Returns the BIO_TYPE_ID constant, 48.
	 */
	@Override
	public int getBioTypeId() {
		return BIO_TYPE_ID;
	}

}
