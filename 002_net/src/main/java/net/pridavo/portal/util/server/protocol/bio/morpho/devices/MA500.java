/*
 * Describes a fingerprint device type with unlock type 2 and the same unlock type string as MA200.
 * It holds one database where one-to-N templates, one-to-one templates, cards and users are all
 * capped at 3000. It supports template checking on add and several-record upload, but no
 * per-template timestamp. MA501 and MA520 extend it, so a change to these values also reaches
 * both.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class MA500 extends SagemDeviceType {

	public static final int BIO_TYPE_ID = 5;

	@Override
	public String getRecommendedFirmware() {
		return "3.4.4";
	}

	@Override
	public String getMysteryMaciLine() {
		return "0b b8 fc fc fc fc fc ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff";
	}


	public int getUnlockTypeAsInt() {
		return 2;
	}


	public boolean supportsBasicConfiguration() {
		return true;
	}


	public boolean supportsCheckTemplateOnAdd() {
		return true;
	}


	public boolean supportsNames() {
		return true;
	}


	public boolean supportsRegKeyConfiguration() {
		return true;
	}


	public boolean supportsTimeStampConfiguration() {
		return true;
	}


	public boolean supportsTimeStampPerTemplate() {
		// False here and in the other MA500, MASigma, MASigmaWaveCompact and MAVisionPass types.
		// J_SERIES, MA100 and MA200 return true.
		return false;
	}


	public boolean supportsUploadSeveralRecords() {
		return true;
	}


	public boolean supportsWeigandConfigString() {
		return false;
	}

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
		return "MA500";
	}


	public String getUnlockType() {
		return "SAGEM_MA200";
	}


	public boolean supportsGetUserIDS() {
		return true;
	}

	@Override
	public int getBioTypeId() {
		return BIO_TYPE_ID;
	}

	@Override
	public boolean templateRequiresPadding() {
		return false;
	}

	@Override
	public int getMaxFaceTemplatesPerDB() {
		return 0;
	}

	@Override
	public int getMaxCardsPerDB() {
		// From this point on, every count equals the one-to-N limit of 3000. The J_SERIES, MA100
		// and MA200 types return zero for these counts instead.
		return 3000;
	}

	@Override
	public int getMaxTemplatesPerDB1to1() {
		return 3000;
	}

	@Override
	public int getUsersPerDB1toN() {
		return 3000;
	}

	@Override
	public int getUsersPerDB1to1() {
		return 3000;
	}

	@Override
	public String getBiometricType() {
		return "FINGER";
	}

}
