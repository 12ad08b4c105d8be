/*
 * Plain public-field holder for a license's numeric type and key and its text identifier.
 */
package net.pridavo.portal.util.server.licensing.oem.util.json.software;

public class AbstractSoftwareLicense 
{
	public int licenseType;
	public int licenseKey;
	public String uniqueIdentifier;
}
