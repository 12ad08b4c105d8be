/*
 * Loads an S-record firmware file with 24-bit S2 addresses into one 0xFF-filled buffer covering a
 * single configured range and serves it as fixed-size rows. The constructor requires exactly one
 * start/end pair, and loadFile then runs init before assemble, so the buffer exists when records
 * are copied in. getVersion reads its two bytes straight from that buffer.
 */
package net.pridavo.firmware.upgrade;

import net.pridavo.portal.util.hex.HexString;

public class S2Firmware extends FirmwareImage
{
	public S2Firmware(FirmwareCatalog cfg) throws Exception
	{
		fileName = cfg.getModelName();
		rowLength = cfg.getSize();
		versionAddress = cfg.getPointer();
		HexString[] addresses = cfg.getAddresses();
		if (addresses == null)
		{
			throw new Exception("Bad address range");
		}
		else if (addresses.length == 2)
		{
			startAddress = addresses[0];
			endAddress = addresses[1];
			loadFile();
		}
		else
		{
			throw new Exception("Bad address range");
		}
	}

	@Override
	public void init()
	{
		byte fill = (byte)0xFF;
		int length = (endAddress.toInt() -startAddress.toInt()+1);
		buffer = new byte[length];

		for (int i=0;i<length;i++)
		{
			buffer[i] = fill;
		}
	}

	private void loadFile() throws Exception
	{
		init();
		String[] fileData = readLines("/firmware/" + fileName);
		assemble(fileData);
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
			// Sums every byte pair after the S and the type digit, count through checksum; a valid
			// record totals 0xFF modulo 256.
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
			if (checksum(fileData[i]).compareTo("FF") != 0)
			{
				throw new Exception("Bad file - checksum failure");
			}
			String header = fileData[i].substring(0,2);
			// S8 ends parsing; records other than S2 are checked but not stored.
			if (header.compareTo("S8") == 0)
			{
				break;
			} else if (header.compareTo("S2") == 0)
			{
				String cc = fileData[i].substring(2,4);
				String aaaa = fileData[i].substring(4,10);
				// The address takes 6 hex characters, so data starts at 10; count 0x14 covers 3
				// address, 16 data and 1 checksum byte, giving characters 10 to 42.
				String dd = fileData[i].substring(10,2+(new HexString(cc).toInt()*2));

				copyHexRange(buffer,new HexString(aaaa),dd,startAddress,endAddress);
			}
		}
	}

	@Override
	public float getVersion()
	{
		try
		{
			// The offset is relative to the buffer start: version address 0x010400 with start
			// 0x010000 gives 0x400; an offset outside the buffer throws, which is logged, and -1
			// is returned.
			int offset = (int)(versionAddress.toLong() - startAddress.toLong());
			int majorVersion = new HexString(buffer[offset]).toInt();
			int minorVersion = new HexString(buffer[offset + 1]).toInt();
			String res = "";
			// A minor below 10 is padded, so major 3 and minor 7 give 3.07.
			if (minorVersion < 10)
			{
				res = String.valueOf(majorVersion) + ".0"
						+ String.valueOf(minorVersion);
			}
			else
			{
				res = String.valueOf(majorVersion) + "."
						+ String.valueOf(minorVersion);
			}
			return Float.parseFloat(res);
		}
		catch(Exception hse)
		{
			logger.error(hse, hse);
		}
		return -1;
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
		// Whole rows only; a partial last row is dropped.
		int rowCount = (endAddress.toInt()-startAddress.toInt()+1)/rowLength;
		return rowCount;
	}

	@Override
	public int getPageSize()
	{
		return rowLength;
	}

	private HexString startAddress;
	private HexString endAddress;
	private HexString versionAddress;
	private int rowLength;
	private byte[] buffer;
}
