/*
 * Holds the settings that the four J_SERIES subclasses share: recommended firmware, unlock type
 * and the feature flags. The subclasses add only a name, a type id and capacity limits.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public abstract class J_SERIES extends SagemDeviceType {


	/**
	 * Each subclass declares its own BIO_TYPE_ID (9 to 12) and overrides getBioTypeId. This 8 is
	 * returned only when a subclass does not override getBioTypeId.
	 */
	public static final int BIO_TYPE_ID = 8;


	public String getRecommendedFirmware() {
		return "3.4.4";
	}


	public int getUnlockTypeAsInt() {
		return 3;
	}


	public String getUnlockType() {
		return "SAGEM_J-SERIES";
	}


	public boolean supportsCheckTemplateOnAdd() {
		// Returns the JSERIES_FAST_UPLOAD flag rather than a fixed value, so one setting decides
		// this for every J_SERIES subclass.
		return JSERIES_FAST_UPLOAD;
	}


	public boolean supportsTimeStampPerTemplate() {
		return true;
	}

	@Override
	public boolean supportsNames() {
		return false;
	}

	@Override
	public boolean supportsWeigandConfigString() {
		return false;
	}

	@Override
	public boolean supportsTimeStampConfiguration() {
		return true;
	}

	@Override
	public boolean supportsRegKeyConfiguration() {
		return true;
	}

	@Override
	public boolean supportsBasicConfiguration() {
		return true;
	}


	public boolean supportsUploadSeveralRecords() {
		return true;
	}

	@Override
	public String getMysteryMaciLine() {
		// Always throws, so callers must not ask a J_SERIES device for this line. The class
		// answers true to supportsUploadSeveralRecords, which the message points to.
		throw new UnsupportedOperationException("Rather use several records upload");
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

}
