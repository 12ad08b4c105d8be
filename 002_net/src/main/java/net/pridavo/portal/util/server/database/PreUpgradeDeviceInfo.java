/*
 * Mutable holder for one device row gathered before an upgrade: a reference, IP and serial
 * addresses, a type name and an integer enabled flag. getDisabled turns that flag into the display
 * text "Yes" or "No" rather than exposing the raw number.
 */
package net.pridavo.portal.util.server.database;

public class PreUpgradeDeviceInfo {

	private String reference;
	private String ipAddress;
	private String serialAddress;
	private String typeName;
	private int enabled;

	public PreUpgradeDeviceInfo(String reference, String ipAddress, String serialAddress, String typeName, int enabled) {
		this.reference = reference;
		this.ipAddress = ipAddress;
		this.serialAddress = serialAddress;
		this.typeName = typeName;
		this.enabled = enabled;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSerialAddress() {
		return serialAddress;
	}

	public void setSerialAddress(String serialAddress) {
		this.serialAddress = serialAddress;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getDisabled() {
		// Only 0 counts as disabled, so any other value, for example 1 or -1, gives "No".
		boolean isDisabled = getEnabled() == 0;

		return (isDisabled ? "Yes" : "No");
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

}
