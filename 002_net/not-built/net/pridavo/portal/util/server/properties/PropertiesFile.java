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

import net.pridavo.portal.util.server.logger.ServerLogger;

import org.apache.log4j.Logger;

/**
 * Reads and writes name value pair properties files, keeping their comments.
 */
public class PropertiesFile implements PropertiesFileInterface {

    // Logger.
    private static final Logger logger = ServerLogger.getLogger(PropertiesFile.class);
    
    /**
     * Instances are cached by the exact name string passed in. "app.properties" and
     * "./app.properties" give separate instances with separate in-memory lists, even if they reach
     * the same file.
     */
    private static final HashMap<String, PropertiesFile> allPropertiesFiles = new HashMap<String, PropertiesFile>();
    private static final String WORKING_DIR = System.getProperty("user.dir");
    private final List<Property> properties = new ArrayList<Property>();
    private final List<StringBuilder> headerComments = new ArrayList<StringBuilder>();
    private File fileObject;  
    private final String propertiesFileName;    
    private boolean isCaseSensitive = false;
    
    /**
     * Private constructor to read PropertiesFile object.
     */
    private PropertiesFile(String propertiesFileName) throws FileNotFoundException, IOException {
        
        // Set the properties file name.
        this.propertiesFileName = propertiesFileName;

        // Check if the argument is full path.
        if (propertiesFileName.contains(":")) {
            // A name containing ':' is taken as an absolute path, such as
            // "C:\conf\app.properties". Any other name is resolved against the working directory,
            // which is read once when the class loads.
            this.fileObject = new File(propertiesFileName);
        } else {
            this.fileObject = new File(WORKING_DIR + File.separator + propertiesFileName);
        }

        // Create the file if no resource with this name exists.
        try (InputStream in = getClass().getResourceAsStream(propertiesFileName)) {
            // An empty file is created on disk only when no classpath resource of that name
            // exists. If the resource exists and the file does not, nothing is created, and
            // reloading falls back to the resource.
            if (in == null) {
                this.fileObject.createNewFile();
            }
        } catch (Exception ex) {
            // If file does not exist, create it.
            if (!this.fileObject.exists()) {
                // createNewFile is only called when the file is missing, so existing contents are
                // kept.
                this.fileObject.createNewFile();
            }
        }

        // Load properties from the properties file.
        reloadPropertiesFromFile();
    }
    
    public final static synchronized PropertiesFile getPropertiesFile(String propertiesFileName) {
        return getPropertiesFile(propertiesFileName, false);
    }
    
    /**
    * Gets the contents of the name value pair properties file.
    */
   public final static synchronized PropertiesFile getPropertiesFile(String propertiesFileName, boolean isCaseSensitive) {

       // Check if properties file already exists on memory.
       PropertiesFile propertiesFile = allPropertiesFiles.get(propertiesFileName);
       boolean isPropertiesFileNotOnMemory = (propertiesFile == null);

       if (isPropertiesFileNotOnMemory) {
           try {
               propertiesFile = new PropertiesFile(propertiesFileName);
               allPropertiesFiles.put(propertiesFileName, propertiesFile);
           } catch (Exception e) {
               e.printStackTrace();
               // A failed load is not cached, so the next call tries again. Callers must handle
               // null.
               return null;
           }
       }

       // Set case sensitive.
       propertiesFile.isCaseSensitive = isCaseSensitive;
       
       return propertiesFile;
   }
   
   /**
    * Tests if string matches compare string. Case sensitivity is set in getPropertiesFile.
    * @param compare1 String 1.
    * @param compare2 String 2.
    * @return true Matching strings. False otherwise.
    */
   private synchronized boolean isMatch(String compare1, String compare2) {
       // The default is false, so "Port" and "port" match the same entry unless a caller asked for
       // case sensitivity.
       if (isCaseSensitive) {
           return compare1.equals(compare2);
       } else {
           return compare1.equalsIgnoreCase(compare2);
       }
   }
    
   /**
    * Gets the property.
    * 
    * @param propertyName Property name.
    * @return The retrieved property. Empty if no property is found.
    */
   @Override
   public final synchronized String getProperty(String propertyName) {
       // Search for the property to get.
       for (Property property : getProperties()) {
           if (isMatch(property.getKey(), propertyName)) {
               // When keys repeat, the first matching entry wins. The value is trimmed, so a
               // missing key and a key with a blank value both give "". Callers that need to tell
               // them apart also check isKeyInProperties.
               return property.getValue().trim();
           }
       }
       
       return "";
   }
   
   /**
    * Check if key is in properties.
    * 
    * @param propertyName Property key.
    * @return true if property name exists. False otherwise.
    */
   private final synchronized boolean isKeyInProperties(String propertyName) {
       // Search for the property to check.
       for (Property property : getProperties()) {
           if (isMatch(property.getKey(), propertyName)) {
               return true;
           }
       }
       
       return false;
   }
   
   /**
    * Gets the property.
    * 
    * @param propertyName Property name.
    * @param reloadFromFile true to reload property file from disk. False to get property directly from memory.
    * @return The retrieved property. Empty if no property is found.
    */
   @Override
   public final synchronized String getProperty(String propertyName, boolean reloadFromFile) {
       
       // Reload from disk.
       if (reloadFromFile) {
           // Reloading discards in-memory changes that were made with write set to false and not
           // yet saved.
           reloadPropertiesFromFile();
       }
       
       return getProperty(propertyName);
   }
   
   /**
    * Gets a property value.
    * If the property does not exist, it is added using the default value.
    * 
    * @param propertyName Property name.
    * @param defaultValue Default value for the property if it has no value.
    * @return Property value.
    */
   @Override
   public final synchronized String getProperty(String propertyName, String defaultValue) {
       // Default reload from file is false.
       return getProperty(propertyName, defaultValue, false);
       
   }
       
   /**
    * Gets a property value.
    * If the property does not exist, it is added using the default value.
    * 
    * @param propertyName Property name.
    * @param defaultValue Default value for the property if it has no value.
    * @param reloadFromFile If true, reload file from disk. False otherwise.
    * @return Property value.
    */
   @Override
   public final synchronized String getProperty(String propertyName, String defaultValue, boolean reloadFromFile) {
      
       // Default comment is empty.
       return getProperty(propertyName, defaultValue, "", reloadFromFile);
       
   }
   
   /**
    * Gets a property value.
    * If the property does not exist, it is added using the default value.
    * 
    * @param propertyName Property name.
    * @param defaultValue Default value for the property if it has no value.
    * @param comment Comment for property.
    * @param reloadFromFile If true, reload file from disk. False otherwise.
    * @return Property value.
    */
   @Override
   public final synchronized String getProperty(String propertyName, String defaultValue, String comment, boolean reloadFromFile) {
       // Get the value from properties file.
       String propertyValue = getProperty(propertyName, reloadFromFile);
       
       // Check if property already exists.
       boolean isPropertyAlreadyInPropertiesFile = (propertyValue != null && !propertyValue.trim().equalsIgnoreCase(""));
       // A key that is present with a blank value returns "" and is not overwritten. Only a key
       // absent from memory gets the default, and that default is written to disk at once.
       if ((isPropertyAlreadyInPropertiesFile || isKeyInProperties(propertyName))) {
           return propertyValue;
       }
       
       // Set the new property in memory and write to disk.
       boolean write = true;
       setProperty(propertyName, defaultValue, comment, write);

       return defaultValue;
   }

   /**
    * Sets the property .
    * 
    * @param propertyName Name of property.
    * @param value Property value.
    * @param comment Comment for the property.
    * @param write Flags if property file should be written to disk after setting specified property. True should be
    *              passed here, if this is not part of bulk update of properties.
    */
   @Override
   public synchronized final void setProperty(String propertyName, String value, String comment, boolean write) {
       // Note propertyName and newPropertyName are different.
       setProperty(propertyName, null, value, comment, write);
   }
   
   /**
    * Sets a property value in memory and on disk.
    * 
    * @param propertyName New or existing property name.
    * @param newPropertyName New name for the property.
    * @param value Property value.
    * @param write Flags if property file should be written to disk after setting specified property. True should be
    *              passed here, if this is not part of bulk update of properties.
    */
   @Override
   public synchronized void setProperty(String propertyName, String newPropertyName, String value, String comment, boolean write) {

       // Search for the property to replace.
       boolean foundExistingSetting = false;       

       // New property name specified and it already exists on file.
       boolean isReplacingKey = (newPropertyName != null && newPropertyName.trim().length() > 0);
       // A rename target that already exists wins: the entry under propertyName is removed and
       // value is not applied. Otherwise an existing entry is renamed in place, keeping its value
       // and position. A missing entry is added at the end under the new name with value.
       if (isReplacingKey) {
           for (Property property : getProperties()) {
               if (isMatch(property.getKey(), newPropertyName)) {
                   foundExistingSetting = true;
                   break;
               }
           }
       }
       
       // Checks if property exists.
       Property currentEntry = null;
       for (Property property : getProperties()) {
           if (isMatch(property.getKey(), propertyName)) {
               currentEntry = property;
               break;
           }
       }

       // New property name either not specified or not yet on file.
       if (!foundExistingSetting) {
           if (currentEntry == null) {
               // If propertyname does not exists, we add it.
               Property tempProperty = new Property();
               // Stored comments are whole comment lines, as the parser keeps them.
               String commentLines = (comment == null) ? "" : comment.trim();
               if (commentLines.length() > 0 && !isPropertiesFileComment(commentLines)) {
                   commentLines = "# " + commentLines.replace("\n", "\n# ");
               }
               tempProperty.setComment(commentLines.length() > 0 ? commentLines + "\n" : "");
               tempProperty.setKey(isReplacingKey ? newPropertyName : propertyName);
               tempProperty.setValue(value);
               getProperties().add(tempProperty);
           } else {
               if (isReplacingKey) {
                   currentEntry.setKey(newPropertyName);
               } else {
                   currentEntry.setValue(value);
               }
           }
       } else {
           // If new property name already exists, we remove old setting.
           if (currentEntry != null) {
               getProperties().remove(currentEntry);
           }               
       }
       
       // Save to disk.
       if (write) {
           writeFileToDisk();
       }
   }

   /**
    * Sets the property .
    * 
    * @param propertyName Name of property.
    * @param value Property value.
    * @param write Flags if property file should be written to disk after setting specified property. True should be
    *              passed here, if this is not part of bulk update of properties.
    */
   @Override
   public synchronized void setProperty(String propertyName, String value, boolean write) {
      
       // Search for the property to replace.
       boolean found = false;
       for (Property property : getProperties()) {
           if (isMatch(property.getKey(), propertyName)) {
               found = true;
               property.setValue(value);
               break;
           }
       }
       
       // If propertyname does not exists, we add it.
       if (!found) {
           // A key that is not found is appended after all keys read from the file, with an empty
           // comment.
           Property tempProperty = new Property();
           tempProperty.setComment("");
           tempProperty.setKey(propertyName);
           tempProperty.setValue(value);
           getProperties().add(tempProperty);
       }
       
       // Save to disk.
       if (write) {
           writeFileToDisk();
       }
      
   }

   /**
    * Sets a property value to disk.
    * 
    * @param propertyName Property name.
    * @param value Property value.
    */
   @Override
   public final synchronized void setProperty(String propertyName, String value) {
       // Set to write to disk.
       boolean write = true;
       setProperty(propertyName, value, write);
   }

   /**
    * Clearing happens before parsing, so if parsing fails the instance is left empty or partly
    * filled instead of keeping its previous values.
    */
   @Override
   public final synchronized void reloadPropertiesFromFile() {
       // Reinitialize header comments.
       headerComments.clear();

       // Clear the list.
       getProperties().clear();

       if (this.fileObject != null && this.fileObject.exists()) {
           // File object found in disk.
           try {
               logger.debug("Reading properties file from disk. " + this.fileObject.getName());

               parsePropertiesFile(this.fileObject);

           } catch (Exception ex) {
               logger.error(ex.getMessage(), ex);
               ex.printStackTrace();
           }

       } else {
           // File object not found in disk. Resource will be used.
           try (InputStream in = getClass().getResourceAsStream(this.propertiesFileName)) {
               logger.debug("Reading properties file from disk. " + this.propertiesFileName );
               Scanner fileScanner = new Scanner(in, "UTF-8");
               // With "\n" as the delimiter, lines from a file with "\r\n" endings keep a trailing
               // '\r'. Trimming on read and write removes it from keys and values.
               fileScanner.useDelimiter("\n");

               parsePropertiesFile(fileScanner);

               fileScanner.close();

           } catch ( IOException e) {
               logger.error( e.getMessage(), e);
           }
       }
   }
   
   private void parsePropertiesFile(File file) {
       
       // Variable definition.
       Property tempProperty = null;

       StringBuilder comment = new StringBuilder();
       String tempLine = null;
       String tempKeyValue[] = null;
       String tempKey = null;
       String tempValue = null;
       
       // Note if a valid property has been found, the temporary comments are not header comments.
       boolean alreadyFoundValidProperty = false;         

       FileInputStream fis = null;
       BufferedReader reader = null;
       try {
           fis = new FileInputStream(this.fileObject);
           // Read the file as UTF-8.
           reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
       
           while (true) {
               tempLine = reader.readLine();

               // Stop reading file if it is null.
               if (tempLine == null) {
                   break;
               }

               // Comment lines are tested before key/value lines, so "# a=b" stays a comment.
               // Comment lines collect in a buffer that becomes the comment of the next property.
               // When a blank or unrecognized line comes first, the buffer goes to the header
               // comments if no property has been read yet, and is dropped otherwise. For example,
               // "# a", a blank line, then "k=v" gives the header "# a\n" and k with an empty
               // comment.
               if (isPropertiesFileComment(tempLine)) {
                   // If comment line then append it to the comment buffer.
                   comment.append(tempLine + "\n");
               } else if (isPropertiesFileKeyValue(tempLine)) {
                   // Found a valid property. No more header comments.
                   alreadyFoundValidProperty = true;

                   // If key value pair, then create a new property.
                   tempKeyValue = tempLine.split("=", 2);
                   // The split with limit 2 keeps any further '=' in the value: "url=a=b" gives
                   // key "url" and value "a=b", and "k=" gives key "k" and an empty value.
                   if (tempKeyValue != null && tempKeyValue.length >= 2) {
                       tempKey = tempKeyValue[0].trim();
                       // Only the key is trimmed here. The value keeps its spaces until it is read
                       // or written.
                       tempValue = tempKeyValue[1];
                       tempProperty = new Property();
                       tempProperty.setComment(comment.toString());
                       tempProperty.setKey(tempKey);
                       tempProperty.setValue(tempValue);
                       getProperties().add(tempProperty);

                       // Reinitialize the string builder for the comment.
                       comment = new StringBuilder();
                   } else {
                       System.out.println("Invalid Properties file line : '" + tempLine + "'. Missing key and value.");

                       // Reinitialize the string builder for the comment.
                       comment = new StringBuilder();
                   }
               } else {
                   // Log the line of text if the line is not empty.
                   if (tempLine != null && tempLine.trim().length() > 0) {
                       System.out.println("Failed to read extra property from file : " + tempLine);
                   }

                   // If header comments are being found and there was no valid property yet on file.
                   if (!alreadyFoundValidProperty && comment.length() > 0) {
                       headerComments.add(comment);
                   }

                   // Reinitialize the string builder for the comment.
                   comment = new StringBuilder();
               }
           }
       } catch (FileNotFoundException ex) {
           ex.printStackTrace();
       } catch (IOException ex) {
           ex.printStackTrace();
       } finally {
           try {
               if (reader != null) {
                   reader.close();
               }
               if (fis != null) {
                   fis.close();
               }
           } catch (IOException ex) {
               ex.printStackTrace();
           }
       }
   }

   private void parsePropertiesFile(Scanner scanner) {
       
       // Variable definition.
       Property tempProperty = null;

       StringBuilder comment = new StringBuilder();
       String tempLine = null;
       String tempKeyValue[] = null;
       String tempKey = null;
       String tempValue = null;
       
       // Note a valid property has been found, the temporary comments are not header comments.
       boolean alreadyFoundValidProperty = false;          

       while (scanner.hasNext()) {
           tempLine = scanner.next();

           // Same line rules as the file parser: comments are tested first, and the buffered
           // comment goes to the next property, to the header before the first property, or is
           // dropped.
           if (isPropertiesFileComment(tempLine)) {
               // If comment line then append it to the comment buffer.
               comment.append(tempLine + "\n");
           } else if (isPropertiesFileKeyValue(tempLine)) {
               // Found a valid property. No more header comments.
               alreadyFoundValidProperty = true;

               // If key value pair, then create a new property.
               tempKeyValue = tempLine.split("=", 2);
               if (tempKeyValue != null && tempKeyValue.length >= 2) {
                   tempKey = tempKeyValue[0].trim();
                   tempValue = tempKeyValue[1];
                   tempProperty = new Property();
                   tempProperty.setComment(comment.toString());
                   tempProperty.setKey(tempKey);
                   tempProperty.setValue(tempValue);
                   getProperties().add(tempProperty);

                   // Reinitialize the string builder for the comment.
                   comment = new StringBuilder();
               } else {
                   System.out.println("Invalid Properties file line : '" + tempLine + "'. Missing key and value.");

                   // Reinitialize the string builder for the comment.
                   comment = new StringBuilder();
               }
           } else {
               // Log the line of text if the line is not empty.
               if (tempLine != null && tempLine.trim().length() > 0) {
                   System.out.println("Failed to extra property from file : " + tempLine);
               }

               // If header comments are being found and there was no valid property yet on file.
               if (!alreadyFoundValidProperty) {
                   headerComments.add(comment);
               }

               // Reinitialize the string builder for the comment.
               comment = new StringBuilder();
           }
       }
   }
   
    /**
    * Checks if the given line is a comment line.
    * 
    * @param text Line of text.
    * @return true if the line starts with '#' or '!'. False otherwise.
    */
    private static boolean isPropertiesFileComment(String text) {

        if (text == null) {
            return false;
        }

        if (text.trim().startsWith(" ")) {
            return false;
        }

        return (text.trim().startsWith("#")) || (text.trim().startsWith("!"));
    }

    private static boolean isPropertiesFileKeyValue(String text) {
        // Only '=' separates key and value. Lines such as "key: value" or "key value" fall through
        // to the unrecognized branch and are not kept. Escapes and continuation lines are not
        // handled.
        if (text.split("=", 2).length == 2) {
            return true;
        }

        if (text.trim().endsWith("=")) {
            return true;
        }

        return false;
    }
 
   /**
    * Writes to the disk file even when the properties were loaded from a classpath resource. After
    * the first write, reloads read the disk file instead of the resource.
    */
   private final void writeFileToDisk() {
      
       try {      
           // If file does not exist.
           if (this.fileObject.exists() == false) {
               // Create file.
               this.fileObject.createNewFile();
           }
           
           logger.debug("Writing properties file to disk " + this.fileObject.getName());
           
           // FileOutputStream truncates the file before anything is written. The whole content is
           // rebuilt from memory, so edits made on disk since the last reload are overwritten.
           try (FileOutputStream fileStream = new FileOutputStream(this.fileObject);
                   OutputStreamWriter fileWriter = new OutputStreamWriter(fileStream, "UTF-8")) {
               this.writeFileToDisk(fileWriter);
           }
       } catch (FileNotFoundException | UnsupportedEncodingException e) {
            logger.error(e.getMessage(), e );
       } catch (IOException e) {
            logger.error( e.getMessage(), e);
       }
   }
   
   private void writeFileToDisk(OutputStreamWriter fileWriter) throws IOException {

       // Write header comments.
       for (StringBuilder headerComment : headerComments) {
           fileWriter.write("\n");
           fileWriter.write(headerComment.toString());
       }
       
       for (Property property : getProperties()) {
           fileWriter.write("\n");
           fileWriter.write(property.getComment());
           // Keys and values are trimmed and joined with " = ", and each entry is preceded by a
           // blank line. Spacing in the file is therefore reset on every write, and leading or
           // trailing spaces in a value are not kept.
           fileWriter.write(property.getKey().trim() + " = " + property.getValue().trim() + "\n");
       }
   }

   /**
    * Returns the live list, not a copy. Changes made through it bypass the synchronized methods
    * and are written on the next save.
    */
   public List<Property> getProperties() {
    return properties;
}

@Override
public void writePropertiesFile() {
    writeFileToDisk();
}

    
   
}
