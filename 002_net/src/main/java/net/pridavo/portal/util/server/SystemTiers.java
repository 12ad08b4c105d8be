/*
 * Defines the tier ids, their display names and the tiers each product id allows, and reads the
 * current tier from UtilsServerSession. Tier names prefer the bundle name recorded in
 * SystemLicenses, so a licensed bundle overrides the mapped name for every tier. Both maps are
 * filled in the static initializer, and the methods here only read them.
 */
package net.pridavo.portal.util.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class SystemTiers {
    /**
     * Only UNLICENSED and AP_ENTERPRISE_BASE get names, so without a bundle every other tier
     * resolves to a null name.
     */
    static protected final HashMap<Integer, String> mapTierNames = new HashMap<>();
    static protected final HashMap<Integer, Integer[]> mapTiersSupportedByProduct = new HashMap<>();

    public static final int UNLICENSED = 1;
    public static final int AP_PRO_BASE = 2;
    public static final int AP_ENTERPRISE_BASE = 4;

    public static final int AP_TESTING = 5;

    public static final int BASIC_PRO_ENTERPRISE = 7;
    public static final int PRO_ENTERPRISE = 6;

    static{
        mapTierNames.put(UNLICENSED, "Demo Mode");
        mapTierNames.put(AP_ENTERPRISE_BASE, "Enterprise");

        //Keyed by product id
        mapTiersSupportedByProduct.put(1, new Integer[]{UNLICENSED, AP_ENTERPRISE_BASE, AP_TESTING});
        mapTiersSupportedByProduct.put(2, new Integer[]{UNLICENSED, AP_ENTERPRISE_BASE, AP_TESTING});
        mapTiersSupportedByProduct.put(4, new Integer[]{UNLICENSED, AP_TESTING});
        mapTiersSupportedByProduct.put(8, new Integer[]{UNLICENSED, AP_ENTERPRISE_BASE, AP_TESTING});
    }

    public static int getSystemTier() {
        return (UtilsServerSession.getSystemTier());
    }

    public static boolean isSystemTier(int tier){
        return (UtilsServerSession.getSystemTier() == tier);
    }

    /**
     * The tier argument is ignored whenever a bundle exists, e.g. a bundle named "Gold" yields
     * "Gold" for tier 1 and tier 4 alike.
     */
    public static String getTierName(int tier){
        String tierName = null;
        if (SystemLicenses.getBundleName() != null) {
            tierName = SystemLicenses.getBundleName();
        }

        if (tierName == null) {
            tierName = mapTierNames.get(Integer.valueOf(tier));
        }
        return (tierName);
    }

    public static String getTierName(){
        return (getTierName(UtilsServerSession.getSystemTier()));
    }

    public static boolean isTierSupportedBy(int product, int tier){
        return (getTiersSupportedBy(product).contains(Integer.valueOf(tier)));
    }

    /**
     * An unknown product gives a new empty list; a known one gives a fixed-size list backed by the
     * shared array, so callers cannot add or remove elements.
     */
    public static List<Integer> getTiersSupportedBy(int product){
        Integer[] arr = mapTiersSupportedByProduct.get(Integer.valueOf(product));

        if((arr == null) || (arr.length == 0)){
            return (new ArrayList<>(0));
        }
        return (Arrays.asList(arr));
    }
}
