/*
 * Describes a hand-biometric device type with unlock type 9 and firmware 1.5.3. It has one
 * database in which templates, cards and users are each capped at 20000. It supports Thrift, names
 * and template checking on add, but not several-record upload or per-template timestamps.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class MASigmaWaveCompact extends SagemDeviceType {

    public static final int BIO_TYPE_ID = 31;

    @Override
    public String getRecommendedFirmware() {
        return "1.5.3";
    }

    @Override
    public String getMysteryMaciLine() {
        return "0b b8 fc fc fc fc fc ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff";
    }


    public int getUnlockTypeAsInt() {
        // Returns 9, different from the 2 that MA200, MA500 and MASigma share.
        return 9;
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
        // False even though Thrift is supported. Unlike MASigma, this type does not take the
        // several-record path.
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
        return "SIGMA WAVE COMPACT";
    }


    public String getUnlockType() {
        return "SAGEM_MWAVE_COMPACT";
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
        return 0;
    }

    @Override
    public int getMaxCardsPerDB() {
        // The cards, one-to-one and user limits all equal the 20000 one-to-N limit. In MASigma the
        // cards and user limits are only half the template limit.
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
        // Returns HAND, the only value here other than FINGER and MAVisionPass's FACE.
        return "HAND";
    }

}
