package net.pridavo.firmware.upgrade;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;

import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.util.hex.HexString;

/**
 * Readers as the catalog of the test resources builds them: product 177 ctrl.hex (HEX, rows of 64
 * over 0000-00FF, its A5 record written in lower case), 201 unit.s19 and 202 unit.s28 (rows of 16 over 0000-003F), 203 unit.tgz
 * (BINARY, rows of 100 of a 130-byte file).
 */
class FirmwareReaderTest {

	private static FirmwareImage reader(int product) throws Exception {
		TerminalDetail unit = new TerminalDetail(new SlaAddress("01010101"), 1, 0, 1, 0, 0, 0,
				new HexString("00A1B2D1"), product, "", "", "", "", false);
		return new FirmwareCatalog(new UpgradeSpec(unit)).createReader();
	}

	@Test
	void hexFileGivesRowsAndTheVersionAtThePointer() throws Exception {
		FirmwareImage hex = reader(177);
		assertThat(hex).isInstanceOf(HexFirmware.class);
		assertThat(hex.getRowCount()).isEqualTo(4);
		assertThat(hex.getVersion()).isEqualTo(2.50f);
		assertThat(hex.getRow(0)[0x10]).isEqualTo((byte) 0x02);
		assertThat(hex.getRow(1)[4]).isEqualTo((byte) 0xA5);
		assertThat(hex.getRow(2)).containsOnly((byte) 0xFF);
		assertThat(hex.getAddress(1).toInt()).isEqualTo(0x40);
	}

	@Test
	void s19FileGivesRows() throws Exception {
		FirmwareImage s19 = reader(201);
		assertThat(s19).isInstanceOf(S19Firmware.class);
		assertThat(s19.getRowCount()).isEqualTo(4);
		assertThat(s19.getRow(1)).startsWith((byte) 0x02, (byte) 0x32, (byte) 0xFF);
		assertThat(s19.getAddress(1).toInt()).isEqualTo(0x10);
	}

	@Test
	void s28FileGivesRowsAndTheVersionAtThePointer() throws Exception {
		FirmwareImage s28 = reader(202);
		assertThat(s28).isInstanceOf(S2Firmware.class);
		assertThat(s28.getRowCount()).isEqualTo(4);
		assertThat(s28.getVersion()).isEqualTo(3.07f);
		assertThat(s28.getRow(1)).startsWith((byte) 0x03, (byte) 0x07, (byte) 0xFF);
	}

	@Test
	void binaryFileIsSplitIntoRowsWithAShortLastRow() throws Exception {
		FirmwareImage binary = reader(203);
		assertThat(binary).isInstanceOf(Ec2FirmwareImage.class);
		assertThat(binary.getRowCount()).isEqualTo(2);
		assertThat(binary.getRow(0)).hasSize(100);
		assertThat(binary.getRow(1)).hasSize(30);
		assertThat(binary.getRow(2)).isNull();

		// The version is read from ./firmware (the test's working directory), from the archive's
		// upkg.script, which starts with the key: "EC3 V1.234 ..."
		Files.createDirectories(Path.of("firmware"));
		try (InputStream in = FirmwareReaderTest.class.getResourceAsStream("/firmware/unit.tgz")) {
			Files.copy(in, Path.of("firmware", "unit.tgz"), StandardCopyOption.REPLACE_EXISTING);
		}
		assertThat(binary.getVersion()).isEqualTo(1.234f);
	}

	/** Each row has an address up to the last one, and none after it. */
	@Test
	void rowAddressesEndWithTheLastRow() throws Exception {
		for (int product : new int[] { 177, 201, 202 }) {
			FirmwareImage image = reader(product);
			int last = image.getRowCount() - 1;
			assertThat(image.getAddress(last).toInt()).as("product %d", product).isEqualTo(last * image.getPageSize());
			assertThat(image.getAddress(last + 1)).as("product %d", product).isNull();
		}
	}
}
