/*
 * Holds the capacity answers for another J_SERIES fingerprint reader, using type id 11. Its values
 * match J_BIO exactly, with one database of 500 one-to-N templates and zeros elsewhere. Only the
 * display name and the id differ.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class J_DUAL extends J_SERIES {

	public static final int BIO_TYPE_ID = 11;

	@Override
	public String getName() {
		return "J-DUAL";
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
