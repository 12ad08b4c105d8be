/*
 * Backs up a controller's configuration to a local .bak file and restores it to the controller. A
 * backup clears and rebuilds eight in-memory tables, loads each from the controller through the
 * CommsManager, joins their CSV text in a fixed order and writes it to a folder chosen by the user
 * or to the working directory. A restore asks for maintenance mode, reads the file line by line
 * into fresh tables, clears the controller, sets fast polling to false, uploads every table, runs
 * auto-id and reboots. The tables map and lastBackupPath are shared between both paths, so a
 * restore on a manager that has already written a backup reads that file without asking. Progress,
 * errors and start/finish events go to the BackupListener, and every step blocks the calling
 * thread.
 */
package net.pridavo.backup;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Credentials;
import net.pridavo.portal.protocol.server.access.AccessGroup;
import net.pridavo.portal.protocol.server.access.Action;
import net.pridavo.portal.protocol.server.access.Controller;
import net.pridavo.portal.protocol.server.access.DataTable;
import net.pridavo.portal.protocol.server.access.Holiday;
import net.pridavo.portal.protocol.server.access.ReasonCode;
import net.pridavo.portal.protocol.server.access.Reader;
import net.pridavo.portal.protocol.server.access.Tagholder;
import net.pridavo.portal.protocol.server.access.Terminal;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;
import net.pridavo.portal.protocol.server.frame.PortalFrame;
import net.pridavo.portal.util.hex.HexString;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Holds no locks, and its methods run in sequence on the caller's thread, including the Swing
 * dialogs and the 90 second reboot wait.
 */
public class BackupRestoreManager {

  /**
   * Read once when the class loads; it is the first part of each manually named backup file.
   */
  private static final String fileNamePrefix = AppLauncher.getBackupPrefix();
  private static String dateFormatPattern  = "yyyy-MM-dd(HHmmss)";
  /**
   * Gives names such as prefix_SiteName_yyyy-MM-dd(HHmmss).bak. Each manager has its own formatter
   * instance.
   */
  private final SimpleDateFormat  dateFormat = new SimpleDateFormat(dateFormatPattern);

  /**
   * Set to true for the duration of uploadTables and passed to each table's sendAll.
   */
  private boolean uploadInProgress = false;
  private Logger logger = LoggerFactory.getLogger(BackupRestoreManager.class);
  private JFrame parentFrame = AppLauncher.getInjector().getInstance(Credentials.class).getMainFrame();
  /**
   * Set by writeBackupFile. When it is non-null, restoreFromFile uses this path instead of opening
   * a file chooser.
   */
  private String lastBackupPath = null;
  /**
   * Keyed by table class. initialiseTables rebuilds it before every load or restore, and the load
   * order follows HashMap iteration, which is not fixed.
   */
  private HashMap<Class<?>, DataTable<?>> tables = new HashMap<Class<?>, DataTable<?>>();
  private CommsManager commsManager = null;
  private BackupListener listener;
  private boolean automaticProcess;
  private DiscoveredDevice selectedEthernetDevice = null;

  /**
   * commsManager must be non-null, because its toString is used in the log line before any field
   * is set.
   */
  public BackupRestoreManager(BackupListener listener, CommsManager commsManager, boolean automaticProcess, DiscoveredDevice selectedEthernetDevice) {
    logger.info("Controller data backup/restore manager created for " + commsManager.toString());
    this.commsManager = commsManager;
    this.listener = listener;
    this.automaticProcess = automaticProcess;
    this.selectedEthernetDevice = selectedEthernetDevice;
  }

  /**
   * Each exception is logged and swallowed here, so callers only see backupStarted and
   * backupFinished, and backupFinished is sent even when a step fails.
   */
  public void performBackup() {

    try {
      logger.info("controller data backup process started.");
      listener.backupStarted();
      
      // The tables must be fresh before loading, because load adds the controller's records to
      // whatever the tables already hold.
      initialiseTables();
      loadTablesFromController();
      backup(automaticProcess);
      
    } catch (Exception e) {
      logger.error(e.getMessage(),e);
    } finally {
      listener.backupFinished();
    }
  }


  /**
   * There is no catch here. Both called methods handle their own exceptions, and restoreFinished
   * is still sent from the finally block.
   */
  public void performRestore(){
    try {
      logger.info("controller data restore process started.");
      listener.restoreStarted();
      
      // A refused or failed request is only reported, so the restore goes on even when the
      // controller did not enter maintenance mode.
      enterMaintenanceMode();
      restoreFromFile();
    } finally {
      listener.restoreFinished();
    }
  }
  

  /**
   * The old tables are emptied before they are dropped, and then exactly one new, empty table is
   * put in for each of the eight record types.
   */
  private void initialiseTables() {
    
    logger.info("Initialising in memory table placeholders to load controller data into.");
    listener.reportProgress(AppLauncher.getLocalised("Initialising in memory tables"));
    Set<Class<?>> keys = tables.keySet();
    for (Class<?> key:keys){
      DataTable<?> table = tables.get(key);
      table.clearEntries();
    }
    tables.clear();
    
    
    tables.put(Controller.class, new Controller());
    tables.put(Holiday.class, new Holiday());
    tables.put(ReasonCode.class, new ReasonCode());
    tables.put(Terminal.class, new Terminal());
    tables.put(Reader.class, new Reader());
    tables.put(AccessGroup.class, new AccessGroup());
    tables.put(Tagholder.class, new Tagholder());
    tables.put(Action.class, new Action());
  }


  /**
   * Attempts to upload all in memory table records to the controller
   * @throws Exception
   */
  private void uploadTables() throws Exception {
    
    logger.info("Uploading all tables from memory to controller.");
    
    // The flag goes back to false only when all eight sends return. An exception from a sendAll
    // leaves it true.
    uploadInProgress = true;
                
    // The controller table is sent last, after holidays, reason codes, terminals, readers, access
    // groups, tagholders and actions. Each progress line gives the record count that is about to
    // be sent.
    logger.info("Uploading holiday records");
    listener.reportProgress(AppLauncher.getLocalisedFormatted("Restoring {0} {1} records", tables.get(Holiday.class).getEntries().size(), AppLauncher.getLocalised("holiday")));
    tables.get(Holiday.class).sendAll(commsManager, uploadInProgress);

    logger.info("Uploading reason code records");
    listener.reportProgress(AppLauncher.getLocalisedFormatted("Restoring {0} {1} records", tables.get(ReasonCode.class).getEntries().size(), AppLauncher.getLocalised("reason code")));
    tables.get(ReasonCode.class).sendAll(commsManager, uploadInProgress);

    logger.info("Uploading terminal records");
    listener.reportProgress(AppLauncher.getLocalisedFormatted("Restoring {0} {1} records", tables.get(Terminal.class).getEntries().size(), AppLauncher.getLocalised("terminal")));
    tables.get(Terminal.class).sendAll(commsManager, uploadInProgress);

    logger.info("Uploading reader records");
    listener.reportProgress(AppLauncher.getLocalisedFormatted("Restoring {0} {1} records", tables.get(Reader.class).getEntries().size(), AppLauncher.getLocalised("reader")));
    tables.get(Reader.class).sendAll(commsManager, uploadInProgress);

    logger.info("Uploading access group records");
    listener.reportProgress(AppLauncher.getLocalisedFormatted("Restoring {0} {1} records", tables.get(AccessGroup.class).getEntries().size(), AppLauncher.getLocalised("access group")));
    tables.get(AccessGroup.class).sendAll(commsManager, uploadInProgress);

    logger.info("Uploading tagholder records");
    listener.reportProgress(AppLauncher.getLocalisedFormatted("Restoring {0} {1} records", tables.get(Tagholder.class).getEntries().size(), AppLauncher.getLocalised("tagholder")));
    tables.get(Tagholder.class).sendAll(commsManager, uploadInProgress);

    logger.info("Uploading action records");
    listener.reportProgress(AppLauncher.getLocalisedFormatted("Restoring {0} {1} records", tables.get(Action.class).getEntries().size(), AppLauncher.getLocalised("System Event")));
    tables.get(Action.class).sendAll(commsManager, uploadInProgress);

    logger.info("Uploading controller record");
    listener.reportProgress(AppLauncher.getLocalisedFormatted("Restoring {0} {1} records", tables.get(Controller.class).getEntries().size(), AppLauncher.getLocalised("controller")));
    tables.get(Controller.class).sendAll(commsManager, uploadInProgress);
                
    uploadInProgress = false;
                
  }

	/**
	 * Fills each table from the controller with load(commsManager, true), then reports how many
	 * records that table now holds. An exception from any load stops the loop and goes up to
	 * performBackup.
	 */
	private void loadTablesFromController() throws Exception {
    
    logger.info("Loading data from controller into memory.");
    Set<Class<?>> keys = tables.keySet();
    
    for (Class<?> key:keys) {
      DataTable<?> table = tables.get(key);
      logger.info("Loading " + table.getTypeName() + " records from controller.");
      table.load(commsManager, true);
      listener.reportProgress(AppLauncher.getLocalisedFormatted(
              "{0} records retrieved from {1} table",
              table.getEntries().size(),
              AppLauncher.getLocalised(table.getTypeName())));
    }
    
    
  }


  /**
   * Creates backup file and saves it to the selected directory
   */
  public void backup(boolean automaticProcess){
    // Passes the flag straight through. The caller chooses it, and it need not match the
    // automaticProcess field.
    createBackup(automaticProcess);
  }
  

  /**
   * Creates backup file and saves it to the selected directory
   */
  public void createBackup(boolean automaticProcess) {
          
    try {
      logger.info("Creating backup of controller configuration and writing to file.");
      // The site name comes from the first controller entry, so loadTablesFromController must have
      // filled the controller table before this runs.
      Controller tableController = (Controller) tables.get(Controller.class);
      String siteName = tableController.getEntries().get(0).getSiteName();
      // The content is built before a file is chosen or created, so a failure here leaves no empty
      // file behind.
      String backupFileContent = buildBackupContent();

      File backupFile = prepareBackupFile(siteName, automaticProcess);
      // The method returns null only when the user closes the folder chooser without picking a
      // folder.
      if(backupFile == null)
      {
          logger.info("User canceled backup.");
          return;
      }

      writeBackupFile(backupFile, backupFileContent);

      // Automatic runs show no dialog. Manual runs show the full path of the written file.
      if(!automaticProcess)
        JOptionPane.showMessageDialog(
              parentFrame,
              AppLauncher.getLocalised("Backup completed") + "\n" +
                      backupFile
      );
    }
    catch (Exception e) {
        // Covers an invalid path, a failed write and a missing controller entry. None of these
        // reaches the caller.
        logger.error("Database backup failed. " + e.getMessage(),e);
    }
  }
  
  
  /**
   * Prepares the file for backup. Verifies if path is valid, and
   * creates/overwrites file
   * @param siteName site to be included in file name
   * @return the backup file, or null if the user cancelled
   * @throws java.io.IOException
   * @throws java.lang.Exception
   */
  private File prepareBackupFile(String siteName, boolean automaticProcess) throws IOException, Exception{
  
    // Automatic mode uses the working directory. Manual mode uses the folder picked in the
    // chooser.
    String backupFolderPath = "";
    File backupFile = null;
    
    if(automaticProcess)
      backupFolderPath = System.getProperty("user.dir") + File.separator;
    
    if(!automaticProcess){
      backupFolderPath = chooseBackupFolder();
      
      // chooseBackupFolder returns an empty string on cancel and on any chooser exception. Both
      // are treated as a cancel.
      if(backupFolderPath.equalsIgnoreCase(""))
        return null;

      // For example, C:\data becomes C:/data. On Windows, the check below then appends the native
      // separator, giving C:/data\, which java.io.File still resolves.
      backupFolderPath = backupFolderPath.replace("\\", "/");
    }
    
    if (!backupFolderPath.endsWith(File.separator)) {
      backupFolderPath += File.separator;
    }
    
    // Runs only after a separator has been appended, so the trim check sees at least one
    // character. Rejection comes from the exists and isDirectory tests: the error is reported to
    // the listener and also thrown.
    if( 
      backupFolderPath == null || 
      backupFolderPath.trim().equalsIgnoreCase("") ||
      !new File(backupFolderPath).exists() ||
      !new File(backupFolderPath).isDirectory()
    
    )
    {
      listener.reportError(AppLauncher.getLocalised("An invalid backup path has been selected.  Backup will not be performed"));
      throw new Exception(AppLauncher.getLocalised("An invalid backup path has been selected.  Backup will not be performed"));
    }
    
    // Automatic runs always reuse the same name, firmwareupgrade.bak, so each new run replaces the
    // previous automatic backup.
    if(!automaticProcess)
      backupFile = new File(backupFolderPath + fileNamePrefix + "_" + siteName + "_" + dateFormat.format(new Date()) + ".bak" );
    else
      backupFile = new File(backupFolderPath + "firmwareupgrade.bak");
    
    // The old file is deleted and a new one is created, so it starts empty. The append-mode writer
    // in writeBackupFile therefore writes from the start of the file.
    if(backupFile.exists()) {
      backupFile.delete();
    }
    
    // Creating the file here is what lets writeBackupFile's existence check pass.
    backupFile.createNewFile();
    
    return backupFile;
  }

  
  /**
   * Pops up file browser for user to select a directory to save backup file
   * @return string file path location, or an empty string if none was chosen
   */
  private String chooseBackupFolder(){
    // The empty default is what callers test for to detect a cancel.
    String backupFolderPath = "";
    
    try{
      JFileChooser chooser = new JFileChooser();
      // The chooser opens at the working directory. Only folders can be picked, and the all-files
      // filter is removed.
      chooser.setCurrentDirectory(new File("."));
      chooser.setDialogTitle(AppLauncher.getLocalised("Backup Path Configuration"));
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setAcceptAllFileFilterUsed(false);
      
      if(chooser.showOpenDialog(parentFrame) == JFileChooser.APPROVE_OPTION){
        File fileBackupSource = chooser.getSelectedFile();
        backupFolderPath = fileBackupSource.getAbsolutePath();
      }
    
    } catch(Exception e) {
    }
    
    return backupFolderPath;
  }

  
  /**
   * Builds the backup content from controller data in memory
   * @return backup file content
   * @throws Exception
   */
  private String buildBackupContent() throws Exception{
  
    try {
     
      logger.info("Creating content to write to backup file.");
      listener.reportProgress(AppLauncher.getLocalised("Creating backup file content"));
      // This CSV order, controller first, is the order the sections appear in the file. The
      // restore parser does not depend on it, because each section is picked by its # header.
      StringBuilder sbBackup = new StringBuilder();
      sbBackup.append( tables.get(Controller.class).toCsv() );
      sbBackup.append( tables.get(Holiday.class).toCsv() );
      sbBackup.append( tables.get(ReasonCode.class).toCsv() );
      sbBackup.append( tables.get(Terminal.class).toCsv() );
      sbBackup.append( tables.get(Reader.class).toCsv() );
      sbBackup.append( tables.get(AccessGroup.class).toCsv() );
      sbBackup.append( tables.get(Tagholder.class).toCsv() );
      sbBackup.append( tables.get(Action.class).toCsv() );

      return sbBackup.toString();
      
    } catch (Exception e) {
      throw e;
    }
  }
  
    
  /**
   * Backs up file content to file on local hard drive
   * @param file
   * @param backupContent
   * @throws Exception
   */
  private void writeBackupFile(File file, String backupContent) throws Exception{
  
    // The file must already exist. prepareBackupFile makes sure of this by calling createNewFile.
    if(file == null || !file.exists()){
      throw new Exception(AppLauncher.getLocalisedFormatted(
              "Backup file {0} does not exist",
              file.getAbsolutePath()));
    }

    try {
      logger.info("Writing controller backup to " + file.getAbsolutePath());
      listener.reportProgress(AppLauncher.getLocalisedFormatted(
              "Writing backup file to {0}",
              file.getAbsolutePath()));
      
      // Recorded before the write, so the path is kept even if the write below fails.
      lastBackupPath = file.getAbsolutePath();
      // Try-with-resources closes the writer, and the close flushes the buffered content to disk.
      try (BufferedWriter buff = new BufferedWriter(new FileWriter(file, true))) {
        buff.write(backupContent);
      }
      
    } catch (Exception e) {
      throw e;
    }
  }
  
  
  /**
   * table holds the two-character code from the last # header line, and it steers each data line
   * that follows it.
   */
  private void restoreFromFile() {
    String strLine = null; 
    String table = null;
    
    try {
      File fileBackupSource = null;
    
      // No backup has been written by this manager, so the user picks the file.
      if(lastBackupPath == null){
        logger.info("Prompting user for location of backup file to restore.");
        JFileChooser fc = new JFileChooser();

        fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        // Folders stay visible so the user can browse through them, and files are shown only if
        // their full path ends in a case-sensitive .bak.
        fc.setFileFilter(new FileFilter(){

          @Override
          public String getDescription() {
            return "Backup";
          }

          @Override
          public boolean accept(File f) {
            // Folders, so the user can browse, and a case-sensitive ".bak" ending of the full path.
            return f.isDirectory() || f.getAbsolutePath().endsWith(".bak");
          }

        });
      
        int returnVal = fc.showOpenDialog(parentFrame);

        // Cancel returns without clearing anything and without reporting an error.
        if(returnVal != JFileChooser.APPROVE_OPTION){
          return;
        }
      
        fileBackupSource = fc.getSelectedFile();

      }else{
        logger.info("Restoring from " + lastBackupPath);
       fileBackupSource = new File(lastBackupPath);
      }
      
      // The warning and progress messages go out before the throw, and the catch below then adds
      // the error report.
      if(!fileBackupSource.exists()){
        listener.reportWarning(AppLauncher.getLocalisedFormatted(
                         "Backup file {0} does not exist",
                         fileBackupSource.getAbsolutePath()));
        listener.reportProgress(AppLauncher.getLocalised("Restore not performed"));
        throw new Exception(AppLauncher.getLocalisedFormatted(
                      "Backup file {0} does not exist",
                      fileBackupSource.getAbsolutePath()));
      }
        
      // Runs only after the file is known to exist, and the controller's own tables are cleared
      // only once the whole file has been read, so a missing file or one that is not a backup
      // never wipes the controller.
      initialiseTables();
   
      logger.info("Reading content of " + fileBackupSource.getAbsolutePath() + " into memory.");
   
      // Reads with the platform default charset. All three streams are closed when the block ends,
      // including after an upload failure.
      try (FileInputStream fstream = new FileInputStream(fileBackupSource);
        DataInputStream in = new DataInputStream(fstream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));){

        while ((strLine = br.readLine()) != null){
        
          // A line starting with # sets the current section from its 2nd and 3rd characters. For
          // example, #82 routes the lines after it to the holiday table, and 0A,1B is added as
          // 0A1B. Lines under an unknown code are skipped.
          if(strLine.indexOf("#") == 0)
            table = strLine.substring(1, 3);
          else if(table.equalsIgnoreCase("81"))
            tables.get(Controller.class).addFrame(strLine.replaceAll(",", ""));
          else if(table.equalsIgnoreCase("82"))
            tables.get(Holiday.class).addFrame(strLine.replaceAll(",", ""));
          else if(table.equalsIgnoreCase("83"))
            tables.get(ReasonCode.class).addFrame(strLine.replaceAll(",", ""));
          else if(table.equalsIgnoreCase("84"))
            tables.get(Terminal.class).addFrame(strLine.replaceAll(",", ""));
          else if(table.equalsIgnoreCase("85"))
            tables.get(Reader.class).addFrame(strLine.replaceAll(",", ""));
          else if(table.equalsIgnoreCase("86"))
            tables.get(AccessGroup.class).addFrame(strLine.replaceAll(",", ""));
          else if(table.equalsIgnoreCase("87"))
            tables.get(Tagholder.class).addFrame(strLine.replaceAll(",", ""));
          else if(table.equalsIgnoreCase("92"))
            tables.get(Action.class).addFrame(strLine.replaceAll(",", ""));
        }
        
        // The file has been read in full at this point. An exception before here leaves the
        // controller untouched.
        logger.info("Finished loading content of backup file into memory.");
        
        // Fixed sequence: clear the controller, set fast polling to false, upload every table, run
        // auto-id, then reboot so the controller starts on the restored data.
        clearControllerTable();
        setFastPolling(false);
        uploadTables();
        runAutoId();
        rebootController();
      }
    } catch (Exception e1) {
        logger.error(e1.getMessage(), e1);
        listener.reportError(AppLauncher.getLocalised("Restore not performed"));
    }
  }


	/**
	 * A status of 0 in the reply is treated as success. Any other status is reported to the
	 * listener, and an exception is only logged.
	 */
	private void enterMaintenanceMode() {
    logger.info("Requesting that the controller enter maintenance mode");
    String CMD_MAINTENANCE_MODE = "5F";
    String DATA = "A1";
    int CMD_TIMEOUT = 2000;

    try {
      
      PortalFrame frame = commsManager.sendFrame(CMD_MAINTENANCE_MODE, DATA, CMD_TIMEOUT, true);
      // Not null-checked. If sendFrame returns null, the NullPointerException here is caught and
      // logged.
      if(frame.getDataLength().getStatus().toInt() == 0)
        return; // cool we are in maintenence mode

      listener.reportError(AppLauncher.getLocalised("Failed enter maintenance mode."));
      
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
  }


  
  /**
   * Requests the controller to clear its tables
   *
   */
  public void clearControllerTable() {
    // Wipes the controller's stored data, so it is called only after the backup file has been read
    // successfully.
    logger.info("Requesting that the controller clear its controller table");
    listener.reportProgress(AppLauncher.getLocalised("Clearing controller flash"));
    String CMD_CLEAR_CONTROLLER_TABLE = "80";
    String DATA = "";
    int CMD_TIMEOUT = 40000;

    try {
      
      PortalFrame frame = commsManager.sendFrame(CMD_CLEAR_CONTROLLER_TABLE, DATA, CMD_TIMEOUT, true);
      // After a success it waits 2 seconds before returning, so the next command is not sent
      // straight away. A failure is reported but does not stop the restore.
      if(frame.getDataLength().getStatus().toInt() == 0){
        Thread.sleep(2000);
        return; // tables are clear
      }

      listener.reportError(AppLauncher.getLocalised("Failed to clear controller flash"));
      
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
  }
  
  
  
  /**
   * The last step of a restore. The reply is not checked, because sendFrame is called with false
   * and its result is ignored.
   */
  public void rebootController() {
    logger.info("Requesting that the controller perform a power cycle (Reboot).");
    listener.reportProgress(AppLauncher.getLocalised("Rebooting the controller"));
    String CMD_RESET = "08";
    String DATA = "";
    int CMD_TIMEOUT = 500;

    try {
      
      commsManager.sendFrame(CMD_RESET, DATA, CMD_TIMEOUT, false);

      logger.info("Waiting 90 seconds to allow for the controller to power cycle (Reboot).");
      // Blocks the calling thread for the full 90 seconds, whether or not the controller answered.
      Thread.sleep(90000);

    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
  }
  
  
  /**
   * Requests that the controller auto-identifies its terminals
   *
   */
  public void runAutoId() {
    // The listener is told about the start, the completion (status 0) or the failure (any other
    // status). An exception instead shows a modal dialog and sends no failure event.
    logger.info("Requesting that the controller perform an Auto-Id of its terminals.");
    listener.autoIdStarted();
    String CMD_AUTOID = "93";
    String DATA = "";
    int CMD_TIMEOUT = 60000;

    try {
      
      PortalFrame frame = commsManager.sendFrame(CMD_AUTOID, DATA, CMD_TIMEOUT, true);
      if(frame.getDataLength().getStatus().toInt() == 0){
        listener.autoIdCompleted();
        return; // autoID was succesful
      }

      listener.autoIdFailed();
      
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      JOptionPane.showMessageDialog(parentFrame, AppLauncher.getLocalised("Device discovery failed"));
    }
  }

  /**
   * Orders files by last-modified time, oldest first. Only the sign of the result counts, so -11
   * works like -1 for sorting.
   */
  public class FileModifiedComparator implements Comparator{
    public int compareByModified(File file1, File file2){
      // Both instanceof checks are false only for null, which gives IllegalArgumentException. A
      // non-File argument fails earlier, at the cast in compare.
      if(file1 instanceof File && file2 instanceof File){

        long mod1 = file1.lastModified();
        long mod2 = file2.lastModified();
        
        if(mod1 > mod2)
          return 1;
        else if(mod1 < mod2)
          return -11;
        else
          return 0;
      }else{
        throw new IllegalArgumentException("Not a file");
      }
    }

    @Override
    public int compare(Object o, Object o1) {
      // A raw Comparator, so both arguments arrive as Object and are cast here.
      return compareByModified((File)o, (File)o1);
    }
  }


  /**
   * Later sends use the new manager. commsManager must be non-null, because of the log line.
   */
  public void setCommsManager(CommsManager commsManager) {
    logger.info("Updated CommsManager for BackupAndRestoreManager to " + commsManager.toString());
    this.commsManager = commsManager;
  }


  public DiscoveredDevice getSelectedEthernetDevice() {
    return selectedEthernetDevice;
  }


  /**
   * false sends the padLeftHex(2) form of HexString(0), and true sends that of HexString(1). The
   * restore only ever passes false.
   */
  private void setFastPolling(boolean flag) {
    String CMD_FAST_POLLING = "9B";
    String DATA = !flag ? new HexString(0).padLeftHex(2).toString() : new HexString(1).padLeftHex(2).toString();
    int CMD_TIMEOUT = 2000;

    // The log wording stays the same whichever value is sent. A non-zero status is reported as a
    // failure, and an exception is only logged.
    logger.info("Requesting that the controller disable polling: " + DATA);
    
    try {
      
      PortalFrame frame = commsManager.sendFrame(CMD_FAST_POLLING, DATA, CMD_TIMEOUT, true);
      if(frame.getDataLength().getStatus().toInt() == 0)
        return; // polling setting accepted

      listener.reportError(AppLauncher.getLocalised("Failed to disable fast polling."));
      
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
  }
  
  
  
}
