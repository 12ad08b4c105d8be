/*
 * Checks that a TerminalScanner created after linkUpgradesTo reads the controller and its units
 * from a LinkServer on a loopback port. Each LinkUnit.parse line gives product, boot version,
 * version and fixed address. The assertions pair the units' last fields 01 and 02 with addresses
 * 01010101 and 01010102, while the controller is at 01010100. Descriptions are checked per product
 * id.
 */
package net.pridavo.firmware.upgrade2;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.pridavo.ProgramUnderTest;
import stubs.controller.LinkServer;
import stubs.controller.LinkUnit;

class TerminalScannerTest {

	@Test
	void findsTheControllerAndItsUnitsOverTheLink() throws Exception {
		LinkServer server = new LinkServer(LinkUnit.parse("177,3,2.30,00A1B2C3"),
				List.of(LinkUnit.parse("210,2,1.05,00A1B2D1,01"), LinkUnit.parse("40,1,1.10,00A1B2D2,02")),
				() -> "4321", null);
		int port = server.start("127.0.0.1", 0);
		try {
			ProgramUnderTest.linkUpgradesTo(port, "4321");

			TerminalScanner scanner = new TerminalScanner();

			TerminalDetail controller = scanner.getController();
			assertThat(controller.getAddress().hexValue()).isEqualTo("01010100");
			assertThat(controller.getFixedAddress().toString()).isEqualTo("00A1B2C3");
			assertThat(controller.getProductId()).isEqualTo(177);
			assertThat(controller.getBootVersion()).isEqualTo(3);
			assertThat(controller.getVersionString()).isEqualTo("2.30");
			assertThat(controller.getProductDescription()).isEqualTo("Master Controller");
			assertThat(controller.getChildren()).hasSize(2);
			// extracting builds one tuple per terminal, and containsExactly also requires the
			// units in the order they were given to the server.
			assertThat(scanner.getTerminalList())
					.extracting(t -> t.getAddress().hexValue(), t -> t.getFixedAddress().toString(),
							TerminalDetail::getProductId, TerminalDetail::getVersionString,
							TerminalDetail::getProductDescription)
					.containsExactly(tuple("01010101", "00A1B2D1", 210, "1.05", "SBus Reader"),
							tuple("01010102", "00A1B2D2", 40, "1.10", "Wiegand Door Module"));
		} finally {
			server.close();
		}
	}
}
