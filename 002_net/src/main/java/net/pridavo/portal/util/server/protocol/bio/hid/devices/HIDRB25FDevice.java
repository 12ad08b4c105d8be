/*
 * Describes the HID RB25F fingerprint reader as fixed capability values with no instance state:
 * the unlock type as string and number, 5000-entry limits, one database and no face templates.
 * Every instance answers identically, so any instance serves as the type's description.
 */
package net.pridavo.portal.util.server.protocol.bio.hid.devices;

import net.pridavo.portal.util.server.protocol.bio.base.AbstractBaseBioDeviceType;

public class HIDRB25FDevice extends AbstractBaseBioDeviceType {

    /**
     * Same text as getName returns.
     */
    public static final String DEVICE_TYPE_NAME = "RB25F";

    @Override
    public String getUnlockType() {
        return "HID_RB25F";
    }

    @Override
    public String getName() {
        return "RB25F";
    }

    @Override
    public int getUnlockTypeAsInt() {
        return 8;
    }

    /**
     * No recommended firmware is given; callers get an empty string rather than null.
     */
    @Override
    public String getRecommendedFirmware() {
        return "";
    }

    @Override
    public int getMaxTemplatesPerDB1toN() {
        return 5000;
    }

    @Override
    public int getMaxDatabases() {
        return 1;
    }

    @Override
    public boolean supportsNames() {
        return false;
    }

    @Override
    public boolean supportsTimeStampPerTemplate() {
        return false;
    }

    @Override
    public boolean supportsCheckTemplateOnAdd() {
        return false;
    }

    @Override
    public boolean removeCharactersForSerialNumberCheck() {
        return false;
    }

    @Override
    public int getBioTypeId() {
        return 29;
    }

    /**
     * Zero means no face templates can be stored.
     */
    @Override
    public int getMaxFaceTemplatesPerDB() {
        return 0;
    }

    @Override
    public int getMaxCardsPerDB() {
        return 5000;
    }

    /**
     * Reports that user IDs cannot be read from this reader.
     */
    public boolean supportsGetUserIDS() {
        return false;
    }

    @Override
    public int getMaxTemplatesPerDB1to1() {
        return 5000;
    }

    /**
     * Replaces the Control iD brand used by the other classes here.
     */
    @Override
    public String getBrandName() {
        return "HID";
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
