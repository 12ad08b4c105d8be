/*
 * Identifies products by single-bit ints that OR together into masks, and looks up a display name,
 * a company name and an upgrade descriptor file name by product id in three static maps filled
 * once at class load. Lookups use the exact int as key, so a combined mask finds no entry.
 */
package net.pridavo.portal.util.shared.base.constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductConstants {

	/**
	 * Each id is a distinct power of two, so one int holds any set of products and (mask & OMNIA)
	 * != 0 tests for one; the next free bit is 0x80.
	 */
	public static final int PORTAL 			= 0x00000001;		//1
	public static final int OMNIA 			= 0x00000002;		//2
	public static final int HID_BIOMANAGER 	= 0x00000004;		//4
    public static final int INCEDO = 0x00000008;		//8
    public static final int HID_BIOMANAGER2 = 0x00000010;		//16
    public static final int HID_LINQSERVER = 0x00000020;		//32
    public static final int PRIMO 			= 0x00000040;		//64

    /*
     * Note: remember to add bit value to the lists below, so they are included in the combination product.
     */

    // Brands with access to all HID (build accordingly)
    public static final int HID_BRANDS = HID_BIOMANAGER | HID_BIOMANAGER2 | HID_LINQSERVER;

    // Brands with access to portal
    public static final int PORTAL_BRANDS = PORTAL | OMNIA | INCEDO;

    // Brands with access to GWT
    private static final int GWT_API_BRANDS = PORTAL | OMNIA | INCEDO  | HID_BIOMANAGER;

    /**
     * Equals 63 and leaves out PRIMO (64); ALL_PRODUCTS_OLD below equals 15.
     */
    public static final int ALL_PRODUCTS 			= PORTAL|OMNIA|HID_BIOMANAGER|HID_BIOMANAGER2|INCEDO|HID_LINQSERVER;

    public static final int ALL_PRODUCTS_OLD = PORTAL|OMNIA|HID_BIOMANAGER|INCEDO;

    public static final String WEB_CONTEXT_PORTAL = "portal";
    public static final String WEB_CONTEXT_OMNIA = "OMNIA";
    public static final String WEB_CONTEXT_HID_BIO_MANAGER = "HIDBiometric";
    public static final String WEB_CONTEXT_HID_LINQ_SERVER = "HIDLinqServer";
    public static final String WEB_CONTEXT_INCEDO = "incedo";


    /**
     * Only PORTAL, OMNIA, HID_BIOMANAGER and INCEDO get entries, so getProductName and
     * getProductCompany return null for other ids.
     */
    protected static final HashMap<Integer, String> mapProductNames = new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> mapProductCompanies = new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> mapProductUpgradeDescriptorFormat = new HashMap<Integer, String>();

    static {
        mapProductNames.put(PORTAL, "Access Portal");
        mapProductNames.put(OMNIA, "OMNIA");
        mapProductNames.put(HID_BIOMANAGER, "HID Biometric Manager");
        mapProductNames.put(INCEDO, "Incedo");

        mapProductCompanies.put(PORTAL, "Pridavo Technologies");
        mapProductCompanies.put(OMNIA, "PM Tronics");
        mapProductCompanies.put(HID_BIOMANAGER, "HID Global");
        mapProductCompanies.put(INCEDO, "ASSA ABLOY");

        mapProductUpgradeDescriptorFormat.put(HID_BIOMANAGER, "%s.hid.biometricmanager.descriptor.json.zip");
        mapProductUpgradeDescriptorFormat.put(PORTAL, "%s.pridavo.accessportal.descriptor.json.zip");
        mapProductUpgradeDescriptorFormat.put(OMNIA, "%s.pmtronics.omnia.descriptor.json.zip");
        mapProductUpgradeDescriptorFormat.put(INCEDO, "%s.assa.incedo.descriptor.json.zip");

    }

    /**
     * Builds a new list on each call holding 1, 2, 8, 11, 15, 63 and 15 again, since
     * ALL_PRODUCTS_OLD equals the literal 15; none of these values includes PRIMO's bit.
     */
    public static List<Integer> getAccessPortalBrands() {
        List<Integer> listPortalBrands = new ArrayList<Integer>(0);

        listPortalBrands.add(PORTAL);
        listPortalBrands.add(OMNIA);
        listPortalBrands.add(INCEDO);

        listPortalBrands.add(PORTAL_BRANDS);    // 11
        listPortalBrands.add(15);       // PORTAL | OMNIA | HID_BIOMANAGER | INCEDO
        listPortalBrands.add(PORTAL|OMNIA|HID_BIOMANAGER|HID_BIOMANAGER2|INCEDO|HID_LINQSERVER);    // 63 - 'ALL'
        listPortalBrands.add(ALL_PRODUCTS_OLD);

        return listPortalBrands;
    }

    public static String getProductName(int product) {
        return mapProductNames.get(product);
    }

    public static String getProductCompany(int product) {
        return mapProductCompanies.get(product);
    }

    /**
     * A product without a pattern, such as HID_LINQSERVER or any combined mask, gets null from the
     * map, and the replace below then throws NullPointerException; a null channel throws as well.
     */
    public static String getUpdateDescriptor(int product, String channel) {
        String productDescriptionFormat = mapProductUpgradeDescriptorFormat.get(product);
        // Every "/" is dropped from channel and each "%s" replaced literally, e.g. PORTAL with
        // "beta/2" gives "beta2.pridavo.accessportal.descriptor.json.zip".
        productDescriptionFormat = productDescriptionFormat.replace("%s", channel.replace("/", ""));
        return productDescriptionFormat;
    }

}
