/*
 * Gets a machine identifier by running the Windows wmic tool and reading the product UUID from its
 * output. A second routine reads the baseboard serial number the same way. Each routine starts the
 * process, waits for it to exit, and then reads its standard output. It returns the first line
 * that is neither empty nor the column header, trimmed, or an empty string if no such line exists
 * or any exception occurs. main prints both values and shows the UUID in a dialog.
 */
package net.pridavo.portal.util.server.licensing;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

public class UniqueMachineId
	{

		/**
		 * The identifier is the product UUID alone; the motherboard serial routine is called only
		 * from main.
		 */
		public static String getUniqueMachineIdentifier()
			{
			return getMachineUUID();
			}
	
		private static String getMotherboardSN2()
			{
			String serialNumber = "";

        	try
        		{
	        	ProcessBuilder pb = new ProcessBuilder("wmic", "baseboard", "get", "serialnumber");
	        	Process process = pb.start();
	        	// The output is read only after the process has exited.
	        	process.waitFor();
	        	try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream())))
					{
					String line = br.readLine();
					// first non-empty line after the header holds the value
					while (line != null)
						{
						// The header test is a prefix match, so a value line starting with
						// "SerialNumber" would also be skipped.
						if ((line.length() >= 1) && (!line.startsWith("SerialNumber")                                                                  ))
							{
							serialNumber = line;
	                		break;
							}
						line = br.readLine();
						}
					}
	        	} catch(Exception e1) 
	        		{
	            	e1.printStackTrace();
	        		}
        	// On failure the empty initial value is returned, so callers get "" rather than null.
        	return serialNumber.trim();
        	}	
		private static String getMachineUUID()
			{
			String uuid = "";

        	try
        		{
	        	ProcessBuilder pb = new ProcessBuilder("wmic", "path", "win32_computersystemproduct", "get", "uuid");
	        	Process process = pb.start();
	        	process.waitFor();
				try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream())))
					{
					String line = br.readLine();
					// first non-empty line after the header holds the value
					while (line != null)
						{
						if ((line.length() >= 1) && (!line.startsWith("UUID")                                                                  ))
							{
							uuid = line;
	                		break;
							}
						line = br.readLine();
						}
					}
	        } catch(Exception e1) 
	        	{
	            e1.printStackTrace();
	        	}
        	return uuid.trim();
			}	
	
		/**
		 * Returns the JVM's os.arch property; it plays no part in the machine identifier.
		 */
		public static String getOsArchitecture() 
			{
			return System.getProperty("os.arch");
			}
		
	    public static void main(String[] args)
	    	{
	    	String key = UniqueMachineId.getUniqueMachineIdentifier();
	    	System.out.println("Computer UUID: " + key);
	    	
	    	String serial = getMotherboardSN2();
	    	System.out.println("Motherboard serial: " + serial);
	    	
	    	StringBuilder sb = new StringBuilder();
	    	sb.append("Key: " + key);
	      	JOptionPane.showMessageDialog(null, sb.toString(), "Get Machine Id", JOptionPane.INFORMATION_MESSAGE);
	    	
	    	}
	}
