package net.pridavo.backup;

import java.io.File;

import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Prepares the working directory the application keeps its files in, before anything reads or
 * writes them: libs/ holds the firmware package (libs/firmware.jar, which the Firmware Upgrade
 * tab's Browse replaces) and misc/ the preferences.
 */
public class SystemInitializer {

	private static final Logger LOG = LoggerFactory.getLogger(SystemInitializer.class);

	private static final String[] WORKING_FOLDERS = { "libs", "misc" };

	public SystemInitializer() {
		String workingDir = System.getProperty("user.dir");
		for (String folder : WORKING_FOLDERS) {
			File directory = new File(workingDir, folder);
			if (!directory.isDirectory() && !directory.mkdirs()) {
				LOG.error("Could not create the folder " + directory.getAbsolutePath());
			}
		}
	}
}
