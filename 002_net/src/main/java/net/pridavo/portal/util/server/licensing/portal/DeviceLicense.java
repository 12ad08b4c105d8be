/*
 * Holds, for one brand, three lists of allowed integer license attributes, one each for finger,
 * hand and face. The init methods fill the lists and the has methods query them.
 */
package net.pridavo.portal.util.server.licensing.portal;

import java.util.ArrayList;
import java.util.List;

public class DeviceLicense
{
	private String brandName;

	private List<Integer> fingerLicenses = new ArrayList<Integer>();
	private List<Integer> handLicenses = new ArrayList<Integer>();
	private List<Integer> faceLicenses = new ArrayList<Integer>();
	
	public DeviceLicense(String brandName)
	{
		this.brandName = brandName;
	}

	public void initFingerLicenses(List<Integer> llicenses)
	{
		// Clearing first makes each call replace the previous contents rather than add to them.
		// Null or empty input therefore leaves the list empty.
		fingerLicenses.clear();
		if (llicenses == null || llicenses.isEmpty())
			return;
		
		// Copies the elements into this list, so later changes to the caller's list do not affect
		// it.
		fingerLicenses.addAll(llicenses);
	}
	
	public boolean hasFingerLicense(int licenseAttr)
	{
		// The int is autoboxed and matched with equals, so duplicate entries in the list make no
		// difference.
		return fingerLicenses.contains(licenseAttr);
	}
	
	public void initHandLicenses(List<Integer> llicenses)
	{
		handLicenses.clear();
		if (llicenses == null || llicenses.isEmpty())
			return;
		
		handLicenses.addAll(llicenses);
	}
	
	public boolean hasHandLicense(int licenseAttr)
	{
		return handLicenses.contains(licenseAttr);
	}

	public void initFaceLicenses(List<Integer> llicenses)
	{
		faceLicenses.clear();
		if (llicenses == null || llicenses.isEmpty())
			return;
		
		faceLicenses.addAll(llicenses);
	}
	
	public boolean hasFaceLicense(int licenseAttr)
	{
		return faceLicenses.contains(licenseAttr);
	}
	
	public String getBrandName()
	{
		return brandName;
	}
	
}
