/*
 * Collects the state behind a license request and packages it into a zip. The state covers the
 * current and recommended limit sets, per-format counts of licensed and unlicensed devices, local
 * and remote machine identifiers, and options such as license type and disabled-device exclusion.
 * initCurrentTier resolves the current limits through RecommendedTier, after which getLimitsAbove
 * lists higher tiers using the exceeded limits held in licenseResult. generateZip turns the
 * FileManager's PDFs and the two XML results into working files and zips them with the customer
 * text and HTML files under a timestamped name, and deleteExistingFiles removes earlier outputs.
 * The FileManager is static and shared by all instances.
 */
package net.pridavo.portal.util.server.database;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import net.pridavo.portal.util.server.SystemLicenses;
import net.pridavo.portal.util.server.files.FileManager;
import net.pridavo.portal.util.server.files.PdfCreator;
import net.pridavo.portal.util.server.files.XmlLicenseResult;
import net.pridavo.portal.util.server.files.ZipFiles;
import net.pridavo.portal.util.server.licensing.oem.util.files.MultiDeviceFile;
import net.pridavo.portal.util.server.licensing.oem.util.nodes.DeviceNode;
import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.RecommendedTier;
import net.pridavo.portal.util.shared.base.constants.BioConstants;

import org.xml.sax.SAXException;

public class LicenseFormInfo {
	private static final String ZIP_NAME = "WsLicenseRequest";
	public static final String PDF_LIMITS = "SystemLimitReport";
	public static final String PDF_DEVICES = "DeviceLicenseReport";
	private static final String XML_LIMITS = "WsImportSwLicense";
	private static final String XML_DEVICES = "WsImportHwLicense";
	public static final String TXT_CUSTOMER = "customer.txt";
	public static final String HTML_DB_ISSUES = "DatabaseIssuesDetected.html";
	// default, but this will be overwritten as necessary
	private int licenseType = 2;
	/**
	 * Stays 0 until set, and is passed to RecommendedTier by getLimitsAbove.
	 */
	private int controllerTypeToCheck = 0;
	private BaseWsLimits currentLicense;
	private BaseWsLimits recommendedLicense;
	/**
	 * Stays -1 until initCurrentTier stores a real product ID.
	 */
	private int productTypeId = -1;
	private boolean excludeDisabledDevices = false;
	private boolean brandNewInstall = false;
	private String machineId;
	private String machineUuid;
	private String remoteMachineId;
	private String remoteMachineUuid;
	private final ZipFiles zipper = new ZipFiles();
	/**
	 * No setter replaces this object, so getLimitsExceeded always returns it, and whatever callers
	 * record in it feeds both getLimitsAbove and generateZip.
	 */
	private XmlLicenseResult licenseResult = new XmlLicenseResult();
	/**
	 * Null until initMultiDeviceFile runs; generateZip skips the device XML while it is null.
	 */
	private MultiDeviceFile multiDeviceFile;
	private static final FileManager fileManager = new FileManager();

	/**
	 * Keyed by the license format ID from BioConstants.getLicenseFormat, with the number of
	 * devices seen as the value. A key appears only after its first device, so an absent key means
	 * a count of zero.
	 */
	private Map<Integer, Integer> mapLicensedDevicesToCounts = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> mapUnLicensedDevicesToCounts = new HashMap<Integer, Integer>();

	
	public int getControllerTypeToCheck() {
		return controllerTypeToCheck;
	}
	
	public void setControllerTypeToCheck(int controllerTypeToCheck) {
		this.controllerTypeToCheck = controllerTypeToCheck;
	}
	
	public void initMultiDeviceFile() throws SAXException, IOException {
		multiDeviceFile = new MultiDeviceFile();
	}

	public MultiDeviceFile getMultiDeviceFile() {
		return multiDeviceFile;
	}
	
	public void initCurrentTier(int productTypeId, String bundleName) {
		this.productTypeId = productTypeId;
		// Uses the license type in effect at call time, so setLicenseType must come first to
		// change the match. The local variable shadows the field and is stored through the setter.
		BaseWsLimits currentLicense = RecommendedTier.getMatchingTier(
				productTypeId, bundleName, getLicenseType());

		setCurrentLicense(currentLicense);
	}

	public List<BaseWsLimits> getLimitsAbove() {
		// Passes the state as it stands; before initCurrentTier the product ID is still -1 and the
		// current license null.
		return RecommendedTier.getLimitsAbove(getProductTypeId(),
				getCurrentLicense(), getLimitsExceeded(), controllerTypeToCheck,
				getLicenseType());
	}

	public boolean hasApiBundled() {
		// Returns false when no current tier was matched, rather than failing on null.
		return getCurrentLicense() != null
				&& getCurrentLicense().hasAPIBuiltIn();
	}

	public boolean hasMobileAccessLicense() {
		// mobile access license attribute
		return SystemLicenses.hasLicenseAttribute(37);
	}

	public int getProductTypeId() {
		return productTypeId;
	}

	public BaseWsLimits getCurrentLicense() {
		return currentLicense;
	}

	public void setCurrentLicense(BaseWsLimits currentLicense) {
		this.currentLicense = currentLicense;
	}

	public BaseWsLimits getRecommendedLicense() {
		return recommendedLicense;
	}

	public void setRecommendedLicense(BaseWsLimits recommendedLicense) {
		this.recommendedLicense = recommendedLicense;
	}

	public XmlLicenseResult getLimitsExceeded() {
		return licenseResult;
	}

	public void processLicensed(DeviceNode device) {
		// Devices whose product and type map to no license format get a null key and are not
		// counted.
		Integer key = BioConstants.getLicenseFormat(device.getProduct(), device.getType());
		if (key == null) {
			return;
		}

		// The first device of a format seeds 0 so the increment below gives 1. For example, three
		// calls for the same format leave a count of 3.
		if (!mapLicensedDevicesToCounts.containsKey(key)) {
			mapLicensedDevicesToCounts.put(key, 0);
		}

		int count = mapLicensedDevicesToCounts.get(key);
		mapLicensedDevicesToCounts.put(key, count + 1);
	}

	public void processUnlicensed(DeviceNode device) {
		// Same counting as processLicensed, kept in a separate map.
		Integer key = BioConstants.getLicenseFormat(device.getProduct(), device.getType());
		if (key == null) {
			return;
		}

		if (!mapUnLicensedDevicesToCounts.containsKey(key)) {
			mapUnLicensedDevicesToCounts.put(key, 0);
		}

		int count = mapUnLicensedDevicesToCounts.get(key);
		mapUnLicensedDevicesToCounts.put(key, count + 1);
	}

	public boolean hasUnlicensedDevices() {
		// True once any unlicensed device with a known format has been processed.
		return !mapUnLicensedDevicesToCounts.isEmpty();
	}

	public boolean hasUnlicensedDevicesOfType(int licenseFormatId) {
		return mapUnLicensedDevicesToCounts.containsKey(licenseFormatId);
	}

	public int getUnlicensedDeviceCount(int licenseFormatId) {
		// Returns 0 for a format never seen, instead of null.
		int countUnlicensed = 0;

		if (hasUnlicensedDevicesOfType(licenseFormatId)) {
			countUnlicensed = mapUnLicensedDevicesToCounts.get(licenseFormatId);
		}

		return countUnlicensed;
	}

	public boolean hasLicensedDevicesOfType(int licenseFormatId) {
		return mapLicensedDevicesToCounts.containsKey(licenseFormatId);
	}

	public int getLicensedDeviceCount(int licenseFormatId) {
		int countLicensed = 0;

		if (hasLicensedDevicesOfType(licenseFormatId)) {
			countLicensed = mapLicensedDevicesToCounts.get(licenseFormatId);
		}

		return countLicensed;
	}

	public String getMachineId() {
		return machineId;
	}

	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}

	public String getMachineUuid() {
		return machineUuid;
	}

	public void setMachineUuid(String machineUuid) {
		this.machineUuid = machineUuid;
	}

	public String getRemoteMachineId() {
		return remoteMachineId;
	}

	public void setRemoteMachineId(String remoteMachineId) {
		this.remoteMachineId = remoteMachineId;
	}

	public String getRemoteMachineUuid() {
		return remoteMachineUuid;
	}

	public void setRemoteMachineUuid(String remoteMachineUuid) {
		this.remoteMachineUuid = remoteMachineUuid;
	}

	public String getMachineIdToShow() {
		// A non-empty remote ID wins, then the local ID, then an empty string. For example, a
		// remote "" and a local "A1" give "A1".
		if (getRemoteMachineId() != null && !getRemoteMachineId().isEmpty()) {
			return getRemoteMachineId();
		} else if (getMachineId() != null && !getMachineId().isEmpty()) {
			return getMachineId();
		}

		return "";
	}

	public String getMachineKeyToShow() {
		// Same precedence as getMachineIdToShow, applied to the UUIDs.
		if (getRemoteMachineUuid() != null && !getRemoteMachineUuid().isEmpty()) {
			return getRemoteMachineUuid();
		} else if (getMachineUuid() != null && !getMachineUuid().isEmpty()) {
			return getMachineUuid();
		}

		return "";
	}

	public FileManager getFileManager() {
		return fileManager;
	}

	public void deleteExistingFiles() {
		zipper.setWorkingDirectory();
		// Covers the zip and the four generated report names; customer.txt and the HTML issues
		// file are not deleted here.
		zipper.deleteExisting(ZIP_NAME);
		zipper.deleteExisting(XML_LIMITS);
		zipper.deleteExisting(PDF_DEVICES);
		zipper.deleteExisting(PDF_LIMITS);
		zipper.deleteExisting(XML_DEVICES);
	}

	public String generateZip() {
		// PDF and XML working files are deleted once zipped, while the customer and HTML files are
		// added with false so they stay on disk.
		final boolean DELETE_AFTER_ZIP = true;

		// add the pdfs to the zip, deleting the working file after conversion
		Map<String, PdfCreator> pdfs = getFileManager().getPdfs();
		// One PDF is generated per FileManager entry; the map keys are not used.
		for (Map.Entry<String, PdfCreator> entry : pdfs.entrySet()) {
			PdfCreator pdfCreator = entry.getValue();
			String pdfFile = getFileManager().generatePdf(pdfCreator);
			zipper.addFileToZip(pdfFile, DELETE_AFTER_ZIP);
		}

		try {
			// A JAXB failure only prints a stack trace, and the zip is still built without that
			// XML. A null path also skips it.
			String xmlLimits = getFileManager().generateXml(XML_LIMITS,
					getLimitsExceeded());
			// add the xml to the zip, deleting the working file after
			// conversion
			if (xmlLimits != null) {
				zipper.addFileToZip(xmlLimits, DELETE_AFTER_ZIP);
			}
		} catch (JAXBException e) {
			e.printStackTrace();
		}

		// The device XML is added only after initMultiDeviceFile has been called.
		if (getMultiDeviceFile() != null) {
			try {
				String xmlDevices = getFileManager().generateXml(XML_DEVICES,
						getMultiDeviceFile().toByteArray());
				// add the xml to the zip, deleting the working file after
				// conversion
				if (xmlDevices != null) {
					zipper.addFileToZip(xmlDevices, DELETE_AFTER_ZIP);
				}
			} catch (JAXBException e) {
				e.printStackTrace();
			}
		}

		zipper.addFileToZip(TXT_CUSTOMER, false);

		zipper.addFileToZip(HTML_DB_ISSUES, false);

		// The millisecond timestamp keeps successive zips from sharing a name, giving for example
		// WsLicenseRequest_ followed by the current millis.
		String zipName = ZIP_NAME + "_" + System.currentTimeMillis();
		return zipper.zipTheFiles(zipName);
	}

	public int getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(int licenseType) {
		this.licenseType = licenseType;
	}

	public void setExcludeDisabledDevices() {
		// One-way: no method clears the flag once it is set.
		excludeDisabledDevices = true;
	}
	
	public boolean getExcludeDisabledDevices() {
		return excludeDisabledDevices;
	}

	/**
	 * A brand-new install has no database yet, so the limits and device steps are skipped.
	 */
	public void setBrandNewInstall(boolean brandNewInstall) {
		this.brandNewInstall = brandNewInstall;
	}

	public boolean isBrandNewInstall() {
		return brandNewInstall;
	}
}
