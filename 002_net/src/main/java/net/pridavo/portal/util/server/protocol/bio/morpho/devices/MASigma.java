/*
 * Describes a fingerprint device type with one database of up to 10000 one-to-N templates. It also
 * allows up to 10000 one-to-one templates, and 5000 cards and 5000 users. It shares MA500's
 * feature flags and unlock type 2, and differs in adding Thrift protocol support and larger
 * limits. MASigmaX extends it and overrides only the id, the name and the one-to-N template limit.
 * The cards, one-to-one and user limits here therefore also apply to MASigmaX.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho.devices;

public class MASigma extends SagemDeviceType {

    public static final int BIO_TYPE_ID = 18;

    @Override
    public String getRecommendedFirmware() {
        return "4.3.2";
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
        // True here, as in MA500, MASigmaWaveCompact and MAVisionPass. MA200 returns false.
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
        return 10000;
    }

    @Override
    public String getName() {
        // Contains a space, unlike MASigmaX's name, which is written without one.
        return "MA SIGMA";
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

    /**
     * Overridden to true here and inherited by MASigmaX. MASigmaWaveCompact and MAVisionPass also
     * override it to true.
     */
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
        // Half of the 10000 template limits. A database can therefore hold twice as many templates
        // as cards or users.
        return 5000;
    }

    @Override
    public int getMaxTemplatesPerDB1to1() {
        return 10000;
    }

    @Override
    public int getUsersPerDB1toN() {
        return 5000;
    }

    @Override
    public int getUsersPerDB1to1() {
        return 5000;
    }

    @Override
    public String getBiometricType() {
        return "FINGER";
    }

}
