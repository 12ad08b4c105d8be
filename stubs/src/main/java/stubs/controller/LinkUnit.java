package stubs.controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Stand-in: one unit on the stand-in controller's channel (the controller itself, or a reader or
 * door module behind it), as the link server reports it: fixed address, product, boot and
 * application versions, logical address, upgrade mode, and the memory image written to it during
 * an upgrade.
 */
public class LinkUnit {

	final String fixedAddress;
	final int productId;
	final int bootMajor;
	int appMajor;
	int appMinor;
	/** Two hex digits; "00" for the controller, "FF" for a unit without one. */
	String logicalAddress;
	boolean upgradeMode;
	/** Bytes written with E3 since the last erase, by address. */
	final TreeMap<Integer, Byte> image = new TreeMap<Integer, Byte>();

	LinkUnit(String fixedAddress, int productId, int bootMajor, int appMajor, int appMinor, String logicalAddress) {
		this.fixedAddress = fixedAddress.toUpperCase(Locale.ROOT);
		this.productId = productId;
		this.bootMajor = bootMajor;
		this.appMajor = appMajor;
		this.appMinor = appMinor;
		this.logicalAddress = logicalAddress.toUpperCase(Locale.ROOT);
	}

	/**
	 * Reads a unit from its command-line form PRODUCT,BOOT,APP,FIXEDADDRESS[,LA], e.g.
	 * "210,2,1.05,00A1B2D1,01": product 210, boot block 2, application 1.05, fixed address
	 * 00A1B2D1, logical address 01. Without LA the unit is the controller (LA 00).
	 */
	public static LinkUnit parse(String spec) {
		String[] f = spec.split(",");
		if (f.length < 4 || !f[3].matches("[0-9A-Fa-f]{8}")) {
			throw new IllegalArgumentException("Unit must be PRODUCT,BOOT,APP,FIXEDADDRESS[,LA]: " + spec);
		}
		String[] app = f[2].split("\\.");
		String la = f.length > 4 ? f[4] : "00";
		if (!la.matches("[0-9A-Fa-f]{2}")) {
			throw new IllegalArgumentException("Logical address must be 2 hex digits: " + spec);
		}
		return new LinkUnit(f[3], Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()),
				Integer.parseInt(app[0]), app.length > 1 ? Integer.parseInt(app[1]) : 0, la);
	}

	/**
	 * The 126 hex characters the unit gives in reply to 0A: boot, application and remote versions,
	 * fixed address, product, stock code, name, serial, unused space, reporting channel, pad.
	 */
	String infoLevel() {
		StringBuilder sb = new StringBuilder();
		sb.append(hex2(bootMajor)).append("00");
		sb.append(hex2(appMajor)).append(hex2(appMinor));
		sb.append("0000");
		sb.append(fixedAddress);
		sb.append(hex2(productId));
		sb.append(ascii(String.format(Locale.ROOT, "STK%03d00", productId)));
		sb.append(ascii(fixedAddress.substring(3)));
		sb.append("00").append(fixedAddress);
		while (sb.length() < 122) {
			sb.append("00");
		}
		sb.append("00").append("00");
		return sb.toString();
	}

	/**
	 * Leaves upgrade mode. After an upgrade the application version becomes the one in the image
	 * received, read at the catalog's version address for this product.
	 */
	void restart() {
		upgradeMode = false;
		if (image.isEmpty()) {
			return;
		}
		Integer pointer = versionAddress();
		if (pointer != null && image.containsKey(pointer) && image.containsKey(pointer + 1)) {
			appMajor = image.get(pointer) & 0xFF;
			appMinor = image.get(pointer + 1) & 0xFF;
		}
		image.clear();
	}

	/**
	 * The POINTER column of the FW_R.CSV row named by the first FW_W.CSV row for this product and
	 * boot block (boot 0 matches any), found as the program finds them: a file under the working
	 * directory first, then the classpath.
	 */
	private Integer versionAddress() {
		String name = null;
		for (String line : readLines("/resources/FW_W.CSV")) {
			String[] f = line.split("\\s*,\\s*");
			try {
				int boot = Integer.parseInt(f[1].trim());
				if (Integer.parseInt(f[0].trim()) == productId && (boot == bootMajor || boot == 0)) {
					name = f[3].trim();
					break;
				}
			} catch (RuntimeException skipped) {
				// not a data row
			}
		}
		if (name == null) {
			return null;
		}
		for (String line : readLines("/resources/FW_R.CSV")) {
			String[] f = line.split("\\s*,\\s*");
			if (!line.startsWith("#") && f.length >= 5 && f[0].equalsIgnoreCase(name)
					&& (f.length <= 7 || f[7].trim().equals(String.valueOf(appMajor)))) {
				return Integer.parseInt(f[4].trim(), 16);
			}
		}
		return null;
	}

	private static List<String> readLines(String resource) {
		List<String> lines = new ArrayList<String>();
		try {
			File file = new File("." + resource);
			InputStream in = file.exists() ? new FileInputStream(file) : LinkUnit.class.getResourceAsStream(resource);
			if (in == null) {
				return lines;
			}
			try (InputStream is = in) {
				for (String line : new String(is.readAllBytes(), StandardCharsets.ISO_8859_1).split("\r?\n")) {
					lines.add(line.trim());
				}
			}
		} catch (Exception e) {
			System.err.println("Stand-in cannot read " + resource + ": " + e);
		}
		return lines;
	}

	static String hex2(int value) {
		return String.format(Locale.ROOT, "%02X", value & 0xFF);
	}

	private static String ascii(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			sb.append(hex2(c));
		}
		return sb.toString();
	}
}
