/*
 * Keeps one running copy of an application per port by binding a server socket on it. If binding
 * succeeds, a background thread accepts connections forever, closes each one and runs
 * onOtherInstanceStarted on the AWT event thread. If binding fails, the process connects to the
 * port once to notify the running copy and then exits the JVM.
 */
package net.pridavo.portal.util.server.instance;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

public abstract class InstanceGuard {

	private static final Logger log = LoggerFactory.getLogger(InstanceGuard.class);

	private int port;

	private static ServerSocket serverSocket;

	public InstanceGuard(int applicationInstancePort) {
		this.port = applicationInstancePort;

		// Binding happens inside the constructor, so a process that loses the port exits before
		// the constructor returns.
		startListening();
	}

	public abstract void onOtherInstanceStarted();

	public void startListening() {
		try {
			serverSocket = new ServerSocket(this.port);

			Thread instanceResolver = new Thread() {
				@Override
				public void run() {
					while (true) {
						try {
							Socket clientSocket = serverSocket.accept();

							clientSocket.close();

							EventQueue.invokeLater(new Runnable() {
								@Override
								public void run() {
									onOtherInstanceStarted();
								}
							});

							// Connections are handled one at a time with this pause, so bursts
							// still trigger the callback for each connection, at most once per
							// second.
							Thread.sleep(1000);
						} catch (Exception ex) {
						}
					}
				}
			};
			instanceResolver.setName("InstanceResolver");
			instanceResolver.start();

		} catch (IOException e) {
			StringBuilder builder = new StringBuilder();

			builder.append("Application is probably already started.  If not, check if there is a different applcation using port " + port + "\n");
			builder.append("Requesting existing instance to grab focus.");

			log.info(builder.toString());
			try {
				Socket s = new Socket("localhost", this.port);

				s.close();
			} catch (IOException ex) {
				log.error(ex.getMessage(), ex);
			}

			System.exit(0);
		}
	}
}
