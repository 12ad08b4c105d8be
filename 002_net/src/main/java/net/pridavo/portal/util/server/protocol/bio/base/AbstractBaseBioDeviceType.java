package net.pridavo.portal.util.server.protocol.bio.base;

import net.pridavo.portal.util.server.licensing.oem.UnlockBaseOEMDeviceTypeInterface;

/**
 * Base of the biometric device types. Each model says who makes it, how it is unlocked (licensed),
 * its bio type id as stored in BIO_ADDRESS.BIO_TYPE_ID, and the limits and features of its template
 * databases. UtilBiometricAddress.getUtilsDeviceTypeFromId gives the type for an id.
 */
public abstract class AbstractBaseBioDeviceType implements UnlockBaseOEMDeviceTypeInterface {

    @Override
    public abstract String getUnlockType();

    @Override
    public abstract String getName();

    @Override
    public abstract int getUnlockTypeAsInt();

    @Override
    public abstract String getBrandName();

    @Override
    public abstract String getBiometricType();

    /**
     * The id of this type in BIO_TYPE / BIO_ADDRESS.BIO_TYPE_ID.
     */
    public abstract int getBioTypeId();

    public abstract String getRecommendedFirmware();

    public abstract int getMaxTemplatesPerDB1toN();

    public abstract int getMaxTemplatesPerDB1to1();

    public abstract int getMaxDatabases();

    public abstract int getMaxFaceTemplatesPerDB();

    public abstract int getMaxCardsPerDB();

    public abstract int getUsersPerDB1toN();

    public abstract int getUsersPerDB1to1();

    public abstract boolean supportsNames();

    public abstract boolean supportsTimeStampPerTemplate();

    public abstract boolean supportsCheckTemplateOnAdd();

    /**
     * True when only the digits of the serial number are compared in the licence check.
     */
    public abstract boolean removeCharactersForSerialNumberCheck();

    /**
     * Whether the user ids can be read back from the device. Types that can say so.
     */
    public boolean supportsGetUserIDS() {
        return false;
    }

    /**
     * Whether the device is spoken to over Thrift. Types that use it say so.
     */
    public boolean supportsThriftProtocol() {
        return false;
    }
}
