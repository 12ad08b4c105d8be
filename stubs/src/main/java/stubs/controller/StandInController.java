package stubs.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: an APLITE access controller on this machine, for the device tool. One program with
 * one ControllerState; it starts the UDP discovery responder (and the other parts of the
 * controller). Arguments are "--name value" pairs, all optional:
 * <pre>
 *   --address 127.0.0.1        address to listen on (each stand-in its own loopback address)
 *   --broadcast 127.255.255.255  broadcast address the discovery responder also listens on
 *   --discovery-port 10500     UDP discovery port (0 = any free port)
 *   --link-port 10001          TCP link port, reported as the host port
 *   --mac 00-1A-00-00-00-01  --hostname aplite  --ip (the address)  --mask 255.0.0.0
 *   --gateway 127.0.0.1  --dns 0.0.0.0  --web-port 80  --dhcp false
 *   --product APLITE-2D  --product-id 177  --serial 100001  --version 1.0
 *   --password 12345  --group Main  --term-port 10008
 *   --boot 3  --app 2.30       the controller's boot block and application version on the link
 *   --units "210,2,1.05,00A1B2D1,01;40,1,1.10,00A1B2D2,02"  units behind it (LinkUnit.parse)
 *   --tables site-a.txt        starting access tables: a file, or site-a.txt / site-b.txt (AccessTables)
 * </pre>
 */
public class StandInController {

	public static void main(String[] args) throws Exception {
		Map<String, String> options = parse(args);
		ControllerState state = new ControllerState(options);
		int discoveryPort = new DiscoveryResponder(state).start(options.getOrDefault("broadcast", "127.255.255.255"),
				state.getDiscoveryPort());
		LinkServer link = new LinkServer(state, options);
		link.setAccessCommands(new AccessTables(state, options.getOrDefault("tables", "site-a.txt")));
		link.start(state.getAddress(), state.getLinkPort());
		System.out.println("Stand-in controller " + state.getProductName() + " " + state.getMacAddress() + " on "
				+ state.getAddress() + ", discovery UDP port " + discoveryPort);
		Thread.currentThread().join();
	}

	/**
	 * @return the values of "--name value" pairs by name
	 */
	static Map<String, String> parse(String[] args) {
		Map<String, String> options = new HashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (!args[i].startsWith("--")) {
				throw new IllegalArgumentException("Expected --name value, got " + args[i]);
			}
			options.put(args[i].substring(2), args[i + 1]);
		}
		return options;
	}
}
