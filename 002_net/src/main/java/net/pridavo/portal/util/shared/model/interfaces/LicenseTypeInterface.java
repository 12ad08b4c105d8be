package net.pridavo.portal.util.shared.model.interfaces;

/**
 * Values overlap the LicenseKeyInterface IDs (both use 2); keep the two sets apart.
 */
public interface LicenseTypeInterface {
    public final static int ID_EC3 = 1; // for internal unique key
    public final static int ID_SOFTWARE = 2; // for internal unique key
    public final static int ID_FEATURES = 3; // for internal unique key
    public final static int ID_SYSTEM = 4; // for internal unique key
}
