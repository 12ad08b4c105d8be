/*
 * Describes one member of the J_SERIES family as fixed answers. It has type id 9 and a single
 * database of at most 500 one-to-N fingerprint templates, with every other count zero. Protocol,
 * firmware and upload behaviour all come from J_SERIES.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class J_BIO extends J_SERIES {

	/**
	 * Hides J_SERIES.BIO_TYPE_ID (8), and getBioTypeId returns this 9 instead.
	 */
	public static final int BIO_TYPE_ID = 9;

	@Override
	public String getName() {
		return "J-Bio";
	}

	@Override
	public int getMaxTemplatesPerDB1toN() {
		return 500;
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
