/*
 * Describes a fingerprint device type with unlock type 2 and recommended firmware 5.5. It has one
 * database of up to 800 one-to-N templates. It stands apart from its siblings because it supports
 * names and the Wiegand config string, rejects registry-key configuration and several-record
 * upload, and requires template padding. MA300 extends it and keeps these flags.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class MA200 extends SagemDeviceType {
	public static final String BIO_MODEL = "MA200";
	public static final int BIO_TYPE_ID = 3;

	@Override
	public String getRecommendedFirmware() {
		return "5.5";
	}

	@Override
	public String getMysteryMaciLine() {
		// Returns a fixed line instead of throwing as MA100 and J_SERIES do. MA300 overrides it
		// with a different first pair of bytes.
		return "03 20 fc fc fc fc fc ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff";
	}


	public int getUnlockTypeAsInt() {
		return 2;
	}


	public boolean supportsBasicConfiguration() {
		return true;
	}


	public boolean supportsCheckTemplateOnAdd() {
		return false;
	}


	public boolean supportsNames() {
		return true;
	}


	public boolean supportsRegKeyConfiguration() {
		// False here and in MA300; every other class in this group returns true.
		return false;
	}


	public boolean supportsTimeStampConfiguration() {
		return true;
	}


	public boolean supportsTimeStampPerTemplate() {
		return true;
	}


	public boolean supportsUploadSeveralRecords() {
		// False, so a caller that checks this flag does not use the several-record path here.
		// getMysteryMaciLine returns a usable value instead of throwing.
		return false;
	}


	public boolean supportsWeigandConfigString() {
		return true;
	}

	@Override
	public int getMaxDatabases() {
		return 1;
	}

	@Override
	public int getMaxTemplatesPerDB1toN() {
		return 800;
	}

	@Override
	public String getName() {
		return "MA200";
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
		// MA200, and MA300 by inheritance, are the only classes in this group that return true.
		return true;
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
