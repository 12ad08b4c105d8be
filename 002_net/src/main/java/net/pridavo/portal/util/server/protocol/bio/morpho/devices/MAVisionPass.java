/*
 * Describes a face device type with unlock type 11 and firmware 2.2.3. It has one database in
 * which face templates, templates, cards and users are each capped at 20000. It supports Thrift,
 * names and template checking on add, but not several-record upload, per-template timestamps or
 * the Wiegand string.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class MAVisionPass extends SagemDeviceType {

    public static final int BIO_TYPE_ID = 34;

    @Override
    public String getRecommendedFirmware() {
	return "2.2.3";
    }

    @Override
    public String getMysteryMaciLine() {
	return "0b b8 fc fc fc fc fc ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff";
    }

    public int getUnlockTypeAsInt() {
	// Returns 11, which no other class in this group uses.
	return 11;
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
	return false;
    }

    public boolean supportsUploadSeveralRecords() {
	// False, as in MASigmaWaveCompact. getMysteryMaciLine returns a fixed line instead of
	// throwing.
	return false;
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
	return 20000;
    }

    @Override
    public String getName() {
	return "SIGMA VISION PASS";
    }

    public String getUnlockType() {
	return "SAGEM_VISION_PASS";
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
    public boolean supportsThriftProtocol() {
	return true;
    }

    @Override
    public int getMaxFaceTemplatesPerDB() {
	// The only class in this group that gives a nonzero face template limit. Every other type
	// returns 0.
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
	// Returns FACE. The classes above report FINGER or HAND.
	return "FACE";
    }

}
