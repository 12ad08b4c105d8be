/*
 * Keeps every MA200 flag, including padding and the Wiegand string. It raises capacity to 16
 * databases of up to 3000 one-to-N templates each, and replaces the fixed line and the type id
 * (4).
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class MA300 extends MA200 {
	public static final String BIO_MODEL = "MA300";
	public static final int BIO_TYPE_ID = 4;

	@Override
	public String getMysteryMaciLine() {
		return "0b b8 fc fc fc fc fc ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff";
	}

	@Override
	public int getMaxDatabases() {
		return 16;
	}

	@Override
	public int getMaxTemplatesPerDB1toN() {
		return 3000;
	}

	@Override
	public String getName() {
		return "MA300";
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
