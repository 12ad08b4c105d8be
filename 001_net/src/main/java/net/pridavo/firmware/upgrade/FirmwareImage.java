package net.pridavo.firmware.upgrade;

import net.pridavo.firmware.upgrade2.ResourceReader;
import net.pridavo.portal.util.hex.HexString;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

public abstract class FirmwareImage extends ResourceReader {
	protected String fileName;
	protected Logger logger3 = LoggerFactory.getLogger(getClass());

	public abstract float getVersion();

	public abstract String checksum(String filename);

	public abstract int getRowCount();

	public abstract void assemble(String[] fileLines) throws Exception;

	public abstract String getFileName();

	public abstract void init();

	public abstract byte[] getRow(int row);

	public abstract HexString getAddress(int i) throws Exception;

	public abstract int getPageSize();

	/**
	 * Copy the hex bytes of a line that fall inside the given address range
	 * into the buffer.
	 * @param buffer The array receiving the data, indexed from lowerLimit
	 * @param startAddress The address of the first byte in the line
	 * @param line The text line containing hex data starting at startAddress
	 * @param lowerLimit The minimum address in the range for this 
	 *          particular row
	 * @param upperLimit The maximum address in the range for this 
	 *          particular row 
	 */
	void copyHexRange(byte[] buffer, HexString startAddress, String line,
	    HexString lowerLimit, HexString upperLimit) throws Exception {
		int currentAddress = startAddress.toInt();
		int addressLow = lowerLimit.toInt();
		int addressHigh = upperLimit.toInt();
		// Each pair of characters is one byte. Bytes outside the inclusive range are skipped, but
		// the address still advances. For example, start 0x0FFE, line "AABBCCDD" and range 0x1000
		// to 0x10FF put CC in buffer[0] and DD in buffer[1].
		for (int index = 0; index < line.length(); index += 2) {
			if (currentAddress >= addressLow && currentAddress <= addressHigh) {
				// The buffer must hold at least upperLimit - lowerLimit + 1 bytes.
				buffer[currentAddress - addressLow] =
				    new HexString(line.substring(index, index + 2)).toByte();
			}
			currentAddress++;
		}
	}
}
