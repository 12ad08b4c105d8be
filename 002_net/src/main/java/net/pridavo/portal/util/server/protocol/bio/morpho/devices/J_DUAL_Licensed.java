/*
 * Holds the J_DUAL answers under type id 12 and its own display name. It raises the one-to-N
 * template limit from 500 to 3000. As with J_DUAL_Licensed's sibling J_BIO_Licensed, everything
 * else is inherited from J_SERIES or is zero.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class J_DUAL_Licensed extends J_SERIES {

	public static final int BIO_TYPE_ID = 12;

	@Override
	public String getName() {
		return "J-Dual (licensed)";
	}

	@Override
	public int getMaxTemplatesPerDB1toN() {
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
