/*
 * Maps a JAXB licenseRequest root element. The remote machine, remote key, organization,
 * installer, distributor and three license strings are written as attributes, and each entry of
 * the devices list becomes its own devices element. The values are plain strings set by callers or
 * by unmarshalling, and nothing here checks or transforms them.
 */
package net.pridavo.portal.util.server.files;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "licenseRequest")
public class XmlLicenseRequest {
    private String remoteMachine;
    private String remoteKey;
    private String orgName;
    private String installerName;
    private String distributorName;
    private String license;
    private String apiLicense;
    private String hidMobileAccessLicense;
    private List<String> devices;

    /**
     * Starts devices as an empty list so addDevice works without setup. JAXB also relies on this
     * no-argument constructor.
     */
    public XmlLicenseRequest(){
        this.devices = new ArrayList<String>();
    }

    public String getRemoteMachine() {
        return remoteMachine;
    }

    @XmlAttribute(name = "remoteMachine")
    public void setRemoteMachine(String remoteMachine) {
        this.remoteMachine = remoteMachine;
    }

    public String getRemoteKey() {
        return remoteKey;
    }

    @XmlAttribute(name = "remoteKey")
    public void setRemoteKey(String remoteKey) {
        this.remoteKey = remoteKey;
    }

    public String getOrgName() {
        return orgName;
    }

    @XmlAttribute(name = "orgName")
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getInstallerName() {
        return installerName;
    }

    @XmlAttribute(name = "installerName")
    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    public String getDistributorName() {
        return distributorName;
    }

    @XmlAttribute(name = "distributorName")
    public void setDistributorName(String distributorName) {
        this.distributorName = distributorName;
    }

    public String getLicense() {
        return license;
    }

    @XmlAttribute(name = "license")
    public void setLicense(String license) {
        this.license = license;
    }

    public List<String> getDevices() {
        return devices;
    }

    /**
     * Each string in the list becomes its own repeated devices element, not an entry inside one
     * container element.
     */
    @XmlElement(name = "devices")
    public void setDevices(List<String> devices) {
        this.devices = devices;
    }

    /**
     * Appends to whatever list is current, so it throws NullPointerException after
     * setDevices(null). A list given to setDevices is kept and modified directly.
     */
    public void addDevice(String detail){
        this.devices.add(detail);
    }

	public String getApiLicense() {
		return apiLicense;
	}

	@XmlAttribute(name = "apiLicense")
	public void setApiLicense(String apiLicense) {
		this.apiLicense = apiLicense;
	}

	public String getHidMobileAccessLicense() {
		return hidMobileAccessLicense;
	}

	@XmlAttribute(name = "hidMobileAccessLicense")
	public void setHidMobileAccessLicense(String hidMobileAccessLicense) {
		this.hidMobileAccessLicense = hidMobileAccessLicense;
	}
}
