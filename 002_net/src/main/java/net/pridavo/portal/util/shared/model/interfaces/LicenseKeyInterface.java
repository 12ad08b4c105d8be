/*
 * Holds license id constants 1 to 5, and key constants that start again at 1 in each group.
 */
package net.pridavo.portal.util.shared.model.interfaces;

public interface LicenseKeyInterface {

    final static int ID_EC3 = 1;
    final static int ID_SOFTWARE_PRO = 2;
    final static int ID_SOFTWARE_ENTERPRISE = 3;
    final static int ID_SOFTWARE_API = 4;
    final static int ID_FEATURES_EXPIRY_REASON = 5;

    /******* EC3 Keys **********************************/
    final static int KEY_EC3 = 1;

    /******* Software License Keys **********************************/
    final static int KEY_SOFTWARE_PRO = 1;
    /**
     * Key values overlap across groups: KEY_EC3, KEY_SOFTWARE_PRO and KEY_FEATURES_EXPIRY_REASON
     * all equal 1, so a key is only meaningful together with its group.
     */
    final static int KEY_SOFTWARE_ENTERPRISE = 2;
    final static int KEY_SOFTWARE_API = 3;

    /******* Features Keys **********************************/
    final static int KEY_FEATURES_EXPIRY_REASON = 1;

    /******* System Keys **********************************/
    final static int KEY_SYSTEM_S2 = 1;

}
