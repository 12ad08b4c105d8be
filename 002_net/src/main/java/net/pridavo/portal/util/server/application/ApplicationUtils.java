package net.pridavo.portal.util.server.application;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Application-wide actions.
 */
public final class ApplicationUtils {

	private ApplicationUtils() {
	}

	/**
	 * Starts this program again with the command line it was started with, then ends this JVM.
	 * Throws when the command line can't be read or the new process can't start.
	 */
	public static void restartApplication() throws IOException {
		final ProcessHandle.Info info = ProcessHandle.current().info();
		final List<String> command = new ArrayList<String>();
		command.add(info.command().orElseThrow(() -> new IOException("Command line of this process is unknown")));
		command.addAll(Arrays.asList(info.arguments().orElse(new String[0])));
		new ProcessBuilder(command).inheritIO().start();
		System.exit(0);
	}
}
