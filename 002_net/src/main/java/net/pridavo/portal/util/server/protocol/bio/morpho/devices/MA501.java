/*
 * Keeps every MA500 flag and the 3000 limits for cards, one-to-one templates and users. It raises
 * capacity to 5 databases of up to 10000 one-to-N templates each, under type id 6.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class MA501 extends MA500 {

	public static final int BIO_TYPE_ID = 6;

	@Override
	public String getMysteryMaciLine() {
		// The string matches MA500's, so this override does not change the result.
		return "0b b8 fc fc fc fc fc ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff";
	}

	@Override
	public int getMaxDatabases() {
		return 5;
	}

	@Override
	public int getMaxTemplatesPerDB1toN() {
		return 10000;
	}

	@Override
	public String getName() {
		return "MA501";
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
