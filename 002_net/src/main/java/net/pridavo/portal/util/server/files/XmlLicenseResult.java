/*
 * Holds one license result as a JAXB-mapped bean: five strings become attributes of a
 * licenseResult root element, and three nested objects become the child elements features,
 * exceeded and request. The mapping is declared on the setters. main builds a sample result,
 * marshals it to indented XML, prints it, and writes the same text to TEST.xml in the process
 * working directory.
 */
package net.pridavo.portal.util.server.files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="licenseResult")
public class XmlLicenseResult {
	
	/**
	 * Each of these strings maps to the attribute named on its setter and stays null until set.
	 */
	private String wsuk;
	private String wssp;
	private String machine;
	private String key;
	private String license;
	private XmlLicenseLimitsExceeded exceeded;    
	private XmlLicenseFeatures features;
	private XmlLicenseRequest licenseRequest;
	
	public String getWsUk() {
		return wsuk;
	}
	@XmlAttribute(name="wsuk")
	public void setWsUk(String wsGuid) {
		this.wsuk = wsGuid;
	}
	public String getMachine() {
		return machine;
	}
	@XmlAttribute(name="machine")
	public void setMachine(String machineGuid) {
		this.machine = machineGuid;
	}
	public String getKey() {
		return key;
	}
	@XmlAttribute(name="key")
	public void setKey(String key) {
		this.key = key;
	}
	public String getWssp() {
		return wssp;
	}
	@XmlAttribute(name="wssp")
	public void setWssp(String serverPackage) {
		this.wssp = serverPackage;
	}
	public String getLicense() {
		return license;
	}
	@XmlAttribute(name="license")
	public void setLicense(String license) {
		this.license = license;
	}
	
	/**
	 * Never returns null. The first call creates an empty instance and keeps it in the field, so
	 * callers can fill the returned object in place. After setFeatures(null), the next call
	 * creates a fresh one. getExceeded and getLicenseRequest follow the same pattern.
	 */
	public XmlLicenseFeatures getFeatures() {
		if (features==null){
			features = new XmlLicenseFeatures();
		}
		return features;
	}
	@XmlElement(name="features")
	public void setFeatures(XmlLicenseFeatures features) {
		this.features = features;
	}
	
	public XmlLicenseLimitsExceeded getExceeded() {
		if (exceeded==null){
			exceeded = new XmlLicenseLimitsExceeded();
		}
		return exceeded;
	}
	@XmlElement(name="exceeded")
	public void setExceeded(XmlLicenseLimitsExceeded exceeded) {
		this.exceeded = exceeded;
	}
	
	public XmlLicenseRequest getLicenseRequest() {
		if (licenseRequest==null){
			licenseRequest = new XmlLicenseRequest();
		}
		return licenseRequest;
	}
	@XmlElement(name="request")
	public void setLicenseRequest(XmlLicenseRequest licenseRequest) {
		this.licenseRequest = licenseRequest;
	}
	
	public static void main(String[] args) {
		///Write test file
		XmlLicenseResult result = new XmlLicenseResult();
		result.setLicense("MyLicense");
		result.setMachine("MyMachine");
		result.setWsUk("MyUser");
		XmlLicenseFeatures features = new XmlLicenseFeatures();
		features.addFeature(25);
		features.addFeature(29);
		
		result.setFeatures(features);

		// This list is built before the exceeded block so that it can be handed to the third
		// XmlLicenseLimit constructor below instead of a single number.
		List<XmlLicenseLimit> zonesPerSite = new ArrayList<>();
		zonesPerSite.add(new XmlLicenseLimit(39, "SITE=3"));
		zonesPerSite.add(new XmlLicenseLimit(4, "SITE=4"));
		//exceeded
		XmlLicenseLimitsExceeded exceeded = new XmlLicenseLimitsExceeded();
		
		exceeded.addLimitExceeded(new XmlLicenseLimit(3, 14));
		exceeded.addLimitExceeded(new XmlLicenseLimit(17, 200));
		exceeded.addLimitExceeded(new XmlLicenseLimit(18, zonesPerSite));
		
		result.setExceeded(exceeded);
		
		try {
		    File file = new File("TEST.xml");
		    FileOutputStream outputStream = new FileOutputStream(file);
		    if (!file.exists()) {
		        file.createNewFile();
		    }
		    JAXBContext context = JAXBContext.newInstance(XmlLicenseResult.class);
		    Marshaller marshaller = context.createMarshaller();
		    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			// Marshalling into a StringWriter first lets the same text be printed and written to
			// the file without marshalling twice.
			StringWriter sw = new StringWriter();
			marshaller.marshal(result, sw);
			System.out.println(sw.toString());
			// getBytes() encodes with the platform default charset.
			byte[] contentInBytes = sw.toString().getBytes();
		    outputStream.write(contentInBytes);
		    outputStream.flush();
		    outputStream.close();
		} catch (JAXBException | IOException ex) {
		   ex.printStackTrace();
		}		

	}

}
