/*
 * Reads licensing inputs from a LicenseConfig directory on the Windows system drive. At
 * construction it snapshots the network interfaces, loads license.conf (or a given path) as UTF-8
 * text and loads the machine_id property file, in that order. The machine ID is stripped of '-'
 * and spaces and compared case-insensitively with MAC addresses from two sources, NetworkToolsImpl
 * first and then java.net.NetworkInterface. A match also stores the host IP and the raw machine ID
 * in UtilsServerSession. Read failures are logged and leave fields empty or null instead of
 * throwing, and backupAndReplaceLicense renames a differing license file with a timestamp before
 * writing the new text.
 */
package net.pridavo.portal.util.server.licensing.oem.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import net.pridavo.portal.util.server.UtilsServerSession;
import net.pridavo.portal.util.server.dataformatting.Conversion;
import net.pridavo.portal.util.server.logger.ServerLogger;
import net.pridavo.portal.util.server.network.NetworkInformation;
import net.pridavo.portal.util.server.network.NetworkToolsImpl;

import org.apache.log4j.Logger;

/**
 * Class to parse the License and Machine Id files and read the values from it.
 *
 */
public class ReadLicense {

	private static final Logger logger = ServerLogger.getLogger(ReadLicense.class);

	/**
	 * For example, C: gives C:\LicenseConfig\machine_id.txt. If the variable is unset, getenv
	 * returns null and the concatenated paths begin with the text null.
	 */
	private static final String WINDOWS_DRIVE = System.getenv("SYSTEMDRIVE");
	
	private static final String DIR_LICENSES = WINDOWS_DRIVE + java.io.File.separator + "LicenseConfig" + java.io.File.separator;
	private static final String PATH_MACHINE_ID = DIR_LICENSES + "machine_id.txt";

	private static final String PATH_SOFTWARE_LICENSE = DIR_LICENSES + "software_license.conf";
	private static final String PATH_FEATURE_LICENSE = DIR_LICENSES + "feature_license.conf";
	
	private static final String PATH_LICENSE_S2 = DIR_LICENSES + "license.conf";
	
	public interface MachineIdFile{
		public static final String MACHINE_ID = "machine_id";
	}

	/**
	 * This list is filled once in the constructor and then read by getMachineIds and
	 * machineIDMatchesMACAddress. Interfaces that appear later are not seen.
	 */
	private final Vector<NetworkInterface> networkInterface = new Vector<NetworkInterface>();

	private final Properties propertiesMachineId = new Properties();
	private final Properties propertiesSoftwareLicense = new Properties();
	private final Properties propertiesFeatureLicense = new Properties();
	
	/**
	 * Stays null if the license file is missing or cannot be read.
	 */
	private String licenseS2Content = null;

	public ReadLicense() {
			this(PATH_LICENSE_S2);
	}

	/**
	 * If listing the interfaces throws SocketException, neither the license nor the machine ID is
	 * loaded, because all three calls share one try block. licenseS2Content then stays null and
	 * the machine ID reads as an empty string.
	 */
	public ReadLicense(String pathToLicense) {
		try {
			initialiseNetworkInterfaceList();
			logger.info("Reading license {schema 0.2}");
			loadLicenseS2Properties(pathToLicense);
			loadMachineIdProperties();
		} catch (SocketException e) {
			logger.error("License reader could not initialise the list of network interface cards required to identify the machine ID",e);
		}
	}
	
	private void loadLicenseS2Properties(String licensePath) {
	    try
	    {
	      Path path = Paths.get(licensePath);
	      File file = path.toFile();
          if(file.exists()) {
		        byte[] encoded = Files.readAllBytes(path);
		      licenseS2Content = new String(encoded, StandardCharsets.UTF_8);
          }else {
        	  logger.error("No license {schema 0.2} found at path : "+file.getPath()+" {"+PATH_LICENSE_S2+"}");
          }
		  
		  
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	      logger.error("Exception occurred while reading license {schema 0.2}",e);
	    }
	  }

	private void initialiseNetworkInterfaceList() throws SocketException {
		networkInterface.clear();

		Enumeration<NetworkInterface> enumNetworkInterface = NetworkInterface.getNetworkInterfaces();
		while (enumNetworkInterface.hasMoreElements()){
			networkInterface.add(enumNetworkInterface.nextElement());	
		}

	}

	private void loadSoftwareLicenseProperties() {
		loadLicenseFileProperties(PATH_SOFTWARE_LICENSE, getSoftwareLicenseFileProperties());
	}


	private void loadFeatureLicenseProperties() {
		loadLicenseFileProperties(PATH_FEATURE_LICENSE, getFeatureLicenseFileProperties());
	}


	/**
	 * A FileNotFoundException is logged at info level when the file really is absent, and at error
	 * level when the file exists but could not be opened. Any other failure, including an Error,
	 * is only logged, leaving the properties unchanged.
	 */
	private void loadLicenseFileProperties(String pathToFile, Properties properties) {

		File f = new File(pathToFile);
		try {
			properties.load(new FileInputStream(pathToFile));
		}catch(java.io.FileNotFoundException  e) {
			if (!f.exists()) {
				logger.info("License file not found at " + pathToFile);
			}else {
				logger.error("License file found but could not read from it. "+pathToFile,e);
			}
		} catch (IOException e) {
			logger.error("License file found but could not read from it. "+pathToFile,e);
		} catch (Error | Exception e) {
			logger.error(e.getMessage(),e);
		}

	}

	/**
	 * A missing machine ID file is logged only at debug level. The properties then stay empty, so
	 * getMachineId returns an empty string.
	 */
	private void loadMachineIdProperties() {

		try {
			propertiesMachineId.load(new FileInputStream(PATH_MACHINE_ID));
		}catch(java.io.FileNotFoundException  e) {

			StringBuilder debug = new StringBuilder();
			debug.append( "Machine ID file was not found at " + PATH_MACHINE_ID + "\n");
			debug.append("Licensing will not be possible.");

			logger.debug(debug);
		} catch (IOException e) {
			logger.error("Machine ID file found but could not read from it. "+PATH_MACHINE_ID,e);
		}

	}

	/**
	 * Example: "00-1A-2B 3C" becomes "001A2B3C". A missing property becomes an empty string
	 * instead of null.
	 */
	private String getMachineIDFromLicenseFile() {

		String machineID = propertiesMachineId.getProperty(MachineIdFile.MACHINE_ID);
		return cleanString(machineID);
	}

	/**
	 * Returns the machine ID in the same format as listed in the File (i.e. with spaces) 
	 */
	public String getMachineIDFromLicenseFileNotCleaned() {

		String machineID = propertiesMachineId.getProperty(MachineIdFile.MACHINE_ID);
		return machineID;
	}

	/**
	 * Returns the full list of machine id's. This list is acquired from two different methods, one is the NetworkInformation class, and secondly the MACAddress. EMPTY AND DUPLICATE ADDRESSES ARE FILTERED.
	 */
	public List<String> getMachineIds(){

		// Addresses from NetworkToolsImpl come first and are added as returned. Hardware addresses
		// come second and are stripped of '-' and spaces. Duplicates are detected with
		// List.contains, an exact, case-sensitive comparison. An exception in either loop ends the
		// scan, and the IDs collected up to that point are returned.
		List<String> machineIds = new ArrayList<String>(0);

		try {
			//First network Information to get the mac addresses
			List<NetworkInformation> networkInfoList = new NetworkToolsImpl().listNetworkInformation();
			for(NetworkInformation networkInfo : networkInfoList) {
				if(networkInfo.getMacAddress()!=null && networkInfo.getMacAddress().trim().length()!=0 && !machineIds.contains(networkInfo.getMacAddress())) {
					machineIds.add(networkInfo.getMacAddress());
				}
			}

			//Second using Java.networkInterface to get a different mac address
			for(NetworkInterface nic : networkInterface) {
				// getHardwareAddress can fail with SocketException, which the catch below logs
				// before the method returns the partial list.
				String hardwareAddress = cleanString(Conversion.bytesToString((nic.getHardwareAddress())));
				if(hardwareAddress!=null && hardwareAddress.trim().length()!=0 && !machineIds.contains(hardwareAddress)) {
					machineIds.add(hardwareAddress);
				}
			}


		}catch(Exception e) {
			logger.error(e.getMessage(),e);
		}


		return machineIds;

	}


	/**
	 * Returns true on the first match in either source. If no machine ID was loaded, the cleaned
	 * value is an empty string, and the non-empty checks mean nothing matches, so the result is
	 * false.
	 */
	public boolean machineIDMatchesMACAddress() {

		String cleanedMachineID = getMachineIDFromLicenseFile();

		try {

			List<NetworkInformation> networkInfoList = new NetworkToolsImpl().listNetworkInformation();
			for(NetworkInformation networkInfo : networkInfoList) {

				// The NetworkToolsImpl address is not cleaned, so it matches only if it has no '-'
				// or spaces. Letter case is ignored.
				if(networkInfo.getMacAddress()!=null && networkInfo.getMacAddress().trim().length()!=0 && networkInfo.getMacAddress().equalsIgnoreCase(cleanedMachineID)) {
					UtilsServerSession.setHostIP(networkInfo.getNetworkAddress());
					UtilsServerSession.setHostAddress(getMachineIDFromLicenseFileNotCleaned());

					return true;
				}

			}

			//Second using Java.networkInterface to get a different mac address
			for(NetworkInterface nic : networkInterface) {
				String hardwareAddress = cleanString(Conversion.bytesToString((nic.getHardwareAddress())));
				if(hardwareAddress!=null && hardwareAddress.trim().length()!=0 && hardwareAddress.equalsIgnoreCase(cleanedMachineID)) {
					// nextElement throws NoSuchElementException for an interface with no
					// addresses. The catch below logs it, the search stops and the method returns
					// false.
					UtilsServerSession.setHostIP(nic.getInetAddresses().nextElement().getHostAddress());
					UtilsServerSession.setHostAddress(getMachineIDFromLicenseFileNotCleaned());
					return true;
				}
			}

		}catch(Exception e) {
			logger.error(e.getMessage(),e);
		}

		return false;
	}

	public String getMachineId() {
		return getMachineIDFromLicenseFile();
	}


	/**
	 * Never returns null, so callers can compare the result without a null check.
	 */
	private String cleanString(String stringToClean) {

		if (stringToClean == null) {
			return "";
		}
		stringToClean = stringToClean.replaceAll("-", "");
		stringToClean = stringToClean.replaceAll(" ", "");

		return stringToClean;
	}


	public Properties getSoftwareLicenseFileProperties() {
		return propertiesSoftwareLicense;
	}


	public Properties getFeatureLicenseFileProperties() {
		return propertiesFeatureLicense;
	}
	
	public String getLicenseS2Content() {
		return licenseS2Content;
	}
	
	/**
	 * When the current file's text equals the new text, ignoring case, nothing changes. Otherwise
	 * the file is renamed to bkg_<millis>_license.conf in the same directory. The new text is
	 * written only when createNewFile reports that it created the file, which means no file may
	 * remain at the path after the rename. licenseS2Content is not updated here.
	 */
	public void backupAndReplaceLicense(String encrypted) {
		
	    try
	    {
	      Path path = Paths.get(PATH_LICENSE_S2);
	      File file = path.toFile();
	      if(file.exists()) {
		      byte[] encoded = Files.readAllBytes(path);
		      String contents = new String(encoded, StandardCharsets.UTF_8);
		      if(contents!=null && contents.equalsIgnoreCase(encrypted)) {
		    	  return;
		      }
		      File renameToFile = new File(DIR_LICENSES+"bkg_"+System.currentTimeMillis()+"_license.conf");
		      file.renameTo(renameToFile);
		      logger.info("Imported license does not match license on file system. Backing up license on file system..");
	      }
	      	File exportNewLicense = new File(PATH_LICENSE_S2);
		    boolean success = exportNewLicense.createNewFile();
		    if(success) {
	            FileWriter myWriter = new FileWriter(PATH_LICENSE_S2);
	            myWriter.write(encrypted);
	            myWriter.close();
	            logger.info("Imported license does not match license on file system. Writing new license to file system..");
		    }
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	      logger.error("Exception occurred while reading license {schema 0.2}",e);
	    }
		
	}


}
