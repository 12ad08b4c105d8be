/*
 * Collects single files and whole directory trees into a pending list, writes them into one zip in
 * the save directory, and then deletes the files flagged for removal. Call the no-arg
 * setWorkingDirectory first. It fixes the working directory, the save directory and the directory
 * above the working directory, and every entry name in addToZip is cut from that last directory.
 * The add methods only append File objects. Nothing is read until zipTheFiles.
 */
package net.pridavo.portal.util.server.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Gathers files for one archive, then writes them and clears both lists so the instance can be
 * reused. Paths are joined with the platform separator.
 */
public class ZipFiles{
	
	private String directoryToSaveTo = "";
	private String workingDirectory = "";
	/**
	 * Set only by the no-arg setWorkingDirectory. The canonical path of every zipped file must
	 * start with this directory, because addToZip strips its length plus one separator from each
	 * path.
	 */
	private String directoryAboveWorkingDirectory = "";
	
	private List<File> listFilesToZip = new ArrayList<>();
	private List<File> listFilesToDeleteAfterZip = new ArrayList<>();
	
	public ZipFiles setWorkingDirectory(){
		///By default the working directory is the location where we will zip to on the local machine as well
		String currentDir = System.getProperty("user.dir");
		String aboveCurrentDir = (new File(System.getProperty("user.dir"))).getParent();
		this.workingDirectory = currentDir;
		this.directoryToSaveTo = currentDir;
		this.directoryAboveWorkingDirectory = aboveCurrentDir;
		return this;
	}
	/**
	 * Changes only the working directory. The save directory and the directory above keep what the
	 * no-arg form set, so call this one after that form.
	 */
	public ZipFiles setWorkingDirectory(String directory){
		this.workingDirectory = directory;
		return this;
	}
	public ZipFiles setDirectoryToSaveTo(String value){
		this.directoryToSaveTo = value;
		return this;
	}
	public void addFileToZip(String fileName){
		addFileToZip(fileName, false);
	}
	/**
	 * The file is not checked here. If it is missing, zipTheFiles gets a FileNotFoundException,
	 * prints it, and leaves out only that file.
	 */
	public void addFileToZip(String fileName, boolean deleteAfterZipping){
		File fileToZip = new File(workingDirectory + File.separator + fileName);
		listFilesToZip.add(fileToZip);
		if (deleteAfterZipping){
			listFilesToDeleteAfterZip.add(fileToZip);
		}
	}
	public void addDirectoryToZip(String directoryPath){
		
		List<File> listAllFiles = null;
		try {
			///Looks in the working directory
			File directoryToZip = new File(workingDirectory + File.separator + directoryPath);
			
			Logger.getLogger(getClass()).debug("---Getting references to all files in: " + directoryToZip.getCanonicalPath());
			listAllFiles = new ArrayList<File>();
			// The walk adds subdirectories as well as files. zipTheFiles drops the directories, so
			// an empty directory gets no entry. If the directory does not exist, listFiles gives
			// null and nothing is added.
			getAllFilesFromDirectory(directoryToZip, listAllFiles);
			listFilesToZip.addAll(listAllFiles);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}	
	/**
	 * Searches only the top level of the save directory. Returns true as soon as any name matches,
	 * whether or not the delete succeeded.
	 */
	public boolean deleteExisting(String matchOnName){
		boolean deletedFiles = false;
		///Delete all previous files in the save directory whose name contains matchOnName
		try{
	 		File dirToSearch = new File(directoryToSaveTo);
	 		File[] files = dirToSearch.listFiles();
	 		if (files!=null && files.length>0){
	 			for (File file : files){
	 				if (file.getName().contains(matchOnName)){
		 				file.delete();
		 				deletedFiles = true;
	 				}
	 			}
	 		}
		}catch (Exception e){
			e.printStackTrace();
		}
		return deletedFiles;
	}
	public String zipTheFiles(String zipName){
		//Zip all listed files, skipping directories; entry names are relative to the directory above the working directory
 	  	FileOutputStream fos = null;
 	  	ZipOutputStream zos = null;

 	  	String fullPathToZip = zipName;

 	  	try {
 	  		File directoryToSearch = new File(this.directoryAboveWorkingDirectory);

 	  		// This path is returned even when a later step throws and the exception is only
 	  		// printed.
 	  		fullPathToZip = this.directoryToSaveTo + File.separator + zipName + ".zip";

 	  		fos = new FileOutputStream(fullPathToZip);
 	  		zos = new ZipOutputStream(fos);

 	  		for (File file : listFilesToZip){
 	 	  		if (file != null && !file.isDirectory()){
	 	 	  		try{
	 	 	  			addToZip(directoryToSearch, file, zos);
	 	 	  		}catch (FileNotFoundException fnfe){
	 	 	  			fnfe.printStackTrace();
	 	 	  		}
 	 	  		}
 	  		}
				

			// The archive is finished before the deletes, so a flagged file is removed only after
			// the zip holding it is closed.
			zos.close();
			fos.close();

			Logger.getLogger(getClass()).debug("Completed");
			
			if (listFilesToDeleteAfterZip != null && listFilesToDeleteAfterZip.size() > 0){
				for (File file : listFilesToDeleteAfterZip){
					file.delete();
				}
			} 			
			
			// These clears are reached only when no IOException was thrown. After a failure both
			// lists keep their entries, and the next call includes them again.
			listFilesToDeleteAfterZip.clear(); //Remove all entries ready for use again if required.
			listFilesToZip.clear(); //Remove all entries ready for use again if required.
			
	
 	  	} catch (FileNotFoundException e) {
 	  		e.printStackTrace();
 	  	} catch (IOException e) {
 	  		e.printStackTrace();
 	  	} finally {
 	  		try { if (zos != null) zos.close(); } catch (IOException e) { e.printStackTrace(); }
 	  		try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
 	  	}
 	  	return fullPathToZip;
	}

	/**
	 * Depth-first: each directory is added before its own contents, in whatever order listFiles
	 * returns names.
	 */
	private void getAllFilesFromDirectory(File dir, List<File> fileList) {

		try{
	 		File[] files = dir.listFiles();  
	 		if(files == null){
	 			return;
	 		}
			for (File file : files) { 
				fileList.add(file);
			    
			    if (file.isDirectory()) {
			    	Logger.getLogger(getClass()).debug("directory:" + file.getCanonicalPath());
			    	getAllFilesFromDirectory(file, fileList);
			    } else {
			    	Logger.getLogger(getClass()).debug("     file:" + file.getCanonicalPath());
			    }
			}
		} catch (IOException e){
				e.printStackTrace();
		}
	}	
	
	/**
	 * Example: if the directory above is /home/app and the file is /home/app/run/conf/a.xml, the
	 * substring starts at 9 + 1 = 10 and gives run/conf/a.xml. Names keep the platform separator.
	 */
	public void addToZip(File directoryToZip, File file, ZipOutputStream zos) throws FileNotFoundException, IOException {
		FileInputStream fis = new FileInputStream(file);
		try {
		// Zip file name: remove directory path to just include zips beginning with <directoryToZip>
		
		String zipFilePath = file.getCanonicalPath().substring(directoryToZip.getCanonicalPath().length() + 1, file.getCanonicalPath().length());
		Logger.getLogger(getClass()).debug("Writing '" + zipFilePath + "' to zip file");
		ZipEntry zipEntry = new ZipEntry(zipFilePath);
		zos.putNextEntry(zipEntry);

		byte[] bytes = new byte[1024];
		int length;
		while((length = fis.read(bytes)) >= 0) {
			zos.write(bytes, 0, length);
		}
		zos.closeEntry();
		} finally {
			fis.close();
		}
	}
	
	public static void main(String[] args) {
		try {
			
			ZipFiles zipper = new ZipFiles();

			zipper.setWorkingDirectory();


			zipper.addFileToZip("Demo.properties");
			zipper.addFileToZip("synch.properties");

			zipper.addDirectoryToZip("META-INF");

			zipper.zipTheFiles("DiagnosticsBundleTest");			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void addLogsDirectoryToZip(String directoryPath){
		
		List<File> listAllFiles = null;
		try {
			///Looks one directory above the working directory
			File directoryToZip = new File(directoryAboveWorkingDirectory + File.separator + directoryPath);
			
			Logger.getLogger(getClass()).debug("---Getting references to all files in: " + directoryToZip.getCanonicalPath());
			listAllFiles = new ArrayList<File>();
			getAllFilesFromDirectory(directoryToZip, listAllFiles);
			listFilesToZip.addAll(listAllFiles);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}	
}
