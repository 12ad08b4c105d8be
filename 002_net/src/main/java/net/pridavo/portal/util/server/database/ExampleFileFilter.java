package net.pridavo.portal.util.server.database;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and the files whose extension is one of those
 * given, ignoring case. Extensions may be given with or without the leading dot.
 */
public class ExampleFileFilter extends FileFilter {
	private final Set<String> extensions = new LinkedHashSet<String>();
	private final String description;

	public ExampleFileFilter(String[] extensions, String description) {
		this.description = description;
		for (String extension : extensions) {
			addExtension(extension);
		}
	}

	public void addExtension(String extension) {
		String ext = extension.toLowerCase();
		extensions.add(ext.startsWith(".") ? ext.substring(1) : ext);
	}

	@Override
	public boolean accept(File f) {
		if (f == null) {
			return false;
		}
		if (f.isDirectory()) {
			return true;
		}

		String name = f.getName();
		int i = name.lastIndexOf('.');
		return i > 0 && i < name.length() - 1 && extensions.contains(name.substring(i + 1).toLowerCase());
	}

	/**
	 * For example "txt (*.txt)".
	 */
	@Override
	public String getDescription() {
		StringBuilder sb = new StringBuilder(description == null ? "" : description);
		sb.append(" (");
		String separator = "";
		for (String ext : extensions) {
			sb.append(separator).append("*.").append(ext);
			separator = ", ";
		}
		sb.append(")");
		return sb.toString();
	}
}
