/*
 * Returns the same database count, template limit and unlock type string as MA500. In effect, only
 * the display name and the type id (7) differ from its parent.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class MA520 extends MA500 {

	public static final int BIO_TYPE_ID = 7;

	@Override
	public int getMaxDatabases() {
		return 1;
	}

	@Override
	public int getMaxTemplatesPerDB1toN() {
		return 3000;
	}

	@Override
	public String getName() {
		return "MA520";
	}


	public String getUnlockType() {
		return "SAGEM_MA200";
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
