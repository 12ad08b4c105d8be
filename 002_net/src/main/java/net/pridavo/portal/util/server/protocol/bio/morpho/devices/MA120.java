/*
 * Reuses every MA100 setting and limit, and changes only the display name and the type id, which
 * becomes 2 instead of 1.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class MA120 extends MA100 {
	public static final String BIO_MODEL = "MA120";
	public static final int BIO_TYPE_ID = 2;

	@Override
	public String getName() {
		return "MA120";
	}

	@Override
	public int getBioTypeId() {
		return BIO_TYPE_ID;
	}

	@Override
	public boolean supportsGetUserIDS() {
		return true;
	}
}
