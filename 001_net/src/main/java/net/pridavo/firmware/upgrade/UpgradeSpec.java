package net.pridavo.firmware.upgrade;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import net.pridavo.firmware.upgrade2.ResourceReader;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Parse version checks
 * these match which firmware file is required when a particular hardware and boot version is detected
 */
public class UpgradeSpec extends ResourceReader {
	protected Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Shared by all instances and filled once from the CSV. A scan that finds no remote products
	 * leaves it empty, so the next call scans the file again.
	 */
	private static int[] remoteProductIds;

	private String[] csvRows;

	private static final String CSV_PATH = "/resources/FW_W.CSV";

	/** Specify the type of writer to use for firmware upload */
	public final static String WRITER_STANDARD = "STANDARD";
	public final static String WRITER_REMOTE_WRAP_EW = "REMOTE_WRAP_EW";
	public final static String WRITER_REMOTE_WRAP_EWW = "REMOTE_WRAP_EWW";
	public final static String WRITER_REMOTE_DIRECT = "REMOTE_DIRECT";
	public final static String WRITER_PROXPAL = "PROXPAL";
	public final static String WRITER_BINARY = "BINARY";

	/** Column in .csv which holds the product id */
	private static final int PRODUCT_COLUMN = 0;
	/** Column in .csv which holds the boot loader version */
	public static final int BOOT_COLUMN = 1;
	/** Column in .csv which holds the sub version */
	@SuppressWarnings("unused")
	private final int SUBTYPE_COLUMN = 2;
	/** Column in .csv which holds the file path */
	private final int FILE_COLUMN = 3;
	/** Column in .csv which holds the writer type */
	private final int WRITER_COLUMN = 4;
	/** Column in .csv which holds whether this is a remote product */
	private static final int ENABLE_COLUMN = 5;
	/** Column in .csv which holds the reset interval */
	private static final int RESET_COLUMN = 6;

	private int productId;
	private int bootId;
	private TerminalDetail unit;
	private int resetInterval;

	private String filePath;

	/**
	 * Uses the first CSV row that matches the unit's product and boot version. Throws
	 * IllegalArgumentException when that row gives no file path, and NumberFormatException when
	 * the reset column is missing or not a whole number.
	 */
	public UpgradeSpec(TerminalDetail detail) throws FileNotFoundException, IOException, Exception {
		this.productId = detail.getProductId();
		this.bootId = detail.getBootVersion();
		this.unit = detail;
		// The rows must be loaded before loadFilePath and getColumn, which search them.
		csvRows = readLines(CSV_PATH);
		loadFilePath();
		this.resetInterval = Integer.parseInt(getColumn(RESET_COLUMN));
	}

	/**
	 * Leaves the CSV rows and unit fields unset. Only isRemoteProduct works on such an instance,
	 * because it reads the file itself.
	 */
	public UpgradeSpec() {

	}

	/** @return true if the product ID supplier is for a remote control */
	public boolean isRemoteProduct(int productID) {
		loadRemoteProducts();
		for (int i = 0; i < remoteProductIds.length; i++) {
			if (productID == remoteProductIds[i]) {
				return true;
			}
		}
		return false;
	}

	/** @return the configured reset interval in seconds */
	public int getResetInterval() {
		return resetInterval;
	}

	/** Scan file to find remote IDs */
	private void loadRemoteProducts() {
		if (remoteProductIds != null) {
			if (remoteProductIds.length > 0) {
				return;
			}
		}
		try {
			String[] temp = readLines(CSV_PATH);

			int product;
			Vector<Integer> vecRemotes = new Vector<Integer>();

			for (int i = 0; i < temp.length; i++) {
				try {
					// Splits on a bare comma and trims each field. A row with fewer than six
					// fields or a non-numeric product id is skipped by the empty catch.
					String name = temp[i].split(",")[ENABLE_COLUMN].trim();
					if (name.compareToIgnoreCase("TRUE") == 0) {
						product = Integer.parseInt(temp[i].split(",")[PRODUCT_COLUMN].trim());
						vecRemotes.add(Integer.valueOf(product));
					}
				} catch (Exception err) {
				}
			}
			remoteProductIds = new int[vecRemotes.size()];

			for (int i = 0; i < remoteProductIds.length; i++) {
				remoteProductIds[i] = vecRemotes.get(i).intValue();
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/** @return the path to the firmware file */
	public String getFilePath() {
		return filePath;
	}

	/** Load and validate the file path */
	private void loadFilePath() {
		filePath = getColumn(FILE_COLUMN);
		if (filePath == null) {
			throw new IllegalArgumentException("File not specified for " + productId + " " + bootId);
		}
	}

	/** Parse column specifer */
	public String getColumn(int column) {
		for (int i = 0; i < csvRows.length; i++) {
			try {
				// The pattern also removes spaces around each comma. A row that is too short for
				// the requested column is skipped, so a later matching row can still answer.
				String line[] = csvRows[i].split("\\s*,\\s*");
				int fileProductId = Integer.parseInt(line[PRODUCT_COLUMN].trim());
				int fileProductBootId = Integer.parseInt(line[BOOT_COLUMN].trim());

				// A boot value of 0 matches any boot version. The first matching row wins, so a
				// row for a specific boot version must come before a 0 row for the same product.
				if (fileProductId == productId) {
					// product matches
					if ((fileProductBootId == bootId) || (fileProductBootId == 0)) {
						// boot id matches
						return line[column].trim();
					}
				}
			} catch (NumberFormatException | StringIndexOutOfBoundsException | ArrayIndexOutOfBoundsException nfe) {
				// row is not parseable (header, comment etc.), skip it
				continue;
			}
		}
		// Returns null when no row matches. Callers treat null as missing configuration.
		log.error("Failed to find stuffers for " + productId + " " + bootId + " " + column);
		return null;

	}

	/**
	 * Create the correct writer based on specifications
	 * 
	 * @return the writer type
	 * @throws Exception
	 * @throws UnsupportedOperationException
	 */
	public Upgrader createWriter() throws UnsupportedOperationException, Exception {
		String writerType = null;

		writerType = getColumn(WRITER_COLUMN);
		if (writerType == null) {
			throw new UnsupportedOperationException("No writer defined");
		}
		// The writer column holds TYPE+param. For example, "BINARY+p" gives writer BINARY and
		// e0Param "p". Anything after a second '+' is ignored.
		if (!writerType.contains("+")) {
			throw new UnsupportedOperationException("Writer type does not specify E0 param " + writerType + " product " + productId);
		}

		String[] split = writerType.split("\\+");
		writerType = split[0];
		String e0Param = split[1];

		// PROXPAL has no branch here, so it ends in the final exception. REMOTE_WRAP_EWW builds a
		// FlashUpgrader.
		if (writerType.compareTo(WRITER_REMOTE_DIRECT) == 0) {
			return new RemoteDirectUpgrader(new FirmwareCatalog(this), e0Param, resetInterval);
		} else if (writerType.compareTo(WRITER_REMOTE_WRAP_EW) == 0) {
			return new RemoteWrapUpgrader(new FirmwareCatalog(this), e0Param, resetInterval);
		} else if (writerType.compareTo(WRITER_REMOTE_WRAP_EWW) == 0) {
			return new FlashUpgrader(new FirmwareCatalog(this), e0Param, resetInterval);
		} else if (writerType.compareTo(WRITER_STANDARD) == 0) {
			return new RowUpgrader(new FirmwareCatalog(this), e0Param, resetInterval);
		} else if (writerType.compareTo(WRITER_BINARY) == 0) {
			return new BinaryUpgrader(new FirmwareCatalog(this), e0Param, resetInterval);
		} else {
			throw new UnsupportedOperationException("No writer defined");
		}
	}

	/**
	 * @return the unit under upgrade
	 */
	public TerminalDetail getUnit() {
		return this.unit;
	}
}
