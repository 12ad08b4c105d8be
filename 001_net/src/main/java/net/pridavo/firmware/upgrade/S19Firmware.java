/*
 * Loads an S-record firmware file with 16-bit S1 addresses into one 0xFF-filled buffer covering a
 * single configured range and serves it as fixed-size rows. The constructor requires exactly one
 * start/end pair, then runs init, reads the lines and calls assemble, which copies each
 * checksum-valid S1 record into the buffer.
 */
package net.pridavo.firmware.upgrade;

import net.pridavo.portal.util.hex.HexString;

public class S19Firmware extends FirmwareImage
{
	/**
	 * rowLength starts at 32, but the catalog size replaces it, since field initializers run
	 * before this body.
	 */
	public S19Firmware(FirmwareCatalog cfg) throws Exception
	{
		fileName = cfg.getModelName();
		rowLength = cfg.getSize();
		HexString[] addresses = cfg.getAddresses();
		if (addresses == null)
		{
			throw new Exception("Bad address range");
		}
		else if (addresses.length == 2)
		{
			startAddress = addresses[0];
			endAddress = addresses[1];
			init();
			String[] fileData = readLines("/firmware/" + fileName);
			assemble(fileData);
		}
		else
		{
			throw new Exception("Bad address range");
		}
	}

	@Override
	public void init()
	{
		buffer = new byte[(endAddress.toInt() -startAddress.toInt()+1)];
		byte fill = (byte)0xFF;
		for (int i=0;i<buffer.length;i++)
		{
			buffer[i] = fill;
		}
	}

	@Override
	public String checksum(String data)
	{
		try
		{
			if (!data.startsWith("S"))
			{
				throw new IllegalArgumentException("Invalid data : " + data);
			}
			int cSum = 0;
			// Skips the S and the type digit and sums every byte pair after them, count through
			// checksum: a total of 0x2FF gives 0xFF, plus 1 is 0x100, and ~0x100 & 0xFF is 0xFF.
			data = data.substring(2,data.length());
			for (int i=0; i<data.length(); i+=2)
			{
				String hexVal = data.substring(i,i+2);
				cSum += HexString.parseInt(hexVal);
			}
			cSum = cSum%256;
			cSum = 1 + cSum;

			// A valid record, checksum byte included, yields "FF"
			String result = new HexString(~cSum & 0xFF).toString();

			return result;
		}
		catch(Exception err)
		{
			logger.error(err, err);
		}
		return "";
	}

	@Override
	public void assemble(String[] fileData) throws Exception
	{
		for (int i=0; i<fileData.length; i++)
		{
			// Records of other types are checked but not stored; S9 ends parsing.
			if (checksum(fileData[i]).compareTo("FF") != 0)
			{
				throw new Exception("Bad file - checksum failure");
			}
			String header = fileData[i].substring(0,2);
			if (header.compareTo("S9") == 0)
				break;
			if (header.compareTo("S1") == 0)
			{
				String cc = fileData[i].substring(2,4);
				String aaaa = fileData[i].substring(4,8);
				// The count covers the address, data and checksum bytes, so ending at 2 + count *
				// 2 drops the checksum: count 0x13 gives characters 8 to 40, which is 16 data
				// bytes.
				String dd = fileData[i].substring(8,2+(new HexString(cc).toInt()*2));

				copyHexRange(buffer,new HexString(aaaa),dd,startAddress,endAddress);
			}
		}
	}

	@Override
	public float getVersion()
	{
		throw new UnsupportedOperationException("Cannot get file version from S19 file");
	}

	@Override
	public byte[] getRow(int row)
	{
		if (row < 0 || row >= getRowCount())
		{
			return null;
		}
		byte[] data = new byte[rowLength];
		for (int i=0; i<rowLength; i++)
		{
			data[i] = buffer[i + (row*rowLength)];
		}
		return data;
	}

	@Override
	public HexString getAddress(int row) throws Exception
	{
		if (row < 0 || row >= getRowCount())
		{
			return null;
		}
		return new HexString(startAddress.toInt() + (rowLength * row));
	}

	@Override
	public String getFileName()
	{
		return this.fileName;
	}

	@Override
	public int getRowCount()
	{
		// Truncating division, so a trailing partial row is never served.
		return (endAddress.toInt()-startAddress.toInt()+1)/rowLength;
	}

	@Override
	public int getPageSize()
	{
		return rowLength;
	}

	private int rowLength = 32;
	private HexString startAddress;
	private HexString endAddress;

	byte[] buffer;
}
