/*
 * Extends the base license fields with a creation date and a major version, each kept in its own
 * nested object.
 */
package net.pridavo.portal.util.server.licensing.oem.util.json.software.features;

import net.pridavo.portal.util.server.licensing.oem.util.json.software.AbstractSoftwareLicense;

public class FeaturesLicense extends AbstractSoftwareLicense 
{
	/**
	 * Both nested objects are created with the license, so callers can set created or majorVersion
	 * without a null check.
	 */
	public CreatedDate createdDate = new CreatedDate();
	public SoftwareVersion softwareVersion = new SoftwareVersion();
	
	public FeaturesLicense()
	{
	}

	public class CreatedDate
	{
		public String created;
	}
	
	public class SoftwareVersion
	{
		public String majorVersion;
	}
}
