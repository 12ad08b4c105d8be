/*
 * Keeps one cached, order-preserving view per file name of a simple key=value file, with comment
 * lines kept alongside the keys so the file can be rewritten without losing them. getInstance
 * builds or returns the shared instance, whose constructor resolves the file path and parses it
 * through reload into the properties list and headerComments. Lookups scan that list in order
 * using the case-sensitivity flag. Setters change the list and, when asked, rewrite the whole file
 * through writeToDisk. Every public method that touches the list is synchronized on the instance,
 * except getEntries.
 */
package net.pridavo.portal.util.server.properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * A simple key value properties file parser.
 * This class reads in the comments, empty lines and keeps track of the key values and their
 * ordering, so that they can be written back without loss of this information.
 */
public class PropertiesFile implements PropertiesStore {
	
	private static final Logger 	logger				= LoggerFactory.getLogger(PropertiesFile.class);
	
	/**
	 * Cache keyed by the exact name string passed to getInstance, so names that differ only in
	 * spelling get separate instances.
	 */
	private static final HashMap<String, PropertiesFile>	instances			= new HashMap<String, PropertiesFile>();
	
	/**
	 * Base directory for relative file names, read once when the class loads.
	 */
	private static final String workingDir = System.getProperty("user.dir");
	
	/**
	 * Entries in file order; lookups return the first key that matches.
	 */
	private final List<Property>	properties			= new ArrayList<Property>();
	
	/**
	 * Comment blocks found before the first property, written back ahead of all entries.
	 */
	private final List<StringBuilder>	headerComments			= new ArrayList<StringBuilder>();
	
	private File			file;
	
	private final String	resourceName;
	
	/**
	 * Shared by every holder of this instance; each getInstance call overwrites it.
	 */
	private boolean caseSensitive = false;
	
	private PropertiesFile(final String propertiesFileName) throws FileNotFoundException, IOException {
		this.resourceName = propertiesFileName;
		// A name containing ':' is used as a path as it stands; otherwise "app.properties" becomes
		// "<user.dir>/app.properties".
		if (propertiesFileName.contains(":")) {
			this.file = new File(propertiesFileName);
		}
		else {
			this.file = new File(workingDir + File.separator + propertiesFileName);
		}
		// If no classpath resource has this name, an empty file is created so later writes have a
		// target; createNewFile leaves an existing file alone.
		try(final InputStream in = getClass().getResourceAsStream(propertiesFileName)){
			if (in == null) {
				this.file.createNewFile();
			}
		}
		catch(final Exception e){
			// Opening the resource failed, so the file is still created if it is missing.
			if(!this.file.exists()){
				this.file.createNewFile();
			}
		}

		// Fills properties and headerComments before the instance is cached or returned.
		reload();
	}
	
	public static final synchronized PropertiesFile getInstance(final String propertiesFileName) {
		return getInstance(propertiesFileName, false);
	}

	public static final synchronized PropertiesFile getPropertiesFile(final String propertiesFileName) {
		return getInstance(propertiesFileName);
	}

	/**
	 * A failed construction returns null and caches nothing, so a later call with the same name
	 * tries again.
	 */
	public static final synchronized PropertiesFile getInstance(final String propertiesFileName, final boolean isCaseSensitive) {
		PropertiesFile propertiesFile = instances.get(propertiesFileName);
		if (propertiesFile == null) {
			try {
				propertiesFile = new PropertiesFile(propertiesFileName);
				instances.put(propertiesFileName, propertiesFile);
			}
			catch (final Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		// Applied to cached instances too, so the most recent caller's choice governs every key
		// lookup.
		propertiesFile.caseSensitive = isCaseSensitive;
		return propertiesFile;
	}
	
	private synchronized boolean matchesKey(final String compare1, final String compare2) {
		if(caseSensitive){
			return compare1.equals(compare2);
		} else {
			return compare1.equalsIgnoreCase(compare2);
		}
	}
	
	/**
	 * Returns the trimmed value of the first matching key, or "" when the key is absent.
	 */
	@Override
	public final synchronized String getProperty(final String propertyName) {
		for (final Property property : getEntries()) {
			if (matchesKey(property.getKey(), propertyName)) {
				return property.getValue().trim();
			}
		}
		return "";
	}
	
	/**
	 * Separates a key that is present with an empty value from a missing key, which getProperty
	 * cannot do because both give "".
	 */
	private final synchronized boolean hasProperty(final String propertyName) {
		for (final Property property : getEntries()) {
			if (matchesKey(property.getKey(), propertyName)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public final synchronized String getProperty(final String propertyName, final boolean reloadFromFile) {
		if (reloadFromFile) {
			reload();
		}
		return getProperty(propertyName);
	}
	
	public final synchronized String getProperty(final String propertyName, final String defaultValue) {
		return getOrDefault(propertyName, defaultValue);
	}

	@Override
	public final synchronized String getOrDefault(final String propertyName, final String defaultValue) {
		final boolean reloadFromFile = false;
		return getOrDefault(propertyName, defaultValue, reloadFromFile);
	}
	
	@Override
	public final synchronized String getOrDefault(final String propertyName, final String defaultValue, final boolean reloadFromFile) {
		return getOrDefault(propertyName, defaultValue, "", reloadFromFile);
	}
	
	/**
	 * Returns the stored value if it is non-blank or the key exists, even with an empty value.
	 * Otherwise it adds the default with the comment and always saves to disk, whatever
	 * reloadFromFile was.
	 */
	@Override
	public final synchronized String getOrDefault(final String propertyName, final String defaultValue, final String comment,
			final boolean reloadFromFile) {
		final String propertyValue = getProperty(propertyName, reloadFromFile);
		if ((propertyValue != null) && !propertyValue.trim().equalsIgnoreCase("") || hasProperty(propertyName)) {
			return propertyValue;
		}
		setProperty(propertyName, defaultValue, comment, true);
		return defaultValue;
	}
	
	@Override
	public final synchronized void setProperty(final String propertyName, final String value, final String comment, final boolean saveToDisk) {
		updateProperty(propertyName, null, value, comment, saveToDisk);
	}
	
	/**
	 * When newPropertyName is non-blank, an existing entry is renamed and its value is left
	 * unchanged. If that new name is already taken, the entry under the old name is removed
	 * instead and nothing is added. A missing entry is appended under the new name if one is
	 * given, else under the old name.
	 */
	@Override
	public synchronized void updateProperty(final String propertyName, final String newPropertyName, final String value, final String comment, final boolean saveToDisk) {
		boolean foundDuplicateEntry = false;
		
		// Null, empty or all-space names count as "no rename".
		final boolean isReplacingKey = !( (newPropertyName == null) || (newPropertyName.trim().length() <= 0) );
		if (isReplacingKey) {
			for (final Property property : getEntries()) {
				if (matchesKey(property.getKey(), newPropertyName)) {
					foundDuplicateEntry = true;
					break;
				}
			}
		}
		
		Property currentEntry = null;
		for (final Property property : getEntries()) {
			if (matchesKey(property.getKey(), propertyName)) {
				currentEntry = property;
				break;
			}
		}
		
		if (!foundDuplicateEntry) {
			if (currentEntry == null) {
				final Property tempProperty = new Property();
				// Stored comments are whole comment lines, as the parser keeps them.
				String commentLines = (comment == null) ? "" : comment.trim();
				if (commentLines.length() > 0 && !isCommentLine(commentLines)) {
					commentLines = "# " + commentLines.replace("\n", "\n# ");
				}
				tempProperty.setComment(commentLines.length() > 0 ? commentLines + "\n" : "");
				tempProperty.setKey(isReplacingKey ? newPropertyName : propertyName);
				tempProperty.setValue(value);
				getEntries().add(tempProperty);
			}
			else if (isReplacingKey) {
				currentEntry.setKey(newPropertyName);
			}
			else {
				currentEntry.setValue(value);
			}
		}
		else {
			if (currentEntry != null) {
				getEntries().remove(currentEntry);
			}
		}
		if (saveToDisk) {
			writeToDisk();
		}
			
	}
	
	/**
	 * Changes the value of the first matching key in place, or appends a new entry with no comment
	 * at the end.
	 */
	@Override
	public synchronized void setProperty(final String propertyName, final String value, final boolean saveToDisk) {
		boolean found = false;
		for (final Property property : getEntries()) {
			if (matchesKey(property.getKey(), propertyName)) {
				found = true;
				property.setValue(value);
				break;
			}
		}
		
		if (!found) {
			final Property tempProperty = new Property();
			tempProperty.setComment("");
			tempProperty.setKey(propertyName);
			tempProperty.setValue(value);
			getEntries().add(tempProperty);
		}
		if (saveToDisk) {
			writeToDisk();
		}
		
	}
	
	@Override
	public final synchronized void setProperty(final String propertyName, final String value) {
		setProperty(propertyName, value, true);
	}
	
	public final synchronized void reloadPropertiesFromFile() {
		reload();
	}

	/**
	 * Clears both lists first, so parsed content replaces memory state and unsaved changes are
	 * lost.
	 */
	@Override
	public final synchronized void reload() {
		headerComments.clear();
		getEntries().clear();
		if (this.file != null && this.file.exists()) {
			try {
				logger.debug("Reading properties file from disk. " + file.getName());
				loadFromFile(this.file);
			}
			catch (final Exception ex) {
				logger.error(ex.getMessage(), ex);
				ex.printStackTrace();
			}
		} else {
			// Used only when no file exists on disk; the stream is split on "\n" and parsed by
			// loadFromScanner.
			try(final InputStream in = getClass().getResourceAsStream(resourceName)){
				logger.debug("Reading properties file from disk. " + resourceName);
				final java.util.Scanner fileScanner = new java.util.Scanner(in, "UTF-8");
				fileScanner.useDelimiter("\n");
				loadFromScanner(fileScanner);
				fileScanner.close();
			} catch (IOException e){
				logger.error(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Comment lines gather into a block that is attached to the next property. A blank line before
	 * the first property moves a non-empty block into headerComments. After that, such
	 * a line discards the block. Values are stored untrimmed.
	 */
	private void loadFromFile(final File file) {
		Property tempProperty = null;
		StringBuilder comment = new StringBuilder();
		String[] tempKeyValue = null;
		String tempLine = null, tempKey = null, tempValue = null;
		boolean alreadyFoundValidProperty = false;
		
		FileInputStream fis = null;
		BufferedReader reader = null;
		try {
			fis = new FileInputStream(this.file);
			reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			
			do {
				tempLine = reader.readLine();
				// At end of input, continue jumps to the while condition, which ends the loop.
				if (tempLine == null) {
					continue;
				}
				
				// Comments are checked first, so a comment line containing '=' is never read as a
				// property.
				if (isCommentLine(tempLine)) {
					comment.append(tempLine + "\n");
					continue;
				}
				
				if (isPropertyLine(tempLine)) {
					alreadyFoundValidProperty = true;
					// The limit of 2 keeps later '=' in the value: "url=a=b" gives key "url" and
					// value "a=b".
					tempKeyValue = tempLine.split("=", 2);
					if ((tempKeyValue == null) || (tempKeyValue.length < 2)) {
						System.out.println("Invalid Properties file line : '" + tempLine + "'. Missing key and value.");
						comment = new StringBuilder();
						continue;
					}
					tempKey = tempKeyValue[0].trim();
					tempValue = tempKeyValue[1];
					
					tempProperty = new Property();
					tempProperty.setComment(comment.toString());
					tempProperty.setKey(tempKey);
					tempProperty.setValue(tempValue);
					getEntries().add(tempProperty);
					comment = new StringBuilder();
					continue;
				}
				
				// Non-blank lines that are neither comments nor properties are reported and then
				// dropped, along with any pending comment block.
				if ((tempLine != null) && (tempLine.trim().length() > 0)) {
					System.out.println("Failed to read extra property from file : " + tempLine);
				}
				if (!alreadyFoundValidProperty && (comment.length() > 0)) {
					headerComments.add(comment);
				}
				comment = new StringBuilder();
			}
			while (tempLine != null);
		}
		catch (final FileNotFoundException ex) {
			ex.printStackTrace();
		}
		catch (final IOException ex) {
			ex.printStackTrace();
		}
		finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (fis != null) {
					fis.close();
				}
			}
			catch (final IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Follows the same rules as loadFromFile, except that before the first property every blank or
	 * stray line adds its block to headerComments, even when the block is empty.
	 */
	private void loadFromScanner(final Scanner scanner) {
		Property tempProperty = null;
		StringBuilder comment = new StringBuilder();
		String[] tempKeyValue = null;
		String tempLine = null, tempKey = null, tempValue = null;
		boolean alreadyFoundValidProperty = false;
		while (scanner.hasNext()) {
			tempLine = scanner.next();
			
			if (isCommentLine(tempLine)) {
				comment.append(tempLine + "\n");
				continue;
			}
			
			if (isPropertyLine(tempLine)) {
				alreadyFoundValidProperty = true;
				tempKeyValue = tempLine.split("=", 2);
				if ((tempKeyValue == null) || (tempKeyValue.length < 2)) {
					System.out.println("Invalid Properties file line : '" + tempLine + "'. Missing key and value.");
					comment = new StringBuilder();
					continue;
				}
				tempKey = tempKeyValue[0].trim();
				tempValue = tempKeyValue[1];
				
				tempProperty = new Property();
				tempProperty.setComment(comment.toString());
				tempProperty.setKey(tempKey);
				tempProperty.setValue(tempValue);
				getEntries().add(tempProperty);
				comment = new StringBuilder();
				continue;
			}
			
			if ((tempLine != null) && (tempLine.trim().length() > 0)) {
				System.out.println("Failed to extra property from file : " + tempLine);
			}
			if (!alreadyFoundValidProperty) {
				headerComments.add(comment);
			}
			comment = new StringBuilder();
		}
	}
	
	/**
	 * A line whose first non-blank character is # or ! counts as a comment; null does not.
	 */
	private static boolean isCommentLine(final String text) {
		if (text == null) {
			return false;
		}
		
		if (text.trim().startsWith(" ")) {
			return false;
		}
		
		return text.trim().startsWith("#") || text.trim().startsWith("!");
	}
	
	/**
	 * Any line that contains '=' counts as a property line, including one with an empty key such
	 * as "=x".
	 */
	private static boolean isPropertyLine(final String text) {
		if (text.split("=",2).length == 2) {
			return true;
		}
		
		return text.trim().endsWith("=");
	}
	
	/**
	 * Truncates the file and writes the whole state as UTF-8. I/O errors are logged and not
	 * thrown, so callers cannot tell whether the save worked.
	 */
	private final void writeToDisk() {
		FileOutputStream fileStream;
		try {
			if (!this.file.exists()) {
				this.file.createNewFile();
			}
			
			logger.debug("Writing properties file to disk " + file.getName());
			
			fileStream = new FileOutputStream(this.file);
			try {
				final OutputStreamWriter fileWriter = new OutputStreamWriter(fileStream, "UTF-8");
				writeTo(fileWriter);
				fileWriter.close();
			}
			finally {
				fileStream.close();
			}
		}
		catch (final FileNotFoundException | UnsupportedEncodingException e) {
			logger.error(e.getMessage(), e);
		}
		catch (final IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Writes a blank line before each header block and before each entry. On reload, a blank line
	 * before the first property moves the pending comment into headerComments, and later blank
	 * lines only reset an empty block.
	 */
	private void writeTo(final  OutputStreamWriter fileWriter) throws IOException {
		for (final  StringBuilder headerComment : headerComments) {
			fileWriter.write("\n");
			fileWriter.write(headerComment.toString());
		}
		
		for (final  Property property : getEntries()) {
			fileWriter.write("\n");
			fileWriter.write(property.getComment());
			// Keys and values are trimmed on output: key "a" with value " b " is written as "a =
			// b".
			fileWriter.write((property.getKey().trim() + " = " + property.getValue().trim() + "\n"));
		}
	}

	/**
	 * Returns the live list itself. Callers that change it bypass the instance lock and the disk
	 * write.
	 */
	public List<Property> getEntries() {
		return properties;
	}
	
	@Override
	public void save() {
		writeToDisk();
	}
}
