package stubs.controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.pridavo.portal.protocol.server.discovery.search.CrcHelper;

/**
 * Stand-in: the controller's TCP link, speaking the framed text protocol of the program's
 * AtModem. A request is "@" + source (4) + destination (6) + sequence id (4) + command (2) + hex
 * data + CRC-16 (4 hex digits) + CR; the reply is "%" + the same addresses + the request's
 * sequence id + status (2) + hex data + CRC + CR. The CRC is CRC-16 with polynomial 0x8005, start
 * 0, not reflected, over every character before it.
 * <p>
 * Destinations are the six characters after the first two of an 8-hex-digit SLA: "01CCLL" for
 * card CC (the controller's card is 01) and logical address LL (00 = the controller, FF = every
 * unit on the card), "00FF00" for the broadcast, and "000100" for the controller's processing
 * address, whose commands go to the access part. A connection must log on (A1) with the password
 * before anything but a poll (01) is answered, unless the password is empty.
 */
public class LinkServer {

	private static final String CARD = "01";
	private static final String PROCESSING_ADDRESS = "000100";

	private final LinkUnit controller;
	private final List<LinkUnit> units;
	private final Supplier<String> password;
	private volatile AccessCommands access;
	private ServerSocket server;

	/**
	 * @param controller the controller (logical address 00)
	 * @param units      the units behind it
	 * @param password   gives the current controller password
	 * @param access     the access-table part, or null if there is none
	 */
	public LinkServer(LinkUnit controller, List<LinkUnit> units, Supplier<String> password, AccessCommands access) {
		this.controller = controller;
		this.units = new ArrayList<LinkUnit>(units);
		this.password = password;
		this.access = access;
	}

	/**
	 * The link of StandInController's controller: the state's product, with the last four bytes of
	 * its MAC address as fixed address, boot block --boot (default 3) and application version --app
	 * (default 2.30); the units behind it come from --units, a ";"-separated list of
	 * PRODUCT,BOOT,APP,FIXEDADDRESS,LA (see LinkUnit.parse). The password is the state's.
	 */
	public LinkServer(ControllerState state, Map<String, String> options) {
		this(LinkUnit.parse(state.getProductId() + "," + options.getOrDefault("boot", "3") + ","
				+ options.getOrDefault("app", "2.30") + ","
				+ state.getMacAddress().replaceAll("[^0-9A-Fa-f]", "").substring(4)),
				unitsOf(options.getOrDefault("units", "")), state::getPassword, null);
	}

	private static List<LinkUnit> unitsOf(String specs) {
		List<LinkUnit> list = new ArrayList<LinkUnit>();
		for (String spec : specs.split(";")) {
			if (!spec.trim().isEmpty()) {
				list.add(LinkUnit.parse(spec.trim()));
			}
		}
		return list;
	}

	public void setAccessCommands(AccessCommands access) {
		this.access = access;
	}

	/**
	 * Starts listening.
	 *
	 * @param bindAddress the address to listen on
	 * @param port        the port, 0 for any free one
	 * @return the port listened on
	 */
	public int start(String bindAddress, int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(bindAddress));
		Thread acceptor = new Thread(this::acceptLoop, "stand-in link " + server.getLocalPort());
		acceptor.setDaemon(true);
		acceptor.start();
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread t = new Thread(() -> serve(socket), "stand-in link connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		boolean loggedOn = password.get().isEmpty();
		try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0) {
				if (b == '@') {
					frame.reset();
				}
				if (b != '\r') {
					frame.write(b);
					continue;
				}
				String request = frame.toString(StandardCharsets.ISO_8859_1);
				frame.reset();
				if (request.length() < 21 || request.charAt(0) != '@'
						|| !CrcHelper.crcHex(request.substring(0, request.length() - 4)).equalsIgnoreCase(request.substring(request.length() - 4))) {
					continue;
				}
				String command = request.substring(15, 17).toUpperCase(Locale.ROOT);
				String data = request.substring(17, request.length() - 4);
				String body;
				if (command.equals("A1")) {
					loggedOn = data.length() > 2 && decodePassword(data.substring(2)).equals(password.get());
					body = loggedOn ? "0001" : "0000";
				} else if (!loggedOn) {
					body = command.equals("01") ? "00" : null;
				} else {
					body = answer(request.substring(5, 11).toUpperCase(Locale.ROOT), command, data);
				}
				if (body != null) {
					String reply = "%" + request.substring(1, 11) + request.substring(11, 15) + body;
					out.write((reply + CrcHelper.crcHex(reply) + "\r").getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
			}
		} catch (IOException e) {
			// connection ended
		}
	}

	/**
	 * @return the reply after the sequence id (status, then data), or null for no reply
	 */
	synchronized String answer(String destination, String command, String data) {
		if (destination.equals(PROCESSING_ADDRESS)) {
			if (command.equals("93")) {
				autoId();
				return "00";
			}
			if (command.equals("01")) {
				return "00";
			}
			AccessCommands a = access;
			return a == null ? null : a.handle(command, data);
		}
		String card = destination.substring(2, 4);
		String la = destination.substring(4, 6);
		if (card.equals("FF")) {
			if (command.equals("02")) {
				return "00" + controller.fixedAddress + CARD + LinkUnit.hex2(controller.productId);
			}
			if (command.equals("08")) {
				controller.restart();
				for (LinkUnit u : units) {
					u.restart();
				}
			}
			return null;
		}
		if (!destination.startsWith("01") || !card.equals(CARD)) {
			return null;
		}
		if (command.equals("04")) {
			return assignLogicalAddress(data);
		}
		if (la.equals("FF")) {
			if (command.equals("08")) {
				for (LinkUnit u : units) {
					u.restart();
				}
			}
			return null;
		}
		LinkUnit target = la.equals("00") ? controller : unitAt(la);
		if (target == null) {
			return null;
		}
		String mode = target.upgradeMode ? "20" : "00";
		switch (command) {
		case "0A":
			return mode + target.infoLevel();
		case "94":
			return target == controller ? "00" + channelList() : "00";
		case "E0":
			target.upgradeMode = true;
			return "20";
		case "E2":
			if (data.toUpperCase(Locale.ROOT).startsWith("7F")) {
				target.image.clear();
				return mode + "00";
			}
			return mode + "01";
		case "E3":
			return mode + write(target, data);
		case "E4":
		case "08":
			target.restart();
			return "00";
		case "09":
			AccessCommands a = access;
			if (a != null) {
				a.handle("09", "");
			}
			return null;
		default:
			return mode;
		}
	}

	/** Stores one E3 row: 8-hex address, 4-hex byte count, the bytes. */
	private String write(LinkUnit target, String data) {
		try {
			int address = (int) Long.parseLong(data.substring(0, 8), 16);
			int count = Integer.parseInt(data.substring(8, 12), 16);
			if (data.length() != 12 + 2 * count || count == 0) {
				return "01";
			}
			for (int i = 0; i < count; i++) {
				target.image.put(address + i, (byte) Integer.parseInt(data.substring(12 + 2 * i, 14 + 2 * i), 16));
			}
			return "00";
		} catch (RuntimeException e) {
			return "02";
		}
	}

	/** 04: fixed address (8 hex) and new logical address (2 hex) of a unit on the card. */
	private String assignLogicalAddress(String data) {
		if (data.length() != 10) {
			return "01";
		}
		String fa = data.substring(0, 8).toUpperCase(Locale.ROOT);
		for (LinkUnit u : units) {
			if (u.fixedAddress.equals(fa)) {
				u.logicalAddress = data.substring(8, 10).toUpperCase(Locale.ROOT);
				return "00";
			}
		}
		return "01";
	}

	/** 94: the count, then for each unit its logical address, fixed address and product. */
	private String channelList() {
		StringBuilder sb = new StringBuilder(LinkUnit.hex2(units.size()));
		for (LinkUnit u : units) {
			sb.append(u.logicalAddress).append(u.fixedAddress).append(LinkUnit.hex2(u.productId));
		}
		return sb.toString();
	}

	/** 93: every unit without a logical address gets the lowest free one. */
	private void autoId() {
		for (LinkUnit u : units) {
			if (u.logicalAddress.equals("FF")) {
				for (int la = 1; la < 0xFF; la++) {
					if (unitAt(LinkUnit.hex2(la)) == null) {
						u.logicalAddress = LinkUnit.hex2(la);
						break;
					}
				}
			}
		}
	}

	private LinkUnit unitAt(String la) {
		for (LinkUnit u : units) {
			if (u.logicalAddress.equals(la)) {
				return u;
			}
		}
		return null;
	}

	/** The password of an A1 logon: 4 hex digits per character, padded with 0000. */
	private static String decodePassword(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 4 <= hex.length(); i += 4) {
			int c = Integer.parseInt(hex.substring(i, i + 4), 16);
			if (c == 0) {
				break;
			}
			sb.append((char) c);
		}
		return sb.toString();
	}
}
