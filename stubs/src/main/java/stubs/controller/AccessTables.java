package stubs.controller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in controller, access-table part: answers the commands the program's backup, restore and
 * Network tab send to the controller's processing address (99 read table, 81-87 and 92 write
 * table, 5F maintenance mode, 80 clear tables, 9B fast polling, 08 reset) and the Clear Memory
 * command (09), as handed over by the link server. Every answer has status 00.
 * <p>
 * Each table is held as its wire records (hex text) by index. The controller record (table 81) is
 * held whole, with its network fields kept in the shared state, so a write of 81 changes what the
 * next discovery reply reports.
 * <p>
 * The starting records come from a text file (or a resource under /stubs/controller/): a line
 * "#TT" starts the section of table TT, each following line is one record as hex text; commas are
 * ignored, so a backup file written by the program is also a valid seed.
 */
public class AccessTables implements AccessCommands {

	private static final String CONTROLLER_TABLE = "81";

	/** The tables written by commands 82-87 and 92 and read by command 99. */
	private static final String[] TABLES = { "82", "83", "84", "85", "86", "87", "92" };

	/** Offsets of the network fields in the controller record. */
	private static final int WEB_PORT = 196;
	private static final int STATIC_FLAG = 328;
	private static final int IP = 329;
	private static final int NETMASK = 337;
	private static final int GATEWAY = 345;
	private static final int DNS = 353;

	private final ControllerState state;

	private final Map<String, TreeMap<Integer, String>> tables = new TreeMap<>();

	private String controllerRecord = null;

	/**
	 * @param seed the file of starting records; a path that is not a file is looked up as a
	 *             resource, e.g. "site-a.txt" for /stubs/controller/site-a.txt
	 */
	public AccessTables(ControllerState state, String seed) throws IOException {
		this.state = state;
		for (String table : TABLES) {
			tables.put(table, new TreeMap<>());
		}
		load(seed);
	}

	private void load(String seed) throws IOException {
		Path path = Paths.get(seed);
		if (Files.isRegularFile(path)) {
			try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
				load(in);
			}
			return;
		}
		InputStream resource = AccessTables.class.getResourceAsStream(seed.startsWith("/") ? seed : "/stubs/controller/" + seed);
		if (resource == null) {
			throw new IOException("No table file or resource " + seed);
		}
		try (Reader in = new InputStreamReader(resource, StandardCharsets.UTF_8)) {
			load(in);
		}
	}

	private void load(Reader source) throws IOException {
		BufferedReader in = new BufferedReader(source);
		String table = null;
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("#")) {
				table = line.substring(1, 3);
			} else if (!line.isEmpty() && table != null) {
				String record = line.replace(",", "");
				if (CONTROLLER_TABLE.equals(table)) {
					controllerRecord = record;
				} else if (tables.containsKey(table)) {
					tables.get(table).put(indexOf(table, record), record);
				}
			}
		}
	}

	@Override
	public synchronized String handle(String command, String data) {
		String reply = reply(command.toUpperCase(), data);
		return reply == null ? null : "00" + reply;
	}

	/**
	 * @return the reply data, or null when the command is not an access-table command
	 */
	private String reply(String command, String data) {
		switch (command) {
		case "99":
			return read(data);
		case "81":
			return storeController(data);
		case "82": case "83": case "84": case "85": case "86": case "87": case "92":
			write(command, data);
			return "";
		case "5F":
		case "9B":
		case "08":
			return "";
		case "80":
		case "09":
			for (TreeMap<Integer, String> table : tables.values()) {
				table.clear();
			}
			return "";
		default:
			return null;
		}
	}

	/**
	 * Command 99, data TT SSSS EEEE: the records of table TT from index SSSS to EEEE as record length
	 * (4 hex), count (2 hex) and the records; no data when there are none. Table 81 gives the bare
	 * controller record.
	 */
	private String read(String data) {
		String table = data.substring(0, 2);
		if (CONTROLLER_TABLE.equals(table)) {
			return controllerRecord == null ? "" : currentControllerRecord();
		}
		TreeMap<Integer, String> records = tables.get(table);
		if (records == null) {
			return "";
		}
		int first = Integer.parseInt(data.substring(2, 6), 16);
		int last = Integer.parseInt(data.substring(6, 10), 16);
		List<String> found = new ArrayList<>(records.subMap(first, true, last, true).values());
		if (found.isEmpty()) {
			return "";
		}
		StringBuilder reply = new StringBuilder(hex(found.get(0).length(), 4)).append(hex(found.size(), 2));
		for (String record : found) {
			reply.append(record);
		}
		return reply.toString();
	}

	/**
	 * Commands 82-87 and 92, data LLLL NN and NN records: a record whose digit after the index is 1
	 * deletes that index (index and digit only), any other is stored at its index. Table 92 sends one
	 * record of its own length.
	 */
	private void write(String table, String data) {
		TreeMap<Integer, String> records = tables.get(table);
		int length = Integer.parseInt(data.substring(0, 4), 16);
		int count = Integer.parseInt(data.substring(4, 6), 16);
		int width = indexWidth(table);
		int pointer = 6;
		for (int i = 0; i < count; i++) {
			int index = Integer.parseInt(data.substring(pointer, pointer + width), 16);
			if (data.charAt(pointer + width) == '1') {
				records.remove(index);
				pointer += width + 1;
			} else {
				int end = "92".equals(table) ? data.length() : pointer + length;
				records.put(index, data.substring(pointer, end));
				pointer = end;
			}
		}
	}

	/**
	 * Command 81: stores the controller record and takes its network values into the state.
	 *
	 * @return "1" when a network value changed (the controller must restart), else "0"
	 */
	private String storeController(String record) {
		String before = controllerRecord == null ? null : currentControllerRecord();
		controllerRecord = record;
		state.setDhcp(record.charAt(STATIC_FLAG) == '0');
		state.setIpAddress(ip(record, IP));
		state.setNetmask(ip(record, NETMASK));
		state.setGateway(ip(record, GATEWAY));
		state.setDns(ip(record, DNS));
		state.setWebPort(Integer.parseInt(record.substring(WEB_PORT, WEB_PORT + 4), 16));
		boolean changed = before != null && !network(before).equals(network(record));
		return changed ? "1" : "0";
	}

	/**
	 * The stored controller record with the state's current network values.
	 */
	private String currentControllerRecord() {
		StringBuilder record = new StringBuilder(controllerRecord);
		record.replace(WEB_PORT, WEB_PORT + 4, hex(state.getWebPort(), 4));
		record.setCharAt(STATIC_FLAG, state.isDhcp() ? '0' : '1');
		overlayIp(record, IP, state.getIpAddress());
		overlayIp(record, NETMASK, state.getNetmask());
		overlayIp(record, GATEWAY, state.getGateway());
		overlayIp(record, DNS, state.getDns());
		return record.toString();
	}

	private static String network(String record) {
		return record.substring(WEB_PORT, WEB_PORT + 4) + record.substring(STATIC_FLAG, DNS + 8);
	}

	private static int indexWidth(String table) {
		return "87".equals(table) ? 4 : 2;
	}

	private static int indexOf(String table, String record) {
		return Integer.parseInt(record.substring(0, indexWidth(table)), 16);
	}

	private static String hex(int value, int width) {
		return String.format("%0" + width + "X", value);
	}

	private static String ip(String record, int offset) {
		StringBuilder address = new StringBuilder();
		for (int i = offset; i < offset + 8; i += 2) {
			address.append(address.length() > 0 ? "." : "").append(Integer.parseInt(record.substring(i, i + 2), 16));
		}
		return address.toString();
	}

	/**
	 * Puts a dotted address into the record at the offset; an address the state does not hold
	 * (e.g. no DNS) leaves the record's value.
	 */
	private static void overlayIp(StringBuilder record, int offset, String address) {
		String[] parts = address.split("\\.");
		if (parts.length != 4) {
			return;
		}
		StringBuilder hex = new StringBuilder();
		for (String part : parts) {
			hex.append(hex(Integer.parseInt(part), 2));
		}
		record.replace(offset, offset + 8, hex.toString());
	}
}
