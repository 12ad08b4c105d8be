/*
 * Allows one running instance per port by having the constructor bind a local ServerSocket on that
 * port. If the bind succeeds, a named background thread accepts each connection, closes it at once
 * and runs onAttemptToLaunchNewInstance on the AWT event thread. If the bind fails, the new
 * process connects once to the port to signal the running instance and then exits. Subclasses
 * supply only the callback.
 */
package net.pridavo.portal.util.server.application;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import net.pridavo.portal.util.server.logger.ServerLogger;

import org.apache.log4j.Logger;

public abstract class AbstractSingletonApplication {
	private static final Logger logger = ServerLogger.getLogger(AbstractSingletonApplication.class);
	
	private int applicationInstancePort;

	/**
	 * Static, so this single listener socket is shared by every instance of any subclass in the
	 * JVM.
	 */
	private static ServerSocket serverSocket;

	public abstract void onAttemptToLaunchNewInstance();

	public AbstractSingletonApplication(int applicationInstancePort) {
		this.applicationInstancePort = applicationInstancePort;

		// Runs inside the constructor, so a failed bind ends the process before any subclass
		// constructor body runs.
		initMultiInstanceCheck();
	}

	public void initMultiInstanceCheck() {
		// Check if an instance of the application is already running.
		try {
			serverSocket = new ServerSocket(applicationInstancePort);

			Thread instanceResolver = new Thread() {

				@Override
				public void run() {
					// The outer loop restarts accepting after any exception, and the exception is
					// discarded.
					while (true) {
						try {
							while (true) {
								Socket clientSocket = serverSocket.accept();
								clientSocket.close();
								EventQueue.invokeLater(new Runnable() {
									@Override
									public void run() {
										onAttemptToLaunchNewInstance();
									}
								});

								// Waits one second after each notification, so launch attempts
								// made during the pause wait in the socket backlog.
								Thread.sleep(1000);
							}
						} catch (Exception ex) {

						}
					}
				}
			};

			instanceResolver.setName("InstanceResolver");
			instanceResolver.start();
		} catch (IOException e) {
			StringBuilder builder = new StringBuilder();
			builder.append("Application is probably already started.  If not, check if there is a different applcation using port " 
					+ applicationInstancePort + "\n");
			builder.append("Requesting existing instance to grab focus.");
			logger.info(builder.toString());

			try {
				// The connect-and-close alone is the signal; no data is sent.
				Socket s = new Socket("localhost", applicationInstancePort);
				s.close();
			} catch (IOException ex) {
				logger.error(ex.getMessage(), ex);
			}

			// Exits with code 0 even if the signal connection failed.
			System.exit(0);
		}
	}
}
