/*
 * Inherits every MASigma flag and the Thrift support. It raises the one-to-N template limit to
 * 50000 under type id 44. The cards, one-to-one template and user limits remain MASigma's 5000,
 * 10000 and 5000.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class MASigmaX extends MASigma {

	public static final int BIO_TYPE_ID = 44;

	@Override
	public String getMysteryMaciLine() {
		// The string matches MASigma's, so this override does not change the result.
		return "0b b8 fc fc fc fc fc ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff";
	}

	@Override
	public int getMaxDatabases() {
		return 1;
	}

	@Override
	public int getMaxTemplatesPerDB1toN() {
		return 50000;
	}

	@Override
	public String getName() {
		return "MASigmaX";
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
