/*
 * Loads an Intel HEX style firmware image into up to nine 0xFF-filled byte buffers, one per
 * configured start/end address pair, and serves it back as fixed-size rows with their device
 * addresses. The constructor takes the pairs, row size and version address from the catalog and
 * counts whole rows per segment. loadFile then runs init to allocate the buffers before assemble
 * parses the text lines, because storeData writes into those buffers. getRow, getAddress and
 * getRowCount all lay the segments end to end in row order, and getVersion reads its two bytes
 * through that same row mapping.
 */
package net.pridavo.firmware.upgrade;

import net.pridavo.portal.util.hex.HexString;

public class HexFirmware extends FirmwareImage {

	/**
	 * Leaves every segment field at its default and loads nothing.
	 */
	public HexFirmware() {
	}

	/**
	 * Segment N takes addresses[2N-2] as start and addresses[2N-1] as end, and each complete pair
	 * raises segmentCount to its own index; loadFile runs last, once every range is known.
	 */
	public HexFirmware(FirmwareCatalog cfg) throws Exception {
		fileName = cfg.getModelName();
		versionAddress = cfg.getPointer();
		rowLength = cfg.getSize();
		HexString[] addresses = cfg.getAddresses();

		// At most nine start/end address pairs are supported
		if (addresses == null || addresses.length == 0
				|| addresses.length > 18) {
			throw new Exception("Bad address range");
		}

		if (addresses.length >= 2) {
			startAddress1 = addresses[0];
			endAddress1 = addresses[1];
			// Row count truncates: a segment from 0x0000 to 0x1FFF with rowLength 64 spans 8192
			// bytes and gives 128 rows, while a 100-byte segment with rowLength 64 gives 1 row,
			// and its last 36 bytes are never served by getRow.
			segment1Rows = (endAddress1.toInt() - startAddress1.toInt() + 1)
					/ rowLength;
			segmentCount = 1;
		}
		if (addresses.length >= 4) {
			// A second pair stops storeData from always writing buffer1 and makes it choose a
			// buffer by upper address.
			singleSegment = false;
			startAddress2 = addresses[2];
			endAddress2 = addresses[3];
			segment2Rows = (endAddress2.toInt() - startAddress2.toInt() + 1)
					/ rowLength;
			segmentCount = 2;
		}
		if (addresses.length >= 6) {
			startAddress3 = addresses[4];
			endAddress3 = addresses[5];
			segment3Rows = (endAddress3.toInt() - startAddress3.toInt() + 1)
					/ rowLength;
			segmentCount = 3;
		}
		if (addresses.length >= 8) {
			startAddress4 = addresses[6];
			endAddress4 = addresses[7];
			segment4Rows = (endAddress4.toInt() - startAddress4.toInt() + 1)
					/ rowLength;
			segmentCount = 4;
		}
		if (addresses.length >= 10) {
			startAddress5 = addresses[8];
			endAddress5 = addresses[9];
			segment5Rows = (endAddress5.toInt() - startAddress5.toInt() + 1)
					/ rowLength;
			segmentCount = 5;
		}
		if (addresses.length >= 12) {
			startAddress6 = addresses[10];
			endAddress6 = addresses[11];
			segment6Rows = (endAddress6.toInt() - startAddress6.toInt() + 1)
					/ rowLength;
			segmentCount = 6;
		}
		if (addresses.length >= 14) {
			startAddress7 = addresses[12];
			endAddress7 = addresses[13];
			segment7Rows = (endAddress7.toInt() - startAddress7.toInt() + 1)
					/ rowLength;
			segmentCount = 7;
		}
		if (addresses.length >= 16) {
			startAddress8 = addresses[14];
			endAddress8 = addresses[15];
			segment8Rows = (endAddress8.toInt() - startAddress8.toInt() + 1)
					/ rowLength;
			segmentCount = 8;
		}
		if (addresses.length >= 18) {
			startAddress9 = addresses[16];
			endAddress9 = addresses[17];
			segment9Rows = (endAddress9.toInt() - startAddress9.toInt() + 1)
					/ rowLength;
			segmentCount = 9;
		}
		// Must come after the ranges are set, since init sizes the buffers from them.
		loadFile();
	}

	@Override
	public void init() {
		// -1 is the byte 0xFF, so any address the file never writes reads back as 0xFF.
		byte fill = -1;

		if (segmentCount >= 1) {
			// Buffer size is the inclusive range length, end - start + 1, not the row-rounded
			// size, so it can be longer than the rows served for it.
			int length_SET1 = (endAddress1.toInt() - startAddress1.toInt() + 1);
			buffer1 = new byte[length_SET1];
			for (int i = 0; i < buffer1.length; i++) {
				buffer1[i] = fill;
			}
		}

		if (segmentCount >= 2) {
			int length_SET2 = (endAddress2.toInt() - startAddress2.toInt() + 1);
			buffer2 = new byte[(length_SET2)];
			for (int i = 0; i < buffer2.length; i++) {
				buffer2[i] = fill;
			}
		}

		if (segmentCount >= 3) {
			int length_SET3 = (endAddress3.toInt() - startAddress3.toInt() + 1);
			buffer3 = new byte[(length_SET3)];
			for (int i = 0; i < buffer3.length; i++) {
				buffer3[i] = fill;
			}
		}

		if (segmentCount >= 4) {
			int length_SET4 = (endAddress4.toInt() - startAddress4.toInt() + 1);
			buffer4 = new byte[(length_SET4)];
			for (int i = 0; i < buffer4.length; i++) {
				buffer4[i] = fill;
			}
		}

		if (segmentCount >= 5) {
			int length_SET5 = (endAddress5.toInt() - startAddress5.toInt() + 1);
			buffer5 = new byte[(length_SET5)];
			for (int i = 0; i < buffer5.length; i++) {
				buffer5[i] = fill;
			}
		}

		if (segmentCount >= 6) {
			int length_SET6 = (endAddress6.toInt() - startAddress6.toInt() + 1);
			buffer6 = new byte[(length_SET6)];
			for (int i = 0; i < buffer6.length; i++) {
				buffer6[i] = fill;
			}
		}

		if (segmentCount >= 7) {
			int length_SET7 = (endAddress7.toInt() - startAddress7.toInt() + 1);
			buffer7 = new byte[(length_SET7)];
			for (int i = 0; i < buffer7.length; i++) {
				buffer7[i] = fill;
			}
		}

		if (segmentCount >= 8) {
			int length_SET8 = (endAddress8.toInt() - startAddress8.toInt() + 1);
			buffer8 = new byte[(length_SET8)];
			for (int i = 0; i < buffer8.length; i++) {
				buffer8[i] = fill;
			}
		}

		if (segmentCount >= 9) {
			int length_SET9 = (endAddress9.toInt() - startAddress9.toInt() + 1);
			buffer9 = new byte[(length_SET9)];
			for (int i = 0; i < buffer9.length; i++) {
				buffer9[i] = fill;
			}
		}
	}

	private void loadFile() throws Exception {
		// init has to run first so the buffers exist before assemble stores data; the lines come
		// from the path /firmware/ followed by the catalog model name.
		init();
		String[] fileData = readLines("/firmware/" + fileName);
		assemble(fileData);
	}

	@Override
	public String checksum(String data) {
		try {
			if (!data.startsWith(":")) {
				throw new IllegalArgumentException("Invalid data : " + data);
			}
			int cSum = 0;
			data = data.substring(1, data.length() - 2);
			for (int i = 0; i < data.length(); i += 2) {
				String hexVal = data.substring(i, i + 2);
				cSum += HexString.parseInt(hexVal);
			}
			// Example: for :0300300002337A1E the bytes sum to 0xE2 (226), 256 - 226 = 30, and 30 %
			// 256 = 30, giving 1E, which matches the stored checksum; the second modulo turns a
			// sum of 0 into 0 rather than 256.
			cSum = cSum % 256;
			cSum = 256 - cSum;
			cSum = cSum % 256;
			String result = new HexString(cSum & 0xFF).toString();
			// A single digit is padded to two so the result can be compared with the last two
			// characters of the line.
			if (result.length() == 0) {
				return "00";
			} else if (result.length() == 1) {
				return "0" + result;
			} else if (result.length() <= 2) {
				return result;
			} else {
				return "00";
			}
		} catch (Exception err) {
			logger.error(err, err);
		}
		// Reached after any failure, such as a line without a leading colon; assemble then sees a
		// mismatch and rejects the file.
		return "";
	}

	@Override
	public void assemble(String[] fileData) throws Exception {

		// Determine if extended addresses are used
		for (int i = 0; i < fileData.length; i++) {
			// Only type 04 records with two data bytes are examined; a file whose 04 records all
			// hold 0000 keeps the 16-bit address path in storeData.
			if (fileData[i].startsWith(":02000004")) {
				String ll = fileData[i].substring(1, 3);
				// The data field starts at character 9 and is LL bytes, that is LL * 2 hex
				// characters, long.
				String dd = fileData[i].substring(9, 9
						+ (new HexString(ll).toInt() * 2));
				if (!dd.equals("0000")) {
					extendedAddressUsed = true;
					break;
				}
			}
		}

		for (int i = 0; i < fileData.length; i++) {
			// Every line is checked before its type is read, so the end record must also carry a
			// valid checksum.
			if (checksum(fileData[i]).compareTo(
					fileData[i].substring(fileData[i].length() - 2, fileData[i]
							.length())) != 0) {
				throw new Exception("Bad file - checksum failure");
			}

			String ll = fileData[i].substring(1, 3);
			String aaaa = fileData[i].substring(3, 7);
			String tt = fileData[i].substring(7, 9);
			String dd = fileData[i].substring(9, 9
					+ (new HexString(ll).toInt() * 2));

			// Type 05 records are skipped, type 04 sets the upper address for the records after
			// it, type 01 ends parsing so later lines are neither checked nor stored, and any
			// other type goes to storeData.
			if (tt.compareTo("05") != 0) // Filter 05
			{
				if (tt.compareTo("04") == 0) {
					// Example: data 0010 gives 00100000, which storeData parses as 0x100000 and
					// adds to each later record's 16-bit address.
					upperAddress = dd + "0000";
				} // Handle 04
				else if (tt.compareTo("01") == 0) {
					return;
				} // Handle 01
				else {
					storeData(new HexString(aaaa), dd);
				}
			}
		}
	}

	private void storeData(HexString address, String data) throws Exception {
		// Example: upper address 00100000 and record address 0x0200 give 0x100200; before any type
		// 04 record the upper text is "0" and adds nothing.
		int temp = Integer.parseInt(upperAddress, 16) + address.toInt();
		HexString fullAddress = new HexString(temp);
		if (singleSegment) {
			// With one segment all data goes to buffer1 with the absolute address.
			copyHexRange(buffer1, fullAddress, data, startAddress1, endAddress1);
		} else {
			if (extendedAddressUsed) {

				// The buffer is chosen by the exact text of upperAddress: 00FE0000 and 00100000
				// map to segment 1, 00FF0000 and 00110000 to segment 2, and 00120000 through
				// 00180000 to segments 3 through 9; any other value falls back to segment 1.
				if (upperAddress.compareTo("00FE0000") == 0) {
					copyHexRange(buffer1, fullAddress, data, startAddress1,
							endAddress1);
				} else if (upperAddress.compareTo("00FF0000") == 0) {
					copyHexRange(buffer2, fullAddress, data, startAddress2,
							endAddress2);
				} else if (upperAddress.compareTo("00100000") == 0) {
					copyHexRange(buffer1, fullAddress, data, startAddress1,
							endAddress1);
				} else if (upperAddress.compareTo("00110000") == 0) {
					copyHexRange(buffer2, fullAddress, data, startAddress2,
							endAddress2);
				} else if (upperAddress.compareTo("00120000") == 0) {
					copyHexRange(buffer3, fullAddress, data, startAddress3,
							endAddress3);
				} else if (upperAddress.compareTo("00130000") == 0) {
					copyHexRange(buffer4, fullAddress, data, startAddress4,
							endAddress4);
				} else if (upperAddress.compareTo("00140000") == 0) {
					copyHexRange(buffer5, fullAddress, data, startAddress5,
							endAddress5);
				} else if (upperAddress.compareTo("00150000") == 0) {
					copyHexRange(buffer6, fullAddress, data, startAddress6,
							endAddress6);
				} else if (upperAddress.compareTo("00160000") == 0) {
					copyHexRange(buffer7, fullAddress, data, startAddress7,
							endAddress7);
				} else if (upperAddress.compareTo("00170000") == 0) {
					copyHexRange(buffer8, fullAddress, data, startAddress8,
							endAddress8);
				} else if (upperAddress.compareTo("00180000") == 0) {
					copyHexRange(buffer9, fullAddress, data, startAddress9,
							endAddress9);
				} else {
					copyHexRange(buffer1, fullAddress, data, startAddress1,
							endAddress1);
				}

			} else {
				// Without extended addresses the record's own 16-bit address is passed, not the
				// summed one.
				copyHexRange(buffer1, address, data, startAddress1, endAddress1);
			}
		}
	}

	@Override
	public float getVersion() {
		try {
			int majorVersion = 0;
			int minorVersion = 0;

			majorVersion = readByte(versionAddress.toInt());
			minorVersion = readByte(versionAddress.toInt() + 1);

			// If the minor version is less than 10 then prepend a zero
			String res = "0";
			// Example: major 2 and minor 5 give "2.05" and 2.05f, while minor 12 gives "2.12".
			if (minorVersion < 10) {
				res = String.valueOf(majorVersion) + ".0"
						+ String.valueOf(minorVersion);
			} else {
				res = String.valueOf(majorVersion) + "."
						+ String.valueOf(minorVersion);
			}
			return Float.parseFloat(res);
		} catch (Exception hse) {
			logger.error(hse, hse);
		}
		return -1;
	}

	@Override
	public byte[] getRow(int row) {
		// Segments that were not configured have 0 rows, so their bound equals the previous one
		// and their branch is never taken.
		int cumulativeMaxRow1 = segment1Rows;
		int cumulativeMaxRow2 = cumulativeMaxRow1 + segment2Rows;
		int cumulativeMaxRow3 = cumulativeMaxRow2 + segment3Rows;
		int cumulativeMaxRow4 = cumulativeMaxRow3 + segment4Rows;
		int cumulativeMaxRow5 = cumulativeMaxRow4 + segment5Rows;
		int cumulativeMaxRow6 = cumulativeMaxRow5 + segment6Rows;
		int cumulativeMaxRow7 = cumulativeMaxRow6 + segment7Rows;
		int cumulativeMaxRow8 = cumulativeMaxRow7 + segment8Rows;
		int cumulativeMaxRow9 = cumulativeMaxRow8 + segment9Rows;

		try {
			// Returns null for rows outside 0 to getRowCount() - 1, and also for any exception
			// while copying.
			if (row < 0 || row >= getRowCount()) {
				return null;
			}
			byte[] data = new byte[rowLength];
			if (row < cumulativeMaxRow1) {
				for (int i = 0; i < rowLength; i++) {
					data[i] = buffer1[i + (row * rowLength)];
				}
			} else if (row < cumulativeMaxRow2) {
				byte[] tmp = buffer2;
				for (int i = 0; i < rowLength; i++) {
					data[i] = tmp[i + (((row - cumulativeMaxRow1) * rowLength))];
				}
			} else if (row < cumulativeMaxRow3) {
				byte[] tmp = buffer3;
				for (int i = 0; i < rowLength; i++) {
					data[i] = tmp[i + (((row - cumulativeMaxRow2) * rowLength))];
				}
			} else if (row < cumulativeMaxRow4) {
				byte[] tmp = buffer4;
				for (int i = 0; i < rowLength; i++) {
					data[i] = tmp[i + (((row - cumulativeMaxRow3) * rowLength))];
				}
			} else if (row < cumulativeMaxRow5) {
				byte[] tmp = buffer5;
				for (int i = 0; i < rowLength; i++) {
					data[i] = tmp[i + (((row - cumulativeMaxRow4) * rowLength))];
				}
			} else if (row < cumulativeMaxRow6) {
				byte[] tmp = buffer6;
				for (int i = 0; i < rowLength; i++) {
					data[i] = tmp[i + (((row - cumulativeMaxRow5) * rowLength))];
				}
			} else if (row < cumulativeMaxRow7) {
				byte[] tmp = buffer7;
				for (int i = 0; i < rowLength; i++) {
					data[i] = tmp[i + (((row - cumulativeMaxRow6) * rowLength))];
				}
			} else if (row < cumulativeMaxRow8) {
				byte[] tmp = buffer8;
				for (int i = 0; i < rowLength; i++) {
					data[i] = tmp[i + (((row - cumulativeMaxRow7) * rowLength))];
				}
			} else if (row < cumulativeMaxRow9) {
				byte[] tmp = buffer9;
				for (int i = 0; i < rowLength; i++) {
					data[i] = tmp[i + (((row - cumulativeMaxRow8) * rowLength))];
				}
			}

			return data;
		} catch (Exception err) {
			logger.error(err, err);
			return null;
		}
	}

	/**
	 * Finds the byte at an absolute device address by scanning rows in order with getAddress until
	 * one covers it, then indexing into the copy from getRow; it returns -1 when no row covers the
	 * address, including bytes past a segment's last whole row, so a miss reads the same as an
	 * unwritten 0xFF byte.
	 */
	private byte readByte(int absoluteBytePosition) throws Exception {
		int rowCount = getRowCount();
		int rowLength = getPageSize();
		for (int i = 0; i < rowCount; i++) {
			HexString hsStartAddress = getAddress(i);
			int start = hsStartAddress.toInt();
			int end = start + rowLength;
			if (absoluteBytePosition >= start && absoluteBytePosition < end) {
				// This is the offset from the row start, whatever the segment start addresses are.
				int offsetInRow = absoluteBytePosition - start;
				byte[] rowData = getRow(i);
				return rowData[offsetInRow];
			}
		}

		return -1;
	}

	@Override
	public HexString getAddress(int row) throws Exception {

		int cumulativeMaxRow1 = segment1Rows;
		int cumulativeMaxRow2 = cumulativeMaxRow1 + segment2Rows;
		int cumulativeMaxRow3 = cumulativeMaxRow2 + segment3Rows;
		int cumulativeMaxRow4 = cumulativeMaxRow3 + segment4Rows;
		int cumulativeMaxRow5 = cumulativeMaxRow4 + segment5Rows;
		int cumulativeMaxRow6 = cumulativeMaxRow5 + segment6Rows;
		int cumulativeMaxRow7 = cumulativeMaxRow6 + segment7Rows;
		int cumulativeMaxRow8 = cumulativeMaxRow7 + segment8Rows;
		int cumulativeMaxRow9 = cumulativeMaxRow8 + segment9Rows;

		if (row < 0 || row >= getRowCount()) {
			return null;
		} else if (row < cumulativeMaxRow1) {
			return new HexString(startAddress1.toInt() + (rowLength * row));
		} else if (row < cumulativeMaxRow2) {
			return new HexString((startAddress2.toInt() + (((row - cumulativeMaxRow1) * rowLength))));
		} else if (row < cumulativeMaxRow3) {
			return new HexString((startAddress3.toInt() + (((row - cumulativeMaxRow2) * rowLength))));
		} else if (row < cumulativeMaxRow4) {
			return new HexString((startAddress4.toInt() + (((row - cumulativeMaxRow3) * rowLength))));
		} else if (row < cumulativeMaxRow5) {
			return new HexString((startAddress5.toInt() + (((row - cumulativeMaxRow4) * rowLength))));
		} else if (row < cumulativeMaxRow6) {
			return new HexString((startAddress6.toInt() + (((row - cumulativeMaxRow5) * rowLength))));
		} else if (row < cumulativeMaxRow7) {
			return new HexString((startAddress7.toInt() + (((row - cumulativeMaxRow6) * rowLength))));
		} else if (row < cumulativeMaxRow8) {
			return new HexString((startAddress8.toInt() + (((row - cumulativeMaxRow7) * rowLength))));
		} else if (row < cumulativeMaxRow9) {
			return new HexString((startAddress9.toInt() + (((row - cumulativeMaxRow8) * rowLength))));
		} else {
			throw new IllegalArgumentException("Invalid row");
		}
	}

	@Override
	public String getFileName() {
		return this.fileName;
	}

	@Override
	public int getRowCount() {
		int cumulativeMaxRow1 = segment1Rows;
		int cumulativeMaxRow2 = cumulativeMaxRow1 + segment2Rows;
		int cumulativeMaxRow3 = cumulativeMaxRow2 + segment3Rows;
		int cumulativeMaxRow4 = cumulativeMaxRow3 + segment4Rows;
		int cumulativeMaxRow5 = cumulativeMaxRow4 + segment5Rows;
		int cumulativeMaxRow6 = cumulativeMaxRow5 + segment6Rows;
		int cumulativeMaxRow7 = cumulativeMaxRow6 + segment7Rows;
		int cumulativeMaxRow8 = cumulativeMaxRow7 + segment8Rows;
		int cumulativeMaxRow9 = cumulativeMaxRow8 + segment9Rows;

		if (segmentCount == 2) {
			return cumulativeMaxRow2;
		} else if (segmentCount == 3) {
			return cumulativeMaxRow3;
		} else if (segmentCount == 4) {
			return cumulativeMaxRow4;
		} else if (segmentCount == 5) {
			return cumulativeMaxRow5;
		} else if (segmentCount == 6) {
			return cumulativeMaxRow6;
		} else if (segmentCount == 7) {
			return cumulativeMaxRow7;
		} else if (segmentCount == 8) {
			return cumulativeMaxRow8;
		} else if (segmentCount == 9) {
			return cumulativeMaxRow9;
		} else {
			return segment1Rows;
		}
	}

	@Override
	public int getPageSize() {
		return rowLength;
	}

	/**
	 * Set by the first assemble pass; while false, storeData ignores upperAddress when choosing
	 * the buffer and address.
	 */
	private boolean extendedAddressUsed = false;
	/**
	 * Holds the eight-digit upper address text from the latest type 04 record.
	 */
	private String upperAddress = "0";
	/**
	 * True until the constructor sees a second address pair.
	 */
	private boolean singleSegment = true;
	/**
	 * Bytes per row, from the catalog size; also the divisor for each segment's row count.
	 */
	private int rowLength;
	/**
	 * Whole rows in segment 1; segments 2 to 9 follow the same rule and stay 0 when not
	 * configured.
	 */
	private int segment1Rows;
	private int segment2Rows;
	private int segment3Rows;
	private int segment4Rows;
	private int segment5Rows;
	private int segment6Rows;
	private int segment7Rows;
	private int segment8Rows;
	private int segment9Rows;
	/**
	 * Number of configured segments, from 1 to 9, read by init and getRowCount.
	 */
	private int segmentCount = 1;
	/**
	 * Absolute device address of the major version byte; the minor byte sits at the next address.
	 */
	private HexString versionAddress;
	/**
	 * Inclusive start and end addresses of each segment, taken in pairs from the catalog.
	 */
	private HexString startAddress1;
	private HexString startAddress2;
	private HexString startAddress3;
	private HexString startAddress4;
	private HexString startAddress5;
	private HexString startAddress6;
	private HexString startAddress7;
	private HexString startAddress8;
	private HexString startAddress9;
	private HexString endAddress1;
	private HexString endAddress2;
	private HexString endAddress3;
	private HexString endAddress4;
	private HexString endAddress5;
	private HexString endAddress6;
	private HexString endAddress7;
	private HexString endAddress8;
	private HexString endAddress9;

	/**
	 * One 0xFF-filled buffer per configured segment, sized end - start + 1; unconfigured ones stay
	 * null.
	 */
	private byte[] buffer1;
	private byte[] buffer2;
	private byte[] buffer3;
	private byte[] buffer4;
	private byte[] buffer5;
	private byte[] buffer6;
	private byte[] buffer7;
	private byte[] buffer8;
	private byte[] buffer9;

}
