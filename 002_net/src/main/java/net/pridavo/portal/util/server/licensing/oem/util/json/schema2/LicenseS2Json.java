package net.pridavo.portal.util.server.licensing.oem.util.json.schema2;

/**
 * Represents main License object
 * Extended from interface to allow for polymorphic methods
 * Includes: subclasses, nested classes
 */
public class LicenseS2Json implements LicenseS2JsonInterface {
	
	public String schema_version;
	public String user;
	public String license_type;
	public WebStoreKeys[] keys;
		
	public static class WebStoreKeys {
		public WebStoreKey key;
		public WebStoreBundles[] bundles;
		public WebStoreAttributes[] attributes; // 'single' bundle attrs
	}
	public static class WebStoreKey {
		public String deviceIdentifier;
		public String deviceType;
		public String deviceKey;
		public String id;
		public String desc;	
		public String expires;
	}
	public static class WebStoreBundles {	
		public String category;	
		public String id;
		public String val;
		public String desc;	
		public String versionIntroduced;
		public String versionRemoved;			
		
		public String expires;
		
		public WebStoreAttributes[] attributes;	
	}
	
	public static class WebStoreAttributes{		
		public String category;	
		public String id;		// perm code
		public String val;
		public String valAc;
		public String desc;	
		public String versionIntroduced;
		public String versionRemoved;
		public String expires;
		
		public int hidden; // 0 - show attribute desc, 1 - don't show attribute desc
	}
}
