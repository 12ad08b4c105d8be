/*
 * Reads a comma-separated firmware catalog resource and answers questions about one model. The
 * constructor keeps the usable rows, takes the model name from the spec's file path and takes the
 * unit from the spec. Each getter then looks up a column of the row matching that name and the
 * unit's application major version. createReader uses the type column to pick the FirmwareImage
 * class, and findFirmwareFiles lists catalog files present in the working directory's firmware
 * folder.
 */
package net.pridavo.firmware.upgrade;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import net.pridavo.firmware.upgrade2.ResourceReader;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.portal.util.hex.HexString;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

public class FirmwareCatalog extends ResourceReader
{

	protected Logger logger2 = LoggerFactory.getLogger(getClass());

	
	/**
	 * Column order per row: name, type, enabled, size, pointer, start address, end address and an
	 * optional version.
	 */
	private static String CATALOG_PATH = "/resources/FW_R.CSV";
	private ArrayList<String> entries = new ArrayList<String>();
	private static final int COL_NAME = 0;
	private final int COL_TYPE = 1;
	private final int COL_ENABLED = 2;
	private final int COL_SIZE = 3;

	private final int COL_POINTER = 4;
	private final int COL_ADDRESS_START = 5;
	private final int COL_ADDRESS_END = 6;
	private final int COL_VERSION = 7;

	public static final String TYPE_HEX = "HEX";

	public static String TYPE_S28 = "S28";

	public static String TYPE_S19 = "S19";

	public static String TYPE_PROX = "PROX";

	public static String TYPE_BINARY = "BINARY";

	private TerminalDetail detail;
	private String modelName;

	public File[] findFirmwareFiles() throws Exception
	{
		String baseDir = System.getProperty("user.dir").replace('\\','/')+"/firmware/";
		Vector<File> files = new Vector<File>();
		
		for( String val : entries )
		{
			try
			{
				String name = val.split("\\s*,\\s*")[COL_NAME];
				File f = new File(baseDir+name);
				if( f.exists() )
					files.add(f);
			} catch (Exception err )
			{
				System.out.println(".");
			}
		}
			
		File result[] = new File[files.size()];
		files.toArray(result);

		return result;
	}

	public FirmwareCatalog(UpgradeSpec writerDetail) throws FileNotFoundException, IOException, Exception
	{
		String temp[] = readLines(CATALOG_PATH);
		for (String val : temp )
		{
			// Rows starting with # are skipped, as are rows with fewer than five parts; split
			// drops trailing empty parts, so "A,HEX,1,,," counts as three.
			if (!val.startsWith("#"))
				if (val.split(",").length >= 5)
				{
					this.entries.add("" + val);
				}
		}

		this.modelName = writerDetail.getFilePath();
		this.detail = writerDetail.getUnit();
	}

	public String getModelName()
	{
		return this.modelName;
	}

	private String lookupValue(int column)
	{
		String bestMatch = null;
		for (String val : entries )
		{
			try
			{
				String[] line = val.split("\\s*,\\s*");
				String name = line[COL_NAME];
				// Names match ignoring case. A row without a version column is kept as a fallback,
				// the last such row winning; the first row whose version equals the unit's
				// application major is returned at once. Example: rows for X with no version and
				// with version 3 give the second for major 3 and the first for major 2.
				if (name.compareToIgnoreCase(this.modelName) != 0)
					continue;

				if (line.length <= COL_VERSION)
				{
					bestMatch = line[column];
				}
				else
				{
					// A non-numeric version, or a requested column the row lacks, throws and the
					// row is skipped.
					int firmwareVersionCheck = Integer.parseInt(line[COL_VERSION]);
					if (firmwareVersionCheck != detail.getAppMajor())
						continue;
					return line[column];

				}
			} catch (NumberFormatException | StringIndexOutOfBoundsException | ArrayIndexOutOfBoundsException e1) {
			
			}
		}
		if (bestMatch != null)
			return bestMatch;

		System.err.println("Did not find info for : " + this.modelName + " in FW_R.csv");
		logger2.error("Did not find info for : " + this.modelName + " in FW_R.csv");
		
		return null;
	}
	
	public HexString[] getAddresses() throws Exception 
	{
		HexString[] addresses = new HexString[2];
		addresses[0] = new HexString(lookupValue(COL_ADDRESS_START));
		addresses[1] = new HexString(lookupValue(COL_ADDRESS_END));

		return addresses;
	}

	public String getType()
	{
		return lookupValue(COL_TYPE);
	}

	public boolean isEnabled()
	{
		try
		{
			// Any value above zero counts as enabled; a missing or non-numeric value is logged and
			// reads as disabled.
			return Integer.parseInt(lookupValue(COL_ENABLED)) > 0;
		} catch (Exception err)
		{
			this.logger2.error(err,err);
			return false;
		}
	}

	public int getSize()
	{
		String size = lookupValue(COL_SIZE);
		if ((size == null) || (size.length() == 0))
			return 0;

		return Integer.parseInt(size);
	}

	public HexString getPointer() throws Exception
	{
		String pointer = lookupValue(COL_POINTER);
		if ((pointer == null) || (pointer.length() == 0))
			return null;
		return new HexString(pointer);
	}

	public FirmwareImage createReader() throws Exception
	{
		String type = getType();

		// Type names compare case-sensitively, unlike the model name; PROX and any other type end
		// in the exception.
		if (type.compareTo(TYPE_HEX) == 0)
			return new HexFirmware(this);

		if (type.compareTo(TYPE_S19) == 0)
			return new S19Firmware(this);

		if (type.compareTo(TYPE_S28) == 0)
			return new S2Firmware(this);

		if (type.compareTo(TYPE_BINARY) == 0)
			return new Ec2FirmwareImage(this);

		throw new IllegalArgumentException("Unknown reader : " + type);
	}

}
