package net.pridavo.portal.util.server.instance;

import java.io.File;
import java.io.IOException;

import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Makes a jar's classes and resources available to the application's class loader, which is
 * where the code looks resources up (Class.getResourceAsStream).
 * <p>
 * Since Java 9 the application class loader can no longer be extended at run time, so a jar is
 * loadable only when the class path the program was started with names it (the README's run
 * command names libs/firmware.jar). addJar checks that it does.
 */
public class ClassPathLoader {

	private static final Logger LOG = LoggerFactory.getLogger(ClassPathLoader.class);

	private ClassPathLoader() {
	}

	/**
	 * @param path the jar file; a jar that does not exist is skipped
	 * @throws IOException if the jar exists but is not on the class path, so its resources can't
	 *         be loaded
	 */
	public static void addJar(String path) throws IOException {
		File jar = new File(path);
		if (!jar.isFile()) {
			LOG.debug("No jar to load at " + path);
			return;
		}

		String canonicalJar = jar.getCanonicalPath();
		for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
			if (!entry.isEmpty() && new File(entry).getCanonicalPath().equals(canonicalJar)) {
				LOG.info("Loading resources from " + canonicalJar);
				return;
			}
		}
		throw new IOException(canonicalJar + " is not on the class path; start the program with it on the class path to load it");
	}
}
