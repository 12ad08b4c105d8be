/*
 * Describes a fingerprint device type with one database of up to 500 one-to-N templates and unlock
 * type 1. It supports several-record upload, a timestamp per template, and timestamp, registry-key
 * and basic configuration. Names and the Wiegand config string are not supported. MA120 extends
 * this class and keeps every value here except the name and the id, so a change made here also
 * changes MA120.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class MA100 extends SagemDeviceType {
	/**
	 * MA120 hides this with its own BIO_MODEL. Which constant is read depends on the class named
	 * in the reference.
	 */
	public static final String BIO_MODEL = "MA100";
	public static final int BIO_TYPE_ID = 1;

	@Override
	public String getRecommendedFirmware() {
		return "3.4.4";
	}


	public int getUnlockTypeAsInt() {
		return 1;
	}


	public String getUnlockType() {
		return "SAGEM_MA100";
	}


	public boolean supportsCheckTemplateOnAdd() {
		// Read from the MA100_FAST_UPLOAD flag, so MA100 and MA120 both follow that one setting.
		return MA100_FAST_UPLOAD;
	}


	public boolean supportsTimeStampPerTemplate() {
		return true;
	}


	public boolean supportsNames() {
		return false;
	}


	public boolean supportsWeigandConfigString() {
		return false;
	}


	public boolean supportsTimeStampConfiguration() {
		return true;
	}


	public boolean supportsRegKeyConfiguration() {
		return true;
	}


	public boolean supportsBasicConfiguration() {
		return true;
	}

	@Override
	public String getName() {
		return "MA100";
	}


	public boolean supportsUploadSeveralRecords() {
		return true;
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
	public String getMysteryMaciLine() {
		// Always throws, as J_SERIES does. supportsUploadSeveralRecords is true here, so that
		// upload path is the one the message names.
		throw new UnsupportedOperationException("Rather use several record upload");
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
		// False, unlike MA200 and MA300, which are the only classes in this group that pad
		// templates.
		return false;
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
