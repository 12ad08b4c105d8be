/*
 * Loads a firmware image's bytes when constructed and serves them to upgraders as fixed-size rows
 * cut from that one array. It also reads a version from the first line of an "upkg.script" entry
 * inside a gzip-compressed tar file. The image-file operations checksum, init, getAddress,
 * getPageSize and assemble all throw UnsupportedOperationException. getRowCount and getRow need
 * the catalog constructor to have set imageBytes and rowSize.
 */
package net.pridavo.firmware.upgrade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import net.pridavo.portal.util.hex.HexString;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public class Ec2FirmwareImage extends FirmwareImage {
	private byte[] imageBytes;
	/**
	 * Bytes per row, taken from the catalog size; it must be positive because it is used as a
	 * divisor and a modulus.
	 */
	private int rowSize;

	/**
	 * Create a file representation from the contents.
	 * @param config Detailed configuration of model and size
	 */
	public Ec2FirmwareImage(FirmwareCatalog config) throws Exception {
		fileName = config.getModelName();
		rowSize = config.getSize();
		imageBytes = readBytes("/firmware/" + fileName);
	}

	/**
	 * Leaves imageBytes null, so getRowCount and getRow throw NullPointerException until the
	 * fields are set some other way.
	 */
	public Ec2FirmwareImage() {
	}

	@Override public String checksum(String filename) {
		throw new UnsupportedOperationException("Checksum not used for EC2 files");
	}

	@Override public int getRowCount() {
		// round up to number of rows needed to contain data
		double rowCount = (double) imageBytes.length / rowSize;
		return (int) Math.ceil(rowCount);
	}

	@Override public String getFileName() {
		return fileName;
	}

	@Override public void init() {
		throw new UnsupportedOperationException("Init array not used for EC2 files");
	}

	@Override public byte[] getRow(int i) {
		// check we are in range of data
		if (i >= 0 && i < this.getRowCount()) {
			byte[] data;
			if (i == this.getRowCount() - 1) {
				// the last row may be partial, or full when the size divides evenly
				int remainder = imageBytes.length % rowSize;
				data = new byte[remainder == 0 ? rowSize : remainder];
			}
			else {
				data = new byte[rowSize];
			}

			for (int j = 0; j < data.length; j++) {
				// Row i starts at offset i * rowSize, so row 3 with 256-byte rows copies from
				// offset 768.
				data[j] = imageBytes[j + (i * rowSize)];
			}
			return data;

		}
		else {
			return null;
		}
	}

	@Override public HexString getAddress(int i) throws Exception {
		throw new UnsupportedOperationException("Address not used for EC2 files");
	}

	@Override public int getPageSize() {
		throw new UnsupportedOperationException(
		    "Page size not used for EC2 files");
	}

	@Override public void assemble(String[] fileLines) throws Exception {
		throw new UnsupportedOperationException(
		    "Assemble file not used for EC2 files");
	}

	/**
	 * Returns the first line of the "upkg.script" entry, or "" when there is no such entry or its
	 * first line is null. The reader reads only the current entry's data because the tar stream
	 * bounds reads to that entry.
	 */
	private String readScriptLine(File f) throws IOException {
		BufferedReader br = null;
		FileInputStream fileInput = null;
		try {
			fileInput = new FileInputStream(f);
			TarArchiveInputStream tarInput =
			    new TarArchiveInputStream(new GzipCompressorInputStream(fileInput));
			TarArchiveEntry currentEntry = tarInput.getNextTarEntry();
			String scriptLine = null;
			StringBuilder builder = new StringBuilder();
			while (currentEntry != null) {
				br = new BufferedReader(new InputStreamReader(tarInput));
				if (currentEntry.getName().equals("upkg.script")) {
					scriptLine = br.readLine();
					if (scriptLine != null) {
						return scriptLine;
					}
				}
				currentEntry = tarInput.getNextTarEntry();
			}

			return "";
		}
		finally {
			if (br != null) {
				br.close();
			}
			if (fileInput != null) {
				fileInput.close();
			}
		}
	}

	/**
	 * Example: a script line containing "EC3 V1.234" yields "1.234" and so 1.234f. A missing key
	 * or an IOException gives 0.0f. Fewer than five characters after the key, or text that does
	 * not parse, throws an unchecked exception that is not caught here.
	 */
	@Override public float getVersion() {
		String firmwareVersion;
		try {
			File f = new File("./firmware/" + fileName);
			String fileText = readScriptLine(f);
			String key = "EC3 V";
			if (fileText.indexOf(key) >= 0) {
				int startMarker = fileText.indexOf(key) + key.length();
				firmwareVersion = fileText.substring(startMarker, startMarker + 5);
				System.out.println(firmwareVersion);
				return Float.parseFloat(firmwareVersion);
			}

		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return 0.0f;
	}
}
