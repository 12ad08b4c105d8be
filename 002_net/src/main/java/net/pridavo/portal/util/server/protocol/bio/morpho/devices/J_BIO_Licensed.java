/*
 * Same as J_BIO except for type id 10, its display name and a one-to-N limit of 3000 instead of
 * 500. The other counts stay zero and all shared behaviour comes from J_SERIES.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class J_BIO_Licensed extends J_SERIES {

	public static final int BIO_TYPE_ID = 10;

	@Override
	public String getName() {
		return "J-Bio (licensed)";
	}

	@Override
	public int getMaxTemplatesPerDB1toN() {
		// Six times the 500 that J_BIO and J_DUAL allow in their one database.
		return 3000;
	}

	@Override
	public int getMaxDatabases() {
		return 1;
	}

	@Override
	public int getBioTypeId() {
		return BIO_TYPE_ID;
	}

	@Override
	public int getMaxFaceTemplatesPerDB() {
		return 0;
	}

	@Override
	public int getMaxCardsPerDB() {
		return 0;
	}

	@Override
	public boolean supportsGetUserIDS() {
		return true;
	}

	@Override
	public int getMaxTemplatesPerDB1to1() {
		return 0;
	}

	@Override
	public int getUsersPerDB1toN() {
		return 0;
	}

	@Override
	public int getUsersPerDB1to1() {
		return 0;
	}

	@Override
	public String getBiometricType() {
		return "FINGER";
	}

}
