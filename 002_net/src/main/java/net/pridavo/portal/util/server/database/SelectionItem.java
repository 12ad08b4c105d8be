package net.pridavo.portal.util.server.database;

/**
 * One entry of a license form combo box: a key that tells the options apart and the label the
 * combo shows. Device entries also carry the license format and the number of devices to license.
 */
public class SelectionItem {
	private final int key;
	private final String label;
	/**
	 * Stays null on entries that request no devices.
	 */
	private Integer count;
	private int licenseFormatId;

	public SelectionItem(int key, String label) {
		this.key = key;
		this.label = label;
	}

	public int getKey() {
		return key;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getLicenseFormatId() {
		return licenseFormatId;
	}

	public void setLicenseFormatId(int licenseFormatId) {
		this.licenseFormatId = licenseFormatId;
	}

	/**
	 * The combo box shows the label.
	 */
	@Override
	public String toString() {
		return label;
	}
}
