/*
 * Collects the result of a licence check: counters for devices found and for licensed devices,
 * machines, tiers and features, plus a message and a status. Each counter starts at zero and grows
 * by one per add call.
 */
package net.pridavo.portal.util.server.licensing;

public class LicenseResponse 
{
	public enum LicenseStatus { OK, INVALID_FILE }
	
	private int foundDevices					= 0;
	private int licensedDevices					= 0;
	private int licensedMachines				= 0;
	private int licensedTier					= 0;
	private int licensedFeatures				= 0;
	/**
	 * Stays null until setMessage is called.
	 */
	private String message;
	/**
	 * Defaults to OK and is set apart from the counters, so foundValidLicense can return true
	 * while the status is INVALID_FILE.
	 */
	private LicenseStatus status				= LicenseStatus.OK;
	
	public int getTotalDevicesFound()
	{
		return foundDevices;
	}
	
	public void addDeviceFound()
	{
		foundDevices++;
	}
	
	public int getTotalDevicesLicensed()
	{
		return licensedDevices;
	}
	
	public void addDeviceLicensed()
	{
		licensedDevices++;
	}
	
	public int getTotalMachinesLicensed()
	{
		return licensedMachines;
	}
	
	public void addMachineLicensed()
	{
		licensedMachines++;
	}
	
	public int getTotalTiersLicensed()
	{
		return licensedTier;
	}
	
	public void addTierLicensed()
	{
		licensedTier++;
	}

	public int getTotalFeaturesLicensed()
	{
		return licensedFeatures;
	}
	
	public void addFeatureLicensed()
	{
		licensedFeatures++;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
	
	/**
	 * True when any licensed counter is above zero; the found-device count is not used, so three
	 * devices found and none licensed gives false.
	 */
	public boolean foundValidLicense()
	{
		return getTotalMachinesLicensed() > 0 || getTotalDevicesLicensed() > 0 || getTotalFeaturesLicensed() > 0 || getTotalTiersLicensed() > 0;
	}
	
	public void setStatus(LicenseStatus status)
	{
		this.status = status;
	}
	
	public LicenseStatus getStatus()
	{
		return status;
	}
}
