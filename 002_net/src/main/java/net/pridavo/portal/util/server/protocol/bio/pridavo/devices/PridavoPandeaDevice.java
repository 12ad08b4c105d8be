/*
 * Gives the fixed capability profile of a fingerprint device type: one database, a limit of 5000
 * for every per-database template, card and user count, and 0 face templates. It has no
 * constructor or fields, so every instance answers identically. Unlike the device classes above,
 * it carries no network identity.
 */
package net.pridavo.portal.util.server.protocol.bio.pridavo.devices;

import net.pridavo.portal.util.server.protocol.bio.base.AbstractBaseBioDeviceType;

public class PridavoPandeaDevice extends AbstractBaseBioDeviceType {

    /**
     * Same text that getName returns, but the two are separate literals, so changing one leaves
     * the other unchanged.
     */
    public static final String DEVICE_TYPE_NAME = "ImPrint";

    @Override
    public String getUnlockType() {
        return "IBR";
    }

    @Override
    public String getName() {
        return "ImPrint";
    }

    @Override
    public int getUnlockTypeAsInt() {
        return 0;
    }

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
        return 30;
    }

    @Override
    public int getMaxFaceTemplatesPerDB() {
        return 0;
    }

    @Override
    public int getMaxCardsPerDB() {
        return 5000;
    }

    @Override
    public boolean supportsGetUserIDS() {
        return false;
    }

    @Override
    public int getMaxTemplatesPerDB1to1() {
        return 5000;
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
    public String getBrandName() {
        return "Pridavo";
    }

    @Override
    public String getBiometricType() {
        return "FINGER";
    }
}
