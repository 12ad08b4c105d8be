/*
 * Describes the NAC-3000 minor fingerprint terminal with a flat limit of 1000 templates in a
 * single database and firmware "10.0.0", but the class cannot be instantiated.
 */
package net.pridavo.portal.util.server.protocol.bio.nitgen.devices;

public class NAC3000Minor extends AbstractNitgenDeviceType {

    /**
     * Each construction throws UnsupportedOperationException with this message. Because a subclass
     * must call this constructor, no instance of the type, or of any subclass, can be obtained to
     * query the getters below.
     */
    public NAC3000Minor() {
        throw new UnsupportedOperationException("NAC3000 Minor is not supported.");
    }

    @Override
    public int getMaxTemplatesPerDB1toN() {
        return 1000;
    }

    @Override
    public int getMaxDatabases() {
        return 1;
    }

    @Override
    public String getName() {
        return "NAC-3000 minor";
    }

    @Override
    public String getRecommendedFirmware() {
        return "10.0.0";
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
    public boolean supportsGetUserIDS() {
        return false;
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
