/*
 * Tests table loading, name encoding and controller storing against OneRecord, a Connection that
 * answers from strings with no network. Each load and store call goes through sendFrame. OneRecord
 * answers reads from its single record and keeps every other command's data in sent for the
 * assertions.
 */
package net.pridavo.portal.protocol.server.access;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.pridavo.portal.protocol.server.access.connection.Connection;
import net.pridavo.portal.protocol.server.frame.PortalFrame;

import org.junit.jupiter.api.Test;

class TableRulesTest {

	/**
	 * Answers each 99 read whose range covers the given index with that one record, and records
	 * every other command's data.
	 */
	private static class OneRecord implements Connection {
		final List<String> sent = new ArrayList<>();
		final int index;
		final String record;

		OneRecord(int index, String record) {
			this.index = index;
			this.record = record;
		}

		@Override
		public PortalFrame sendFrame(String command, String data, int timeout, boolean expectReply) {
			String reply = "";
			if ("99".equals(command)) {
				// Characters 2 to 5 and 6 to 9 of the read's data are the first and last index in
				// hex; for example, "XX000A0013" asks for 10 to 19, which covers index 10.
				int first = Integer.parseInt(data.substring(2, 6), 16);
				int last = Integer.parseInt(data.substring(6, 10), 16);
				// The reply is the record's length in four hex digits, then 01, then the record,
				// and a range that misses the index gets an empty reply.
				if (first <= index && index <= last)
					reply = String.format("%04X01", record.length()) + record;
			} else {
				sent.add(data);
				reply = "0";
			}
			return new PortalFrame(new StringBuffer("%0100000100000000" + reply + "0000"));
		}

		@Override
		public void close() {
		}
	}

	private static String name(String text) {
		return ImproxTable.encodeName(text, 32);
	}

	@Test
	void loadReadsTheLastIndexATableHolds() throws Exception {
		// Each table finds its only record at its highest index (10 for reason codes, 19 for
		// actions), and load returns just that one.
		OneRecord reasons = new OneRecord(10, "0A0" + name("Sick") + "01");
		assertThat(new ReasonCode().load(reasons, true)).extracting(ReasonCode::getIndex).containsExactly(10);

		OneRecord actions = new OneRecord(19, "130" + name("Fire") + "0102010301000A0110");
		assertThat(new Action().load(actions, true)).extracting(Action::getIndex).containsExactly(19);
	}

	@Test
	void aNameWithAccentsReadsBackAsItWasWritten() {
		assertThat(ImproxTable.decodeName(name("Café Müller"))).isEqualTo("Café Müller");
	}

	@Test
	void storeSendsEachControllerRecord() throws Exception {
		String record = name("Site") + ImproxTable.encodeName("Gate", 16) + "2715" + "0050" + name("PC")
				+ "1" + "7F000001" + "FFFFFF00" + "7F000001" + "7F000001" + "101" + "5F5E1000" + "7FFFFFFF"
				+ "0E10" + "0" + "7F000001" + "271A" + "001E" + name("");
		Vector<Controller> controllers = new Vector<>();
		controllers.add(new Controller(record));
		controllers.add(new Controller(record.replace("7F000001FFFFFF00", "7F000002FFFFFF00")));

		OneRecord link = new OneRecord(0, record);
		// store sends one command per controller, and the second controller differs in one field,
		// so its data must differ and contain that field.
		new Controller().store(link, controllers, true);

		assertThat(link.sent).hasSize(2);
		assertThat(link.sent.get(1)).isNotEqualTo(link.sent.get(0)).contains("7F000002");
	}
}
