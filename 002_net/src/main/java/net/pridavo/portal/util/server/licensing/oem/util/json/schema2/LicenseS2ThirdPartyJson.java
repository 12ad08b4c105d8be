package net.pridavo.portal.util.server.licensing.oem.util.json.schema2;

/**
 * Represents third party License object
 * Extended from interface to allow for polymorphic methods
 * Includes: subclasses, nested classes
 */
public class LicenseS2ThirdPartyJson implements LicenseS2JsonInterface {	
			
	public String schema_version;
	public String license_type;	
	public Device[] devices;
		
	
	public static class Device{ 
		public String deviceIdentifier;	
		public String deviceType;	
		public String id;
		public String desc;
		public WebStoreAttributes[] attributes;
	}
	
	public static class WebStoreAttributes{	
		// there is no 'hidden' flag here
		public String category;	
		public String id;		// perm code
		public String val;		
		public String desc;	
		public String expires;
		
	}
}
