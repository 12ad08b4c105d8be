/*
 * Describes one face-recognition reader model to the rest of the program by answering the base
 * device type's queries with fixed values: identifiers, recommended firmware, capability flags and
 * capacity limits. Every method returns a constant, so instances hold no state.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class MAVisionPassSP extends SagemDeviceType {

	/**
	 * Kept static so callers can match this model by ID without an instance; getBioTypeId returns
	 * this same value.
	 */
	public static final int BIO_TYPE_ID = 47;

	@Override
	public String getRecommendedFirmware() {
		return "2.0.3";
	}

	@Override
	public String getMysteryMaciLine() {
		// Returned verbatim as a space-separated string of hex byte pairs; this class never parses
		// it.
		return "0b b8 fc fc fc fc fc ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff";
	}

	@Override
	public int getUnlockTypeAsInt() {
		// Numeric counterpart of getUnlockType; each is a separate literal, so changing one does
		// not change the other.
		return 11;
	}

	@Override
	public boolean supportsBasicConfiguration() {
		return true;
	}

	@Override
	public boolean supportsCheckTemplateOnAdd() {
		return true;
	}

	@Override
	public boolean supportsNames() {
		return true;
	}

	@Override
	public boolean supportsRegKeyConfiguration() {
		return true;
	}

	@Override
	public boolean supportsTimeStampConfiguration() {
		return true;
	}

	@Override
	public boolean supportsTimeStampPerTemplate() {
		return false;
	}

	@Override
	public boolean supportsUploadSeveralRecords() {
		return false;
	}

	@Override
	public boolean supportsWeigandConfigString() {
		return false;
	}

	@Override
	public int getMaxDatabases() {
		return 1;
	}

	@Override
	public int getMaxTemplatesPerDB1toN() {
		return 20000;
	}

	@Override
	public String getName() {
		return "SIGMA VISION PASS SP";
	}

	@Override
	public String getUnlockType() {
		return "SAGEM_VISION_PASS";
	}

	@Override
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
	public boolean supportsThriftProtocol() {
		return true;
	}

	@Override
	public int getMaxFaceTemplatesPerDB() {
		return 20000;
	}

	@Override
	public int getMaxCardsPerDB() {
		return 20000;
	}

	@Override
	public int getMaxTemplatesPerDB1to1() {
		return 20000;
	}

	@Override
	public int getUsersPerDB1toN() {
		return 20000;
	}

	@Override
	public int getUsersPerDB1to1() {
		return 20000;
	}

	@Override
	public String getBiometricType() {
		return "FACE";
	}

}
